/*
 * Holds main and sub-task IDs and a first return message, all nullable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class CancelFlagBody(
    /**
     * 大任务ID
     */
    val mainTaskId: String? = null,
    /**
     * 子任务ID
     */
    val ivTaskId: String? = null,
    val firstReturnMsg: String? = null
)
