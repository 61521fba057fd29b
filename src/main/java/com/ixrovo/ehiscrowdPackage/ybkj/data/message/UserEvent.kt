/*
 * Lists local user events, each tied to an integer code.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.message

/**
 * 用户局部事件
 */
enum class UserEvent(val value: Int) {
    /**
     * UserMessage passes this 0 and the name to BaseMessage.
     */
    NICkNAME(0)
}
