/*
 * Accept-or-refuse answer for a main task, with refuseReason holding the refusal reason.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

data class TaskAcceptBody(
    val isAccept: String? = null,
    val mainTaskId: String? = null,
    val uuid: String? = null,
    val refuseReason: String? = null// 拒绝理由
)
