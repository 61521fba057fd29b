/*
 * A dialog fragment that asks for an overdue reason and a time before the host may confirm. The
 * reason spinner shows one string array and keeps the matching entry of a second, parallel array
 * as the code. The time field is filled through SelectTimeClickListener and the date picker.
 * Confirm hands the code and time to the registered DialogBtnClickListener and dismisses, ignore
 * calls onCancel and dismisses, and the close icon only dismisses. Until setDialogBtnClickListener
 * is called, only the close icon has any effect.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class TaskTimeOutDialog : DialogFragment() {

    /**
     * Parallel arrays, where the code at index i belongs to the text at index i. They stay empty
     * until onViewCreated loads them from resources.
     */
    private lateinit var reasonsText: Array<String>
    private lateinit var reasonsCode: Array<String>
    private var mReasonText: String?=null
    /**
     * Stays null until the spinner reports a selection, and confirm does nothing while it is null.
     */
    private var mReasonCode: String?=null
    private var mBtnClickListener: DialogBtnClickListener?=null

    init {
        reasonsText = arrayOf()
        reasonsCode = arrayOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window settings apply only when a Dialog exists: there is no title bar, and a touch
        // outside cancels it.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
        return inflater.inflate(R.layout.dialog_timeout_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reasonsText = resources.getStringArray(R.array.overdue_reason_text)
        reasonsCode = resources.getStringArray(R.array.overdue_reason_code)
        val spinnerAdapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, reasonsText)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.requireView().findViewById<Spinner>(R.id.overdue_reason_spinner).adapter = spinnerAdapter
        this.requireView().findViewById<Spinner>(R.id.overdue_reason_spinner).onItemSelectedListener = myItemClickListener()

        this.requireView().findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskTimeOutDialog::class.java)
            // Confirm is silently ignored when no listener is set or no reason has been selected
            // yet.
            mBtnClickListener?.takeIf { _ -> mReasonCode!=null }?.run {
                val tvTime = this@TaskTimeOutDialog.requireView().findViewById<TextView>(R.id.tv_time_res)
                val selectTime = tvTime.text.toString()
                when {
                    // An empty code counts as no reason chosen. It only shows a tip, and the
                    // dialog stays open.
                    mReasonCode!!.isEmpty() -> {
                        ToastManager.showToast(getString(R.string.text_timeout_content_tip))
                    }
                    // Checked after the reason, so when both are missing only the reason tip
                    // appears.
                    selectTime.isEmpty() -> {
                        ToastManager.showToast(getString(R.string.text_timeout_time_tip))
                    }
                    else -> {
                        // The host receives the code, not the displayed text, and the time in the
                        // year-month-day form written by DatePickerListener.
                        onConfirm(mReasonCode!!, selectTime)
                        // dismissAllowingStateLoss lets the dialog close even after the host's
                        // state has been saved.
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
        this.requireView().findViewById<TextView>(R.id.btn_ignore).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskTimeOutDialog::class.java)
            // Without a listener, ignore does nothing, not even dismiss.
            mBtnClickListener?.run {
                onCancel()
                dismissAllowingStateLoss()
            }
        }
        this.requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskTimeOutDialog::class.java)
            this@TaskTimeOutDialog.dismissAllowingStateLoss()
        }
        this.requireView().findViewById<LinearLayout>(R.id.layout_select_time).setOnClickListener(SelectTimeClickListener(this))

    }

    fun setDialogBtnClickListener( btnClickListener: DialogBtnClickListener ) {
        mBtnClickListener = btnClickListener
    }

    interface DialogBtnClickListener {
        fun onCancel()
        fun onConfirm( content: String, time: String )
    }

    /**
     * Inner so it can write the dialog's selection fields. Position indexes both arrays, so a code
     * array shorter than the text array would throw here.
     */
    inner class myItemClickListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            adapterView: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
        ) {
            CrashTrail.getInstance().onItemSelectedEnter(view, position, TaskTimeOutDialog::class.java)
            mReasonText = reasonsText[position]
            mReasonCode = reasonsCode[position]
        }

        /**
         * Losing the selection keeps the previous text and code.
         */
        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }
}
