/*
 * Wraps any payload and an optional callBack string as a message.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

data class SelectCityMessage(var message: Any? = null, val callBack: String? = null) : BaseMessage(null, null)
