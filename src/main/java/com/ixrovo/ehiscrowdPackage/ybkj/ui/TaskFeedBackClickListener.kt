/*
 * Click listener that records the click with CrashTrail and opens WebActivity on the
 * TaskFeedBackRecordPeizhen route for the main and iv task ids, ending with the Y flag. The ids
 * are joined as they are, so a null id appears as the text null.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class TaskFeedBackClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Differs from TaskFeedBackDetailClickListener only in the trailing Y versus N. Example:
        // main 12, task 34 gives /index.html#/TaskFeedBackRecordPeizhen/12/34/Y.
        intent.putExtra("web_url", "/index.html#/TaskFeedBackRecordPeizhen/" + owner.activity.mainTaskIdStr + "/" + owner.activity.ivTaskIdStr + "/Y")
        owner.activity.startActivity(intent)
    }
}
