/*
 * Shows a bottom-anchored dialog with a list of string choices and a cancel button, and reports
 * the chosen row index or a cancel to a BottomDialogListener. newInstance sets the listener and
 * the items on a fresh instance, and only the items are written to the saved bundle. onCreateView
 * inflates the layout and starts the slide-up animation. onStart pins the window to the bottom at
 * full width with 20dp side padding, and onViewCreated binds the list, the cancel button and the
 * title row. Every close path goes through slideDown, which animates out and dismisses when the
 * animation ends.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.view.bottomdialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DimensionUtil
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class SupportBottomSelectDialog : DialogFragment() {
    /**
     * Must be set through setItems or newInstance, or restored in onCreate, before onViewCreated
     * reads it without a guard.
     */
    private lateinit var items: Array<String>
    /**
     * Null until onCreateView runs; slideDown animates this same view.
     */
    private var rootView: View? = null
    private var mListener: BottomDialogListener? = null

    /**
     * Read only in onViewCreated, so setTitleShow must be called before the view is created to
     * have any effect.
     */
    private var isShowTitle = true
    // 设置该弹窗是否展示标题栏
    fun setTitleShow(isShow: Boolean){
        this.isShowTitle = isShow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores items after recreation; on a fresh start the bundle is null and the value from
        // setItems stays.
        savedInstanceState?.getStringArray("items")?.let { items = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Needed because reading an uninitialized lateinit would throw.
        if (::items.isInitialized) {
            outState.putStringArray("items", items)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before the dialog's content is set, so this is done
        // here rather than in onStart.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(R.layout.bottom_layout, container, false)
        AnimationUtil.slideToUp(rootView!!)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        // Anchors the window to the screen bottom at full width; the 20dp padding below then
        // insets the content from both sides.
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        // 响应事件
        val decorView = window.decorView
        // padding
        decorView.setPadding(DimensionUtil.dpToPx(20), 0, DimensionUtil.dpToPx(20), 0)
        // Transparent, so only the inflated layout is visible and not the default dialog frame.
        decorView.background = ColorDrawable(Color.TRANSPARENT)
        // 监听
        decorView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // A finished touch that reaches the decor view is handled as a cancel.
                slideDown(true)
            }
            // Consumes every event the decor view receives, not just ACTION_UP.
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lv = view.findViewById<ListView>(R.id.lv_menu)
        // Each string in items becomes one row, with its text placed in R.id.tv_item of
        // R.layout.bottom_item; activity!! requires the fragment to be attached.
        val adapter = ArrayAdapter(activity!!, R.layout.bottom_item, R.id.tv_item, items)
        lv.adapter = adapter
        lv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                CrashTrail.getInstance().onItemClickEnter(view, position, SupportBottomSelectDialog::class.java);
                if (mListener != null) {
                    mListener!!.onClick(position)
                }
                // Passing false stops a pick from also firing onCancel; tapping the third row
                // sends onClick(2) only, and the dialog still closes when there is no listener.
                slideDown(false)
            }
        }
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        btnCancel.text = "取消"
        btnCancel.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SupportBottomSelectDialog::class.java)
            // Passing true fires the listener's onCancel as the dialog closes.
            slideDown(true)
        }
        val titleLayout = view!!.findViewById<LinearLayout>(R.id.titleLayout)
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        titleLayout.visibility = if (isShowTitle) View.VISIBLE else View.GONE
    }

    /**
     * onClick receives the zero-based row position; onCancel fires for the cancel button and for
     * decor-view touches.
     */
    interface BottomDialogListener {
        fun onClick(index: Int)
        fun onCancel()
    }

    fun setBottomDialogListener(mListener: BottomDialogListener?) {
        this.mListener = mListener
    }

    fun setItems(items: Array<String>) {
        this.items = items
    }

    /**
     * Dismissal waits for the animation's onFinish so the slide-out stays visible, but onCancel
     * runs at once, before the animation ends; rootView!! requires that onCreateView has run.
     */
    fun slideDown(isCancel: Boolean) {
        AnimationUtil.slideToDown(rootView!!,object : AnimationUtil.AnimationEndListener{
            override fun onFinish() {
                dismiss()
            }
        })
        if (isCancel && mListener != null) {
            mListener!!.onCancel()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(items: Array<String>, listener: BottomDialogListener?): SupportBottomSelectDialog {
            val dialog = SupportBottomSelectDialog()
            dialog.setBottomDialogListener(listener)
            dialog.setItems(items)
            return dialog
        }
    }
}
