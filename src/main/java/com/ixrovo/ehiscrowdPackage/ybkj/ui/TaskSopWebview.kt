/*
 * Shows a local HTML file from the app's assets, named by the "sop_url" extra, in the
 * activity_privacy_html layout with the title bar's right label hidden. The left title action
 * closes the page. The lifecycle overrides report each stage to ActivityInfo, or to AppStaticUtils
 * on restart, around the superclass calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlinx.android.synthetic.main.activity_privacy_html.*

class TaskSopWebview : BaseActivity(), CusTitleView.OnTitleClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_html)
        layout_title.setRightLabelShow(false)
        val bundle = intent.extras
        var url = bundle?.getString("sop_url")

        web_privacy.loadUrl("file:///android_asset/$url")
        layout_title.setOnTitleClickListener(this)
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * 标题左侧点击，关闭页面
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    // Nothing to do, because the right label is hidden in onCreate.
    override fun onRightClick(v: View?) {
    }

    override fun finish() {
        super.finish()
        // Reported after super.finish(), so it follows the framework's finish call.
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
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
