/*
 * Carries the account, password, gesture-password and device values for a user request in one
 * immutable value object with nineteen optional string fields.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

/**
 * Each field is a read-only String that defaults to null, so this one class fits several request
 * shapes: a caller passes by name only the fields its request uses and leaves the rest null. As a
 * data class, its equals, hashCode and copy cover all nineteen fields.
 */
data class RequestUserBody(val userCode: String? = null,
                           val mobPhone: String? = null,
                           val accountNo: String? = null,
                           val userVerification: String? = null,
                           val newPwd: String? = null,
                           val pwd: String? = null,
                           val ensurePwd: String? = null,
                           val use: String? = null,
                           val loginType: String? = null,
                           val sourceType: String? = null,
                           val modifyType: String? = null,
                           val msgCode: String? = null,

                           val blackBox: String? = null,
                           val deviceId: String? = null,
                           val openGesturePassword: String? = null,
                           val gesturePassword: String? = null,
                           val loginName: String? = null,
                           val newPassword: String? = null,
                           val oldPassword: String? = null)
