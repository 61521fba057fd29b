/*
 * Handles the raw HTTP response of the business card preview request. An image body sets the
 * "type_card" tag on the view model's image content state. Any other body is parsed as a JSON
 * error, and its message is shown as a toast.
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
 *@description 名片预览
 */
class TaskDetailViewModelBusinessCardPreviewListener constructor(
    model: BaseViewModel,
    private val viewModel: TaskDetailViewModel
) :CommonHttpResultListener<Response<ResponseBody>>(model){
    override fun onSuccess(data: Response<ResponseBody>?) {
        data?.let {
            // Only the top-level MIME type is checked; a null body or content type goes to the
            // else branch.
            when(it.body()?.contentType()?.type){
                "image"->{
                    // The same state is also set by the introduction letter preview, so observers
                    // tell the two apart by this tag.
                    viewModel._imgContentState.value = "type_card"
                }
                else->{
                    try {
                        // Reading string() consumes the body; unparseable or null content throws,
                        // and the exception is only logged.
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
