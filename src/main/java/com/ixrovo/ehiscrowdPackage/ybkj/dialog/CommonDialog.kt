/*
 * Shows a titled dialog with optional confirm and cancel buttons plus a close icon, all set up
 * from an argument Bundle. getInstance attaches the Bundle, onCreate copies its three strings into
 * fields, and onViewCreated writes each non-null string into its view and wires that button. The
 * listener set through setDialogBtnClickListener gets onConfirm or onCancel, and the dialog then
 * dismisses itself. The close icon dismisses without any callback.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.ixrovo.ehiscrowdPackage.R
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * 包含标题，按钮，关闭
 */
class CommonDialog : DialogFragment() {
    /**
     * Null when the Bundle lacks DIALOG_TITLE_KEY, and then the title view is left untouched.
     */
    private var mTitle: String? = null
    /**
     * Button captions. A null caption leaves that button's text and click handler unset.
     */
    private var mPositiveBtnTxt:String? = null
    private var mNegativeBtnTxt:String? = null
    private var mBtnClickListener:DialogBtnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so the fields are filled before onViewCreated uses them. With no arguments,
        // all three stay null.
        arguments?.apply {
            mTitle = getString(DIALOG_TITLE_KEY)
            mPositiveBtnTxt = getString(DIALOG_CONFIRM_KEY)
            mNegativeBtnTxt = getString(DIALOG_CANCEL_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Tapping outside closes the dialog without reaching the listener.
            setCanceledOnTouchOutside(true)
        }
        val rootView = inflater.inflate(R.layout.dialog_common_layout,container,false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mTitle?.apply {
            requireView().findViewById<TextView>(R.id.tv_title).text = this
        }

        // The positive@ label lets the inner apply refer to the caption string while this is the
        // TextView.
        mPositiveBtnTxt?.apply positive@{
            requireView().findViewById<TextView>(R.id.tv_confirm).apply {
                text = this@positive
                setOnClickListener { v ->
                    CrashTrail.getInstance().onClickEventEnter(v, CommonDialog::class.java)
                    // The callback runs before dismissal. Without a listener, the tap neither
                    // calls back nor dismisses. dismissAllowingStateLoss does not throw if state
                    // was already saved.
                    mBtnClickListener?.let {
                        it.onConfirm()
                        dismissAllowingStateLoss()
                    }
                }
            }
        }

        mNegativeBtnTxt?.apply negative@{
            requireView().findViewById<TextView>(R.id.tv_cancel).apply {
                text = this@negative
                setOnClickListener { v ->
                    CrashTrail.getInstance().onClickEventEnter(v, CommonDialog::class.java)
                    mBtnClickListener?.let {
                        it.onCancel()
                        dismissAllowingStateLoss()
                    }
                }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.img_close).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, CommonDialog::class.java)
            dismissAllowingStateLoss()
        }
    }

    /**
     * The listener is held only in this field, not in arguments, so it must be set on the instance
     * that is shown.
     */
    fun setDialogBtnClickListener(btnClickListener: DialogBtnClickListener){
        mBtnClickListener = btnClickListener
    }

    interface DialogBtnClickListener{
        fun onConfirm()

        fun onCancel()
    }

    companion object{
        const val DIALOG_TITLE_KEY = "key_title"
        const val DIALOG_CONFIRM_KEY = "key_confirm"
        const val DIALOG_CANCEL_KEY = "key_cancel"

        /**
         * The Bundle should carry strings under the three keys above. A missing key leaves that
         * element unset.
         */
        fun getInstance(bundle: Bundle):CommonDialog{
            return CommonDialog().apply {
                arguments = bundle
            }
        }
    }

}
