/*
 * Runs the second step of task sign-in. After the photo upload responds, the uploaded file id is
 * passed to taskSign on the view model, together with the stored task ids, sign type and point of
 * interest. A missing result is routed to onError.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import com.amap.api.services.core.PoiItem
import com.ixrovo.ehiscrowdPackage.ybkj.data.PicData
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener

/**
 *@description 任务签到请求（获取图片上传结果后向服务器发送签到请求）
 */
class TaskDetailViewModelSignLocationListener constructor(
    private val viewModel: TaskDetailViewModel,
    private val mainTaskId:String,
    private val ivTaskId:String,
    private val type:String,
    private val poiItem:PoiItem,
    model: BaseViewModel
) : CommonHttpResultListener<BaseResponse<PicData>>(model) {
    override fun onSuccess(data: BaseResponse<PicData>?) {
        // A null response and a response without a result both take the error path.
        if (data?.result != null) {
            viewModel.taskSign(
                mainTaskId,
                ivTaskId,
                type,
                arrayListOf(data.result?.uploadFileId ?:""),
                poiItem
            )
        } else {
            onError(data?.message ?: "请求错误！")
        }
    }

    /**
     * The base error handling runs first, and then _taskSign is set to false so observers see the
     * sign-in as failed, whether the failure came from the network or from an empty result.
     */
    override fun onError(errorStr: String) {
        super.onError(errorStr)
        viewModel._taskSign.value = false
    }

}
