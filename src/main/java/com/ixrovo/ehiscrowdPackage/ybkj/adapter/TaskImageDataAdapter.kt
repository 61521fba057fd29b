/*
 * Shows TaskImageData entries as RecyclerView rows inflated from task_image_item. Glide loads
 * taskImageUrl into image_task, and tv_img_tip shows taskImageName. A row click is reported to
 * CrashTrail, then the entry and its bind-time position go to the listener. getTaskItemList
 * returns the very list instance the adapter holds, so a caller's edits to it change what the
 * adapter shows once a notify is called.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class TaskImageDataAdapter(context: Context, taskItemList: MutableList<TaskImageData>) :
    RecyclerView.Adapter<TaskImageDataAdapter.TaskImageDataHolder>() {

    private var mTaskItemList: MutableList<TaskImageData> = taskItemList
    /**
     * Used only for Glide.with, which ties each image request to this context's lifecycle.
     */
    private val mContext: Context = context

    fun setTaskItemList(taskItemList: MutableList<TaskImageData>) {
        this.mTaskItemList = taskItemList
    }

    fun getTaskItemList(): MutableList<TaskImageData> {
        return mTaskItemList
    }

    /**
     * Null until setOnItemClickListener is called; while null, clicks reach only CrashTrail.
     */
    private var onItemClickListener: OnItemClickListener? = null


    inner class TaskImageDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mTaskItemList.size
    }

    override fun onBindViewHolder(holder: TaskImageDataHolder, position: Int) {

        val taskItemShow = mTaskItemList[position]

        val imageUrl = taskItemShow.taskImageUrl

        // With a null URL no load is started and the image view is left as it is.
        if (imageUrl != null) {
            Glide.with(mContext)
                .load(imageUrl)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.image_task))
        }

        holder.itemView.findViewById<TextView>(R.id.tv_img_tip).text =
            taskItemShow.taskImageName


        // position is captured at bind time; if items move without this row being rebound, the
        // reported index can differ from the entry's current index.
        holder.itemView.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskImageDataAdapter::class.java)
            onItemClickListener?.onItemClick(
                taskItemShow, position
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick(taskImageData: TaskImageData, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TaskImageDataHolder {
        // attachToRoot is false since RecyclerView attaches the inflated row itself.
        val maintaskView = LayoutInflater.from(parent.context)
            .inflate(R.layout.task_image_item, parent, false)
        return TaskImageDataHolder(maintaskView)
    }

}
