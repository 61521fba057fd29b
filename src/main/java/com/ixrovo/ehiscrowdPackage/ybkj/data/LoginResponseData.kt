/*
 * Pairs a nullable token with a nullable BaseResponse wrapping LoginData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse

data class LoginResponseData(
    val token: String? = null,
    val loginResponseData: BaseResponse<LoginData>? = null
)
