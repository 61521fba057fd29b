/*
 * Application entry point that starts the app's global state. attachBaseContext records the app
 * start and installs MultiDex. onCreate stores the singleton, copies saved login and city data
 * from SharePreferencesUtil into BaseConfig, and then starts the SDKs: analytics, device id, the
 * watermark lifecycle callback and push. login and logout keep BaseConfig and the saved
 * preferences in step, then broadcast a LoginMessage over LiveDataBus. The watermark property
 * forwards to setWatermark, which reports user info and updates the watermark text.
 */
package com.ixrovo.ehiscrowdPackage.ybkj

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager
import com.ixrovo.ehiscrowdPackage.ybkj.net.Biap
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.view.windowoperation.ActivityCallback
import com.evdavia.alivedemo.utils.Util
import com.pingan.papush.base.d
import com.pingan.papush.push.PushManager
import com.wiseapm.agent.android.WiseAPM
import com.wiseapm.agent.android.harvest.Statistics
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlin.system.exitProcess

open class AppApplication : Application() {

    /**
     * Stays null until appWatermark runs inside initSDK; before then, setWatermark still reports
     * user info but skips the text update.
     */
    private var activityCallback: ActivityCallback? = null

    override fun attachBaseContext(base: Context) {
        AppStaticUtils.onAppStarted(base)
        super.attachBaseContext(base)
        // MultiDex is installed after super.attachBaseContext, so the base context is already
        // attached when it runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is set before initData and initSDK, so the companion context accessor
        // already works inside them.
        instance = this
        LogUtil.init(false)
        initData()
        initSDK()
    }

    //初始化三方SDK
    fun initSDK() {
        Biap.getInstance().setConfig(BIAP_APP_ID, BIAP_APP_KEY, true)
        WiseAPM.withApplicationToken(Util.getMetaValueByPkg(this, "KY_APPID"))
            .start(this)

        //初始化设备id
        DeviceUtil.getDeviceId()

        // 全局水印
        appWatermark()
        initPush();
        //初始化微信
        initWeChat();
    }

    /**
     * 加载本地储存的相应数据到全局变量
     */
    private fun initData() {

        // The "{}" default is not blank, so on a first start BaseConfig.loginData becomes "{}".
        // After a logout the key holds "", which is blank, so loginData keeps its default.
        val loginDataStr =
            SharePreferencesUtil.getString("LOGIN_DATA_KEY", "{}")

        val authToken = SharePreferencesUtil.getString("TOKEN_KEY", "")
        val userId = SharePreferencesUtil.getString("USER_ID_KEY", "")

        // 用户选择的城市
        val selectCityStr = SharePreferencesUtil.getString("SELECT_CITY_KEY", "")

        if (loginDataStr!!.isNotBlank()) {
            BaseConfig.loginData = loginDataStr
        }

        if (authToken!!.isNotBlank()) {
            BaseConfig.TOKEN = authToken
        }

        if (userId!!.isNotBlank()) {
            BaseConfig.userId = userId
        }

        // Only a non-blank city string is parsed; malformed JSON makes Gson throw here, during
        // onCreate.
        if (!selectCityStr!!.isBlank()) {
            BaseConfig.selectCityEntity = Gson().fromJson(selectCityStr, CityEntity::class.java)
        }

    }

    /**
     * 全局水印
     */
    private fun appWatermark() {
        activityCallback = ActivityCallback()
        // Registering the callback lets every activity opened later receive the watermark, and it
        // also gives setWatermark the object it updates.
        registerActivityLifecycleCallbacks(activityCallback)
    }

    private fun initWeChat() {
    }

    private fun initPush() {
        PushMsgManager.init(this)
        PushManager.setDebugMode(false)
        d.a(false)
        //限制厂商推送弹窗次数
        PushManager.setLimitNofityCount(5, 10L)
        // The push SDK settings apply only in the main process, while the calls above run in every
        // process that creates this Application.
        if (isMainProcess()) {
            initPushSDK()
        }
    }

    /**
     * 初始化推送
     */
    private fun initPushSDK() {
        // 初始化推送
        val miAppId: String = Util.getMetaValueByPkg(this, "MI_APPID")
        val miAppKey: String = Util.getMetaValueByPkg(this, "MI_APPKEY")
        val opAppKey: String = Util.getMetaValueByPkg(this, "OP_APPKEY")
        val opAppSecret: String = Util.getMetaValueByPkg(this, "OP_APPSECRET")

        // Xiaomi values are trimmed before use, while the OPPO key and secret are passed exactly
        // as read.
        if (miAppId != null && miAppKey != null)
            PushManager.setXMPushSetting(miAppId.trim(), miAppKey.trim())
        //OPPO推送

        PushManager.setOPPushSetting(opAppKey, opAppSecret)
        PushManager.setHeartbeatEnabled(true)
    }

