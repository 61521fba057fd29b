/*
 * Passes the login type's value and name to BaseMessage, or null for both when there is no type.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

@Suppress("unused")
data class LoginMessage(var type: LoginType? = null) : BaseMessage(type?.value, type?.name)
