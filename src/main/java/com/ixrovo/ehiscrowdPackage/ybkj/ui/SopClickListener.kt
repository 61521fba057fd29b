/*
 * Click listener that opens TaskSopWebview with an sop_url extra chosen from the owner activity's
 * isShowSopTypeStr. The values 1 to 4 each map to one HTML page name.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

class SopClickListener(private val owner: TaskDetailShowObserver) : View.OnClickListener{
    override fun onClick(v: View?) {
        CrashTrail.getInstance().onClickEventEnter(v, TaskAccompanyDiagnosisDetailsActivity::class.java)
        var zySOPIntent : Intent = Intent(owner.activity, TaskSopWebview::class.java)
        var bundle : Bundle = Bundle()
        // Any other value, null included, adds no sop_url, so the empty bundle is attached and
        // TaskSopWebview starts without that extra; Kotlin's == compares these strings by equals.
        if (owner.activity.isShowSopTypeStr == "1") {
            bundle.putString("sop_url", "Come_Work01.html")
        } else if (owner.activity.isShowSopTypeStr == "2") {
            bundle.putString("sop_url", "Register02.html")
        } else if (owner.activity.isShowSopTypeStr == "3") {
            bundle.putString("sop_url", "Accompany_Work03.html")
        } else if (owner.activity.isShowSopTypeStr == "4") {
            bundle.putString("sop_url", "Accompany04.html")
        }
        zySOPIntent.putExtras(bundle)
        owner.activity.startActivity(zySOPIntent)
    }
}
