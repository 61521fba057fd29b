/*
 * Underwriting result for one main task: the conclusion, case type and proof material, plus
 * integer id lists for report images, other files and every sub-task, all nullable.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data.request

import java.util.ArrayList

data class SaveTaskUnderWriteBean(
    val mainTaskId: String? = null,
    // 核保结论
    val conclusion: String? = null,
    // 调查分类
    val caseType: String? = null,
    // 佐证材料
    val proofMeterial: String? = null,
    // 核保报告
    val imageList: ArrayList<Int>? = null,
    // 其他
    val otherList: ArrayList<Int>? = null,
    // 全部子任务id列表
    val ivTaskIdList: ArrayList<Int>? = null
)
