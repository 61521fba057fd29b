package com.ixrovo.ehiscrowdPackage.ybkj.data.message

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage

/**
 * 用户局部变化
 */
data class UserMessage(var type: UserEvent) : BaseMessage(type.value, type.name)
