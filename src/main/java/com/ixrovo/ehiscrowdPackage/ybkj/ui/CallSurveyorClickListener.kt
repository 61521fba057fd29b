/*
 * Click listener for the surveyor contact: it records the click with CrashTrail, then opens the
 * dialer with the surveyor's number.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.net.Uri
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

private class CallSurveyorClickListener
    (private val activity: TaskAccompanyDiagnosisDetailsActivity, private val surveyorPhone: String): View.OnClickListener {

    override fun onClick(v: View) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)

        val intent = android.content.Intent()
        intent.action = android.content.Intent.ACTION_DIAL
        // The tel: scheme lets the dialer app take the number from the intent's data URI.
        intent.data = Uri.parse("tel:$surveyorPhone")
        activity.startActivity(intent)
    }
}
