/*
 * Shows bank names in a RecyclerView, followed by one footer row that reports the paging state.
 * Positions 0 to list.size-1 map to rows of the list, and the last position is always the footer:
 * with 3 banks there are 4 items, and position 3 is the footer. The footer's text, background and
 * visibility depend on hasMore and on whether the list is empty. Tapping a row reports its
 * position through the listener passed to setOnItemClickListener.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class BankItemAdapter(list: ArrayList<BankData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val ITEM_TYPE_NORMAL = 1
    private val ITEM_TYPE_FOOT = 2
    /**
     * Set by the owner before it notifies the adapter; it decides whether the footer offers more
     * rows or says there are none.
     */
    var hasMore = false
    /**
     * Keeps a reference to the caller's list, not a copy, so new rows appear only after the owner
     * changes that list and notifies the adapter.
     */
    private val list: List<BankData> = list
    private var onItemClickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the normal one gets the footer layout.
        if (viewType == ITEM_TYPE_NORMAL) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.bank_item, parent, false)
            return ViewHolder(v)
        } else {
            val vf = LayoutInflater.from(parent.context).inflate(R.layout.footview, parent, false)
            return FootHolder(vf)
        }
    }

    override fun getItemCount(): Int {
        // 脚布局
        return list.size + 1;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            holder.itemView.findViewById<TextView>(R.id.text).text = list[position].bankName
        } else {
            // Visibility is reset first because a recycled footer may have been hidden by the
            // empty-list branch below.
            holder.itemView.visibility = View.VISIBLE
            if (hasMore) {
                //滑动底部，准备加载下一页
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        AppApplication.context,
                        R.color.white
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.tips).text =
                    AppApplication.context.getString(R.string.text_load_more)
            } else if (list.isNotEmpty()) {
                //滑动底部，无更多内容
                holder.itemView.findViewById<TextView>(R.id.tips).text =
                    AppApplication.context.getString(R.string.text_no_more)
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        AppApplication.context,
                        R.color.transparent
                    )
                )
            } else {
                // With no rows and no further page, the footer is hidden, so an empty result shows
                // a blank list.
                holder.itemView.visibility = View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // 最后一个item设置为footView
        return if (position == itemCount - 1) ITEM_TYPE_FOOT else ITEM_TYPE_NORMAL
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                CrashTrail.getInstance().onClickEventEnter(it, BankItemAdapter::class.java)
                // The position can be NO_POSITION while the item is being removed or rebound, so
                // the check keeps -1 from reaching the callback.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(position)
                }
            }
        }
    }

    /**
     * This holder has no click listener, so taps on the footer never reach the item callback.
     */
    inner class FootHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }
}
