package com.ixrovo.ehiscrowdPackage.ybkj.data.request

/***
 * 修改手机号 body
 */
data class ChangePhoneNumberBody(
    val userAccount: String? = null,
    val userId: String? = null,
    /**
     * new phone
     */
    val phone: String? = null,
    val userVerification: String? = null,
)
