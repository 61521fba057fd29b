/*
 * Handles the raw HTTP response of the record-check image request. An image body sets a tag on the
 * view model's record picture state. Any other body is read as a JSON error, and its message, or a
 * generic image failure text, is shown as a toast.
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

class TaskDetailViewModelRecordCheckGenerateBusinessCardListener constructor(model: BaseViewModel, private val viewModel: TaskDetailViewModel) : CommonHttpResultListener<Response<ResponseBody>>(model) {
    override fun onSuccess(data: Response<ResponseBody>?) {
        data?.let{
            // Only the top-level MIME type is checked, so any image subtype matches; a missing
            // content type goes to else.
            when(data.body()?.contentType()?.type){
                "image"->{
                    viewModel._recordPicImgContentState.value = "type_recordPic"
                }
                else->{
                    try {
                        // string() consumes the body; an unparseable or null body throws, and the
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
