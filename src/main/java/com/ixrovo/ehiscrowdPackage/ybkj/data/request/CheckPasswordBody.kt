/*
 * sourceType is non-null with default "01"; the other three fields default to null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class CheckPasswordBody(
    val userCode: String? = null,
    val sourceType: String = "01",
    val loginType: String? = null,
    val userVerification: String? = null,
)
