/*
 * Lists MainTaskContact rows, each showing a contact's name and phone number. Taps go to an
 * optional OnItemClickListener. The isShowImage constructor flag sets once, for every row, whether
 * the row's phone image appears. setMainTaskContactList swaps the data without redrawing, so a
 * change only shows after the adapter is notified.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * isShowImage cannot change after construction; every holder this adapter creates gets the same
 * value.
 */
class MainTaskContactAdapter(taskItemList: List<MainTaskContact>, private val isShowImage: Boolean = false): RecyclerView.Adapter<MainTaskContactAdapter.MainTaskContactHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var mTaskItemList : List<MainTaskContact> = taskItemList
    private var mTaskType : String? = null
    fun setMainTaskContactList(taskItemList: List<MainTaskContact>) {
        mTaskItemList = taskItemList
    }

    fun setTaskType(taskType: String) {
        mTaskType = taskType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainTaskContactHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.task_contact_item, parent, false)
        return MainTaskContactHolder(view, isShowImage)
    }

    /**
     * The image visibility is set once, when the holder is created, not on each bind. Recycled
     * rows keep it, which is consistent because the flag never changes.
     */
    inner class MainTaskContactHolder(itemView: View, isShowImage: Boolean) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<AppCompatImageView>(R.id.image_taskdianhua).run {
                visibility = if (isShowImage) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return mTaskItemList.count()
    }

    /**
     * Text is looked up and set on every bind, since the holder caches no views.
     */
    override fun onBindViewHolder(holder: MainTaskContactHolder, position: Int) {
        val taskItemBrief = mTaskItemList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_task_name_dianhua).text = taskItemBrief.contactName
        holder.itemView.findViewById<TextView>(R.id.tv_task_status_dianhua).text = taskItemBrief.contactTel
        // A tap calls onItemShowDialog with the contact bound to this row. Nothing happens beyond
        // the CrashTrail record if no listener is set.
        holder.itemView.setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, MainTaskContactAdapter::class.java)
            onItemClickListener?.let {
                it.onItemShowDialog(taskItemBrief)
            }
        }
    }

    /**
     * Implementers must supply both methods, though a row tap here calls onItemShowDialog.
     */
    interface OnItemClickListener {
        fun onItemClick(taskItemBrief: MainTaskContact)
        fun onItemShowDialog(taskItemBrief: MainTaskContact)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
