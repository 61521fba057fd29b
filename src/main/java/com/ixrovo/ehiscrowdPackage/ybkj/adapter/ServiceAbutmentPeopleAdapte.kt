/*
 * Shows a list of ServiceAbutmentPeople as RecyclerView rows inflated from task_brief_listphone.
 * Each row shows the entry's contactName and contactTel and hides the row's image and tag views. A
 * row click is first reported to CrashTrail, then the row's entry goes to the registered
 * listener's onItemShowDialog. The list is held by reference, so after setMainTaskContactList or
 * any change to the list, the caller must call a notify method for the rows to update.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.ServiceAbutmentPeople
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class ServiceAbutmentPeopleAdapte(taskItemList: MutableList<ServiceAbutmentPeople>) :
    RecyclerView.Adapter<ServiceAbutmentPeopleAdapte.MainTaskContactHolder>() {

    /**
     * getItemCount and onBindViewHolder both read this same list instance, so the row count and
     * the bound entries always come from one list.
     */
    private var mTaskItemList: MutableList<ServiceAbutmentPeople> = taskItemList
    private var mTaskType: String? = null

    fun setMainTaskContactList(taskItemList: MutableList<ServiceAbutmentPeople>) {
        mTaskItemList = taskItemList
    }

    /**
     * 任务类型
     */
    fun setTaskType(taskType: String) {
        mTaskType = taskType
    }

    /**
     * Stays null until setOnItemClickListener is called; until then a click is only reported to
     * CrashTrail.
     */
    private var onItemClickListener: OnItemClickListener? = null


    inner class MainTaskContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mTaskItemList.size
    }

    override fun onBindViewHolder(holder: MainTaskContactHolder, position: Int) {

        // RecyclerView passes positions from 0 to getItemCount() - 1, which holds only while the
        // list is not changed without a notify.
        val taskItemBrief = mTaskItemList[position]

        val taskTelClear = taskItemBrief.contactTelClear

        holder.itemView.findViewById<TextView>(R.id.tv_task_name_dianhua).text =
            taskItemBrief.contactName
        holder.itemView.findViewById<TextView>(R.id.tv_task_status_dianhua).text =
            taskItemBrief.contactTel
        // INVISIBLE rather than GONE keeps the space these views take in the row layout.
        holder.itemView.findViewById<AppCompatImageView>(R.id.image_taskdianhua).visibility =
            View.INVISIBLE
        holder.itemView.findViewById<LinearLayout>(R.id.layout_task_tagdianhua).visibility =
            View.INVISIBLE

        // The lambda captures the entry bound here, so a click delivers the entry from the latest
        // bind of this holder.
        holder.itemView.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, ServiceAbutmentPeopleAdapte::class.java)
            onItemClickListener?.onItemShowDialog(
                taskItemBrief
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick(taskItemBrief: ServiceAbutmentPeople)
        fun onItemShowDialog(taskItemBrief: ServiceAbutmentPeople)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MainTaskContactHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets its layout params.
        val maintaskView = LayoutInflater.from(parent.context)
            .inflate(R.layout.task_brief_listphone, parent, false)
        return MainTaskContactHolder(maintaskView)
    }

}
