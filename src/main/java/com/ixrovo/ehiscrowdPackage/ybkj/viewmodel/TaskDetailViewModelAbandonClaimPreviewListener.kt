/*
 * Handles the raw HTTP response of the abandon-claim preview request. An image body sets a tag on
 * the view model's abandon-claim state so observers know the preview is ready. Any other body is
 * read as a JSON error response, and its message is shown as a toast.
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
 *@description 放弃认领预览
 */
class TaskDetailViewModelAbandonClaimPreviewListener constructor(
    model: BaseViewModel,
    private val viewModel: TaskDetailViewModel
) :CommonHttpResultListener<Response<ResponseBody>>(model){

    override fun onSuccess(data: Response<ResponseBody>?) {
        //要作特殊处理，文件返回文件流需要从这儿处理
        data?.let {
            // Only the top-level MIME type is compared, so image/png and image/jpeg both match; a
            // missing body or content type goes to the else branch.
            when(it.body()?.contentType()?.type){ //根据文件类型作为标识返回
                "image"->{
                    viewModel._abandonClaimContentState.value = "type_abandon_claim"
                }
                else->{
                    try {
                        // string() consumes the body; non-JSON text or a null body makes this
                        // throw, and the exception is only logged.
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
