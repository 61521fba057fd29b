/*
 * Click listener that opens WebActivity on the messageRecord route, joining the main task id,
 * odID, product code and isShowGrey with slashes. It then asks the view model to clear the unread
 * mark for the task held in taskListData.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class MessageRecordClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        // Example: main 12, od 7, product P and grey 0 give /index.html#/messageRecord/12/7/P/0.
        intent.putExtra("web_url", "/index.html#/messageRecord/" + owner.activity.mainTaskIdStr + "/" + owner.activity.odIDStr + "/" + owner.activity.productCodeStr + "/" + owner.activity.isShowGreyStr)
        owner.activity.startActivity(intent)
        // The page opens in every case, but the unread-mark call is skipped when taskListData, its
        // mainTaskId or its processStatus is null.
        if (owner.activity.taskListData?.mainTaskId == null || owner.activity.taskListData?.processStatus == null) {
            return
        }
        owner.activity.taskDetailViewModel.getremoveUnreadMarkl(owner.activity.taskListData?.mainTaskId!!, owner.activity.taskListData?.processStatus!!, "1")
    }
}
