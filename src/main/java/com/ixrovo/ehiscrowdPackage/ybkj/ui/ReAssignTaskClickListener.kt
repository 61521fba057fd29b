/*
 * Click listener that records the click with CrashTrail and opens WebActivity on the
 * taskRedistribution route for ivTaskIdStr, with the fixed segments 2 and againsend after the id.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ReAssignTaskClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Example: task id 34 gives /index.html#/taskRedistribution/34/2/againsend;
        // AssignTaskClickListener builds the same path ending in resend.
        intent.putExtra("web_url", "/index.html#/taskRedistribution/" + owner.activity.ivTaskIdStr + "/2/againsend")
        owner.activity.startActivity(intent)
    }
}
