/*
 * Opens a date picker preset to today on the timeout dialog's activity, and DatePickerListener
 * then writes the chosen date back into that dialog. The click is reported to CrashTrail first.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.app.DatePickerDialog
import android.view.View

import com.wiseapm.agent.android.harvest.crash.CrashTrail

import java.util.Calendar

internal class SelectTimeClickListener(val dialog: TaskTimeOutDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        CrashTrail.getInstance().onClickEventEnter(view, TaskTimeOutDialog::class.java)
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // The !! throws if the fragment has no activity at the moment of the click.
        val datePicker = DatePickerDialog(dialog.activity!!, DatePickerListener(this), year, month, day)
        datePicker.show()
    }
}
