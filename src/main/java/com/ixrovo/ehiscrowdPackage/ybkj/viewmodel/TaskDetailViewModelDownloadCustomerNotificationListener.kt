/*
 * Handles the raw HTTP response of the customer notification download. An image body sets the
 * "type_showCustomer" tag on the view model's show-customer state. Any other body is parsed as a
 * JSON error response, and its message, or a generic failure text, is shown as a toast.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import okhttp3.ResponseBody
import retrofit2.Response

/**
 *@description 准客户通知单
 */
class TaskDetailViewModelDownloadCustomerNotificationListener constructor(
    model: BaseViewModel,
     private val viewModel: TaskDetailViewModel,
    private val token:String,
    private val mainTaskId:String
) :CommonHttpResultListener<Response<ResponseBody>>(model){

    override fun onSuccess(data: Response<ResponseBody>?) {

        data?.let{
            // Only the top-level MIME type is checked; a missing body or content type goes to the
            // else branch.
            when(it.body()?.contentType()?.type){
                "image"->{
                    viewModel._showCustomerState.value = "type_showCustomer"
                }
                else->{
                    try {
                        // Reading string() consumes the body; a malformed or null body throws, and
                        // the exception is only logged.
                        val message = Gson().fromJson(data.body()?.string(), BaseResponse::class.java).message
                        ToastManager.showToast(message
                                ?:AppApplication.context.getString(R.string.text_img_view_fail))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

}
