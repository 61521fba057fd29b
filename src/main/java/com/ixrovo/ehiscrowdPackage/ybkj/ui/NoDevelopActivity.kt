/*
 * Shows a static placeholder screen from activity_no_develop, and the left button of its title bar
 * closes it. Each lifecycle step is reported to ActivityInfo or AppStaticUtils. onCreate is
 * bracketed by startTraceActivity and endTraceActivity. onStart and onResume also wrap their super
 * calls in start and end trace calls, so the traced span includes the framework's own work.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.View

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

class NoDevelopActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_develop)
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(object: CusTitleView.OnTitleClickListener{
            override fun onLeftClick(v: View): Boolean {
                // Returning true reports the click as handled by this listener.
                finish()
                return true
            }

            // The right label has no action on this screen.
            override fun onRightClick(v: View) {}

        })
        ActivityInfo.endTraceActivity(javaClass.name)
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
