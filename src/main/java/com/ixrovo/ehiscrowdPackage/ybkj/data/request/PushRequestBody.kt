/*
 * Carries device and user ids; osType is "a" unless the caller passes another.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class PushRequestBody(
    val deviceId: String? = null,
    val userId: String? = null,
    val osType: String? = "a"
)
