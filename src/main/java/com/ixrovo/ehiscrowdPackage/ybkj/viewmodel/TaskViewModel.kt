/*
 * Loads the task screen's tab list and notice count, and caches three task-status configuration
 * lists from the server into shared preferences as Gson JSON. The config lists are stored under
 * separate keys (NEW_TASK_KEY, IV_TASK_KEY, IV_TASK_STATU_KEY) rather than published, so other
 * code must read them from preferences. getAll and getAllClass use a bare HttpResultListener with
 * empty error callbacks, while getTabClass and getTabList go through
 * CommonHttpResultListener(this).
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ConfigBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil

class TaskViewModel : BaseViewModel() {
    private val _tabDataState: MutableLiveData<Array<TaskTabData>> = MutableLiveData()
    val tabDataState: LiveData<Array<TaskTabData>> = _tabDataState

    private val _noticeInfoCount: MutableLiveData<String> = MutableLiveData()
    val noticeInfoCount: LiveData<String> = _noticeInfoCount

    /**
     * Starts the four requests in this order but passes no result from one to the next; each
     * updates only its own key or LiveData.
     */
    fun getTabData() {
        getTabClass()
        getAll()
        getAllClass()
        getTabList()
    }

    fun getNoticeInfo() {
        // The token is read from BaseConfig at call time and sent in its string form.
        val token = BaseConfig.TOKEN
        HttpService.instance.toSubscribe(
            HttpService.instance.apiService.getNoticeInfo(token.toString()),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    if (data != null) {
                        // A null result leaves noticeInfoCount unchanged.
                        data.result?.let {
                            _noticeInfoCount.value = it

                        }
                    }

                }
            })
        )

    }

    //缓存 newTaskStatus 配置列表
    fun getAll() {
        HttpService.instance.toSubscribe(
                HttpService.instance.apiService.getConfig(PostBody(ConfigBean("newTaskStatus"))),
                HttpResultProcess(object : HttpResultListener<BaseResponse<ArrayList<ConfigData>>> {
                    override fun onSuccess(data: BaseResponse<ArrayList<ConfigData>>?) {
                        if (data != null) {
                            val res = data.result
                            // A null or empty list keeps whatever JSON was saved earlier under
                            // NEW_TASK_KEY instead of overwriting it.
                            if (res != null && res.isNotEmpty()) {
                                val gson = Gson()
                                // The TypeToken keeps the ArrayList<ConfigData> element type so
                                // the stored JSON can be read back as the same list type.
                                val json: String = gson.toJson(
                                        res,
                                        object : TypeToken<ArrayList<ConfigData>>() {}.type
                                )
                                SharePreferencesUtil.saveString(
                                        "NEW_TASK_KEY",
                                        json
                                )

                            }
                        }

                    }

                    override fun onStart() {
                    }

                    override fun onComplement() {
                    }

                    // Failures are ignored: nothing is shown and the cached value stays as it was.
                    override fun onError(errorStr: String) {
                    }
                })
        )
    }

    //缓存 ivTaskStatus 配置列表
    fun getAllClass(onStored: (() -> Unit)? = null) {
        // Same as getAll, but for ivTaskStatus under IV_TASK_KEY; onStored runs once it is stored.
        HttpService.instance.toSubscribe(
                HttpService.instance.apiService.getConfig(PostBody(ConfigBean("ivTaskStatus"))),
                HttpResultProcess(object : HttpResultListener<BaseResponse<ArrayList<ConfigData>>> {
                    override fun onSuccess(data: BaseResponse<ArrayList<ConfigData>>?) {
                        if (data != null) {
                            val res = data.result
                            if (res != null && res.isNotEmpty()) {
                                val gson = Gson()
                                val json: String = gson.toJson(
                                        res,
                                        object : TypeToken<ArrayList<ConfigData>>() {}.type
                                )
                                SharePreferencesUtil.saveString(
                                        "IV_TASK_KEY",
                                        json
                                )
                                // Runs only after a non-empty list has been saved; on an empty
                                // list, a null result or an error the callback is never invoked,
                                // so callers must not rely on it firing.
                                onStored?.invoke()

                            }
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onComplement() {
                    }

                    override fun onError(errorStr: String) {
                    }
                })
        )
    }

    //缓存 appTaskStatus 配置列表
    fun getTabClass() {
        // Stores appTaskStatus under IV_TASK_STATU_KEY, a different key from the IV_TASK_KEY used
        // by getAllClass.
        HttpService.instance.toSubscribe(
                HttpService.instance.apiService.getConfig(PostBody(ConfigBean("appTaskStatus"))),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ArrayList<ConfigData>>>(this) {
                    override fun onSuccess(data: BaseResponse<ArrayList<ConfigData>>?) {
                        // Only a null response or null result is rejected here; an empty list
                        // passes and is saved as an empty JSON array, overwriting the previous
                        // cache.
                        if (data?.result == null) {
                            onError("网络请求异常")
                            return
                        }
                        val gson = Gson()
                        val json: String = gson.toJson(
                                data?.result,
                                object : TypeToken<ArrayList<ConfigData>>() {}.type
                        )

                        SharePreferencesUtil.saveString("IV_TASK_STATU_KEY", json)
                    }

                    override fun onError(errorStr: String) {
                        super.onError(errorStr)
                    }
                })
        )
    }

    fun getTabList() {
        HttpService.instance.toSubscribe(
                HttpService.instance.apiService.getTaskTabList(),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Array<TaskTabData>>>(this) {
                    override fun onSuccess(data: BaseResponse<Array<TaskTabData>>?) {
                        // A null response or a false isSuccess is treated as failure; return
                        // onError(...) both reports it and ends the callback, since onError
                        // returns Unit.
                        if (!(data?.isSuccess ?: false)) {
                            return onError(data?.message ?: "网络请求异常")
                        }
                        // A successful response with no result is also a failure, for example
                        // isSuccess true but result null.
                        if (data?.result == null) {
                            onError(data?.message ?: "网络请求异常")
                            return
                        }

                        _tabDataState.value = data?.result
                    }

                    override fun onError(errorStr: String) {
                        super.onError(errorStr)
                        // After the base handling an empty array is posted so observers always
                        // receive a value, though they cannot tell a failure from a server that
                        // returned no tabs.
                        _tabDataState.value = arrayOf()
                    }
                })
        )
    }
}
