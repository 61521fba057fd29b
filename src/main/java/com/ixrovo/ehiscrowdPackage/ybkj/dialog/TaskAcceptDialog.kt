/*
 * A dialog fragment lets the user accept or reject a task: a switch chooses, and turning it off
 * shows a reject-reason field that must be filled in. onCreateView inflates the layout, sets the
 * title and starts the switch checked, and onViewCreated wires the switch and the buttons.
 * mIsAccept follows the switch as "1" or "0" and goes to the listener with the reason text on
 * confirm. The OK and ignore buttons act only after setDialogBtnClickListener has been called,
 * while the close icon always dismisses.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusClearEditText
import com.suke.widget.SwitchButton

/**
 * 描述：接单处理对话框
 */
class TaskAcceptDialog(title: String? = null) : DialogFragment() {
    private var mTitle: String? = ""
    /**
     * "1" means accept and "0" reject; it starts at "1" to match the switch being checked in
     * onCreateView.
     */
    private var mIsAccept: String? = "1"
    private var mBtnClickListener: DialogBtnClickListener? = null

    init {
        mTitle = title
        // Kept when the activity is recreated (the phone turns), so the title and the listener stay.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is null when the fragment is not shown as a dialog; then only the view is
        // inflated.
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
        }
        val view =
            inflater.inflate(R.layout.dialog_task_accept_layout, container, false)
        val titleTxt = view.findViewById<TextView>(R.id.task_accept_title)
        titleTxt.text = mTitle
        val switchButton = view.findViewById<SwitchButton>(R.id.switch_button)
        // Set before onViewCreated attaches the change listener, so this does not go through the
        // toggle handler.
        switchButton.isChecked = true
        val editReject = view.findViewById<CusClearEditText>(R.id.edit_reject_reason)
        editReject.setSingleLine()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val switchButton = view.findViewById<SwitchButton>(R.id.switch_button)
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            val layoutReject = view.findViewById<LinearLayout>(R.id.layout_reject_reason)
            // Unchecked means reject: the reason field appears and mIsAccept becomes "0".
            if (!isChecked) {
                layoutReject.visibility = View.VISIBLE
                mIsAccept = "0"
            } else {
                layoutReject.visibility = View.GONE
                mIsAccept = "1"
            }
        }

        //点击确定按钮
        val okBtn: TextView = requireView().findViewById(R.id.btn_ok)
        okBtn.setOnClickListener {
            // With no listener set, tapping OK does nothing and the dialog stays open.
            mBtnClickListener?.let {
                val rejectEdit = view.findViewById<CusClearEditText>(R.id.edit_reject_reason)
                val rejectReasonStr = rejectEdit.text.toString()

                // A rejection needs a reason; when accepting, any typed text is not checked.
                if (mIsAccept == "0"
                    && rejectReasonStr.isEmpty()
                ) {
                    ToastManager
                        .showToast(getString(R.string.text_input_reject_reason))
                    return@setOnClickListener
                }

                // The limit is 200 characters: 200 passes, 201 shows the too-long toast and keeps
                // the dialog open.
                if (mIsAccept == "0"
                    && rejectReasonStr.isNotEmpty()
                    && rejectReasonStr.length > 200
                ) {
                    ToastManager
                        .showToast(getString(R.string.text_input_reason_toolong))
                    return@setOnClickListener
                }

                // On accept the reason may still hold text typed before switching back, and it is
                // passed on unchanged.
                it.onConfirm(mIsAccept!!, rejectReasonStr)
                // dismissAllowingStateLoss does not throw if the host's state has already been
                // saved.
                dismissAllowingStateLoss()
            }
        }

        //点击取消按钮
        val ignoreBtn: TextView = requireView().findViewById(R.id.btn_ignore)
        ignoreBtn.setOnClickListener {
            mBtnClickListener?.let {
                it.onCancel()
                dismissAllowingStateLoss()
            }
        }

        // The close icon dismisses without calling onConfirm or onCancel.
        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    /**
     * 按钮点击回调
     */
    interface DialogBtnClickListener {
        fun onConfirm(isAccept: String, rejectReason: String)
        fun onCancel()
    }

    fun setDialogBtnClickListener(btnClickListener: DialogBtnClickListener) {
        mBtnClickListener = btnClickListener
    }

}
