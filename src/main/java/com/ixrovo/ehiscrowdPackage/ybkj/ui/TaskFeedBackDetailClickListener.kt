package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class TaskFeedBackDetailClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Counterpart of TaskFeedBackClickListener ending in N instead of Y; ids are concatenated as
        // they are, so a null id appears as null.
        intent.putExtra("web_url", "/index.html#/TaskFeedBackRecordPeizhen/" + owner.activity.mainTaskIdStr + "/" + owner.activity.ivTaskIdStr + "/N")
        owner.activity.startActivity(intent)
    }
}
