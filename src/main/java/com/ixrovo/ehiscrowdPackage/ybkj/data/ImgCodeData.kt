/*
 * Pairs an OkHttp Headers object with an image string, and both default to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

import okhttp3.Headers

data class ImgCodeData(
    val headers: Headers? = null,
    val imgBase64Str: String? = null
) :
    BaseData()
