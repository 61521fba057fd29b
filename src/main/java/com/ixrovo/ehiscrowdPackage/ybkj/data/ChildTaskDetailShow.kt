/*
 * Holds one task's detail for display: status, hospital, person and card fields, image lists, item
 * summaries and an underwrite bean nested in TaskListDetailData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.data

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseData

/**
 * Every field is a mutable var that defaults to null, so callers can fill an instance in after
 * construction; the lists are nullable and may be absent rather than empty.
 */
data class ChildTaskDetailShow    (
        var taskId: String? = null,
        var taskStatus: String? = null,//任务当前状态
        var hospitalName: String? = null,
        var trustOrgan: String? = null,
        var sendOrderTime: String? = null,
        var event: String? = null,
        var researchKey: String? = null,
        var name: String? = null,
        var sex: String? = null,
        var cardType: String? = null,
        var cardNo: String? = null,
        var imgs: MutableList<TaskImageData>? = null,
        var taskItemBriefList: MutableList<TaskItemBrief>? = null,
        var taskUnderWrite: TaskListDetailData.TaskUnderWriteBean? = null,
        var otherList: List<PicData>? = null,
        var imageList: List<PicData>? = null
) : BaseData()
