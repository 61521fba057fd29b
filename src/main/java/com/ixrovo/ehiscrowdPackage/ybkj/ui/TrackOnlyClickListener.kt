/*
 * Shared listener that only records the click with CrashTrail, attributed to the details activity,
 * and starts no other action.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

object TrackOnlyClickListener: View.OnClickListener {

    override fun onClick(v: View) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
    }
}
