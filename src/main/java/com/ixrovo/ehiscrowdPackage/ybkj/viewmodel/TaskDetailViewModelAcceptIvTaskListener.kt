/*
 * Reports the outcome of a claim or abandon-claim request. When the response is unsuccessful, the
 * server message or a generic failure text is shown as a toast. In either case, the view model's
 * accept status is then set to show whether this was a claim and whether it succeeded.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskItemFeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

/**
 *@description 只作为认领、放弃认领处理
 */
class TaskDetailViewModelAcceptIvTaskListener constructor(
    private val viewModel: TaskDetailViewModel,
    private val taskAcceptBody: TaskAcceptBody,
    model: BaseViewModel
) : CommonHttpResultListener<BaseResponse<Boolean>>(model) {

    override fun onSuccess(data: BaseResponse<Boolean>?) {
        // A null response changes no state and shows no toast.
        data?.run {
            if (!isSuccess)
                ToastManager.showToast(message
                    ?: AppApplication.context.getString(R.string.text_request_fail))
            // isAccept equal to "1" counts as a claim; any other value counts as abandoning the
            // claim.
            viewModel._taskAcceptStatus.value = TaskItemFeedBackState(taskAcceptBody.isAccept == "1",isSuccess)
        }
    }
}
