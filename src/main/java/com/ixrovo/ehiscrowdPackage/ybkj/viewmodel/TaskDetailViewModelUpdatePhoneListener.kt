/*
 * Reports the result of a phone number update through toasts only. An error shows its error text.
 * A response shows the server message, or a generic failure string when that is null. Start and
 * completion callbacks do nothing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UpdatePhoneBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class TaskDetailViewModelUpdatePhoneListener : HttpResultListener<BaseResponse<UpdatePhoneBody>> {
    override fun onError(errorStr: String) {
        ToastManager.showToast(errorStr)
    }

    override fun onStart() {

    }

    override fun onSuccess(data: BaseResponse<UpdatePhoneBody>?) {
        // A null response produces no toast.
        data?.run {
            // Both branches show the same toast, so code "000000" and any other code lead to the
            // same output.
            when(code){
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
                            ?:AppApplication.context.getString(R.string.text_overdue_report_fail)
                    )
                }
            }
        }
    }

    override fun onComplement() {

    }
}
