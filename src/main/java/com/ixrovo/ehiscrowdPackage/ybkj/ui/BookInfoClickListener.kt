/*
 * Click listener that records the click with CrashTrail and then opens WebActivity on the
 * apptRemark route for the owner activity's main task.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class BookInfoClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var intent = Intent(owner.activity, WebActivity::class.java)
        var paramValue = "/index.html#/apptRemark/"
        // The template has no %s, so format leaves it as it is; main task 12 yields
        // /index.html#/apptRemark/12.
        paramValue = String.format(paramValue, owner.activity.mainTaskIdStr)
        intent.putExtra("web_url", paramValue + owner.activity.mainTaskIdStr)
        owner.activity.startActivity(intent)
    }
}
