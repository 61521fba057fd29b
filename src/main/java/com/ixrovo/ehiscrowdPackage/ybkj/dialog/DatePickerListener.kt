/*
 * Shows a picked date in the timeout dialog's time field, which its confirm button later passes
 * on.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView

import com.ixrovo.ehiscrowdPackage.R

internal class DatePickerListener(private val outer: SelectTimeClickListener) :
        DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
            view: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
    ) {
        val tvTime = outer.dialog.requireView().findViewById<TextView>(R.id.tv_time_res)
        // The picker's month is zero-based, so index 2 shows as 3, and no zero padding is added.
        tvTime.text = "${year}-${month + 1}-${dayOfMonth}"
    }

}
