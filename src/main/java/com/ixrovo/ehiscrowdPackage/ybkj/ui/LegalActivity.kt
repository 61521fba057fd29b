/*
 * Shows the bundled legal text in a WebView under a title bar whose left button closes the screen.
 * Its lifecycle overrides repeat the ActivityInfo tracing pattern around each super call.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class LegalActivity: BaseActivity(), CusTitleView.OnTitleClickListener  {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)
        val webView = findViewById<WebView>(R.id.web_legal)
        // The android_asset URL reads legalContent.html from the app's assets folder, so no
        // network is needed.
        webView.loadUrl("file:///android_asset/legalContent.html")

        // Inside run, this refers to the title view, so the activity is passed with a qualified
        // this.
        findViewById<CusTitleView>(R.id.layout_title).run {
            setOnTitleClickListener(this@LegalActivity)
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * The left title button closes the screen.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View?) {

    }

    /**
     * Reports the close to ActivityInfo after the framework finishes the activity.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onStart() {
        // Start tracing is keyed by the simple class name. The other calls use the full name.
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
