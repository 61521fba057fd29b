/*
 * ViewModel for the forgotten and changed password screens: it requests SMS verification codes
 * from two endpoints, sends password changes with SHA-512 hashed passwords, and publishes the
 * results and a resend countdown through LiveData. Each request builds a CommonHttpResultListener
 * and hands the API observable to HttpService through HttpResultProcess. A successful code request
 * writes phoneCodeData and then restarts the countdown. Both password calls write to modifyData.
 * The timer field is the only mutable state besides the LiveData, and countDown and
 * cancelCountDown share it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestPhoneCodeBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestUserBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.CountDownState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FormInputState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LoginUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import java.util.Timer
import java.util.TimerTask

class ForgetPasswordViewModel : BaseViewModel() {
    /**
     * Holds the running countdown. countDown replaces it, and cancelCountDown or the final tick
     * sets it back to null.
     */
    private var timer: Timer? = null

    private val _countDownData = MutableLiveData<CountDownState>()
    val countDownData: LiveData<CountDownState> = _countDownData

    private val _phoneCodeData = MutableLiveData<String>()
    val phoneCodeData: LiveData<String> = _phoneCodeData

    /**
     * Receives the server result from both modifyUserPwd and modifyUserPwdText, so an observer
     * cannot tell which call produced it.
     */
    private val _modifyData = MutableLiveData<String>()
    val modifyData: LiveData<String> = _modifyData

    fun getVerificationCode(mobPhone: String, use: String, sourceType: String) {
        val body = RequestPhoneCodeBody(mobPhone = mobPhone, sourceType = sourceType, use = use)
        var callback = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                // A null response or one flagged as failed goes to onError. The server message is
                // preferred, and the generic request-fail string is the fallback.
                if (data?.isSuccess == false || data == null) {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                    return
                }
                data?.message?.let {
                    ToastManager.showToast(it)
                }
                _phoneCodeData.value = data.result
                // The countdown starts only after a successful response, so a failed request
                // leaves the resend control as it was.
                countDown()
            }
        }
        try {
            val observable =
                HttpService.instance.apiService.getVerificationCode("userCenter/user/justGetVerificationCode", body)
            HttpService.instance.toSubscribe(observable, HttpResultProcess(callback))
        } catch (e: Throwable) {
            LogUtil.d(e.message ?: "getVerificationCode error")
        }
    }

    fun getModifyPassworldCode(mobPhone: String, use: String, sourceType: String) {
        // Only the phone number is sent, in the mobPhone field, to a different endpoint.
        // The result still feeds the same phone-code LiveData and countdown.
        val body = RequestPhoneCodeBody(mobPhone = mobPhone)
        var callback = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == false || data == null) {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                    return
                }
                data?.message?.let {
                    ToastManager.showToast(it)
                }
                _phoneCodeData.value = data.result
                countDown()
            }
        }
        try {
            val observable =
                HttpService.instance.apiService.getVerificationCode("iv/white/ivs/getVerifyCodeForUpdPwdNoCapthcha", body)
            HttpService.instance.toSubscribe(observable, HttpResultProcess(callback))
        } catch (e: Throwable) {
            LogUtil.d(e.message ?: "getVerificationCode error")
        }
    }

    /**
     * No local validation runs here. Only the new password is hashed, and the fields are passed by
     * name.
     */
    fun modifyUserPwd(userCode: String, newPwd: String, loginType: String, sourceType: String, msgCode: String, modifyType: String) {
        val body = RequestUserBody(
            userCode = userCode,
            msgCode = msgCode,
            newPwd = CommonUtils.sha512(newPwd),
            loginType = loginType,
            sourceType = sourceType,
            modifyType = modifyType
        )
        var callback = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == false || data == null) {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                    return
                }
                data?.message?.let {
                    ToastManager.showToast(it)
                }
                _modifyData.value = data.result
            }
        }
        try {
            val observable = HttpService.instance.apiService.modifyUserPwd(body)
            HttpService.instance.toSubscribe(observable, HttpResultProcess(callback))
        } catch (e: Throwable) {
            LogUtil.d(e.message ?: "modifyUserPwd error")
        }
    }

    fun modifyUserPwdText(userCode: String, odlStr: String, newPwd: String, msgCode: String) {
        val oldPassword = CommonUtils.sha512(odlStr)
        val password = CommonUtils.sha512(newPwd)
        // The values are positional, so they land in whichever RequestUserBody fields sit at these
        // positions: msgCode is twelfth, userCode is seventeenth, and the new and old hashes come
        // last.
        val body = RequestUserBody(
            null, null, null, null, null, null, null, null, null, null, null,
            msgCode,
            null, null, null, null,
            userCode,
            password,
            oldPassword
        )
        var callback = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == false || data == null) {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                    return
                }
                data?.message?.let {
                    ToastManager.showToast(it)
                }
                _modifyData.value = data.result
            }
        }
        // Both checks share one state. Because of short-circuiting, a bad phone skips the password
        // check: a blank userCode yields invalid_phone_empty and newPwd is never examined.
        val validationResult = FormInputState(isDataValid = true)
        if (!isPhoneValid(userCode, validationResult) || !isPasswordValid(newPwd, validationResult)) {
            // A validation failure is reported through the same onError path as a server error,
            // using the string resource id, and no request is sent.
            callback.onError(validationResult.errorMessageRes ?: 0)
            return
        }
        try {
            val observable = HttpService.instance.apiService.modifyUserPwdText(body)
            HttpService.instance.toSubscribe(observable, HttpResultProcess(callback))
        } catch (e: Throwable) {
            LogUtil.d(e.message ?: "modifyUserPwd error")
        }
    }

    /**
     * The result depends only on all five fields being non-blank. Format checks happen later, in
     * modifyUserPwdText.
     */
    fun confirmBtnStateChanged(
        phone: String,
        password: String,
        oldPassword: String,
        confirmPassword: String,
        phoneCode: String
    ): Boolean {
        return phone.isNotBlank() && password.isNotBlank() && confirmPassword.isNotBlank() && oldPassword.isNotBlank()
                && phoneCode.isNotBlank()
    }

    /**
     * Only the phone is checked. A valid number returns the state with isDataValid true and
     * errorMessageRes untouched.
     */
    fun phoneCodeStateChanged(phone: String): FormInputState {
        val formInputState = FormInputState(isDataValid = true)
        isPhoneValid(phone, formInputState)
        return formInputState
    }

    /**
     * Mutates the given state and never resets it to valid, so a state that is already invalid
     * stays invalid. Blank is tested before format, so an empty entry gets the empty-phone
     * message.
     */
    private fun isPhoneValid(username: String, formInputState: FormInputState): Boolean {
        if (username.isBlank()) {
            formInputState.apply {
                errorMessageRes = R.string.invalid_phone_empty
                isDataValid = false
            }
        } else if (!LoginUtils.isPhone(username)) {
            formInputState.apply {
                errorMessageRes = R.string.invalid_phone
                isDataValid = false
            }
        }
        return formInputState.isDataValid
    }

    /**
     * Follows the same pattern as isPhoneValid, with the blank test first and then the
     * LoginUtils.isPassword pattern check.
     */
    private fun isPasswordValid(password: String, formInputState: FormInputState): Boolean {
        if (password.isBlank()) {
            formInputState.apply {
                errorMessageRes = R.string.invalid_password_empty
                isDataValid = false
            }
        } else if (!LoginUtils.isPassword(password)) {
            formInputState.apply {
                errorMessageRes = R.string.invalid_password_pattern
                isDataValid = false
            }
        }
        return formInputState.isDataValid
    }

    /**
     * With no timer running, this only leaves the field null.
     */
    fun cancelCountDown() {
        timer?.cancel()
        timer = null
    }

    /**
     * The session counter is local and captured by the task. The delay argument reuses session, so
     * the first tick fires after 120 ms and the rest follow every 1000 ms. Traced: tick 1 posts
     * "119s", tick 120 posts "0s", and tick 121 takes session to -1 and posts the resend text with
     * true.
     */
    private fun countDown() {
        var session = 120L
        // Cancelling first keeps a single timer ticking, so a repeat request restarts the count
        // from 120 instead of running two counts at once.
        cancelCountDown()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                session--
                if (session < 0) {
                    // postValue is used because TimerTask.run executes on the Timer's background
                    // thread, not the main thread.
                    _countDownData.postValue(CountDownState(AppApplication.context.getString(R.string.text_resend), true))
                    // Stops further ticks once the resend state is posted and clears the field for
                    // the next countDown.
                    timer?.cancel()
                    timer = null
                } else {
                    _countDownData.postValue(CountDownState("${session}s", false))
                }
            }
        }, session, 1000)
    }
}
