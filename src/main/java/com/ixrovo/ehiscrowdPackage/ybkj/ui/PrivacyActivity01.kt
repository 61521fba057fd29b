/*
 * Shows the same bundled privacy policy as PrivacyActivity with the activity_privacy layout. Here
 * the right title label is always hidden, no custom WebViewClient is set and there is no withdraw
 * action. A left click on the title finishes the activity. Lifecycle overrides report each step to
 * ActivityInfo and AppStaticUtils, and bracket onCreate, onStart and onResume with start and end
 * trace calls.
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

class PrivacyActivity01 : BaseActivity(), CusTitleView.OnTitleClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(false)
        // No WebViewClient is set, so mailto and tel links in the page are not intercepted here as
        // they are in PrivacyActivity.
        findViewById<WebView>(R.id.web_privacy).loadUrl("file:///android_asset/privacyPolicy.html")
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    /**
     * This is left empty because the right label is hidden on this screen.
     */
    override fun onRightClick(v: View) {

    }
override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name);
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name);
        super.onPause();
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name);
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name);
        super.onResume();
        ActivityInfo.endResumeTrace(javaClass.name);
    }
    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName);
        super.onStart();
        ActivityInfo.endStartTrace(javaClass.simpleName);
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity();
    }
}
