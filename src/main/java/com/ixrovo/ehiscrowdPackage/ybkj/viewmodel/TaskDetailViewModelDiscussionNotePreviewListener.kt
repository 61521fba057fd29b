/*
 * Handles the raw HTTP response of the discussion note preview request. An image body sets a tag
 * on the view model's discussion note state to signal that the preview is ready. Any other body is
 * read as a JSON error, and its message is toasted.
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
 *@description 面谈纪要预览
 */
class TaskDetailViewModelDiscussionNotePreviewListener constructor(
    model: BaseViewModel,
    private val viewModel: TaskDetailViewModel
) :CommonHttpResultListener<Response<ResponseBody>>(model){

    override fun onSuccess(data: Response<ResponseBody>?) {
        data?.let {
            // Only the top-level MIME type is compared, so any image subtype matches; a null body
            // or content type falls through to else.
            when(it.body()?.contentType()?.type){
                "image"->{
                    viewModel._discussionNoteContentState.value = "type_discussion_note"
                }
                else->{
                    try {
                        // string() consumes the body; a non-JSON or null body throws here, and the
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
