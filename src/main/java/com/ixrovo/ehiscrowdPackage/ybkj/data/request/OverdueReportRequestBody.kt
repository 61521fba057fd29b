package com.ixrovo.ehiscrowdPackage.ybkj.data.request

/**
 * 逾期上报请求参数
 */
data class OverdueReportRequestBody(
    val ivTaskId: String? = null, //被调查人Id
    val reasonType: String? = null,//逾期的原因
    val estimateDate: String? = null,//预估时间
    val mtCreateTime: String? = null// 主任务创建时间
)
