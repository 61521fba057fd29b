package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ModifyPhoneClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        owner.activity.clickModifyPhone()
    }
}
