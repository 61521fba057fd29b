/*
 * Requests one joined string for a task and an optional list of related ids, and publishes the
 * cleaned text through joinState. The text comes from the conclusion endpoint when type is 1 and
 * from the proof-material endpoint otherwise. Both branches send the same JoinBean and handle the
 * reply identically, and only a successful business response writes the LiveData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.JoinBean
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class EditViewModel : BaseViewModel() {

    // 任务关联状态
    private val _joinState = MutableLiveData<String>()
    val joinState : LiveData<String> = _joinState

    /**
     * 根据类型请求数据
     * type=1:结论
     * 其他:证明材料
     */
    fun getEditContent(taskId: String, type: Int, taskIdList: ArrayList<Int>?) {
        // taskIdList is forwarded as is, null included.
        val bean = JoinBean(taskId, ivTaskIdList = taskIdList)
        // Only exactly 1 selects conclusions; 0, 2 or any negative type all take the
        // proof-material branch.
        if (type == 1) {
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.joinConclusionAll(bean),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        // A null response is ignored without a toast, and a business failure shows
                        // the generic failure text; neither changes joinState.
                        if (data != null) {
                            if (data.isSuccess()) { //判断业务层是否成功
                                // replace with ignoreCase true strips every occurrence of null in
                                // any case, even inside words, so "Null ok, nullable" becomes "
                                // ok, able"; a null result posts an empty string.
                                _joinState.value = data.result?.replace("null", "", true) ?: ""
                            } else { //业务层失败
                                ToastManager.showToast(
                                    AppApplication.getContext().getString(R.string.text_request_fail)
                                )
                            }
                        }
                    }
                })
            )
        } else
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.joinProofMeterialAll(
                    bean
                ),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data != null) {
                            if (data.isSuccess()) { //判断业务层是否成功
                                _joinState.value = data.result?.replace("null", "", true) ?: ""
                            } else { //业务层失败
                                ToastManager.showToast(
                                    AppApplication.getContext().getString(R.string.text_request_fail)
                                )
                            }
                        }
                    }
                })
            )
    }

}
