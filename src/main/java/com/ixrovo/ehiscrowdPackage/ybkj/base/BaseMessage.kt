package com.ixrovo.ehiscrowdPackage.ybkj.base

/**
 * Message sent on LiveDataBus; observers tell the kinds apart by subclass.
 */
open class BaseMessage(val msgCode: Int? = null, val msgName: String? = null)
