/*
 * Request payload where every field defaults when omitted: three nullable ids or filters, and
 * isSub, which defaults to "N".
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TaskDetailListRequestBody(
    val mainTaskId: String? = null,
    val ivTaskId: String? = null,
    val processStatus: String? = null,
    val isSub: String = "N",
)
