/*
 * Draws the left-hand list of qualitative items, with one item highlighted as selected. Selection
 * lives in the isSelect flags of the shared mQualitativeItemList, not in the adapter. In edit
 * mode, a tap clears every flag and marks the tapped item. It then passes that item's ConfigData
 * to mOnLeftClickListener and redraws the whole list.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.QualitativeItemState
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * mIsEdit is fixed when the adapter is built; when it is false, taps change nothing and the
 * listener is never called.
 */
class QualitativeLeftAdapter(
    private val mQualitativeItemList: ArrayList<QualitativeItemState>,
    internal val mIsEdit: Boolean
) : RecyclerView.Adapter<QualitativeLeftAdapter.QualitativeItemLeftHolder>() {

    internal var mOnLeftClickListener: OnLeftClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualitativeItemLeftHolder {
        val leftItemHolder = QualitativeItemLeftHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.qualitative_left_item, parent, false))
        return leftItemHolder
    }

    override fun getItemCount(): Int {
        return mQualitativeItemList.size
    }

    override fun onBindViewHolder(holder: QualitativeItemLeftHolder, position: Int) {
        val qualitativeItemState = mQualitativeItemList[position]
        val queryResultByAuthResponse = qualitativeItemState.qualitativeData
        // Items whose qualitativeData is null are skipped entirely, so no text, colours or click
        // listener are set for that row.
        if (queryResultByAuthResponse != null) {

            holder.itemView.findViewById<TextView>(R.id.tv_left).text = queryResultByAuthResponse.codeName

            // A selected row has a white background, color_FC6027 text and a visible indicator.
            // Other rows have a transparent background, color_333333 text and an INVISIBLE
            // indicator, which still keeps its space.
            if (mQualitativeItemList[position].isSelect){
                holder.itemView.findViewById<TextView>(R.id.tv_left).setBackgroundColor(ContextCompat.getColor(AppApplication.getContext(), R.color.white))
                holder.itemView.findViewById<TextView>(R.id.tv_left).setTextColor(ContextCompat.getColor(AppApplication.getContext(), R.color.color_FC6027))
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_left).setBackgroundColor(ContextCompat.getColor(AppApplication.getContext(), R.color.transparent))
                holder.itemView.findViewById<TextView>(R.id.tv_left).setTextColor(ContextCompat.getColor(AppApplication.getContext(), R.color.color_333333))
            }
            holder.itemView.findViewById<View>(R.id.view_indicator).visibility = if (mQualitativeItemList[position].isSelect) View.VISIBLE else View.INVISIBLE

            // The listener is replaced on each bind, so it holds this row's state object and data.
            holder.itemView.findViewById<TextView>(R.id.tv_left).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    CrashTrail.getInstance()?.onClickEventEnter(view, QualitativeLeftAdapter::class.java)
                    if (mIsEdit) {
                        // Clearing every flag before setting this one keeps at most one item
                        // selected.
                        setDefault()
                        qualitativeItemState.isSelect = true
                        mOnLeftClickListener?.onLeftItemClick(queryResultByAuthResponse)
                        // A full refresh redraws both the row that was selected before and the
                        // newly selected one.
                        notifyDataSetChanged()
                    }
                }
            })

        }
    }

    /**
     * Clears every isSelect flag but does not notify the adapter, so the caller must refresh the
     * list.
     */
    internal fun setDefault() {
        mQualitativeItemList.forEach {
            it.isSelect = false
        }
    }

    fun setOnLeftClickListener(onLeftClickListener: OnLeftClickListener) {
        this.mOnLeftClickListener = onLeftClickListener
    }

    inner class QualitativeItemLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnLeftClickListener {
        fun onLeftItemClick(qualitativeItemData: ConfigData)
    }

}
