/*
 * Adds one nullable Int parent task id on top of PostBean.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class ChildTaskListBean(
    val ivParentTaskId: Int? = null
) : PostBean()
