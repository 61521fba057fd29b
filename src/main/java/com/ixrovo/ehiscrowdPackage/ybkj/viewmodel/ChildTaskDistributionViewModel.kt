/*
 * Drives sub-task distribution: it loads the region data for a task, loads the users in a region
 * and submits a new sub-task, publishing each result through read-only LiveData.
 * getChildTaskDisInfo zips two requests into one ChildTaskDisData, so observers get a single value
 * only after both responses arrive. The other two calls each wrap a single request. No listener
 * here overrides onError, and an unsuccessful response posts nothing, so the LiveData values
 * change only on success.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildRegionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDisData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskUserData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskDisRegionBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskDisRegionDataBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskInsertBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskUserBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PostBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ChildTaskDistributionViewModel : BaseViewModel() {

    private val _childRegionState = MutableLiveData<ChildTaskDisData>()
    val childRegionState : LiveData<ChildTaskDisData>
        get() = _childRegionState

    private val _childUserState = MutableLiveData<ArrayList<ChildTaskUserData>>()
    val childUserState : LiveData<ArrayList<ChildTaskUserData>>
        get() = _childUserState

    private val _childTaskDisState = MutableLiveData<Boolean>()
    val childTaskDisState : LiveData<Boolean>
        get() = _childTaskDisState

    /**
     * ivTaskId goes into the task-specific request as given, even when it is null.
     */
    fun getChildTaskDisInfo(ivTaskId : String?){
        // The options request always carries an empty string wrapped in PostBody; only the other
        // request depends on the task.
        val request1 = ChildTaskDisRegionBean("")
        val body = PostBody(request1)
        val request2 = ChildTaskDisRegionDataBean(ivTaskId)

        // Observable.zip emits once, pairing the first item of each source; if either request
        // errors, the zipped stream errors and the BiFunction never runs.
        HttpService.getInstance().toSubscribe(Observable.zip(
            HttpService.getInstance().apiService.getChildTaskDisRegion(request2),
            HttpService.getInstance().apiService.getChildTaskDisRegionOptions(body),
            object : BiFunction<BaseResponse<ChildRegionBean>, BaseResponse<ArrayList<ChildRegionBean>>, ChildTaskDisData> {
                // isSuccess is not checked on either response; only null results are skipped.
                override fun apply(t1: BaseResponse<ChildRegionBean>, t2: BaseResponse<ArrayList<ChildRegionBean>>): ChildTaskDisData {
                    // Starts from a default ChildTaskDisData, so a null result leaves its field at
                    // the default; if t1.result is null but t2 has a list, only remoteRegionList
                    // is filled.
                    var data = ChildTaskDisData()
                    t1.result?.apply {
                        data.localRegionData = this
                    }
                    t2.result?.apply {
                        data.remoteRegionList = this
                    }

                    return data
                }
            }
        ), HttpResultProcess(object : CommonHttpResultListener<ChildTaskDisData>(this){
            override fun onSuccess(data: ChildTaskDisData?) {
                // Set without any success check, even if data is null.
                _childRegionState.setValue(data)
            }
        }))

    }

    fun getChildTaskUser(type : String?, regionCode : String?){
        val body = ChildTaskUserBean(type)
        // regionCode is set only when it is non-null, and the body's default stays otherwise.
        regionCode?.apply {
            body.regionCode = this
        }
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.getRegionUser(body), HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ArrayList<ChildTaskUserData>>>(this){
            override fun onSuccess(data: BaseResponse<ArrayList<ChildTaskUserData>>?) {
                // A failed response or a null result posts nothing, so observers see no change.
                if(data != null && data.isSuccess()){
                    data?.result?.apply {
                        _childUserState.setValue(this)
                    }
                }
            }
        }))
    }

    fun insertChildTask(childTaskInsertBean : ChildTaskInsertBean){
        HttpService.getInstance().toSubscribe(HttpService.getInstance().apiService.insertSubTask(childTaskInsertBean), HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this){
            override fun onSuccess(data: BaseResponse<String>?) {
                if(data != null && data.isSuccess()){
                    // childTaskDisState only ever receives true; a failed insert posts nothing.
                    _childTaskDisState.setValue(true)
                }
            }
        }))
    }
}
