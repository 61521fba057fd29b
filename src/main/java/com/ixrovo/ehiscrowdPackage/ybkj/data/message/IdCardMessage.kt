/*
 * Carries an arbitrary payload and a callback string; unlike FaceMessage, it passes null, null to
 * BaseMessage.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

@Suppress("unused")
data class IdCardMessage(var message: Any? = null, var callBack: String? = null) : BaseMessage(null, null)
