/*
 * Backs the gesture-password screens with three server calls, each sent through
 * HttpService.toSubscribe and answered in an anonymous CommonHttpResultListener. checkGestureOpen
 * asks whether gesture login is on for a device and publishes the answer in isOpenGesture.
 * gestureLogin signs in with a hashed gesture and hands the session to AppApplication.login.
 * gestureUpdate sends the open flag and the hashed gesture, then publishes "true" or "false" in
 * gestureUpdateRes. Results reach observers through LiveData set in the callbacks, and for login
 * and update also through messages posted on LiveDataBus.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginResponseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.OpenStatus
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.GestureMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestUserBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import okhttp3.ResponseBody

import retrofit2.Response

class GestureViewModel : BaseViewModel() {
    /**
     * These are the values callers pass to gestureUpdate: the strings go in as isOpen and the ints
     * as operType. operType is never sent to the server; it is only echoed back inside
     * GestureMessage.
     */
    companion object {
        val IS_OPEN_YES = "1"
        val IS_OPEN_NO = "0"
        val OPER_TYPE_INIT = 1
        val OPER_TYPE_UPDATE = 2
        val OPER_TYPE_CANCEL = 3
    }

    private val _isOpenGesture = MutableLiveData<String>()
    val isOpenGesture: LiveData<String>
        get() = _isOpenGesture

    private val _gestureLoginRes = MutableLiveData<String>()
    val gestureLoginRes: LiveData<String>
        get() = _gestureLoginRes

    private val _gestureUpdateRes = MutableLiveData<String>()
    val gestureUpdateRes: LiveData<String>
        get() = _gestureUpdateRes

    private val _gestureLoadingStatus = MutableLiveData<String>()
    val gestureLoadingStatus: LiveData<String>
        get() = _gestureLoadingStatus

    fun checkGestureOpen(deviceId: String){
        // An empty deviceId makes the call use the id from DeviceUtil instead. Any other value,
        // including one made only of spaces, is sent as given.
        val deviceIdTemp = if ("" == deviceId) {
            DeviceUtil.getDeviceId()
        } else {
            deviceId
        }
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().getApiService().isOpenGesturePasswordAPP(deviceIdTemp),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<OpenStatus>>(this) {
                override fun onSuccess(data: BaseResponse<OpenStatus>?) {
                    if (data != null) {
                        if (data.isSuccess) {
                            val openStatus = data.result
                            // The template always yields a string. If result is null, observers
                            // receive the text "null", which matches neither IS_OPEN_YES nor
                            // IS_OPEN_NO.
                            _isOpenGesture.value = "${openStatus?.isOpenGesturePassword}"
                            // The user name is saved under this key even when openStatus or its
                            // userName is null.
                            SharePreferencesUtil.saveString("USER_NAME_KEY", openStatus?.userName)
                        } else {
                            // The server's own message is shown when there is one; otherwise the
                            // generic failure text is shown.
                            val msg = data.message ?: AppApplication.context.getString(R.string.text_request_fail)
                            ToastManager.showToast(msg)
                        }
                    } else {
                        ToastManager.showToast(AppApplication.context.getString(R.string.text_request_fail))
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }
            })
        )
    }

    fun gestureLogin(deviceId: String, userVerification: String) {
        // The gesture leaves the device only as its SHA-512 hash. loginType and sourceType are
        // fixed values for this login route.
        val requestBody = RequestUserBody(
            userVerification = CommonUtils.sha512(userVerification),
            loginType = "06",
            sourceType = "02",
            deviceId = deviceId
        )
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().getApiService().loginByGesturePasswordAPP(requestBody),
            HttpResultProcess(object : CommonHttpResultListener<Response<ResponseBody>>(this) {
                override fun onSuccess(data: Response<ResponseBody>?) {
                    val token = data?.headers()?.get("authToken")
                    // body().string() consumes the body once. If there is no body, Gson receives a
                    // null string and returns null, so the check below treats it as a failed
                    // request.
                    val loginResponseData = LoginResponseData(token, Gson().fromJson(data?.body()?.string(), object : TypeToken<BaseResponse<LoginData>>(){}.type))
                    if (loginResponseData.loginResponseData == null) {
                        val msg = AppApplication.context.getString(R.string.text_request_fail)
                        onError(msg)
                        return
                    }
                    if (loginResponseData.loginResponseData!!.isSuccess) {
                        // A success flag with no result is reported as a result error rather than
                        // a request failure.
                        if (loginResponseData.loginResponseData!!.result == null) {
                            val msg = AppApplication.context.getString(R.string.text_request_result_error)
                            onError(msg)
                            return
                        }
                        // The header token is copied into the result before the result is
                        // serialized to JSON, so the stored JSON carries it. A missing header logs
                        // in with an empty token.
                        loginResponseData.loginResponseData!!.result!!.token = loginResponseData.token
                        AppApplication.context.login(
                            loginResponseData.token ?: "", loginResponseData.loginResponseData!!.result!!.userId,
                            loginResponseData.loginResponseData!!.result!!.userName, Gson().toJson(loginResponseData.loginResponseData!!.result))
                        // The LoginMessage is posted only after login() has been called with the
                        // token, user id, name and JSON.
                        LiveDataBus.getInstance().setMessage(LoginMessage())
                    } else {
                        // A server message is preferred over the generic failure text.
                        val msg = loginResponseData.loginResponseData!!.message ?: AppApplication.context.getString(R.string.text_request_fail)
                        onError(msg)
                    }
                }
            })
        )
    }

    fun gestureUpdate(deviceId: String, passwd: String?, isOpen: String, operType: Int) {
        // Only the device id, the open flag and the hashed gesture go into the body. The hash is
        // taken even when passwd is null, and CommonUtils.sha512 decides what is sent in that
        // case.
        val requestBody = RequestUserBody(
            deviceId = deviceId,
            openGesturePassword = isOpen,
            gesturePassword = CommonUtils.sha512(passwd)
        )

        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().getApiService().updateUserAPP(requestBody),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                override fun onSuccess(data: BaseResponse<String>?) {
                    if (data != null) {
                        // Success is the code "20000" (what isSuccess checks). Any other code
                        // publishes "false" without a toast.
                        if (data.code == BaseResponse.SUCCESS_CODE) {
                            _gestureUpdateRes.value = "true"
                            // GestureMessage carries operType to bus listeners and is posted only
                            // on the success code.
                            LiveDataBus.getInstance().setMessage(GestureMessage(operType))
                        } else {
                            _gestureUpdateRes.value = "false"
                        }
                    } else {
                        // A null body shows the generic failure toast and leaves gestureUpdateRes
                        // unchanged, so observers receive neither "true" nor "false".
                        ToastManager.showToast(AppApplication.context.getString(R.string.text_request_fail))
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }
            })
        )
    }
}
