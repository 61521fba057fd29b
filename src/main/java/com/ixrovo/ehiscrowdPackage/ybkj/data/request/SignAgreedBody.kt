/*
 * Agreement-signing request fields; version is "1.0" unless the caller passes another value.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class SignAgreedBody(
    val fileName: String? = null,
    val version: String? = "1.0",
    val agreementType: String? = null
)
