/*
 * Runs the login, registration and account-check flows behind the screens. Each public method
 * builds a request body and passes an observable from HttpService's apiService to toSubscribe with
 * a listener. That listener writes the outcome into one of the private MutableLiveData fields,
 * which the UI observes through read-only getters. Passwords and gesture codes are sent as
 * CommonUtils.sha512 hashes, and login-style calls attach the StaticSpartaHandler responsed value
 * as blackBox. Every successful SMS-code request starts the shared Timer countdown that
 * cancelCountDown stops, and the agreement, nickname and push-id calls read their token or user id
 * from BaseConfig.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginData
import com.ixrovo.ehiscrowdPackage.ybkj.data.LoginResponseData
import com.ixrovo.ehiscrowdPackage.ybkj.data.OpenStatus
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestPhoneCodeBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.RequestUserBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.UserEvent
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.UserMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChangePhoneNumberBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.CheckPasswordBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.NoticeAgreedDate
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.PushRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.SignAgreedBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.UserInfoBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.CountDownState
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.FormInputState
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.CommonHttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LoginUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.pingan.papush.push.PushManager
import com.pingan.spartasdk.StaticSpartaHandler

import java.util.Timer
import java.util.TimerTask

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * 登陆和注册ViewModel
 */
class LoginViewModel : BaseViewModel() {
    /**
     * The single running countdown, null when none is active. countDown cancels any previous timer
     * before storing a new one, and both the final tick and cancelCountDown clear it.
     */
    private var timer: Timer? = null
    /**
     * Receives one state per second from the Timer thread, which is why every write to it uses
     * postValue rather than setValue.
     */
    private val _countDownData = MutableLiveData<CountDownState>()
    val countDownData: LiveData<CountDownState> get() = _countDownData

    /**
     * Set by login, gestureLogin and registerMobPhone whenever the server returns a LoginData,
     * even when login leaves the stored session untouched.
     */
    private val _loginData = MutableLiveData<LoginData>()
    val loginData: LiveData<LoginData> get() = _loginData

    /**
     * Takes "true" after a successful gesture login, "locked" when the server answers code 20002,
     * and "false" on any other refused attempt. It stays unset when the body cannot be parsed or a
     * success carries no result.
     */
    private val _gestureLoginRes = MutableLiveData<String>()
    val gestureLoginRes: LiveData<String> get() = _gestureLoginRes

    private val _isYouAgree = MutableLiveData<String>()  //查询结果；同意成功为 Y，异常为 E
    fun isYouAgree(): LiveData<String> = _isYouAgree

    private val _isSignTyp = MutableLiveData<String>()  //XXAQCNS 签约状态，异常为 error
    fun isSignTyp(): LiveData<String> = _isSignTyp

    private val _isSignFWGFXY = MutableLiveData<String>()  //FWGFXY 签约状态，异常为 error
    fun isSignFWGFXY(): LiveData<String> = _isSignFWGFXY

    private val _isSignLJZLG = MutableLiveData<String>()  //LJZLG 签约状态，异常为 error
    fun isSignLJZLG(): LiveData<String> = _isSignLJZLG

    /**
     * True means gesture login is treated as open. requestGesturePasswordStatus falls back to true
     * whenever the server gives no clear answer, and _isGesturePasswordError tells the two cases
     * apart.
     */
    private val _gesturePasswordStatus = MutableLiveData<Boolean>()
    val gesturePasswordStatus: LiveData<Boolean> get() = _gesturePasswordStatus

    private val _isGesturePasswordError = MutableLiveData<Boolean>()
    fun isGesturePasswordError(): LiveData<Boolean> = _isGesturePasswordError

    /**
     * Holds the isSuccess flag of changePhoneNumber, or false on a transport error or a missing
     * body.
     */
    private val _changePhoneNum = MutableLiveData<Boolean>()
    val changePhoneNum: LiveData<Boolean> get() = _changePhoneNum


    /**
     * Holds the isSuccess flag of checkPassword, or false on a transport error or a missing body.
     */
    private val _isCheckPassword = MutableLiveData<Boolean>()
    fun isCheckPassword(): LiveData<Boolean> = _isCheckPassword


