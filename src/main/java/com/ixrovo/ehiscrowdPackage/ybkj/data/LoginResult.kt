/*
 * Holds nullable success and error strings, and both default to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

data class LoginResult(
    val success: String? = null,
    val error: String? = null
) : BaseData()
