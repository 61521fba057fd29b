/*
 * Click listener that records the click with CrashTrail and hands the revoke action to the owner
 * activity's clickRevokeOrder.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class RevokeOrderClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        owner.activity.clickRevokeOrder()
    }
}
