/*
 * Click listener bound to one TaskDetailShow item: it logs the click with CrashTrail, then passes
 * that item to the activity's sign method.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.wiseapm.agent.android.harvest.crash.CrashTrail

private class SignClickListener
		(private val activity: TaskAccompanyDiagnosisDetailsActivity, private val show: TaskDetailShow) : View.OnClickListener {

	override fun onClick(v: View) {
		CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)

		activity.sign(show)
    }
}
