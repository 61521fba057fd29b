/*
 * Saves and queries a courier tracking number for a main task, exposing results as LiveData.
 * saveExpress and addTrackingNumber send the same two values through different API calls, one as
 * separate arguments and one wrapped in AddTrackingNumberBody, and both write saveExpressState, so
 * an observer cannot tell which call produced a value. Each listener routes server-side rejections
 * into its own onError override, which toasts the message and posts a failure value.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.ybkj.data.AddTrackingNumberBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class TaskItemViewModel : BaseViewModel() {
    private val _saveExpressState: MutableLiveData<Boolean> = MutableLiveData()
    val saveExpressState: LiveData<Boolean> = _saveExpressState

    private val _queryExpressState: MutableLiveData<String> = MutableLiveData()
    val queryExpressState: LiveData<String> = _queryExpressState

    /**
     * 保存快递信息
     */
    fun saveExpress(mainTaskId: String, express: String) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.saveCourierNo(mainTaskId, express),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    if (data != null && data.isSuccess) {
                        _saveExpressState.value = true
                    } else {
                        // A null response or one whose isSuccess is false is handled like a
                        // transport error, using the server message or a fixed fallback text.
                        onError(data?.message ?: "请求异常")
                    }
                }

                // Overrides the base onError without calling super, so only the toast and the
                // false value happen; the same path serves network errors and rejected responses.
                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                    _saveExpressState.value = false
                }
            })
        )
    }

    fun addTrackingNumber(mainTaskId: String, express: String) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.addTrackingNumber(AddTrackingNumberBody(mainTaskId, express)),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    if (data != null && data.isSuccess) {
                        _saveExpressState.value = true
                    } else {
                        onError(data?.message ?: "请求异常")
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                    _saveExpressState.value = false
                }
            })
        )
    }

    fun queryExpress(mainTaskId: String) {
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.queryCourierNo(mainTaskId),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    if (data != null && data.isSuccess) {
                        // The result string is published as returned, even if a successful
                        // response carries a null result.
                        _queryExpressState.value = data.result
                    } else {
                        onError(data?.message ?: "请求异常")
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                    // Failure posts an empty string instead of leaving the old value, so observers
                    // are notified and see no stale number.
                    _queryExpressState.value = ""
                }
            })
        )
    }
}
