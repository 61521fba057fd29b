/*
 * Wraps a nullable type and passes it as BaseMessage's first constructor argument.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

data class LocationMessage(var type: Int? = null) : BaseMessage(type, null)