    /**
     * 登录时的验证码获取
     */
    fun sendSmsCodeLogin(
        mobPhone: String,
        userVerification: String?,
        use: String,
        loginType: String?,
        sourceType: String
    ) {
        // Unlike the register and change-phone variants built from the same body class, the login
        // variant also sends the hashed credential and loginType.
        val body = RequestPhoneCodeBody(
            mobPhone = mobPhone,
            userVerification = CommonUtils.sha512(userVerification),
            use = use,
            loginType = loginType,
            sourceType = sourceType
        )
        // Only an isSuccess response shows the server message and starts the resend countdown. A
        // failure or null body goes to the listener's onError with the server message or the
        // generic request-fail text.
        val httpResultListener = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == true) {
                    data.message?.let {
                        ToastManager.showToast(it)
                    }
                    countDown()
                } else {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                }
            }
        }
        // Building or subscribing the observable may throw synchronously. That is only logged, so
        // the caller gets no error callback and no countdown in that case.
        try {
            val observable =
                HttpService.getInstance().apiService.getVerificationCode("iv/app/appRegister/getVerifyCode", body)
            HttpService.getInstance().toSubscribe(observable, HttpResultProcess(httpResultListener))
        } catch (e: Throwable) {
            LogUtil.d("${e.message ?: "getVerificationCode error"}")
        }
    }

    /**
     * 注册时的验证码获取
     */
    fun sendSmsCodeRegister(mobPhone: String, use: String, sourceType: String) {
        // Only phone, use and sourceType are set on the body here.
        val body = RequestPhoneCodeBody(mobPhone = mobPhone, use = use, sourceType = sourceType)
        val httpResultListener = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == true) {
                    data.message?.let {
                        ToastManager.showToast(it)
                    }
                    countDown()
                } else {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                }
            }
        }
        try {
            // This is the same route that sendSmsCodeModifyPhone uses, but not the
            // iv/app/appRegister route of the login variant.
            val observable =
                HttpService.getInstance().apiService.getVerificationCode("userCenter/user/justGetVerificationCode", body)
            HttpService.getInstance().toSubscribe(observable, HttpResultProcess(httpResultListener))
        } catch (e: Throwable) {
            LogUtil.d("${e.message ?: "getVerificationCode error"}")
        }
    }

    /**
     * 修改手机号
     */
    fun sendSmsCodeModifyPhone(loginName: String, mobPhone: String) {
        // use and sourceType are fixed for this flow, and userAccount carries the loginName passed
        // by the caller.
        val body = RequestPhoneCodeBody(
            mobPhone = mobPhone,
            use = "06",
            sourceType = "01",
            userAccount = loginName
        )
        val httpResultListener = object : CommonHttpResultListener<BaseResponse<String>>(this) {
            override fun onSuccess(data: BaseResponse<String>?) {
                if (data?.isSuccess == true) {
                    data.message?.let {
                        ToastManager.showToast(it)
                    }
                    countDown()
                } else {
                    onError(data?.message ?: AppApplication.context.getString(R.string.text_request_fail))
                }
            }
        }
        try {
            val observable =
                HttpService.getInstance().apiService.getVerificationCode("userCenter/user/justGetVerificationCode", body)
            HttpService.getInstance().toSubscribe(observable, HttpResultProcess(httpResultListener))
        } catch (e: Throwable) {
            LogUtil.d("${e.message ?: "getVerificationCode error"}")
        }
    }

    /**
     * 用户手机号登录
     */
    fun login(mobPhone: String, userVerification: String, use: String, loginType: String, sourceType: String, msgCode: String) {

        // Read once per attempt, so blackBox reflects the StaticSpartaHandler state at the moment
        // login is called.
        val responseid = StaticSpartaHandler.getInstance().responsed
        // mobPhone doubles as loginName, and the hashed userVerification goes out as pwd. The body
        // is built before validation but is only sent if validation passes.
        val body = RequestUserBody(
            loginName = mobPhone,
            pwd = CommonUtils.sha512(userVerification),
            loginType = loginType,
            sourceType = sourceType,
            msgCode = msgCode,
            blackBox = responseid,
            use = use
        )
        // A raw Response is requested instead of a parsed BaseResponse because the token arrives
        // in the authToken header, which is read alongside the body.
        val httpResultListener = object : CommonHttpResultListener<Response<ResponseBody>>(this) {
            override fun onSuccess(data: Response<ResponseBody>?) {
                val token = data?.headers()?.get("authToken")
                val gson = Gson()
                // body().string() consumes the OkHttp body, so it can be read only once. A null or
                // empty body makes Gson return null, which falls through to the final request-fail
                // branch.
                val loginResponse: BaseResponse<LoginData>? =
                    gson.fromJson(data?.body()?.string(), object : TypeToken<BaseResponse<LoginData>>() {}.type)

                // Pairs the header token with the parsed body so the branches below can check both
                // together.
                val response = LoginResponseData(token, loginResponse)

                response.loginResponseData?.let { loginResponseData ->
                    if (loginResponseData.isSuccess) {
                        loginResponseData.result?.let { loginBody ->
                            // 保存token和userId

                            loginBody.token = response.token
                            // The local session is only replaced when nobody is logged in or the
                            // same userId logs in again. Example: while logged in as user A, a
                            // login that returns user B skips AppApplication.context.login yet
                            // still sets _loginData to B.
                            if (!AppApplication.context.isLogin() || BaseConfig.userId == loginBody.userId) {
                                // 非登录状态，或者是当前已登录的同一用户
                                AppApplication.context.login(
                                    response.token ?: "",
                                    loginBody.userId,
                                    loginBody.userName,
                                    Gson().toJson(loginBody)
                                )
                            }
                            _loginData.value = loginResponseData.result
                        } ?: run {
                            onError(AppApplication.context.getString(R.string.text_request_result_error))
                        }
                    } else {
                        onError(
                            loginResponseData.message
                                ?: AppApplication.context.getString(R.string.text_request_fail)
                        )
                    }
                } ?: run {
                    onError(AppApplication.context.getString(R.string.text_request_fail))
                }
            }
        }
        // 调用登录的方法的时候，执行表单有效性检测
        val state = FormInputState(isDataValid = true)
        // Validation runs after the listener exists so its onError reports the failure the same
        // way as a server error. The phone is checked first, and the password check is skipped
        // when the phone fails. With isRex false, the password only has to be non-blank. Each
        // validator sets errorMessageRes whenever it fails, so these checks never reach the
        // fallback 0.
        if (!isPhoneValid(mobPhone, state) || !isPasswordValid(userVerification, state, false)) {
            httpResultListener.onError(state.errorMessageRes ?: 0)
            return
        }
        // As in the SMS methods, a synchronous throw here is only logged.
        try {
            val observable = HttpService.getInstance().apiService.login(body)
            HttpService.getInstance().toSubscribe(observable, HttpResultProcess(httpResultListener))
        } catch (e: Throwable) {
            LogUtil.d("${e.message ?: "login error"}")
        }
    }

    /**
     * 登录按钮状态变化
     * @param phone String
     * @param password String
     * @param phoneCode String
     * @param checked Boolean
     */
    fun loginBtnStateChanged(phone: String, password: String, phoneCode: String, checked: Boolean): Boolean {
        // isBlank treats whitespace-only input as empty, so "  " in any field returns false. No
        // format check happens here; login's own validation does that.
        return (!phone.isBlank() && !password.isBlank() && !phoneCode.isBlank() && checked)
    }

    /**
     * 手势登录
     * @param deviceId String
     * @param userVerification String
     */
    fun gestureLogin(deviceId: String, userVerification: String, modeStatus: Int) {

        val responseid = StaticSpartaHandler.getInstance().responsed
        // Gesture login sends no loginName, and loginType and sourceType are fixed. No form
        // validation or try/catch surrounds this request.
        val body = RequestUserBody(
            pwd = CommonUtils.sha512(userVerification),
            loginType = "06",
            sourceType = "02",
            blackBox = responseid,
            deviceId = deviceId
        )
        val httpResultListener = object : CommonHttpResultListener<Response<ResponseBody>>(this) {
            override fun onSuccess(data: Response<ResponseBody>?) {
                // Parses the token header and body the same way login does, with the same one-time
                // read of the body.
                val token = data?.headers()?.get("authToken")
                val gson = Gson()
                val loginResponse: BaseResponse<LoginData>? =
                    gson.fromJson(data?.body()?.string(), object : TypeToken<BaseResponse<LoginData>>() {}.type)
                val response = LoginResponseData(token, loginResponse)
                response.loginResponseData?.let { loginResponseData ->
                    if (loginResponseData.isSuccess) {
                        loginResponseData.result?.let { loginBody ->
                            // 保存token和userId
                            loginBody.token = response.token
                            // Unlike login, the session is always replaced here, with no
                            // comparison against the stored userId.
                            AppApplication.context.login(
                                response.token ?: "",
                                loginBody.userId,
                                loginBody.userName,
                                Gson().toJson(loginBody)
                            )
                            // _loginData is set before _gestureLoginRes, so an observer reacting
                            // to "true" can already read the new LoginData.
                            _loginData.value = loginResponseData.result
                            _gestureLoginRes.value = "true"
                        } ?: run {
                            onError(AppApplication.context.getString(R.string.text_request_result_error))
                        }
                    } else {
                        // Server code 20002 is reported as "locked" and every other refusal as
                        // "false". The message is still routed to onError afterwards, so the
                        // screen gets both the state string and the error text.
                        if (loginResponseData.code == "20002") {
                            _gestureLoginRes.value = "locked"
                        } else {
                            _gestureLoginRes.value = "false"
                        }
                        onError(
                            loginResponseData.message
                                ?: AppApplication.context.getString(R.string.text_request_fail)
                        )
                    }
                } ?: run {
                    onError(AppApplication.context.getString(R.string.text_request_fail))
                }
            }
        }
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.loginByGesturePasswordAPP(body),
            HttpResultProcess(httpResultListener)
        )
    }


    /**
     * 获取手势密码开启状态
     */
    fun requestGesturePasswordStatus() {
        // Uses a plain HttpResultListener rather than CommonHttpResultListener, so only the two
        // overrides below react to the result.
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.isOpenGesturePasswordAPP(DeviceUtil.getDeviceId()),
            HttpResultProcess(object : HttpResultListener<BaseResponse<OpenStatus>> {
                override fun onSuccess(data: BaseResponse<OpenStatus>?) {
                    data?.result?.let {
                        // The user name is cached under USER_NAME_KEY whenever a result object
                        // arrives, even if its open flag is missing.
                        SharePreferencesUtil.saveString("USER_NAME_KEY", it.userName)
                    }
                    // The error flag is true exactly when the open flag is missing, and it is set
                    // before the status so an observer of the status sees it already updated.
                    // Example: isOpenGesturePassword false gives error false and status false,
                    // while a null result gives error true and status true.
                    _isGesturePasswordError.value = data?.result?.isOpenGesturePassword == null
                    _gesturePasswordStatus.value = data?.result?.isOpenGesturePassword ?: true
                }

                // Transport failures map to the same pair as a missing flag: error true and status
                // true.
                override fun onError(errorStr: String) {
                    _isGesturePasswordError.value = true
                    _gesturePasswordStatus.value = true
                }
            })
        )
    }

    /**
     * 注册按钮状态变化
     * @param phone String
     * @param password String
     * @param confirmPassword String
     * @param phoneCode String
     * @param isAgreementChecked Boolean
     */
    fun confirmRegisterInputStatus(
        phone: String,
        password: String,
        confirmPassword: String,
        phoneCode: String,
        isAgreementChecked: Boolean
    ): Boolean {
        // Only checks that each field is present and the agreement is checked. Password match and
        // format are left to sendRegisterSmsCodeState and registerMobPhone.
        return (!phone.isBlank() && !password.isBlank() && !confirmPassword.isBlank() && !phoneCode.isBlank()
                && isAgreementChecked)
    }

    /**
     * 用户手机号注册
     */
    fun registerMobPhone(
        mobPhone: String,
        msgCode: String,
        use: String,
        sourceType: String,
        pwd: String,
        ensurePwd: String
    ) {
        val responseid = StaticSpartaHandler.getInstance().responsed
        // pwd and ensurePwd are hashed separately, and this method never compares them; only
        // sendRegisterSmsCodeState checks that they match.
        val body = RequestUserBody(
            mobPhone = mobPhone,
            loginName = mobPhone,
            pwd = CommonUtils.sha512(pwd),
            ensurePwd = CommonUtils.sha512(ensurePwd),
            use = use,
            sourceType = sourceType,
            msgCode = msgCode,
            blackBox = responseid
        )
        // The register endpoint returns a parsed BaseResponse, so the token comes from the
        // LoginData body rather than from a header as in login.
        val httpResultListener = object : CommonHttpResultListener<BaseResponse<LoginData>>(this) {
            override fun onSuccess(data: BaseResponse<LoginData>?) {
                // A null body, or a success without a result, ends with no callback at all. Only
                // isSuccess false reaches onError.
                data?.let {
                    if (it.isSuccess) {
                        it.result?.let { loginBody ->
                            // 保存token和userId

                            loginBody.phone = mobPhone
                            // Phone and loginName are filled from the input before the JSON copy
                            // is made, so the stored session JSON includes them.
                            loginBody.loginName = mobPhone

                            // Registration always replaces the session and passes an empty user
                            // name when the server leaves it null.
                            AppApplication.context.login(
                                loginBody.token,
                                loginBody.userId,
                                loginBody.userName ?: "",
                                Gson().toJson(loginBody)
                            )

                            _loginData.value = loginBody
                            // Broadcasts a REGISTER login event on LiveDataBus after _loginData is
                            // set, for listeners outside this view model.
                            LiveDataBus.getInstance().setMessage(LoginMessage(LoginType.REGISTER))
                        }
                    } else {
                        onError(it.message ?: AppApplication.context.getString(R.string.text_request_fail))
                    }
                }
            }
        }
        // 调用注册的方法的时候，执行表单有效性检测
        val state = FormInputState(isDataValid = true)
        // Registration requires the LoginUtils password pattern (isRex true), while login only
        // requires a non-blank password.
        if (!isPhoneValid(mobPhone, state) || !isPasswordValid(pwd, state, true)) {
            httpResultListener.onError(state.errorMessageRes ?: 0)
            return
        }
        try {
            val observable = HttpService.getInstance().apiService.registerMobPhone(body)
            HttpService.getInstance().toSubscribe(observable, HttpResultProcess(httpResultListener))
        } catch (e: Throwable) {
            LogUtil.d("${e.message ?: "registerMobPhone error"}")
        }
    }

    /**
     *  用于绑定提交按钮的状态变化
     */
    fun sendSmsCodeState(
        phone: String,
        password: String,
        isRex: Boolean
    ): FormInputState {
        // Returns the same state object on every path; when invalid it holds the first failure,
        // checking phone before password. Example: a blank phone with a blank password yields
        // invalid_phone_empty only.
        val state = FormInputState(isDataValid = true)
        if (!isPhoneValid(phone, state)) {
            return state
        }
        if (!isPasswordValid(password, state, isRex)) {
            return state
        }
        return state
    }

    fun sendRegisterSmsCodeState(phone: String, password: String, confirmPassword: String): FormInputState {
        val state = FormInputState(isDataValid = true)
        if (!isPhoneValid(phone, state)) {
            return state
        }
        if (!isPasswordValid(password, state, true)) {
            return state
        }

        // The match is checked only after phone and password pass. A valid password with a
        // different confirmation yields invalid_confirm_password, but a blank password yields
        // invalid_password_empty and the confirmation is never compared.
        if (password != confirmPassword) {
            state.isDataValid = false
            state.errorMessageRes = R.string.invalid_confirm_password
        }

        return state
    }

    /**
     * 校验手机号输入
     */
    private fun isPhoneValid(username: String?, state: FormInputState): Boolean {
        // Writes into the shared state and returns its isDataValid flag. It never sets the flag
        // back to true, so a state already marked invalid stays invalid.
        if (username.isNullOrBlank()) {
            state.errorMessageRes = R.string.invalid_phone_empty
            state.isDataValid = false
        } else if (!LoginUtils.isPhone(username)) {
            state.errorMessageRes = R.string.invalid_phone
            state.isDataValid = false
        }
        return state.isDataValid
    }

    /**
     * 校验密码
     */
    private fun isPasswordValid(password: String?, state: FormInputState, isRex: Boolean): Boolean {
        // Blank input is rejected in every case, and the LoginUtils pattern applies only when
        // isRex is true. Like isPhoneValid, it returns the state's flag, which may already be
        // false from an earlier check.
        if (password.isNullOrBlank()) {
            state.errorMessageRes = R.string.invalid_password_empty
            state.isDataValid = false
        } else if (isRex) {
            if (!LoginUtils.isPassword(password)) {
                state.errorMessageRes = R.string.invalid_password_pattern
                state.isDataValid = false
            }
        }
        return state.isDataValid
    }

    /**
     * 取消倒计时
     */
    fun cancelCountDown() {
        // Does nothing when no countdown is running. A stopped countdown leaves the code button
        // usable again, since the page shown next reads the last state.
        val running = timer != null
        timer?.cancel()
        timer = null
        if (running) _countDownData.postValue(CountDownState())
    }

    private fun countDown() {
        // Counts down from 120: the ticks post "119s" through "0s", then the next tick, with time
        // at -1, posts the resend text with true and stops the timer.
        var time = 120L
        // Cancelling the old timer first means a second code request restarts the countdown
        // instead of running two in parallel.
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        // time is also passed as the initial delay to schedule, so the first tick fires 120 ms
        // after the call and then every 1000 ms.
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                time -= 1
                if (time < 0) {
                    _countDownData.postValue(CountDownState(AppApplication.context.getString(R.string.text_resend), true))
                    // 取消倒计时
                    newTimer.cancel()
                    // Clears the field only if no newer countdown has replaced it, so a final tick
                    // from an older timer cannot drop the reference to the running one.
                    if (timer === newTimer) timer = null
                } else {
                    _countDownData.postValue(CountDownState("${time}s", false))
                }
            }
        }, time, 1000)
    }

    /**
     * 查询协议是否已同意，同时获取昵称并上报推送ID
     */
    fun getNoticeAgreed() {
        // getNickname also calls sendDeviceId, so each getNoticeAgreed call sends three requests:
        // push id, nickname and the agreement query.
        getNickname()
        val body = NoticeAgreedDate(noticeType = "JC")
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.getNoticeAgreed(BaseConfig.TOKEN.toString(), body),
                HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                    override fun onStart() {

                    }

                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data?.isSuccess==true) {
                            // The server's result string is forwarded unchanged and may be null.
                            _isYouAgree.value = data.result
                        } else {
                            // Inside this anonymous listener, onError is the override below, so a
                            // refused query also shows a toast and sets "E".
                            onError(data?.message ?: "请求异常！")
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                        _isYouAgree.value = "E"
                    }

                    override fun onComplement() {
                    }

                })
        )
    }

    /**
     * 查询 XXAQCNS 协议签约状态
     */
    fun haveSignAgreedSuccess() {
        // The three sign-status queries differ only in the agreement code they send and the
        // LiveData they write. Each one routes a refused response through its own onError
        // override, which shows a toast and sets "error".
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.haveSignAgreedSuccess(BaseConfig.TOKEN.toString(), "XXAQCNS"),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data?.isSuccess==true) {
                            _isSignTyp.value = data.result
                        } else {
                            onError(data?.message ?: "请求异常！")
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                        _isSignTyp.value = "error"
                    }

                })
        )
    }

    /**
     * 查询 FWGFXY 协议签约状态
     */
    fun haveSignFWGFXY() {
        // Same flow as haveSignAgreedSuccess, but for the FWGFXY code and its own LiveData.
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.haveSignAgreedSuccess(BaseConfig.TOKEN.toString(), "FWGFXY"),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data?.isSuccess==true) {
                            _isSignFWGFXY.value = data.result
                        } else {
                            onError(data?.message ?: "请求异常！")
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                        _isSignFWGFXY.value = "error"
                    }
                })
        )
    }

    /**
     * 查询 LJZLG 协议签约状态
     */
    fun haveSignLJZLG() {
        // Same flow as haveSignAgreedSuccess, but for the LJZLG code and its own LiveData.
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.haveSignAgreedSuccess(BaseConfig.TOKEN.toString(), "LJZLG"),
                HttpResultProcess(object : CommonHttpResultListener<BaseResponse<String>>(this) {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data?.isSuccess==true) {
                            _isSignLJZLG.value = data.result
                        } else {
                            onError(data?.message ?: "请求异常！")
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                        _isSignLJZLG.value = "error"
                    }

                })
        )
    }

    fun noticeAgreed(fileName: String, type: String) {
        // fileName goes into fileName and type into agreementType. The success result is ignored, and
        // failures only show a toast.
        val body = SignAgreedBody(fileName = fileName, agreementType = type)
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.signAgreed(body),
                HttpResultProcess(object : HttpResultListener<BaseResponse<Any>> {
                    override fun onSuccess(data: BaseResponse<Any>?) {

                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                    }

                })
        )
    }

    fun getNoticeAgreedTyp(isAgreed: String) {
        // Sends the isAgreed value for the JC notice. Success sets "Y" whatever isAgreed was, so
        // callers cannot read the choice back from _isYouAgree.
        val body = NoticeAgreedDate(noticeType = "JC", isAgreed = isAgreed)
        HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.postNoticeIsAgreed(BaseConfig.TOKEN.toString(), body),
                HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                    override fun onSuccess(data: BaseResponse<String>?) {
                        if (data?.isSuccess==true) {
                            _isYouAgree.value = "Y"
                        } else {
                            onError(data?.message ?: "请求异常！")
                        }
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                        _isYouAgree.value = "E"
                    }

                })
        )
    }

    fun changePhoneNumber(loginName: String,phone:String,code:String){
        // Arguments are positional: loginName, the stored BaseConfig.userId, the new phone and the
        // code.
        val body = ChangePhoneNumberBody(loginName, BaseConfig.userId,phone,code)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.changePhoneNumber(body),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    // Reading value right after setting it returns the flag just set, so the toast
                    // appears only when isSuccess was false or missing.
                    _changePhoneNum.value = data?.isSuccess ?: false
                    if (_changePhoneNum.value != true) {
                        ToastManager.showToast(data?.message)
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                    _changePhoneNum.value = false
                }

            })
        )
    }

    fun checkPassword(userName:String,password:String){
        // Re-verifies the password by sending a sha512 hash with loginType fixed, the same hashing
        // login applies to pwd.
        val body = CheckPasswordBody(userCode = userName, loginType = "01", userVerification = CommonUtils.sha512(password))
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.checkPassword(body),
            HttpResultProcess(object : CommonHttpResultListener<BaseResponse<Any>>(this) {
                override fun onSuccess(data: BaseResponse<Any>?) {
                    // Same pattern as changePhoneNumber: the flag is stored, and the server
                    // message is shown only when it is not true.
                    _isCheckPassword.value = data?.isSuccess ?: false
                    if (_isCheckPassword.value != true) {
                        ToastManager.showToast(data?.message)
                    }
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                    _isCheckPassword.value = false
                }

            })
        )
    }
    /**
     * 获取用户昵称
     */
    fun getNickname() {
        // Reports the push id before fetching the nickname, sending an empty string when
        // BaseConfig.userId is null.
        sendDeviceId(BaseConfig.userId ?: "")
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.getNickname(),
            HttpResultProcess(object : HttpResultListener<BaseResponse<UserInfoBody>> {
                override fun onSuccess(data: BaseResponse<UserInfoBody>?) {
                    val nickname = data?.result?.nickName
                    // The NICkNAME event is broadcast after every successful response, even when
                    // nickName is null.
                    SharePreferencesUtil.saveString("user_nickname", nickname)
                    LiveDataBus.getInstance().setMessage(UserMessage(UserEvent.NICkNAME))
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }

            })
        )
    }

    /**
     * 设备推送ID发送服务器
     */

    fun sendDeviceId(userId: String) {
        // The push id comes from PushManager for the application context. Both outcomes of the
        // upload are ignored, so a failure leaves no trace in the UI.
        val deviceId = PushManager.getPushId(AppApplication.context)
        val setPushId =
            PushRequestBody(deviceId = deviceId, userId = userId)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.setPushID(setPushId),
            HttpResultProcess(object : HttpResultListener<BaseResponse<Any>> {
                override fun onSuccess(data: BaseResponse<Any>?) {

                }

                override fun onError(errorStr: String) {
                }
            })
        )
    }
}
