/*
 * Holds a view model that asks the server for app version status, the HTML version and password
 * expiry, and publishes each answer through read-only LiveData. Each public method builds its
 * request and passes the service call, with a listener wrapped in HttpResultProcess, to
 * HttpService.toSubscribe. The listener then writes results into private MutableLiveData fields
 * that views observe. No method returns data directly, so callers must observe the matching
 * LiveData. Because the listeners use setValue, results must arrive on the main thread.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.HtmlVersionDate
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.VersionRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

class VersionModel : BaseViewModel() {
    //版本升级, 请求失败时为Y
    private val _isUptodate = MutableLiveData<String>()
    /**
     * Each public LiveData is the read-only view of the private field above it, so only this class
     * can change the value.
     */
    val isUptodate:LiveData<String> = _isUptodate
    //版本信息
    private val _updateInfo = MutableLiveData<String>()
    val updateInfo:LiveData<String> = _updateInfo

    //加载html版本
    private val _divinetroopsVersion = MutableLiveData<String>()
    val divinetroopsVersion:LiveData<String> = _divinetroopsVersion

    //密码过期提醒, 请求失败时为N
    private val _remindStr = MutableLiveData<String>()
    val remindStr:LiveData<String> = _remindStr

    //密码过期天数
    private val _expireDay = MutableLiveData<String>()
    val expireDay:LiveData<String> = _expireDay


    /**
     * 版本升级
     */
    fun getVersion(appInfoVersion:String){
        // The request carries only the caller's version string. The reply is parsed back into the
        // same VersionRequestBody type, whose updateInfo and isUptodate fields fill the two
        // LiveData.
        val versionRequestBody = VersionRequestBody(appInfoVersion)
        HttpService
            .getInstance()
            .toSubscribe(
                HttpService.getInstance().apiService.getVersion(versionRequestBody),
                HttpResultProcess(object : HttpResultListener<BaseResponse<VersionRequestBody>>{
                    override fun onSuccess(data: BaseResponse<VersionRequestBody>?) {
                        // A null response or null result sets nothing, so observers keep their
                        // previous values.
                        data?.result?.let {
                            _updateInfo.value = it.updateInfo
                            _isUptodate.value = it.isUptodate
                        }
                    }

                    override fun onError(errorStr: String) {
                        // Failure publishes Y, so observers of isUptodate still receive a value
                        // when the request fails.
                        _isUptodate.value = "Y"
                        ToastManager.showToast(errorStr)
                    }

                    // The completion and start hooks do nothing here.
                    override fun onComplement() {
                    }

                    override fun onStart() {

                    }

                })
            )
    }
    fun getVersionShowLoading(appInfoVersion:String){
        val versionRequestBody = VersionRequestBody(appInfoVersion)
        HttpService
            .getInstance()
            .toSubscribe(
                HttpService.getInstance().apiService.getVersion(versionRequestBody),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<VersionRequestBody>>(this){
                    override fun onSuccess(data: BaseResponse<VersionRequestBody>?) {
                        data?.result?.let {
                            _updateInfo.value = it.updateInfo
                            _isUptodate.value = it.isUptodate
                        }
                    }
                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                    }


                })
            )
    }

    /**
     * 加载html版本
     */
    fun getHtmlVersion(appInfoVersion: String){
        // The request is built from the caller's version string. A non-null result string is
        // published as-is to divinetroopsVersion, and errors only show a toast.
        val htmlVersionDate = HtmlVersionDate(appInfoVersion)
        HttpService
            .getInstance()
            .toSubscribe(
                HttpService.getInstance().apiService.getHtmlVersion(htmlVersionDate),
                HttpResultProcess(object : HttpResultListener<BaseResponse<String>>{
                    override fun onSuccess(data: BaseResponse<String>?) {
                        data?.result?.let {
                            _divinetroopsVersion.value = it
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                    }

                    override fun onComplement() {
                    }

                    override fun onStart() {

                    }

                })
            )
    }

    fun getPasswordExpireDateHeadToken(){
        // The stored token is converted to text and sent as the request parameter.
        val token = BaseConfig.TOKEN
        HttpService
            .getInstance()
            .toSubscribe(
                HttpService.getInstance().apiService.getPasswordExpireDateHeadToken(token.toString()),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<ModifPassworldMode>>(this){

                    override fun onSuccess(data: BaseResponse<ModifPassworldMode>?) {
                        // A missing response or result publishes N for remindStr, while expireDay
                        // keeps its old value.
                        data?.result?.let {
                            // expireDay is set before remindStr, and setValue notifies active
                            // observers at once, so a remindStr observer that reads expireDay sees
                            // the new day count.
                            _expireDay.value = it.expireDay
                            _remindStr.value = it.remind
                        } ?: run { _remindStr.value = "N" }
                    }
                    override fun onError(errorStr: String) {
                        // The inherited error handling runs first, then N is published, matching
                        // the empty-result case.
                        super.onError(errorStr)
                        _remindStr.value = "N"
                    }
                })
            )
    }


    /**
     * Sends the screenshot call and ignores both success and error, so no LiveData changes.
     */
    fun screenshot(){
        HttpService
            .getInstance()
            .toSubscribe(
                HttpService.getInstance().apiService.screenshot(),
                HttpResultProcess(object :HttpResultListener<BaseResponse<Any>>{
                    override fun onError(errorStr: String) {

                    }

                    override fun onSuccess(data: BaseResponse<Any>?) {

                    }

                })
            )
    }


}
