/*
 * Loads a list of configuration entries, uploads one file per call as a multipart request, and
 * saves an underwrite record, exposing each result through LiveData. An upload reports its outcome
 * by changing the caller's UploadFileState in place and asking the passed adapter to redraw that
 * row, while a successful upload's metadata also goes to uploadData. getQualitativeDte and
 * saveTaskUnderWrite hand the view model itself to CommonHttpResultListener and override only
 * onSuccess, whereas uploadFile supplies a full HttpResultListener of its own.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SaveTaskUnderWriteBean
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

class ResearchConclusionViewModel : BaseViewModel() {
    /**
     * Replaced as a whole list on each successful load rather than merged.
     */
    private val _totalConfigDataState = MutableLiveData<ArrayList<ConfigData>>()
    val totalConfigDataState: LiveData<ArrayList<ConfigData>> = _totalConfigDataState
    private val _uploadData = MutableLiveData<UploadFileSuccessState>()
    val uploadData: LiveData<UploadFileSuccessState> = _uploadData
    private val _saveState = MutableLiveData<String>()
    val saveState: LiveData<String> = _saveState

    fun getQualitativeDte() {
        val requestBody = PostBody()
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.getQualitativeDte(requestBody),
            HttpResultProcess(
                object : CommonHttpResultListener<BaseResponse<ArrayList<ConfigData>>>(this) {
                    override fun onSuccess(data: BaseResponse<ArrayList<ConfigData>>?) {
                        // Nothing is posted when the response or its result is null, so observers
                        // keep the previous list.
                        data?.let {
                            it.result?.let { result ->
                                _totalConfigDataState.value = result
                            }
                        }
                    }
                })
        )
    }

    fun uploadFile(
        relationId: String,
        type: String,
        uploadFileState: UploadFileState,
        position: Int,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        ivTaskIdList: String?
    ) {
        // Without both a file wrapper and its uploadFile, no request is made and the adapter is
        // not notified.
        uploadFileState.file?.let {
            it.uploadFile?.let { file ->
                val requestFile =
                    file.asRequestBody(FileUtil.getMIMEType(file.path).toMediaTypeOrNull())
                val multiBodyPart =
                    MultipartBody.Part.createFormData("file", file.name, requestFile)
                HttpService.getInstance().toSubscribe(
                    HttpService.getInstance().apiService.fileUploadFeedbackWithTaskIds(
                        null,
                        null,
                        relationId,
                        type,
                        ivTaskIdList,
                        multiBodyPart
                    ),
                    HttpResultProcess(object : HttpResultListener<BaseResponse<PicData>> {
                        // Type 3 marks failure and type 2 success; these values stay on the
                        // caller's UploadFileState object after the call.
                        override fun onError(errorStr: String) {
                            //图片上传失败
                            uploadFileState.type = 3
                        }

                        // Redraws the row at position so it reflects the new type; this is the
                        // only place the adapter is touched.
                        override fun onComplement() {
                            adapter.notifyItemChanged(position)
                        }

                        override fun onStart() {
                        }

                        override fun onSuccess(response: BaseResponse<PicData>?) {
                            // A non-null response with any code other than SUCCESS_CODE counts as
                            // a failure, the same as onError.
                            if (response != null && response.code == BaseResponse.SUCCESS_CODE) {
                                //图片上传成功
                                uploadFileState.type = 2
                                uploadFileState.uploadFileId = response.result?.uploadFileId
                                // The first argument is the method's type parameter, not
                                // uploadFileState.type, and the result passed along may be null.
                                _uploadData.value =
                                    UploadFileSuccessState(type, response.result)
                            } else {
                                //图片上传失败
                                uploadFileState.type = 3
                            }
                        }
                    })
                )
            }
        }
    }

    fun saveTaskUnderWrite(saveTaskUnderWriteBean: SaveTaskUnderWriteBean) {
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.saveTaskUnderWrite(saveTaskUnderWriteBean), HttpResultProcess(object :
                CommonHttpResultListener<BaseResponse<String>>(this) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    data?.let {
                        if (it.isSuccess) {
                            // Every "null" substring is removed ignoring case, e.g. "nullA12"
                            // becomes "A12" and "NULL" becomes ""; a null result also yields "".
                            _saveState.value = it.result?.replace("null", "", true) ?: ""
                        } else {
                            // A response flagged unsuccessful only shows a toast, and a null
                            // response does nothing at all.
                            ToastManager.showToast(AppApplication.context.getString(R.string.text_request_fail))
                        }
                    }
                }
            })
        )
    }
}
