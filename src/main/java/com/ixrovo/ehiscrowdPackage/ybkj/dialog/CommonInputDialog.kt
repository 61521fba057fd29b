/*
 * Asks for a hospital name in a dialog and passes it to a listener. onCreateView inflates the
 * input layout without a title bar, and onViewCreated wires confirm and cancel. The listener set
 * through setDialogBtnClickListener gets the text when confirm is tapped.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * 输入内容弹窗
 */
class CommonInputDialog : DialogFragment() {
    private var mBtnClickListener: DialogBtnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Touching outside closes the dialog, like the cancel button, with no callback.
            setCanceledOnTouchOutside(true)
        }
        val rootView = inflater.inflate(R.layout.dialog_common_input_layout,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, CommonInputDialog::class.java)
            // With no listener set, confirm does nothing: the text is not read and the dialog
            // stays open.
            mBtnClickListener?.let {
                // The text is read at tap time, not cached. A string of only spaces is not empty
                // and is passed on.
                val hospitalName = requireView().findViewById<AppCompatEditText>(R.id.edit_hospital_name).text.toString()
                // 未输入医院名称时只提示，不关闭弹窗
                if (hospitalName.isEmpty()) {
                    ToastManager.showToast(getString(R.string.text_input_hospital_name_tip))
                } else {
                    // The listener runs before dismissal, so the fragment is still attached while
                    // it runs.
                    it.onConfirm(hospitalName)
                    dismissAllowingStateLoss()
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, CommonInputDialog::class.java)
            dismissAllowingStateLoss()
        }
    }

    fun setDialogBtnClickListener(btnClickListener: DialogBtnClickListener){
        mBtnClickListener = btnClickListener
    }

    interface DialogBtnClickListener{
        /**
         * Only confirm has a callback; cancelling reports nothing.
         */
        fun onConfirm(hospitalName:String)
    }

    companion object{

        /**
         * Takes no arguments; this dialog reads no Bundle.
         */
        fun getInstance():CommonInputDialog{
            return CommonInputDialog()
        }
    }

}
