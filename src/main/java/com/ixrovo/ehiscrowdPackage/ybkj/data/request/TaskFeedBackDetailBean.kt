/*
 * Adds an optional taskId to whatever the PostBean base class already carries.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TaskFeedBackDetailBean(
    val taskId: String? = null,
    ):PostBean()
