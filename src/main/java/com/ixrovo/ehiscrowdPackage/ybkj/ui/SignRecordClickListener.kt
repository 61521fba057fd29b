/*
 * Click listener fixed to a single TaskDetailShow at construction; each click is logged with
 * CrashTrail before that same item goes to the activity's signRecord.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.wiseapm.agent.android.harvest.crash.CrashTrail

private class SignRecordClickListener
    (private val activity: TaskAccompanyDiagnosisDetailsActivity, private val show: TaskDetailShow): View.OnClickListener {

    override fun onClick(v: View) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)

        activity.signRecord(show)
    }
}
