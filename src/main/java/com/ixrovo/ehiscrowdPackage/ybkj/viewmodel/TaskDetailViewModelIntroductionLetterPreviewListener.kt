/*
 * Handles the raw HTTP response of the introduction letter preview. An image body sets the
 * "type_letter" tag on the image content state shared with the business card preview. Any other
 * body is parsed as a JSON error, and its message is toasted.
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
 *@description 介绍信预览回调
 */
class TaskDetailViewModelIntroductionLetterPreviewListener constructor(
    model: BaseViewModel,
    private val viewModel: TaskDetailViewModel
) :CommonHttpResultListener<Response<ResponseBody>>(model) {

    override fun onSuccess(data: Response<ResponseBody>?) {

        data?.let{
            // Only the top-level MIME type is compared; a null body or content type falls to the
            // else branch.
            when(data.body()?.contentType()?.type){
                "image"->{
                    viewModel._imgContentState.value = "type_letter"
                }
                else->{
                    try {
                        // string() consumes the body; non-JSON or null content throws, and the
                        // exception is only logged.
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