    /**
     * 判断是不是主进程
     */
    fun isMainProcess(): Boolean {
        // Finds the running process entry with this pid and compares its name to the package name.
        // A missing or empty process list counts as the main process. A process named, for
        // example, package + ":push" returns false.
        val pid = android.os.Process.myPid()
        var processName: String? = null
        val am = getSystemService("activity") as ActivityManager
        val processList = am.runningAppProcesses ?: return true
        if (processList.isEmpty()) return true
        for (appProcess in processList) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName
                break
            }
        }
        // If no entry matched this pid, processName stays null and the result is false.
        return !(processName == null || processName != packageName)
    }

    var watermark: String? = null
        /**
         * The JvmName keeps this setter's JVM signature from clashing with setWatermark(String?)
         * below. Assigning the property stores the name and then runs setWatermark.
         */
        @JvmName("watermarkProp") set(name) {
            field = name
            setWatermark(name)
        }

    fun setWatermark(name: String?) {

        // The reported map can hold null values when BaseConfig has no user or token yet.
        Statistics.onMemberId(BaseConfig.userId)
        val map = mapOf(
            "userId" to BaseConfig.userId,
            "nickeName" to name,
            "token" to BaseConfig.TOKEN
        )
        Statistics.setUserInfo(map)
        //设置打开APP后水印文字信息
        activityCallback?.setWatermarkText(name)

    }


    /**
     * Finishes and removes every task of this app, then ends the process with status 0; nothing
     * after this call runs.
     */
    fun exit() {
        val activityManager = getSystemService("activity") as ActivityManager
        val appTaskList = activityManager.appTasks
        for (appTask in appTaskList) {
            appTask.finishAndRemoveTask()
        }
        exitProcess(0)
    }

    //是否登录
    fun isLogin(): Boolean {
        // The user counts as logged in when TOKEN is neither null nor empty.
        return !TextUtils.isEmpty(BaseConfig.TOKEN)
    }


    //登录
    fun login(token: String, userId: String, userName: String?, loginData: String) {
        // BaseConfig is updated before the preferences and before the broadcast, so observers of
        // the LoginMessage already see the new values.
        BaseConfig.TOKEN = token
        BaseConfig.userId = userId
        BaseConfig.loginData = loginData
        SharePreferencesUtil.saveString("USER_ID_KEY", userId)
        SharePreferencesUtil.saveString("TOKEN_KEY", token)
        SharePreferencesUtil.saveString("LOGIN_DATA_KEY", loginData)
        LiveDataBus.getInstance().setMessage(LoginMessage(LoginType.LOGIN))

    }

    //退出登录
    fun logout() {
        // In-memory values become null and saved values become "", which initData treats as blank
        // and does not restore on the next start. Logout also clears the saved nickname and sets
        // isShowTaskToast back to true.
        BaseConfig.TOKEN = null
        BaseConfig.userId = null
        BaseConfig.loginData = null
        SharePreferencesUtil.saveString("USER_ID_KEY", "")
        SharePreferencesUtil.saveString("TOKEN_KEY", "")
        SharePreferencesUtil.saveString("LOGIN_DATA_KEY", "")
        SharePreferencesUtil.saveString("user_nickname", "")
        SharePreferencesUtil.saveBoolean("isShowTaskToast", true)
        LiveDataBus.getInstance().setMessage(LoginMessage(LoginType.LOGOUT))
    }

    /**
     * 判断应用是否处于后台
     */
    val isBackground: Boolean?
        get() {
            // Returns null when the process list is unavailable or this package's process is not
            // listed. Otherwise it returns true for any importance other than
            // IMPORTANCE_FOREGROUND.
            val activityManager = getSystemService("activity") as ActivityManager
            val appProcesses = activityManager.runningAppProcesses ?: return null
            for (appProcess in appProcesses) {
                if (appProcess.processName == packageName) {
                    return if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Log.i("Application", this.packageName + "处于后台")
                        true
                    } else {
                        Log.i("Application", this.packageName + "处于前台")
                        false
                    }
                }
            }
            return null
        }


    companion object {
        const val BIAP_APP_ID = "YOUR_BIAP_APP_ID"
        const val BIAP_APP_KEY = "YOUR_BIAP_APP_KEY"

        /**
         * Stays null until onCreate runs; reading context before then throws from the !! check.
         */
        private var instance: AppApplication? = null

        /**
         * The JvmName and JvmStatic pair keeps the property getter apart from the static
         * getContext() that Java callers use. Both return the same instance.
         */
        @get:JvmName("contextProp")
        val context: AppApplication
            get() = instance!!

        @JvmStatic
        fun getContext(): AppApplication = context
    }

}
