/*
 * Loads a parent task's child task list together with its assign-button flag, and separately asks
 * whether a task can be distributed, publishing the results through LiveData. getTaskInfoList runs
 * two requests and merges them into one TaskItemShow, while isTaskCanDistribute runs one. Only the
 * CommonHttpResultListener callbacks, bound to this view model, write the LiveData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDistributeData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDistributeStateData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskItemData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskListBean
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ChildTaskItemViewModel : BaseViewModel() {

    // 子任务列表数据状态
    private val _taskListState = MutableLiveData<TaskItemShow?>()
    val taskListState: LiveData<TaskItemShow?> = _taskListState

    // 任务是否可分配的状态
    private val _isTaskCanDistributeState = MutableLiveData<ChildTaskDistributeData>()
    val isTaskCanDistributeState: LiveData<ChildTaskDistributeData> = _isTaskCanDistributeState

    // 通过父任务查询子任务列表
    fun getTaskInfoList(ivTaskId: String) {
        // Each bean parses the id itself, and a non-numeric or empty string throws
        // NumberFormatException before any request is sent.
        val childTaskListBean = ChildTaskListBean((Integer.parseInt(ivTaskId)))
        val childTaskBean = ChildTaskBean((Integer.parseInt(ivTaskId)))
        // zip builds one TaskItemShow only after both requests respond; if either request errors,
        // the zipped stream errors too.
        HttpService.getInstance().toSubscribe(
            Observable.zip(
                HttpService.getInstance().apiService.getChildTaskDetailList(childTaskListBean),
                HttpService.getInstance().apiService.getChildTaskDistributeState(childTaskBean),
                BiFunction<BaseResponse<ArrayList<ChildTaskItemData>>, BaseResponse<ChildTaskDistributeStateData>, TaskItemShow> { response, response2 ->
                    TaskItemShow().apply {
                        // A null result leaves that field as TaskItemShow was created, so one
                        // empty reply does not drop the other reply's data.
                        response.result?.let {
                            this.childTaskDataList = it
                        }
                        response2.result?.let {
                            // Only assignButtonflag is copied from the state response.
                            this.childTaskDistributeState = it.assignButtonflag
                        }
                    }
                }
            ),
            HttpResultProcess(object : CommonHttpResultListener<TaskItemShow>(this) {
                override fun onSuccess(data: TaskItemShow?) {
                    _taskListState.value = data
                }

                override fun onComplement() {
                    super.onComplement()
                    // Observers then see null, so a null taskListState marks a finished request,
                    // not an empty list.
                    _taskListState.value = null
                }
            })
        )
    }

    // 任务是否可分配
    fun isTaskCanDistribute(ivTaskId: String) {
        val bean = ChildTaskBean((Integer.parseInt(ivTaskId)))
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.isChildTaskCanDistribute(bean),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ChildTaskDistributeData>>(this) {

                override fun onSuccess(data: BaseResponse<ChildTaskDistributeData>?) {
                    if (data != null) {
                        // A non-null reply can still fail at the business level; the server
                        // message is then toasted, falling back to the generic failure text when
                        // the message is null.
                        if (data.isSuccess()) { //判断业务层是否成功
                            _isTaskCanDistributeState.value = data.result
                        } else { //业务层失败
                            ToastManager.showToast(
                                data.message ?: AppApplication.getContext().getString(R.string.text_request_fail)
                            )
                        }
                    } else ToastManager.showToast(
                        AppApplication.getContext().getString(R.string.text_request_fail)
                    )
                }
            })
        )
    }
}
