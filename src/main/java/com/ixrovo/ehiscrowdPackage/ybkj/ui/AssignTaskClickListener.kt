package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class AssignTaskClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Same redistribution route as ReAssignTaskClickListener with mode 2; only the last
        // segment differs, resend here versus againsend there.
        intent.putExtra("web_url", "/index.html#/taskRedistribution/" + owner.activity.ivTaskIdStr + "/2/resend")
        owner.activity.startActivity(intent)
    }
}
