/*
 * Opens WebActivity on the case-detail page for the activity's current main task, passing a
 * hash-routed path under the "web_url" extra after logging the click with CrashTrail.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

private class CaseDetailWebClickListener(private val activity: TaskAccompanyDiagnosisDetailsActivity)
    :View.OnClickListener{

    override fun onClick(v: View) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)

        val intent = Intent(activity, WebActivity::class.java)
        // mainTaskIdStr is read at click time, not at construction, so an id of 123 yields
        // /index.html#/caseDetailFix/123.
        val webUrl = String.format("/index.html#/caseDetailFix/%s", activity.mainTaskIdStr)
        intent.putExtra("web_url", webUrl)
        activity.startActivity(intent)
    }
}
