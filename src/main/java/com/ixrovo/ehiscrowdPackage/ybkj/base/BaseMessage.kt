package com.ixrovo.ehiscrowdPackage.ybkj.base

import java.io.Serializable

/**
 * Message sent on LiveDataBus; observers tell the kinds apart by subclass.
 */
open class BaseMessage(val msgCode: Int? = null, val msgName: String? = null) : Serializable
