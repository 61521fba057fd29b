/*
 * Pairs a main task id with a phone number, both nullable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class UpdatePhoneBody(
    val mainTaskId: String? = null,
    val phone: String? = null,
)
