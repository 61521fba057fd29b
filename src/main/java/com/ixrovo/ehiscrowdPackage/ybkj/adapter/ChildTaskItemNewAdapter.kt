/*
 * Shows ChildTaskListData rows followed by exactly one footer row whose text depends on whether
 * more data can be loaded. Callers append pages through updateList, which also records the hasMore
 * flag and the codeTypeTab handed back with every item click, then redraws everything. The footer
 * always takes the last adapter position, so task positions equal list indices. resetDatas empties
 * the list without redrawing, so the screen changes only at the next updateList.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskListData

class ChildTaskItemNewAdapter(
    private var mTaskItemList: MutableList<ChildTaskListData>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mListener: OnItemClickListener? = null
    /**
     * Set only by updateList; decides whether the footer offers more loading or says there is
     * nothing more.
     */
    private var hasMore: Boolean = false
    private var codeTypeTab: String? = null
    /**
     * Cleared whenever the footer is bound while hasMore is true; read from outside through
     * isFadeTips.
     */
    private var fadeTips: Boolean = false

    inner class TaskItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View types that getItemViewType returns and onCreateViewHolder uses to pick the task layout
     * or the footer layout.
     */
    companion object {
        const val ITEM_TYPE_NORMAL = 1
        const val ITEM_TYPE_FOOT = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_NORMAL) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.child_task_item_new, parent, false)
            TaskItemHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.footview, parent, false)
            FootHolder(itemView)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FootHolder) {
            // The footer holder is recycled, so it is made visible first; otherwise a footer
            // hidden for an empty list would stay hidden after data arrives.
            holder.itemView.visibility = View.VISIBLE
            if (hasMore) {
                fadeTips = false
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        AppApplication.context,
                        R.color.white
                    )
                )
                holder.itemView.findViewById<TextView>(R.id.tips).text =
                    AppApplication.context.getString(R.string.text_load_more)
            } else {
                // With no more data, a non-empty list gets a transparent no-more footer, while an
                // empty list hides the footer entirely.
                if (mTaskItemList.isNotEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tips).text =
                        AppApplication.context.getString(R.string.text_no_more)
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            AppApplication.context,
                            R.color.transparent
                        )
                    )
                } else {
                    holder.itemView.visibility = View.GONE
                }

            }
        } else if (holder is TaskItemHolder) {
            // Here position is always below mTaskItemList.size, because the last position is
            // always bound as the footer.
            val item = mTaskItemList[position]
            holder.itemView.findViewById<TextView>(R.id.tv_task_title).text = item.baseTaskName
            holder.itemView.findViewById<TextView>(R.id.tv_task_no).text = item.mainTaskId
            holder.itemView.findViewById<TextView>(R.id.tv_tip).text = item.taskDescription
            holder.itemView.findViewById<TextView>(R.id.tv_send_order_time).text =
                item.mainTaskLastCreatedDate
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.crowdsourceUserName
            holder.itemView.findViewById<TextView>(R.id.tv_total_time).text =
                item.totalAging.toString() + "d"
            // Only the exact string Y counts as local; any other value, null included, is shown as
            // non-local with the pass drawable and green colour.
            val isLocalTip = if ("Y" == item.isLocal) "本地" else "异地"
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).text = isLocalTip
            if ("Y" == item.isLocal) {
                //本地
                holder.itemView.findViewById<TextView>(R.id.tv_address_type)
                    .setBackgroundResource(
                        R.drawable.bg_tag_local
                    )
                holder.itemView.findViewById<TextView>(R.id.tv_address_type).setTextColor(
                    ContextCompat.getColor(
                        AppApplication.context,
                        R.color.color_3A87F8
                    )
                )
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_address_type)
                    .setBackgroundResource(
                        R.drawable.bg_tag_pass
                    )
                holder.itemView.findViewById<TextView>(R.id.tv_address_type).setTextColor(
                    ContextCompat.getColor(
                        AppApplication.context,
                        R.color.color_73BD22
                    )
                )
            }

            // The click captures this bound item but reads codeTypeTab and mListener when tapped,
            // so it reports the tab value from the latest updateList; without a listener the tap
            // does nothing.
            holder.itemView.setOnClickListener {
                mListener?.onItemClick(item, codeTypeTab)
            }
        }

    }

    // One extra row for the footer
    override fun getItemCount(): Int {
        return mTaskItemList.size + 1
    }

    /**
     * Equals the footer's position: with 3 items, rows 0 to 2 are tasks, getItemCount is 4 and
     * this returns 3.
     */
    fun getRealLastPosition(): Int {
        return mTaskItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With an empty list itemCount is 1, so position 0 is the footer and no task row is bound.
        return if (position == itemCount - 1) {
            ITEM_TYPE_FOOT
        } else {
            ITEM_TYPE_NORMAL
        }
    }

    fun isFadeTips(): Boolean {
        return fadeTips
    }

    fun resetDatas() {
        // Swaps in a new empty list without notifying, so the list passed to the constructor is
        // left as it was and the view keeps its old rows until updateList runs.
        mTaskItemList = ArrayList()
    }

    /**
     * Appends rather than replaces. A null newDatas leaves the list as it is, but the flags are
     * still updated and the whole view is redrawn.
     */
    fun updateList(newDatas: List<ChildTaskListData>?, hasMore: Boolean, codeTypeTab: String?) {
        newDatas?.let {
            mTaskItemList.addAll(it)
        }

        this.hasMore = hasMore
        this.codeTypeTab = codeTypeTab
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(taskItemShow: ChildTaskListData, codeTypeTab: String?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

}
