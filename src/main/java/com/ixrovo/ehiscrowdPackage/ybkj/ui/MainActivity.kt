/*
 * Hosts the app's bottom-tab shell: a bottom navigation bar switches between a web-based home tab,
 * a web-based "my" tab, a task tab and a sub-task tab, each kept as one fragment that is hidden or
 * shown rather than recreated. On creation it wires the screenshot warning, starts push once per
 * process and clears notifications. When a token exists it queues start-up prompts on the shared
 * runTask (storage permission, notification permission, password-expiry notice and the
 * gesture-password check), each reporting back through its RunStatus. Observers on VersionModel
 * rebuild the web tabs' URLs when the web version changes and show an update dialog when the app
 * is outdated.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.RunTask.RunStatus
import com.ixrovo.ehiscrowdPackage.RunTask.RunTask
import com.ixrovo.ehiscrowdPackage.RunTask.Task
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.UserMessage
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.AppUpdateDialog
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SettingGesturePwdDialog
import com.ixrovo.ehiscrowdPackage.ybkj.manager.LocationManager
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ScreenShotListenManager
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DialogUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.LoginViewModel
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.VersionModel
import com.pingan.papush.push.PushManager
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), TaskItemFragment.IUpdateTotalTaskCount {

    // Created in initMain before the home tab is selected, because selecting it runs
    // onTabItemClick, which reads these fields.
    private lateinit var taskFragment: TaskFragment
    private lateinit var myFragment: MyFragment
    private lateinit var homeFragment: HomeFragment
    // The sub-tasks handed to this user, by status; a tab beside the task tab.
    private val childTaskFragment = ChildTaskFragment.newInstance()
    // The fragment now on screen. showFragment hides it before showing another, and tab clicks
    // compare against it so reselecting the visible tab does nothing. Null only before the first
    // tab is shown.
    private var thisShowFragment: Fragment? = null


    private lateinit var loginModel: LoginViewModel
    private lateinit var versionModel: VersionModel
    var updateDialog:AppUpdateDialog? = null
    // Web bundle version placed in both web tab URLs. It is seeded from the "web_version"
    // preference (empty on first run) and replaced when the server reports a different value.
    private var divinetroopsVersion:String? = null

    // Text for the update dialog; when still null, the dialog falls back to a fixed message.
    var updateInfo:String? = null
    // Days left before the password expires, read by the remindStr observer; "0" selects the
    // "expires today" wording.
    var expireDay:String? = null

    companion object{
        /**
         * Static, so the push service is set up once per process even when the activity is
         * recreated.
         */
        var isStartPush = false
        /**
         * The start-up prompt queue is shared at class level. JvmField and getRunTask expose the
         * same instance to Java callers.
         */
        @JvmField val runTask = RunTask()
        fun getRunTask() = runTask

    }

    override fun updateTaskCount(count: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Opens the onCreate trace; endTraceActivity at the bottom closes it.
        ActivityInfo.startTraceActivity(this.javaClass.name)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Both ViewModels are scoped to this activity and must exist before initMain, whose
        // observers and requests use them.
        loginModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        versionModel = ViewModelProvider(this).get(VersionModel::class.java)
        initMain()
        // On every detected screenshot, the event is reported through versionModel and a warning
        // alert is shown.
        ScreenShotListenManager.setListener(object : ScreenShotListenManager.OnScreenShotListener {
            override fun onShot(imagePath: String?) {
                versionModel.screenshot()
                DialogUtils.alert("已检测到您操作截屏，请遵守信息安全要求，谢谢！")
            }
        })
        if (!isStartPush) {
            isStartPush = true
            PushManager.startPushService(this, null)
            PushManager.setCustomViews(mapOf("MAIN_PAGE" to MainActivity::class.java,
                "MESSAGE_PAGE" to MessageActivity::class.java))
        }

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Together with cancelAll above, clears both the shown notifications and the launcher
        // badge each time the activity is created.
        PushManager.setBadgeCount(this, 0)

        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    // Order matters: fragments are built first, then observers and start-up tasks, then version
    // checks, and the home tab is selected last, so the selection listener finds every field
    // ready.
    private fun initMain() {
        // A null tint list keeps each icon's own colours instead of tinting them.
        bottom_navigation.setItemIconTintList(null)
        bottom_navigation.setItemTextAppearanceActive(R.style.bottom_selected_text)
        bottom_navigation.setItemTextAppearanceInactive(R.style.bottom_normal_text)
        bottom_navigation.setOnNavigationItemSelectedListener {
            onTabItemClick(it.itemId)
        }
        homeFragment = HomeFragment.newInstance()
        taskFragment = TaskFragment.newInstance()
        myFragment = MyFragment.newInstance()
        // Login, logout and register events send the user back to the home tab. The selection is
        // posted to the view's queue, so it runs after the current dispatch finishes.
        LiveDataBus.getInstance().observe.observe(this, Observer<BaseMessage> {
            // The nickname fetched after a login becomes the watermark.
            if (it is UserMessage) AppApplication.getContext().watermark = SharePreferencesUtil.getString("user_nickname", "")
            if(it is LoginMessage) {
                if(it.type == LoginType.LOGIN || it.type==LoginType.LOGOUT || it.type == LoginType.REGISTER) {
                    bottom_navigation.post {
                        bottom_navigation.setSelectedItemId(R.id.navigation_home);
                    }
                }
            }
        })
        // No token means no watermark. With a token, the stored nickname is used, or it is fetched
        // when empty and the UserMessage branch above sets it on arrival.
        if(TextUtils.isEmpty(BaseConfig.getTOKEN())){
            AppApplication.getContext().watermark = null
        }else{
            val nickname = SharePreferencesUtil.getString("user_nickname", "")
            if(TextUtils.isEmpty(nickname)){
                loginModel.getNickname()
            }else{
                AppApplication.getContext().watermark = nickname
            }

            // The four prompts are queued only when a token exists, in this order: storage,
            // notification, password expiry, gesture password. The storage task is posted to
            // layout_main, so it runs once the layout is ready.
            runTask.put(object : Task{
                override fun run(task: RunStatus) {
                    layout_main.post {
                        getSDPermission(task)
                    }
                }

            }).put(object :Task{
                override fun run(task: RunStatus) {
                    getNotifyPermission(task)
                }

            }).put(object :Task{
                override fun run(task: RunStatus) {
                    passwordExpireVerification(task)
                }

            }).put(object : Task{
                override fun run(task: RunStatus) {
                    // The "isPwd" extra asks for the gesture-password check. Without it the task
                    // completes at once. With it, the task ends through the gesturePasswordStatus
                    // observer, which calls runTask.next() rather than complete().
                    if(intent.getBooleanExtra("isPwd", false)){
                        loginModel.requestGesturePasswordStatus()
                    }else task.complete()
                }

            })
        }

        initWebVersion()
        initUpdateVersion()
        loginModel.gesturePasswordStatus.observe(this, Observer {
            // A true status means a gesture password already exists, so no dialog is shown and
            // the chain goes on at once.
            if(it) { runTask.next(); return@Observer }
            // Dismissing the dialog advances the queue whether or not a password was set.
            val gesturePwdDialog = SettingGesturePwdDialog(this)
            gesturePwdDialog.setOnDismissListener {
                runTask.next()
            }
            gesturePwdDialog.show()
        })

        //默认首页
        bottom_navigation.selectedItemId = R.id.navigation_home
    }

    // Reads the stored version and asks the server for the current one. A new value clears the web
    // cache, is stored, and reloads whichever web tab is selected. Example: stored "1.2" and
    // server "1.3" puts a URL containing /1.3/ into the home tab's arguments.
    private fun initWebVersion() {
        divinetroopsVersion = SharePreferencesUtil.getString("web_version", "")
        val versionName = CommonUtils.getVersionName(AppApplication.getContext())

        versionModel.getHtmlVersion(versionName)
        versionModel.divinetroopsVersion.observe(this, Observer{
            if(divinetroopsVersion == it) return@Observer

            BaseWebView.cleanCache(this)
            divinetroopsVersion = it
            SharePreferencesUtil.saveString("web_version", it)

            var mFragment:Fragment? = null
            val bundle = Bundle()
            // Only the home and my tabs are web pages. With a task tab selected, mFragment stays
            // null; the web tab then picks up the new version from the field on its next click.
            when(bottom_navigation.selectedItemId){
                R.id.navigation_home->{
                    mFragment = homeFragment
                    bundle.putString("web_url", "https://webapp.example/ehis-audit-ivs-app/$it/index.html#/home")
                }
                R.id.navigation_my->{
                    mFragment = myFragment
                    bundle.putString("web_url", "https://webapp.example/ehis-audit-ivs-app/$it/index.html#/mine")
                }
            }
            mFragment?.apply {
                // putAll on existing arguments overwrites the "web_url" key, so the fragment keeps
                // one Bundle and sees the latest URL.
                if(arguments == null){
                    arguments = bundle
                }else {
                    arguments?.putAll(bundle)

                }
                // Hiding and showing the tab already on screen fires no onHiddenChanged, so that
                // tab is told directly to load its new URL.
                if (this === thisShowFragment && view != null) onHiddenChanged(false) else showFragment(this)
            }

        })
    }

    // Stores the update text, and when isUptodate is "N", waits 5 seconds before showing the
    // update dialog. The dialog is skipped if this activity is finishing or destroyed, or if one
    // is already showing. The version request is sent after both observers are attached.
    private fun initUpdateVersion() {

        versionModel.updateInfo.observe(this, Observer {
            updateInfo = it
        });
        versionModel.isUptodate.observe(this, Observer {
            if(it != "N") return@Observer
            layout_main.postDelayed({
                //最好先判断一下当前Activity的状态
                if (isFinishing || isDestroyed) {
                    //如果当前的Activity已经结束了，那么就直接return，什么都不执行
                } else {
                    //如果当前的Activity正在显示，那么才会进入下面的逻辑
                    if(updateDialog!=null && updateDialog?.isShowing == true) return@postDelayed

                    // Built on the activity that AppManager.getAppManager().currentActivity()
                    // returns, which need not be this one.
                    updateDialog =
                        AppUpdateDialog(AppManager.getAppManager().currentActivity()).apply {
                            setMessage(if (updateInfo == null) "有新版本了快更新！" else updateInfo!!)
                        }
                    updateDialog?.show()
                }
            }, 5000)
            
        });

        val versionName = CommonUtils.getVersionName(AppApplication.getContext())
        versionModel.getVersion(versionName.toString())
    }

    // Attaches the expiry observers, then requests the data. A remindStr of "Y" shows a notice
    // whose dismissal completes the task; any other value completes it at once. Example: expireDay
    // "3" yields the "还有3天过期" text.
    private fun passwordExpireVerification(runTask: RunStatus) {

        versionModel.expireDay.observe(this, Observer{
            expireDay = it
        })

        versionModel.remindStr.observe(this, Observer{
            if("Y" == it){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("")

                if("0" == expireDay){
                    builder.setMessage("您的密码将于今天后过期，请及时修改")
                }else {
                    builder.setMessage("你的账号密码，还有" + expireDay + "天过期，请及时修改");
                }
                builder.setOnDismissListener {
                    runTask.complete()
                }
                // Not cancelable, so only the button closes it, and the dismiss listener then
                // completes the task.
                builder.setCancelable(false)
                builder.setPositiveButton("我知道了"){ _, _ -> }
                builder.show()
            }else{
                runTask.complete()
            }
        })

        versionModel.getPasswordExpireDateHeadToken()
    }

    // The return value tells the navigation bar whether to select the item. Task tabs return false
    // when logged out, keeping the previous selection and starting a relogin. Web tab URLs are
    // built from divinetroopsVersion at click time.
    private fun onTabItemClick(itemId: Int): Boolean {
        var mFragment:Fragment?  = null
        val bundle = Bundle()
        when (itemId) {
            R.id.navigation_home -> {
                if(homeFragment == thisShowFragment) return true
                mFragment = homeFragment
                bundle.putString("web_url", "https://webapp.example/ehis-audit-ivs-app/$divinetroopsVersion/index.html#/home")
            }
            R.id.navigation_my -> {
                if(thisShowFragment == myFragment) return true
                mFragment = myFragment
                bundle.putString("web_url", "https://webapp.example/ehis-audit-ivs-app/$divinetroopsVersion/index.html#/mine")
            }
            R.id.navigation_task, R.id.navigation_child_task -> {
                if(!AppApplication.getContext().isLogin()){
                    ReLoginManager.clearStatus()
                    ReLoginManager.handleReLogin()
                    return false
                }
                // Both task tabs share the login check and differ only in which fragment is shown.
                val tab = if (itemId == R.id.navigation_task) taskFragment else childTaskFragment
                if(thisShowFragment == tab) return true
                showFragment(tab)

            }
        }
        mFragment?.apply {
            if(arguments == null){
                arguments = bundle
            }else {
                arguments?.putAll(bundle)

            }
            showFragment(this)
        }

        return true
    }

    // Switches tabs in a single transaction: hide the current fragment, then add the new one on
    // its first show or reveal it afterwards. commitAllowingStateLoss does not throw when called
    // after state is saved, as can happen from posted or observer callbacks, but the switch may be
    // lost then.
    private fun showFragment(fragment: Fragment) {
        val fragmentManage = supportFragmentManager.beginTransaction()
        if(thisShowFragment !=null) fragmentManage.hide(thisShowFragment!!)

        thisShowFragment = fragment
        // Fragments are added to fragment_container only once; later switches just hide and show
        // them, so each keeps its view and web page state.
        if(!fragment.isAdded){
            fragmentManage.add(R.id.fragment_container, fragment)
        }else{
            fragmentManage.show(fragment)
        }
        fragmentManage.commitAllowingStateLoss()
    }

    // Lets hosted screens take the tab bar's space; GONE removes it from layout rather than just
    // hiding it.
    fun hideTabBar(hide:Boolean){
        if(hide){
            bottom_navigation.visibility = View.GONE
        }else{
            bottom_navigation.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Dismissing the update dialog here keeps its window from outliving the activity.
        if(updateDialog!=null) updateDialog?.dismiss()
        LocationManager.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file picker a tab's web page opened (WebViewDelegate, request 10401) answers the activity.
        if (requestCode == 10401) (thisShowFragment as? WebFragment)?.onActivityResult(requestCode, resultCode, data)
        // After any returned result, screenshot blocking is recomputed, since storage permission
        // may have changed while away.
        permissionReadSD()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to the dispatcher, which invokes the listener set in getSDPermission.
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    // Completes at once when write permission is held or the dispatcher declines to show a dialog.
    // Otherwise it explains the need: the negative button completes the task, and the positive one
    // requests storage with request code 1. If the activity is finishing or destroyed, the task is
    // left uncompleted.
    fun getSDPermission(runTask: RunStatus){
        if (!isFinishing && !isDestroyed){
            if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                runTask.complete()
                return
            }
            if(!PAPermissionsDispatcher.getInstance().showDialog(PermissionUtils.STORAGE)) {
                runTask.complete()
                return
            }
            PAPermissionsDispatcher.getInstance().setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
                override fun onPermissionsDenied(request: Int) {
                    this@MainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    runTask.complete()
                }

                override fun onPermissionsGranted(request: Int) {
                    runTask.complete()
                    // Only request code 1, the one passed to showPermissionWithCheck below, lifts
                    // the screenshot block.
                    if (request != 1) {
                        return
                    }
                    this@MainActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            })
            DialogUtils.alert("为方便影像资料上传、智能识别功能及截屏监控，我们需要访问您的相册、存储权限。",
                { _: DialogInterface?, _: Int -> runTask.complete() }
            ) { _: DialogInterface?, _: Int ->
                PAPermissionsDispatcher.getInstance().showPermissionWithCheck(this, 1, PermissionUtils.STORAGE)
            }
        }

    }

    // Skips the prompt when notifications are allowed, when the dispatcher declines, or when
    // "不再提示" was chosen before. Otherwise it shows three buttons: "不再提示" stores that flag, and
    // "去授权" starts the request. Every dismissal completes the task.
    private fun getNotifyPermission(runTask: RunStatus) {
        if(PermissionUtils.isNotifyPermission(this)){
            runTask.complete()
            return
        }
        if(!PAPermissionsDispatcher.getInstance().showDialog(arrayOf("notify"))){
            runTask.complete()
            return
        }
        if (SharePreferencesUtil.getBoolean("notify_permission_tips", false)) {
            runTask.complete()
            return
        }
        DialogUtils.alert("为方便您能即时获取到应用的最新信息，请您授予通知权限", "取消", "不再提示","去授权",null,
            {_:DialogInterface?,_:Int ->
                SharePreferencesUtil.saveBoolean("notify_permission_tips", true)
            },
            { _: DialogInterface?, _: Int ->
                PermissionUtils.requestNotify(this)
            }
        ).setOnDismissListener{
            runTask.complete()
        }

    }

    // Screenshots are blocked while storage read permission is missing
    private fun permissionReadSD(){
        if(!PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun finish() {
        super.finish()
        // Reported after super.finish, so the tracer records a finish that has already been
        // requested.
        ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onPause() {
        // The tracer callbacks in these lifecycle overrides bracket or follow the super call; keep
        // start and end pairs around super.
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
