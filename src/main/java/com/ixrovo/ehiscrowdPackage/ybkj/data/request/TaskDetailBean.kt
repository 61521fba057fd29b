/*
 * One nullable mainTaskId; as a PostBean subclass it fits PostBody's body field.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TaskDetailBean(val mainTaskId: String? = null) : PostBean()
