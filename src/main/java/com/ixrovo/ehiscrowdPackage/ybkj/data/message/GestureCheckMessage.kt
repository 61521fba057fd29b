/*
 * Wraps a nullable status and forwards it as BaseMessage's first constructor argument.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

@Suppress("unused")
data class GestureCheckMessage(var status: Int? = null) : BaseMessage(status, null)
