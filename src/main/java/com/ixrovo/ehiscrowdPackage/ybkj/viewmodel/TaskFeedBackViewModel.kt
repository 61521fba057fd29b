/*
 * Backs a task feedback screen with three network calls whose results reach the UI only through
 * read-only LiveData views of private mutable fields. getFeedBackData loads the existing feedback
 * detail, uploadFile sends one file as a multipart part and updates both the caller's
 * UploadFileState and one RecyclerView row, and saveFeedback submits a SaveFeedBackBean. Each
 * request goes through HttpService.instance.toSubscribe wrapped in HttpResultProcess, so results
 * arrive in listener callbacks and callers observe LiveData instead of reading return values. The
 * three methods share no state and can be called in any order.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.FeedBackDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveFeedBackBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskFeedBackDetailBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.UploadFileSuccessState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.FileUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class TaskFeedBackViewModel : BaseViewModel() {
    private val _feedBackData: MutableLiveData<FeedBackDetailData> = MutableLiveData()
    val feedBackData: LiveData<FeedBackDetailData> = _feedBackData

    private val _uploadData: MutableLiveData<UploadFileSuccessState> = MutableLiveData()
    val uploadData: LiveData<UploadFileSuccessState> = _uploadData

    private val _saveUploadStatus: MutableLiveData<Boolean> = MutableLiveData()
    val saveUploadStatus: LiveData<Boolean> = _saveUploadStatus

    fun getFeedBackData(taskId: String?) {
        val request = TaskFeedBackDetailBean(taskId)
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getFeedBackDetail(request),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<FeedBackDetailData>>(this) {
                override fun onSuccess(data: BaseResponse<FeedBackDetailData>?) {
                    // Publishes only when both the response and its result are non-null; otherwise
                    // feedBackData keeps its previous value and observers are not notified.
                    if (data != null) {
                        data.result?.let {
                            _feedBackData.value = it

                        }
                    }
                }
            })
        )
    }

    /**
     * Mutates uploadFileState in place, setting type 2 and the server's uploadFileId on success or
     * type 3 on failure. If uploadFileState.file or its uploadFile is null, no request is made and
     * the row is not refreshed.
     */
    fun uploadFile(relationId: String, type: String, uploadFileState: UploadFileState, position: Int, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        uploadFileState.file?.uploadFile?.let {file ->
            val requestBody = file.asRequestBody(FileUtil.getMIMEType(file.path).toMediaTypeOrNull())
            // The form field is named file and carries the file's own name, so a local photo.jpg
            // is uploaded with filename photo.jpg.
            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

            // The first two arguments are passed as null; only relationId, type and the file part
            // are supplied.
            HttpService.instance.toSubscribe(
                HttpService.instance.apiService.fileUploadFeedback(
                    null, null, relationId, type, body
                ),
                HttpResultProcess(object : HttpResultListener<BaseResponse<PicData>> {
                    // A transport failure only marks the item with type 3; the row is redrawn from
                    // onComplement.
                    override fun onError(errorStr: String) {
                        uploadFileState.type = 3
                    }

                    override fun onStart() {
                    }

                    // Redraws just the row at position so it can show the type written to
                    // uploadFileState by onSuccess or onError.
                    override fun onComplement() {
                        adapter.notifyItemChanged(position)
                    }

                    override fun onSuccess(response: BaseResponse<PicData>?) {
                        // Success is judged by comparing code with BaseResponse.SUCCESS_CODE, not
                        // by isSuccess; any other code, including a null response, counts as
                        // failure.
                        if (response?.code == BaseResponse.SUCCESS_CODE) {
                            uploadFileState.type = 2
                            uploadFileState.uploadFileId = response.result?.uploadFileId
                            // uploadData is posted only on success; a failed upload is reported
                            // solely through uploadFileState and the row refresh.
                            _uploadData.value = UploadFileSuccessState(type, response.result)
                        } else {
                            uploadFileState.type = 3
                        }
                    }
                })
            )
        }
    }

    fun saveFeedback(saveFeedBackBean: SaveFeedBackBean) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.saveFeedback(saveFeedBackBean),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    if (data != null) {
                        if (!data.isSuccess) {
                            // Shows the server message, falling back to a string resource when the
                            // message is null.
                            ToastManager.showToast(data.message ?: AppApplication.context.getString(R.string.text_feedback_fail_tip))
                        }
                        // Posted for both outcomes, so observers get false on a server-side
                        // rejection; a null response posts nothing.
                        _saveUploadStatus.value = data.isSuccess
                    }
                }
            })
        )
    }
}
