/*
 * Shows a commitment page from a bundled HTML asset and keeps the sign button disabled for a
 * countdown of about ten seconds. Tapping the button then opens WebActivity on a signing page with
 * request code 1, and a RESULT_OK reply closes this screen. The timer created in countDown is the
 * only shared state, and both finish and onDestroy cancel it. Back presses are ignored, so the
 * user leaves through the title's left button or a successful signing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.sign_activity_lay.*
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

/**
 * description 签署承诺书
 */
class SignActivity : BaseActivity(), CusTitleView.OnTitleClickListener {


    /**
     * Set by countDown during onCreate; it is null only before that, which the safe calls in
     * finish and onDestroy tolerate.
     */
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name) // activity生命周期
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_activity_lay)
        layout_title.setRightLabelShow(false)
        web_privacy.loadUrl("file:///android_asset/commitment_book_html.html")
        layout_title.setOnTitleClickListener(this)
        sign_button_text123.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SignActivity::class.java)
            // The business name is percent-encoded as UTF-8 so it can sit as a path segment in the
            // hash route passed to WebActivity under "web_url".
            val businessId = URLEncoder.encode("信息安全承诺书", "UTF-8")
            val intent = Intent(this@SignActivity, WebActivity::class.java)
            intent.putExtra("web_url", "/index.html#/SignPage/$businessId/V1.0")
            startActivityForResult(intent, 1)
        }

        countDown()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * The task first runs after a 10 ms delay, which is count's starting value, then every 1000
     * ms. Runs one to ten decrement count from 9 down to 0, keeping the button disabled and
     * showing "(9)" down to "(0)". Run eleven, about ten seconds in, takes count to -1 and enables
     * the button, and later runs keep it enabled until the timer is cancelled.
     */
    private fun countDown() {
        var count = 10L
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {

                count--
                if (count < 0) {
                    // TimerTask runs on the timer's own thread, so view changes are posted to the
                    // UI thread.
                    runOnUiThread {
                        sign_button_text123.isEnabled = true
                        sign_button_text123.isClickable = true
                    }
                } else {
                    runOnUiThread {
                        sign_button_text123.isEnabled = false
                        sign_button_text123.isClickable = false
                        count_text.text = "(" + count.toString() + ")"
                    }
                }
            }

        }, count, 1000)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes only when the base class's check accepts the request code and the
        // reply is RESULT_OK; any other result leaves the user here.
        if (isStartActivityFinish(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }


    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    /**
     * Cancels the countdown before finishing so no further ticks post view updates.
     */
    override fun finish() {
        timer?.cancel()
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    /**
     * The empty body swallows the back key, so the title's left button is the manual way out.
     */
    override fun onBackPressed() {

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
        ActivityInfo.resumeActivity(
            javaClass.name,
            javaClass.name
        ) // activity生命周期
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name) // activity生命周期
    }

    /**
     * The right label is hidden in onCreate, so there is nothing to handle here.
     */
    override fun onRightClick(v: View) {
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(
            javaClass.simpleName
        ) // activity生命周期
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName) // activity生命周期
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
