/*
 * Click listener that opens WebActivity on the collectionMessage route, built from the main task
 * id, metaType and the otherOrgCode of the current task-detail state.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class DataCollectionClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        val task = owner.activity.taskDetailViewModel.taskDetailStateMOdel.value
        var paramValue = "/index.html#/collectionMessage/%s/%s/%s/"
        // Each %s takes one argument in order, and a null state value or otherOrgCode fills its
        // slot with null; 12, 3 and A1 give /index.html#/collectionMessage/12/3/A1/.
        paramValue = String.format(paramValue, owner.activity.mainTaskIdStr, owner.activity.metaType, task?.otherOrgCode)
        intent.putExtra("web_url", paramValue)
        owner.activity.startActivity(intent)
    }
}
