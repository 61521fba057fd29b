/*
 * Validates phone, password, verification-code and agreement input, runs a resend countdown, and
 * fetches the user's nickname, publishing results through read-only LiveData views of private
 * mutable holders. Validation runs synchronously on the caller's thread, while countdown ticks
 * post from a Timer thread. getNickname sends the push device id before requesting the nickname,
 * then stores it and broadcasts a nickname event. The timer field is the only state kept between
 * calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.ImgCodeData
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.UserEvent
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.UserMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PushRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UserInfoBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.CountDownState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FormInputState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.pingan.papush.push.PushManager
import java.util.Timer
import java.util.TimerTask

class RegisterViewModel : BaseViewModel() {
    private val _formInputState = MutableLiveData<FormInputState>()
    val formInputState: LiveData<FormInputState> = _formInputState
    private val _formBtnState = MutableLiveData<Boolean>()
    val formBtnState: LiveData<Boolean> = _formBtnState
    private val _countDownData = MutableLiveData<CountDownState>()
    val countDownData: LiveData<CountDownState> = _countDownData
    private val _imgCodeData = MutableLiveData<ImgCodeData>()
    val imgCodeData: LiveData<ImgCodeData> = _imgCodeData
    private val _phoneCodeData = MutableLiveData<String>()
    val phoneCodeData: LiveData<String> = _phoneCodeData
    private val _registerData = MutableLiveData<LoginData>()
    val registerData: LiveData<LoginData> = _registerData
    /**
     * Null when no countdown runs; cleared by cancelCountDown and by the final tick.
     */
    private var timer: Timer? = null

    fun confirmBtnStateChanged(
        phone: String,
        password: String,
        confirmPassword: String,
        phoneCode: String,
        isAgreementChecked: Boolean
    ): Boolean {
        // True only when the phone matches Patterns.PHONE, both passwords and phoneCode are
        // non-blank and the agreement is checked; the result is returned to the caller, not posted
        // to formBtnState.
        return isPhoneValid(phone) && isPasswordValid(password) && isPasswordValid(confirmPassword) && phoneCode.isNotBlank() && isAgreementChecked
    }

    fun phoneCodeStateChanged(phone: String, picCode: String) {
        // Posts the invalid_phone message on failure, otherwise FormInputState(null, true).
        if (!isPhoneValid(phone)) {
            _formInputState.value = FormInputState(R.string.invalid_phone)
        } else {
            _formInputState.value = FormInputState(null, true)
        }
    }

    private fun isPhoneValid(username: String): Boolean {
        // Blank input is rejected before the regex runs, so whitespace-only text is never matched.
        return if (username.isNotBlank()) {
            Patterns.PHONE.matcher(username).matches()
        } else {
            false
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        return password.isNotBlank()
    }

    fun cancelCountDown() {
        // A cancelled java.util.Timer cannot schedule again, so nulling it lets a later countdown
        // create a fresh one.
        timer?.cancel()
        timer = null
    }

    private fun countDown() {
        var count = 120L
        timer = Timer()
        // The task runs on the Timer's own thread, hence postValue; the first run comes after
        // count (120) milliseconds, then every 1000 ms.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Decrementing first makes the posts run from "119s" down to "0s"; on the 121st
                // tick count hits -1, so the resend text with true is posted and the timer stops
                // itself.
                count--
                if (count < 0) {
                    _countDownData.postValue(
                        CountDownState(
                            AppApplication.context.getString(R.string.text_resend),
                            true
                        )
                    )
                    timer?.cancel()
                    timer = null
                } else {
                    _countDownData.postValue(CountDownState("${count}s", false))
                }
            }
        }, count, 1000)


    }

    fun getNickname() {
        // A missing user id is sent as an empty string; the device id goes out as a separate
        // request whose outcome does not affect the nickname fetch.
        val userId = BaseConfig.userId ?: ""
        sendDeviceId(userId)

        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.getNickname(), HttpResultProcess(object :
                HttpResultListener<BaseResponse<UserInfoBody>> {
                override fun onSuccess(data: BaseResponse<UserInfoBody>?) {
                    val nickName = data?.result?.nickName
                    // A null nickname is stored as is; the NICkNAME message then notifies
                    // LiveDataBus listeners.
                    SharePreferencesUtil.saveString("user_nickname", nickName)
                    LiveDataBus.getInstance().setMessage(
                        UserMessage(
                            UserEvent.NICkNAME
                        )
                    )
                }

                override fun onError(errorStr: String) {
                    // Failure only toasts the error text; nothing is stored or broadcast.
                    ToastManager.showToast(errorStr)
                }

            })
        )

    }

    //发送设备号 设备号和用户ID发送给后给使用这台手机的用户推送消息
    fun sendDeviceId(userId: String) {
        // Both callbacks below are empty, so the outcome of this request is ignored.
        val id = PushManager.getPushId(AppApplication.context)
        val requestBody = PushRequestBody(id, userId)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.setPushID(requestBody), HttpResultProcess(object :
                HttpResultListener<BaseResponse<Any>> {
                override fun onError(errorStr: String) {}
                override fun onSuccess(data: BaseResponse<Any>?) {
                }
            }))
    }
}
