/*
 * Wraps a nullable type and forwards it as BaseMessage's first constructor argument.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

@Suppress("unused")
data class GestureMessage(var type: Int? = null) : BaseMessage(type, null)
