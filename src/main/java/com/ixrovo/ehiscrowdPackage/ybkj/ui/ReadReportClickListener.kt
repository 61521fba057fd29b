/*
 * Click listener that opens WebActivity on the reportPdf route for the main task, with the fixed
 * flags N and Y.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ReadReportClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Example: main task 12 gives /index.html#/reportPdf/12/N/Y.
        intent.putExtra("web_url", "/index.html#/reportPdf/" + owner.activity.mainTaskIdStr + "/N/Y")
        owner.activity.startActivity(intent)
    }
}
