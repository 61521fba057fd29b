package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ixrovo.ehiscrowdPackage.R

/** What the order-receipt dialog shows: its right button and the order it is about. */
class TaskListDialogUiBean(
    val rightCallback: () -> Unit = {},
    val rightBtnName: String = "",
    val orderId: String? = null,
    val isScanExpress: String? = null
)

/**
 * A dialog over [host] with a given layout, width share of the screen and set-up callback. The
 * view with id waiting_dialog_right_tv becomes the right button of [TaskListDialogUiBean].
 */
class WaitingDialog(private val host: FragmentActivity? = null) : DialogFragment() {
    private var uiData: TaskListDialogUiBean? = null
    private var layoutId = 0
    private var winWidth = 1F
    private var doOnViewCreated: ((WaitingDialog?, View?, TaskListDialogUiBean?) -> Unit)? = null

    fun setUiData(data: TaskListDialogUiBean) = apply { uiData = data }

    fun setView(
        layoutId: Int,
        winWidth: Float = 1F,
        doOnViewCreated: (WaitingDialog?, View?, TaskListDialogUiBean?) -> Unit
    ) = apply {
        this.layoutId = layoutId
        this.winWidth = winWidth
        this.doOnViewCreated = doOnViewCreated
    }

    fun show() {
        host?.let { show(it.supportFragmentManager, "WaitingDialog") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutId == 0) null else inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.waiting_dialog_right_tv)?.apply {
            text = uiData?.rightBtnName
            setOnClickListener {
                dismissAllowingStateLoss()
                uiData?.rightCallback?.invoke()
            }
        }
        doOnViewCreated?.invoke(this, view, uiData)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * winWidth).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
