/*
 * Shows the installed version name and lets the user check for updates or open the privacy page.
 * VersionModel drives the screen through three LiveData streams. updateInfo only caches text.
 * isUptodate decides between an update dialog and a toast. loadingStatus shows or hides the
 * progress dialog. Every lifecycle override wraps its super call with ActivityInfo tracing calls,
 * and onCreate is bracketed the same way.
 */
package com.ixrovo.ehiscrowdPackage.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.AppUpdateDialog
import com.ixrovo.ehiscrowdPackage.ybkj.ui.AppManager
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PrivacyActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.VersionModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * 关于
 */
class AboutActivity : BaseActivity(), CusTitleView.OnTitleClickListener {

    /**
     * Holds the text from the updateInfo stream, and stays null until that stream emits; the
     * update dialog falls back to a fixed message while it is null.
     */
    private var updateInfo: String? = null
    private lateinit var versionModel: VersionModel

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity_layout)
        val cusTitleView = findViewById<CusTitleView>(R.id.layout_title)
        cusTitleView.setOnTitleClickListener(this)

        val appInfoVersion: String = CommonUtils.getVersionName(getContext())
        val versionText = findViewById<TextView>(R.id.version_text)
        versionText.text = "版本号:$appInfoVersion"

        versionModel = VersionModel()
        // The dialog reads updateInfo only at the moment isUptodate emits, so update text that
        // arrives afterwards never reaches an already shown dialog.
        versionModel.updateInfo.observe(this, Observer { s -> updateInfo = s })
        // Only the exact string "N" counts as outdated; any other value, including an empty
        // string, shows the up-to-date toast.
        versionModel.isUptodate.observe(this, Observer { isUpToDate: String ->
            if (isUpToDate == "N") {
                // The dialog is built on the activity AppManager reports as current, not directly
                // on this activity.
                val appUpdateDialog = AppUpdateDialog(AppManager.getAppManager().currentActivity())
                appUpdateDialog.setMessage(updateInfo ?: "有新版本了快更新！")
                appUpdateDialog.show()
            } else {
                ToastManager.showCenterToast("当前已经是最新版本")
            }
        })

        // The progress dialog follows isShow on every emission, so a request that never emits a
        // hide status leaves it on screen.
        versionModel.loadingStatus.observe(this, Observer { loadingStatus: LoadingStatus ->
            if (loadingStatus.isShow) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        })

        findViewById<LinearLayout>(R.id.layout_version).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    CrashTrail.getInstance().onClickEventEnter(v, AboutActivity::class.java)
                    // Each tap starts a new version check with the installed version name, which
                    // VersionModel answers through the observers above.
                    versionModel.getVersionShowLoading(appInfoVersion.toString())
                }
            });
        findViewById<LinearLayout>(R.id.layout_Privacy).apply{
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    CrashTrail.getInstance().onClickEventEnter(v, AboutActivity::class.java)
                    val intent = Intent(this@AboutActivity, PrivacyActivity::class.java)
                    // PrivacyActivity is opened with the IS_WITHDRAW extra set to true.
                    intent.putExtra("IS_WITHDRAW", true)
                    startActivity(intent)
                }
            })
        }
        // Closes the trace opened by startTraceActivity at the top of onCreate, so the traced span
        // covers the whole screen setup.
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * The title's left button closes the screen, and the method returns true.
     */
    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View) {}

    /**
     * The finish event is reported only after super.finish() has run.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        // App restarts are recorded after the framework's onRestart, whereas onPause and onResume
        // report before calling super.
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

}
