/*
 * Shows the screen that follows a successful registration, with two ways to leave it. The back key
 * and the tv_next_do button both open MainActivity with isPwd set to true and
 * FLAG_ACTIVITY_CLEAR_TOP, then finish this screen. btn_complement instead opens WebActivity at a
 * personal-info route. Each click is first reported to CrashTrail.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class RegisterSuccessActivity : BaseActivity() {
    /**
     * Overridden so back always leads to MainActivity. CLEAR_TOP removes any activities above an
     * existing MainActivity in the task before the intent is delivered.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isPwd", true);
        // 不重新启动，复用主页
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retister_success)
        findViewById<TextView>(R.id.tv_next_do).setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, RegisterSuccessActivity::class.java)
            // Reuses the back path, so both exits to MainActivity behave the same.
            onBackPressed()
        }
        findViewById<TextView>(R.id.btn_complement).setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, RegisterSuccessActivity::class.java)
            val intent = Intent(this@RegisterSuccessActivity, WebActivity::class.java)
            // Passes a relative route under web_url. This screen then finishes, so going back from
            // the web page does not return here.
            intent.putExtra("web_url", "/index.html#/personalInfo")
            startActivity(intent)
            finish()
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * These lifecycle overrides only report each transition to the ActivityInfo and AppStaticUtils
     * agents around the super calls.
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
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name,javaClass.name)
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
