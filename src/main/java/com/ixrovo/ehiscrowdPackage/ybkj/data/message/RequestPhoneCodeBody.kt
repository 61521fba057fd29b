/*
 * Holds the values for a phone-code request as one immutable value object whose ten string fields
 * are all optional.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

/**
 * Every field defaults to null, so callers name only the fields a request needs, and copy()
 * changes one field while keeping the rest.
 */
data class RequestPhoneCodeBody(val userCode: String? = null,
                                val mobPhone: String? = null,
                                val userVerification: String? = null,
                                val use: String? = null,
                                val loginType: String? = null,
                                val sourceType: String? = null,
                                val text: String? = null,
                                val captchaText: String? = null,
                                val loginName: String? = null,
                                val userAccount: String?=null)
