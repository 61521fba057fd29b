/*
 * Hosts a full-screen web page whose address is built from a fetched page version and the path
 * given in the launch intent. onCreate wires a WebViewDelegate to the layout's web view, gives it
 * file-chooser permission handling, starts the version lookup and loads the page once the version
 * arrives. Identity-card and face results posted on the LiveDataBus are forwarded to page
 * callbacks, and the lifecycle overrides wrap the base calls in activity tracing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.FaceMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.IdCardMessage
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.WebViewDelegate
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CommonUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PAPermissionsDispatcher
import com.ixrovo.ehiscrowdPackage.ybkj.utils.permission.PermissionUtils
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.VersionModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class WebActivity : BaseActivity() {
    private lateinit var versionModel: VersionModel
    private var delegate: WebViewDelegate? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so all of creation, including inflating the layout,
        // falls inside the trace ended at the bottom of this method.
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_container)
        // Must be assigned before initWebPreference runs, or its null check would skip the
        // delegate's onCreate.
        delegate = object : WebViewDelegate(this, findViewById<View>(R.id.base_web) as BaseWebView) {
            override fun showPermissionHintDialog(vararg acceptType: String?) {
                var isSelectVideo = false
                for (type in acceptType) {
                    if ("" == type) {
                        isSelectVideo = true
                    } else if (type != null) {
                        if (type.toLowerCase().indexOf("video") >= 0) {
                            isSelectVideo = true
                        }
                    }
                }

                // If the storage permission is already held, the picker opens at once and no
                // dialog is shown.
                if (PermissionUtils.hasSelfPermissions(this@WebActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    obtainImage(isSelectVideo)
                } else {
                    // Keeps the delegate, because inside the dialog and listener lambdas "this" no
                    // longer refers to it.
                    val webDelegate = this
                    // show hint alert
                    // Then request app owner the Permission
                    val builder = AlertDialog.Builder(this@WebActivity)
                    builder.setMessage("为方便影像资料上传或智能识别功能，我们需要访问您的相机，相册权限。")
                    // Not cancelable, so the user must press one of the two buttons and the page's
                    // pending file choice always gets an answer.
                    builder.setCancelable(false)
                    builder.setPositiveButton("同意") { _, _ ->
                        PAPermissionsDispatcher.getInstance().setPermissionListener(object : PAPermissionsDispatcher.OnPermissionListener {
                            override fun onPermissionsGranted(request: Int) {
                                webDelegate.obtainImage(isSelectVideo)
                            }

                            override fun onPermissionsDenied(request: Int) {
                                webDelegate.fileChooseCancel()
                            }
                        })

                        PAPermissionsDispatcher.getInstance().showPermissionWithCheck(
                                this@WebActivity,
                                1,
                                PermissionUtils.STORAGE)
                    }
                    builder.setNegativeButton("拒绝") { _, _ -> webDelegate.fileChooseCancel() }
                    builder.show()
                }
            }
        }
        initWebPreference()
        // Only the path; the full address is put together when the version arrives.
        val webUrl = intent.getStringExtra(LOAD_URL)

        val appInfoVersion = CommonUtils.getVersionName(AppApplication.context)
        versionModel = VersionModel()
        // Starts the version lookup; nothing loads until divinetroopsVersion emits below.
        versionModel.getHtmlVersion(appInfoVersion)

        // Each emission stores the version in the shared companion field and loads base address
        // plus version plus path, so a later emission loads the page again.
        versionModel.divinetroopsVersion.observe(this, Observer<String> { t ->
            divinetroopsVersion = t
            val spliceUrl = "https://webapp.example/ehis-audit-ivs-app/" + divinetroopsVersion + webUrl
            if (delegate != null) {
                delegate!!.startLoad(spliceUrl)
            }
        })

        // Both message types are handled alike: the message text goes to the page function named
        // by callBack.
        LiveDataBus.getInstance().observe.observe(this, Observer<BaseMessage> {
            when (it) {
                is IdCardMessage -> {
                    if (delegate != null) {
                        delegate!!.callJs(it.callBack!!, it.message as String)
                    }
                }
                is FaceMessage -> {
                    if (delegate != null) {
                        delegate!!.callJs(it.callBack!!, it.message as String)
                    }
                }
            }
        })


        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    private fun initWebPreference() {
        // Stores the search parameters from the launch intent on the web view under the
        // web_task_search_params tag id; the tag is null when the extra is absent.
        findViewById<BaseWebView>(R.id.base_web).setTag(R.id.web_task_search_params, intent.getSerializableExtra("web_task_search_params"))
        findViewById<BaseWebView>(R.id.base_web).setShowProgress(true)
        if (delegate != null) {
            delegate!!.onCreate()
        }
    }

	/**
	 * Every result, whatever its request code, is passed on to the delegate.
	 */
	protected override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (delegate != null) {
            delegate!!.onActivityResult(requestCode, resultCode, resultData)
        }
    }

    // The storage permission asked for the page's file chooser answers through the dispatcher.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PAPermissionsDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name)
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

    companion object {
        /**
         * Shared by all instances; holds the last version received and forms part of every address
         * loaded.
         */
        var divinetroopsVersion: String? =null

        private val READ_REQUEST_CODE = 42
        const val LOAD_URL = "web_url"


        /**
         * Starts the activity for a result under the caller's request code; the path is stored
         * under LOAD_URL, which onCreate reads back.
         */
        fun show(context: BaseActivity, webUrl: String, req: Int) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(LOAD_URL, webUrl)
            context.startActivityForResult(intent, req)
        }
    }
}
