/*
 * Fills the view model's brief task item list from a task detail response, converting the returned
 * report details through getTaskListBriefList.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener

/**
 *@description 获取任务详情列表
 */
class TaskDetailViewModelGetTaskDetailListListener constructor(
    private val viewModel: TaskDetailViewModel,
    private val taskId: String,
    model: BaseViewModel)  : CommonHttpResultListener<BaseResponse<TaskListDetailData>>(model) {
    override fun onSuccess(data: BaseResponse<TaskListDetailData>?) {
        // The list is cleared first, so a null response, a null result or an empty detail list
        // leaves observers with an empty list rather than stale items.
        viewModel._taskItemBriefList.value = arrayListOf()
        data?.run {
            result?.invReportDetailDTOS?.run {
                if (this.isNotEmpty()){
                    viewModel._taskItemBriefList.value = viewModel.getTaskListBriefList(this,taskId,null)
                }
            }
        }
    }
}
