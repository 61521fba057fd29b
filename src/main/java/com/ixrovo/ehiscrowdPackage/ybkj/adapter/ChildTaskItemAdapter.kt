/*
 * Binds ChildTaskItemData rows into the child_task_item layout: a prefixed task number, a status
 * label styled by its status code, a local or non-local tag, and plain text for user name,
 * description, creation date and total aging. The status label text comes from a JSON list of
 * ConfigData kept in shared preferences, so a label appears only if that list was saved
 * beforehand. The adapter shows the list it was given and has no method to change it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskItemData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil

/**
 * mContext is used only for string resources; colours are resolved through AppApplication.context.
 */
class ChildTaskItemAdapter(
    private val mContext: Context,
    private var mChildTaskItemList: ArrayList<ChildTaskItemData>
) :
    RecyclerView.Adapter<ChildTaskItemAdapter.TaskItemHolder>() {

    inner class TaskItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskItemHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.child_task_item, parent, false)
        return TaskItemHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: TaskItemHolder, position: Int) {
        val item = mChildTaskItemList[position]
        // An ivTaskId of 123 is shown as IVS123.
        holder.itemView.findViewById<TextView>(R.id.tv_task_no).text =
            "IVS" + item.ivTaskId
        holder.itemView.findViewById<TextView>(R.id.tv_status).text =
            getTaskStatusName(item.ivTaskStatus)
        // Status codes fall into three groups, each with its own background drawable and text
        // colour; the label text is set separately by getTaskStatusName above.
        if ("1001" == item.ivTaskStatus || "1002" == item.ivTaskStatus || "1004" == item.ivTaskStatus) {
            //待调查
            holder.itemView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(
                R.drawable.bg_tag_wait
            )
            holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(
                ContextCompat.getColor(
                    AppApplication.context,
                    R.color.color_FFAA00
                )
            )
        } else if ("1003" == item.ivTaskStatus || "1005" == item.ivTaskStatus || "1008" == item.ivTaskStatus) {
            //已回退
            holder.itemView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(
                R.drawable.bg_tag_back
            )
            holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(
                ContextCompat.getColor(
                    AppApplication.context,
                    R.color.color_FF5454
                )
            )
        } else if ("1006" == item.ivTaskStatus || "1007" == item.ivTaskStatus) {
            //已完成
            holder.itemView.findViewById<TextView>(R.id.tv_status).setBackgroundResource(
                R.drawable.bg_tag_pass
            )
            holder.itemView.findViewById<TextView>(R.id.tv_status).setTextColor(
                ContextCompat.getColor(
                    AppApplication.context,
                    R.color.color_73BD22
                )
            )
        }

        // Only the exact string Y counts as local; null or any other value, including lowercase y,
        // takes the non-local branch, which shares the pass drawable and green colour used for the
        // last status group.
        if ("Y" == item.isLocal) {
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).text =
                mContext.getString(R.string.text_local)
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).setBackgroundResource(
                R.drawable.bg_tag_local
            )
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).setTextColor(
                ContextCompat.getColor(
                    AppApplication.context,
                    R.color.color_3A87F8
                )
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).text =
                mContext.getString(R.string.text_not_local)
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).setBackgroundResource(
                R.drawable.bg_tag_pass
            )
            holder.itemView.findViewById<TextView>(R.id.tv_address_type).setTextColor(
                ContextCompat.getColor(
                    AppApplication.context,
                    R.color.color_73BD22
                )
            )
        }

        holder.itemView.findViewById<TextView>(R.id.tv_name).text =
            item.crowdsourceUserName
        holder.itemView.findViewById<TextView>(R.id.tv_tip).text =
            item.taskDescription
        holder.itemView.findViewById<TextView>(R.id.tv_distribution_time).text =
            item.createdDate
        // Aging is shown as its number plus a d suffix, so 3 becomes 3d.
        holder.itemView.findViewById<TextView>(R.id.tv_total_time).text =
            item.totalAging.toString() + "d"
    }

    override fun getItemCount(): Int {
        return mChildTaskItemList.size
    }

    /**
     * Scans the stored list in order and returns the codeName of the first entry whose codeValue
     * equals the status, so a status of 1006 with an entry whose codeValue is 1006 yields that
     * entry's codeName. Returns null when the status is null, when nothing is stored under
     * IV_TASK_KEY (the empty default skips parsing), or when no entry matches. The stored JSON is
     * parsed again on every call.
     */
    private fun getTaskStatusName(taskStatus: String?): String? {
        taskStatus ?: return null
        val taskStatusStr: String = SharePreferencesUtil.getString("IV_TASK_KEY", "")
        if (taskStatusStr.isNotEmpty()) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds ConfigData
            // objects rather than generic maps.
            val list: ArrayList<ConfigData> = Gson().fromJson(
                taskStatusStr,
                object : TypeToken<ArrayList<ConfigData?>?>() {}.type
            )
            for (item in list) {
                if (taskStatus == item.codeValue)
                    return item.codeName
            }
        }
        return null
    }

}
