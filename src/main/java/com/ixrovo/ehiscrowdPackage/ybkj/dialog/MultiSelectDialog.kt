/*
 * Shows a bottom-anchored dialog with a title and a list of MultiSelectState items the user can
 * select. The title and the list come from arguments under TITLE_KEY and SELECT_DATA, and the list
 * feeds a MultiSelectItemAdapter in a vertical RecyclerView. On confirm, the adapter's selected
 * items go to the ConfirmSelectListener, or a toast appears when none is chosen. onStart stretches
 * the window to full width at the bottom of the screen.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.MultiSelectItemAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.MultiSelectState
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * 标题和多选列表
 */
class MultiSelectDialog : DialogFragment() {
    /**
     * Assigned only when SELECT_DATA is present. The confirm handler reads it, so that argument is
     * required or the tap throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter:MultiSelectItemAdapter
    private var mConfirmSelectListener:ConfirmSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, so the bottomDialog style and the layout
        // set the look.
        setStyle(STYLE_NO_FRAME, R.style.bottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_bottom_multi_select,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            getString(TITLE_KEY)?.let {
                requireView().findViewById<TextView>(R.id.tv_title).text = it
            }
        }

        // The cast is unchecked: the stored Serializable must really be an ArrayList of
        // MultiSelectState.
        arguments?.apply {
            (getSerializable(SELECT_DATA) as ArrayList<MultiSelectState>?)?.let{ selectList ->
                mAdapter = MultiSelectItemAdapter(selectList)
                requireView().findViewById<RecyclerView>(R.id.recycle_select).apply {
                    layoutManager = LinearLayoutManager(this@MultiSelectDialog.context)
                    adapter = mAdapter
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, MultiSelectDialog::class.java)
            val selectList = mAdapter.getSelectedList()
            // This handler does not dismiss the dialog; closing it after a valid selection is up
            // to the listener. With no listener, a non-empty selection goes nowhere.
            if (selectList.isNotEmpty()){
                mConfirmSelectListener?.onConfirmSelect(selectList)
            }else{
                ToastManager.showToast(getString(R.string.tip_no_select))
            }
        }
    }

    /**
     * Window sizing happens here, once the dialog and its window exist. MATCH_PARENT width,
     * WRAP_CONTENT height and bottom gravity pin it to the screen bottom. The transparent
     * background lets the layout's own background show.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    fun setConfirmSelectListener(confirmSelectListener: ConfirmSelectListener){
        mConfirmSelectListener = confirmSelectListener
    }


    interface ConfirmSelectListener {
        /**
         * Gets the adapter's selected items, which are never empty when this dialog calls it.
         */
        fun onConfirmSelect(selectItems:ArrayList<MultiSelectState>)
    }

    companion object{
        const val TITLE_KEY = "title_key"
        const val SELECT_DATA = "select_data"
    }
}
