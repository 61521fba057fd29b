/*
 * Click listener that records the click with CrashTrail, asks the task-detail view model for a
 * business card preview using the global token, then reports event APPYXET0010 to TCAgent.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.view.View

import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class BusinessCardPreviewClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        owner.activity.taskDetailViewModel.businessCardPreview(BaseConfig.TOKEN)
        // A missing user id is sent as an empty string.
        TCAgent.onEvent(owner.activity, "APPYXET0010", BaseConfig.getUserId()?: "")
    }
}
