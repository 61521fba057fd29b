/*
 * Carries an arbitrary payload and a callback string, always passing 0 and null to BaseMessage.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

@Suppress("unused")
data class ModifyPhoneMessage(var message: Any? = null, var callBack: String? = null) : BaseMessage(0, null)
