/*
 * Reports the result of a cancel-flag request through toasts only. An error shows its error text.
 * A response shows the server message, or a generic failure string when the message is null. Start
 * and completion callbacks do nothing, so no loading state is tracked.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.CancelFlagBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class TaskDetailViewModelCancelFlagListener : HttpResultListener<BaseResponse<CancelFlagBody>> {
    override fun onError(errorStr: String) {
        ToastManager.showToast(errorStr)
    }

    override fun onStart() {

    }

    override fun onSuccess(data: BaseResponse<CancelFlagBody>?) {
        // A null response produces no toast.
        data?.let {
            // Both branches show the same toast, so code "000000" and every other code are handled
            // alike.
            when(it.code){
                "000000"->{
                    ToastManager.showToast(
                        data.message
                            ?: AppApplication.context.getString(
                                R.string.text_overdue_report_fail
                            )
                    )
                }
                else->{
                    ToastManager.showToast(
                        data.message
                            ?: AppApplication.context.getString(
                                R.string.text_overdue_report_fail
                            )
                    )
                }
            }
        }

    }

    override fun onComplement() {

    }

}
