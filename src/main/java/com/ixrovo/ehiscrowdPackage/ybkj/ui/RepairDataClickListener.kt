/*
 * Click listener that logs the click with CrashTrail and then delegates to the details activity's
 * clickRepairData; it holds no state of its own.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

private class RepairDataClickListener(private val activity: TaskAccompanyDiagnosisDetailsActivity): View.OnClickListener {

    override fun onClick(v: View) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)

        activity.clickRepairData()
    }
}
