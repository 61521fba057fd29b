/*
 * Shows push messages in a RecyclerView, with one extra footer row after the last message. The
 * caller owns pushMsgList and sets hasMore, and hasMore decides what the footer says. Each message
 * row shows the title, content, an unread marker, the time and an optional button. Taps on a row
 * or its button go to OnItemClickListener with the message at the holder's current position.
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
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Message rows read pushMsgList directly by adapter position, so positions 0 to size-1 are
 * messages and position size is the footer.
 */
class PushMessageAdapter(var pushMsgList: MutableList<PushMessage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd HH:mm")
    var hasMore = false
    var onItemClickListener: OnItemClickListener? = null
    private var fadeTips = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_NORMAL) {
            return MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.message_item,
                parent, false))
        }
        return FootHolder(LayoutInflater.from(parent.context).inflate(R.layout.footview, parent, false))
    }

    override fun getItemCount(): Int {
        // The extra row is the footer: 3 messages give 4 rows, and an empty list still gives 1
        // row.
        return pushMsgList.size + 1
    }

    /**
     * Returns the footer's position, which is one past the last message index.
     */
    fun getRealLastPosition(): Int {
        return pushMsgList.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 messages itemCount is 4, so only position 3 is the footer.
        if (position == itemCount - 1) {
            return ITEM_TYPE_FOOT
        } else {
            return ITEM_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FootHolder) {
            // The footer is set VISIBLE on every bind because the empty-list branch below sets it
            // GONE, and the same view may be bound again.
            holder.itemView.visibility = View.VISIBLE
            if (hasMore) {
                fadeTips = false
                holder.itemView.setBackgroundColor(ContextCompat.getColor(AppApplication.getContext(),
                    R.color.white))
                holder.itemView.findViewById<TextView>(R.id.tips).text =
                    AppApplication.getContext().getString(R.string.text_load_more)
            } else {
                // With no more pages, the "no more" text shows only when at least one message
                // exists, on a transparent background.
                if (pushMsgList.size > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tips).text =
                        AppApplication.getContext().getString(R.string.text_no_more)
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(AppApplication.getContext(),
                        R.color.transparent))
                } else {
                    // 没有数据，不显示提示
                    holder.itemView.visibility = View.GONE
                }
            }
        } else if (holder is MessageHolder) {
            val pushMessage = pushMsgList[position]
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = pushMessage.title
            holder.itemView.findViewById<TextView>(R.id.info_tv).text = pushMessage.content
            // The status_view marker is shown for unread messages and hidden for read ones.
            holder.itemView.findViewById<View>(R.id.status_view).visibility =
                if (pushMessage.isRead) View.GONE else View.VISIBLE
            // The time is passed to Date as epoch milliseconds and formatted as month-day
            // hour:minute, with no year.
            holder.itemView.findViewById<TextView>(R.id.time_tv).text =
                simpleDateFormat.format(Date(pushMessage.time))
            holder.itemView.findViewById<View>(R.id.line2).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.details_tv).visibility = View.VISIBLE
            // footer_view is shown only under the last message row, for example position 2 when
            // there are 3 messages.
            holder.itemView.findViewById<View>(R.id.footer_view).visibility =
                if (position == pushMsgList.size - 1) View.VISIBLE else View.GONE

            // Both branches set btn_tv, so a reused row does not keep the button state of another
            // message.
            if (pushMessage?.ipType == true) {
                holder.itemView.findViewById<TextView>(R.id.btn_tv).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.btn_tv).visibility = View.GONE
            }

        }
    }

    companion object {
        const val ITEM_TYPE_NORMAL = 1
        const val ITEM_TYPE_FOOT = 2
    }

    /**
     * The listeners are attached once when the holder is created. They read adapterPosition at
     * click time, so they act on whichever message is bound then.
     */
    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    CrashTrail.getInstance()?.onClickEventEnter(view, PushMessageAdapter::class.java)
                    val pos = adapterPosition
                    // -1 is RecyclerView.NO_POSITION, which means the holder has no current
                    // position, so the click is ignored.
                    if (pos == -1) {
                        return
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener?.onItemClick(pushMsgList[pos])
                    }
                }
            })
            // A tap on the button calls onItemExpressClick instead of onItemClick.
            itemView.findViewById<TextView>(R.id.btn_tv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    CrashTrail.getInstance()?.onClickEventEnter(view, PushMessageAdapter::class.java)
                    val pos = adapterPosition
                    if (pos == -1) {
                        return
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener?.onItemExpressClick(pushMsgList[pos])
                    }
                }
            })
        }
    }

    inner class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(pushMessage: PushMessage)
        fun onItemExpressClick(pushMessage: PushMessage)
    }
}
