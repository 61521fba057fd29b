/*
 * Item listener for ServiceAbutmentPeopleAdapte. In onItemShowDialog it shows a dialog holding the
 * person's contactTelClear number, with buttons to call, cancel or send an SMS. The call and SMS
 * buttons build implicit intents and start them from the owner activity, and pressing any button
 * dismisses the dialog.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri

import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ServiceAbutmentPeopleAdapte
import com.ixrovo.ehiscrowdPackage.ybkj.data.ServiceAbutmentPeople

class ServiceAbutmentPeopleItemClickListener(private val owner: TaskDetailShowObserver) :
    ServiceAbutmentPeopleAdapte.OnItemClickListener {

    override fun onItemClick(taskItemBrief: ServiceAbutmentPeople) {
        TODO("Not yet implemented")
    }

    override fun onItemShowDialog(taskItemBrief: ServiceAbutmentPeople) {
        val contactTel: String? = taskItemBrief.contactTelClear
        // Because the dialog is cancelable, Back or a tap outside it also closes it without
        // acting.
        AlertDialog.Builder(owner.activity)
            .setTitle("请选择")
            .setMessage(contactTel)
            .setCancelable(true)
            .setNeutralButton("电话") { dialog, which ->
                var intent = Intent();
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to confirm the call.
                intent.action = "android.intent.action.DIAL";
                intent.data = Uri.parse("tel:" + contactTel);
                owner.activity.startActivity(intent)
            }
            .setPositiveButton("取消", NoOpDialogClickListener)
            .setNegativeButton("短信", { dialogInterface, i ->
                val intent = Intent();
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number,
                // with an empty sms_body.
                intent.action = "android.intent.action.SENDTO";
                intent.data = Uri.parse("smsto:" + contactTel);
                intent.putExtra("sms_body", "");
                owner.activity.startActivity(intent)
            })
            .show()
    }
}
