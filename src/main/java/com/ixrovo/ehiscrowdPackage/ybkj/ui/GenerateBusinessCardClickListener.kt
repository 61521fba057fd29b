/*
 * Click listener that records the click with CrashTrail, asks the task-detail view model to
 * generate a business card for the main task id, then reports event APPYXET0009 to TCAgent,
 * sending an empty string when there is no user id.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class GenerateBusinessCardClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        owner.activity.taskDetailViewModel.generateBusinessCard(owner.activity.mainTaskIdStr)
        TCAgent.onEvent(owner.activity, "APPYXET0009", BaseConfig.getUserId()?: "")
    }
}
