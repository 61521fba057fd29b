/*
 * Lists qualitative options, one row per QualitativeItemState, showing each option's code name and
 * a check image while its isSelect flag is set. In edit mode a tap on the name flips that flag on
 * the shared state object, reports it to the registered listener and redraws all rows; otherwise
 * taps do nothing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.QualitativeItemState

import java.util.ArrayList

class QualitativeRightAdapter(
    qualitativeItemList: ArrayList<QualitativeItemState>,
    isEdit: Boolean
) : RecyclerView.Adapter<QualitativeRightAdapter.QualitativeItemLeftHolder>() {

    /**
     * Held by reference, so selection changes made here show in the caller's list and the reverse.
     */
    private var mQualitativeItemList: ArrayList<QualitativeItemState>
    private var mOnRightClickListener: OnRightClickListener? = null
    private val mIsEdit: Boolean

    init {
        mQualitativeItemList = qualitativeItemList
        mIsEdit = isEdit
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QualitativeItemLeftHolder {
        return QualitativeItemLeftHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.qualitative_right_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return mQualitativeItemList.size
    }

    override fun onBindViewHolder(holder: QualitativeItemLeftHolder, position: Int) {
        val state = mQualitativeItemList[position]
        // Rows whose qualitativeData is null get no text, check image or click handler set here.
        state.qualitativeData?.let { rightData ->
            holder.itemView.findViewById<TextView>(R.id.tv_right).text = rightData.codeName

            holder.itemView.findViewById<AppCompatImageView>(R.id.img_select)
                .visibility = if (state.isSelect) View.VISIBLE else View.INVISIBLE
            // Toggles selection; the listener gets 1 when deselected and 0 when selected
            holder.itemView.findViewById<TextView>(R.id.tv_right)
                .setOnClickListener {
                    // The handler captures this row's state object, so a tap flips the flag of the
                    // item bound at that time.
                    if (!mIsEdit) return@setOnClickListener
                    if (state.isSelect) {
                        state.isSelect = false
                        mOnRightClickListener?.onRightItemClick(rightData,1)
                        // The full redraw refreshes the check image from the new flag; without it
                        // the image would keep its old visibility.
                        notifyDataSetChanged()
                    } else {
                        state.isSelect = true
                        mOnRightClickListener?.onRightItemClick(rightData,0)
                        notifyDataSetChanged()
                    }
                }
        }
    }

    private fun setDefault(){
        mQualitativeItemList.forEach{
            it.isSelect=false
        }
    }

    fun setOnRightClickListener(onRightClickListener: OnRightClickListener) {
        mOnRightClickListener = onRightClickListener
    }

    /**
     * The second argument carries the 1 or 0 select flag from the tap, not a row index.
     */
    interface OnRightClickListener {
        fun onRightItemClick(
            qualitativeItemData: ConfigData,
            position: Int
        )
    }

    inner class QualitativeItemLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
