/*
 * Binds TaskItemBrief entries to rows inflated from task_brief_item. Each row shows the task name,
 * details, a note on a failed re-review, the task age and the status. The row image and the
 * task-type tag are shown or hidden from statusCode and mTaskType. A click goes either to
 * onItemShowDialog or to onItemClick, depending on the status and the overdue and auditing flags.
 * mTaskType is read on every bind, so setTaskType should be called before the rows bind.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class TaskItemBriefAdapter(taskItemList: MutableList<TaskItemBrief>) :
    RecyclerView.Adapter<TaskItemBriefAdapter.TaskItemHolder>() {

    private var mTaskItemList: MutableList<TaskItemBrief> = taskItemList
    /**
     * Null means no task type is set, which turns off the tag and changes when the image shows.
     * The values "reAsigned" and "apply" are the ones checked below.
     */
    private var mTaskType: String? = null

    fun setTaskItemList(taskItemList: MutableList<TaskItemBrief>) {
        this.mTaskItemList = taskItemList
    }

    /**
     * 任务类型
     */
    fun setTaskType(taskType: String) {
        this.mTaskType = taskType
    }

    /**
     * Null until setOnItemClickListener is called; a click then only reaches CrashTrail.
     */
    private var onItemClickListener: OnItemClickListener? = null


    inner class TaskItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mTaskItemList.size
    }

    override fun onBindViewHolder(holder: TaskItemHolder, position: Int) {
        val taskItemBrief = mTaskItemList[position]

        holder.itemView.findViewById<TextView>(R.id.tv_task_name).text =
            taskItemBrief.taskName

        // Both branches set the text, so a recycled row never keeps the details from an earlier
        // item.
        if (TextUtils.isEmpty(taskItemBrief.taskDetailElements)) {
            holder.itemView.findViewById<TextView>(R.id.tv_task_name3).text = ""
        } else {

            holder.itemView.findViewById<TextView>(R.id.tv_task_name3).text =
                taskItemBrief.taskDetailElements
        }


        // A non-empty note gets the prefix for the reason a re-review failed; an empty note clears
        // the field.
        if (TextUtils.isEmpty(taskItemBrief.readjustMarkNote)) {
            holder.itemView.findViewById<TextView>(R.id.tv_task_name2).text = ""
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_task_name2).text =
                "复审不通过原因:" + taskItemBrief.readjustMarkNote
        }

        // VISIBLE must be set again in the else branch because the holder may be recycled from a
        // row where the layout was GONE.
        if (TextUtils.isEmpty(taskItemBrief.taskAge)) {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_last_day).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_last_day).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_task_last_day).text =
                taskItemBrief.taskAge
        }

        holder.itemView.findViewById<TextView>(R.id.tv_task_status).text =
            taskItemBrief.statusName

        // Example: statusCode "1005", or any non-null mTaskType, makes the image INVISIBLE;
        // statusCode "1002" with no type makes it VISIBLE.
        if (taskItemBrief.statusCode != "1005" && this.mTaskType == null) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.image_task).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.image_task).visibility =
                View.INVISIBLE
        }

        val taskStatus = taskItemBrief.statusCode

        // These codes are checked only for the "reAsigned" type, and the list is built anew on
        // each bind.
        val reAsigned = arrayListOf("1012", "1013", "1004", "1006")

        // This overrides the check above: "reAsigned" with "1004" gives VISIBLE, while "reAsigned"
        // with "1005" stays INVISIBLE.
        if ("reAsigned" == this.mTaskType && reAsigned.contains(taskStatus)) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.image_task).visibility =
                View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskItemBriefAdapter::class.java)
            // 如果是待办任务已超时，点击无效
            val notPAJKCodeMore = listOf("1006", "1007")
            // Status "1002" always opens the dialog. Otherwise the dialog opens only if
            // overdueFlag is exactly true, auditingFlag is exactly false, and the status is not
            // "1006" or "1007". For example, "1007" with overdue true and auditing false goes to
            // onItemClick.
            if (taskItemBrief.statusCode == "1002" || (taskItemBrief.overdueFlag == true && taskItemBrief.auditingFlag == false && !notPAJKCodeMore.contains(taskStatus))) {
                onItemClickListener?.onItemShowDialog(
                    taskItemBrief
                )
            } else {
                onItemClickListener?.onItemClick(
                    taskItemBrief
                )
            }
        }

        // A type other than "reAsigned" or "apply" leaves the tag's text and background as they
        // were.
        if (mTaskType != null) {
            if ("reAsigned" == mTaskType) {
                holder.itemView.findViewById<TextView>(R.id.tv_task_type).text = "再分配任务"
                holder.itemView.findViewById<LinearLayout>(R.id.layout_task_tag)
                    .background = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.bg_task_reasigned
                )
            }

            if ("apply" == mTaskType) {
                holder.itemView.findViewById<TextView>(R.id.tv_task_type).text = "新申请任务"
                holder.itemView.findViewById<LinearLayout>(R.id.layout_task_tag)
                    .background = ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.bg_task_newapply
                )
            }
        } else {
            // With no task type, the tag is removed from the layout entirely.
            holder.itemView.findViewById<LinearLayout>(R.id.layout_task_tag).visibility =
                View.GONE
        }


    }

    interface OnItemClickListener {
        fun onItemClick(taskItemBrief: TaskItemBrief)
        fun onItemShowDialog(taskItemBrief: TaskItemBrief)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TaskItemHolder {
        // attachToRoot is false since RecyclerView attaches the row; parent only supplies layout
        // params.
        val maintaskView = LayoutInflater.from(parent.context).inflate(R.layout.task_brief_item, parent, false)
        return TaskItemHolder(maintaskView)
    }

}
