/*
 * Reacts to a contact tap by offering to call or text the contact's contactTelClear number. It is
 * built with a TaskDetailShowObserver, whose activity hosts the dialog and launches the intents,
 * and with the task detail, whose metaType decides whether anything is shown. onItemShowDialog
 * builds the dialog, and each action button starts a system intent for the same number.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.ixrovo.ehiscrowdPackage.ybkj.adapter.MainTaskContactAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow

class ContactItemClickListener(private val outer: TaskDetailShowObserver, private val taskDetailShow: TaskDetailShow?): MainTaskContactAdapter.OnItemClickListener{


    override fun onItemClick(taskItemBrief: MainTaskContact) {
        TODO("Not yet implemented")
    }

    override fun onItemShowDialog(taskItemBrief: MainTaskContact) {
        var contactTelClearNumber : String = taskItemBrief!!.contactTelClear
        var metaType : String? = taskDetailShow?.metaType
        // Only the seven listed metaType values show the dialog. A null taskDetailShow or metaType
        // makes every comparison false, so nothing appears.
        if (metaType.equals("213") || metaType.equals("214") || metaType.equals("215") || metaType.equals(
                "216"
            ) || metaType.equals("217") || metaType.equals("222") || metaType.equals("223") ){

            var builder =  AlertDialog.Builder(outer.activity)
            builder.setTitle("请选择")
            builder.setMessage(contactTelClearNumber)
            builder.setCancelable(true)
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            builder.setNeutralButton("电话",object :DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                    val intent = Intent()
                    intent.action  = Intent.ACTION_DIAL
                    intent.data =  Uri.parse( "tel:${contactTelClearNumber}")
                    outer.activity.startActivity(intent)
                }

            })
            builder.setPositiveButton("取消",NoOpDialogClickListener)

            // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number, with
            // an empty body.
            builder.setNegativeButton("短信",object :DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                    val intent = Intent()
                    intent.action  = Intent.ACTION_SENDTO
                    intent.data =  Uri.parse( "smsto:${contactTelClearNumber}")
                    intent.putExtra("sms_body", "")
                    outer.activity.startActivity(intent)
                }

            })
            builder.show()
        }
    }

}
