/*
 * Shows a list of task records in a RecyclerView, with one extra footer row at the end that tells
 * whether another page can be loaded. Records come in through setData, which replaces or trims the
 * list and then appends, or through addData, which only appends. Both store the hasMore flag,
 * rebuild the status-name map from a JSON list kept in shared preferences, and redraw every row.
 * onBindViewHolder turns each record's string flags into texts, colors and visibilities. Row
 * holders pass clicks on the row and on three inner views to one optional listener, reading the
 * record at the holder's current position.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.wiseapm.agent.android.harvest.crash.CrashTrail

/**
 * Covers the deprecated calls used below, such as adapterPosition and String.toUpperCase.
 */
@Suppress("DEPRECATION")
class TaskItemAdapter(taskItemList: MutableList<TaskListData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The caller's list is kept by reference, not copied, so setData and addData change that same
     * list in place.
     */
    private var mTaskItemList: MutableList<TaskListData> = taskItemList

    /**
     * Set by addData and setData; it decides the footer text and whether an empty list shows a
     * footer.
     */
    private var hasMore: Boolean = false
    /**
     * Only ever set to false, when the footer binds while hasMore is true; it is read through
     * isFadeTips.
     */
    private var fadeTips: Boolean = false

    /**
     * Maps status codeValue to codeName and is rebuilt on each data change; before the first
     * setData or addData it is empty, so status labels bind to null.
     */
    private val statusNameMap: MutableMap<String, String> = mutableMapOf()

    companion object {
        // Any view type other than ITEM_TYPE_NORMAL inflates the footer layout.
        const val ITEM_TYPE_NORMAL = 1
        const val ITEM_TYPE_FOOT = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_NORMAL) {
            TaskItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.task_item, parent, false))
        } else {
            FootHolder(LayoutInflater.from(parent.context).inflate(R.layout.footview, parent, false))
        }
    }

    // 末尾多出一项作为FootView
    override fun getItemCount(): Int {
        // The footer is counted too: 3 records give 4 items with the footer at position 3, and an
        // empty list still gives 1.
        return mTaskItemList.size + 1
    }

    /**
     * Returns the footer's adapter position, for example 3 when there are 3 records.
     */
    fun getRealLastPosition(): Int {
        return mTaskItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer, so every other position indexes mTaskItemList
        // directly.
        return if (position == itemCount - 1) {
            ITEM_TYPE_FOOT
        } else {
            ITEM_TYPE_NORMAL

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is FootHolder) {
            // Reset to VISIBLE because a recycled footer may still be GONE from an earlier bind
            // with an empty list.
            holder.itemView.visibility = View.VISIBLE
            if (hasMore) {
                fadeTips = false
                holder.itemView.setBackgroundColor(ContextCompat.getColor(AppApplication.context, R.color.white))
                holder.itemView.findViewById<TextView>(R.id.tips).text = AppApplication.context.getString(R.string.text_load_more)
            } else {

                // With no more pages, a non-empty list shows the "no more" tip on a transparent
                // background, while an empty list hides the footer so nothing is shown at all.
                if (mTaskItemList.size > 0) {
                    holder.itemView.findViewById<TextView>(R.id.tips).text = AppApplication.context.getString(R.string.text_no_more)
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(AppApplication.context, R.color.transparent))
                } else {
                    holder.itemView.visibility = View.GONE
                }
            }
        } else if (holder is TaskItemHolder) {
            // 只有第一项显示顶部间隔
            holder.itemView.findViewById<View>(R.id.top_view).visibility = if (position == 0) View.VISIBLE else View.GONE
            // Safe to index here because the footer takes the last position, so position is always
            // below the list size.
            val taskItemShow = mTaskItemList[position]
            holder.itemView.findViewById<TextView>(R.id.tv_task_no).text = "IVS${taskItemShow.mainTaskId}"
            holder.itemView.findViewById<TextView>(R.id.tv_task_status).text = getTaskStatusName(taskItemShow.processStatus)
            // These three groups of status codes each get their own tag drawable and text color;
            // every other code, including null, gets a white background and gray text.
            when (taskItemShow.processStatus) {
                "109", "103", "104" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setBackgroundResource(R.drawable.bg_tag_wait)
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setTextColor(ContextCompat.getColor(AppApplication.context, R.color.color_FFAA00))
                }
                "106", "107" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setBackgroundResource(R.drawable.bg_tag_back)
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setTextColor(ContextCompat.getColor(AppApplication.context, R.color.color_FF5454))
                }
                "108","112","113" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setBackgroundResource(R.drawable.bg_tag_pass)
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setTextColor(ContextCompat.getColor(AppApplication.context, R.color.color_73BD22))
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setBackgroundResource(R.color.white)
                    holder.itemView.findViewById<TextView>(R.id.tv_task_status).setTextColor(ContextCompat.getColor(AppApplication.context, R.color.color_999999))
                }
            }

            // Both rows are hidden first because holders are recycled; the blocks below only
            // switch them back on.
            holder.itemView.findViewById<LinearLayout>(R.id.layout_time_out).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.layout_last_day).visibility = View.GONE

            taskItemShow.agingTime?.let {
                holder.itemView.findViewById<LinearLayout>(R.id.layout_last_day).visibility = View.VISIBLE
                // agingTime is turned into a Double and printed with two decimals, then the unit,
                // for example 3 and "h" give "3.00h" in an English locale; String.format uses the
                // default locale, and a null unit is printed as "null".
                holder.itemView.findViewById<TextView>(R.id.tv_task_last_day).text = String.format("%.2f%s",it.toDouble(),taskItemShow.agingUnit)
            }
            // "Y" shows the timed-out text; any other value falls through to isTimeOutSoon. When
            // isTimeOut is null neither text is shown, even if isTimeOutSoon is "Y".
            taskItemShow.isTimeOut?.let {
                if (it == "Y") {
                    holder.itemView.findViewById<LinearLayout>(R.id.layout_time_out).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_time_out).text = AppApplication.context.getString(R.string.text_had_time_out)
                } else {
                    taskItemShow.isTimeOutSoon?.let {
                        if (it == "Y") {
                            holder.itemView.findViewById<LinearLayout>(R.id.layout_time_out).visibility = View.VISIBLE
                            holder.itemView.findViewById<TextView>(R.id.tv_time_out).text = AppApplication.context.getString(R.string.text_pending_time_out)
                        } else {
                            holder.itemView.findViewById<LinearLayout>(R.id.layout_time_out).visibility = View.GONE
                        }
                    }
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tv_name).text = taskItemShow.name

            // The row is hidden for null or empty values, but its text is set either way.
            if (taskItemShow.customerType.isNullOrEmpty()) {
                holder.itemView.findViewById<LinearLayout>(R.id.ustomer_Type_linearLayout).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ustomer_Type_linearLayout).visibility = View.VISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_customer_Type).text = taskItemShow.customerType

            holder.itemView.findViewById<TextView>(R.id.tv_tip).text = taskItemShow.surveyPrompt

            // Reset first so a recycled holder does not keep the last record's address; only a
            // non-null areaName shows it again, even if that areaName is empty.
            holder.itemView.findViewById<LinearLayout>(R.id.layout_address).visibility = View.GONE
            taskItemShow.areaName?.let {
                holder.itemView.findViewById<LinearLayout>(R.id.layout_address).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_address).text = it
            }

            holder.itemView.findViewById<TextView>(R.id.tv_send_time).text = taskItemShow.createTime

            //是否显示来就发状态
            val daibananStatus = taskItemShow.daiBanStatus
            // The status block appears only for a non-empty daiBanStatus.
            if (daibananStatus.isNullOrEmpty()) {
                holder.itemView.findViewById<LinearLayout>(R.id.dd_status_layout).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.dd_status_layout).visibility = View.VISIBLE
            }
            // Upper-casing lets "y" match as well; null and every other value use the not-finished
            // images.
            when (daibananStatus?.toUpperCase()) {
                "Y" -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.dd_status_layout).setBackgroundResource(R.mipmap.task_todo_finish)
                    holder.itemView.findViewById<ImageView>(R.id.dd_status_icon).setBackgroundResource(R.mipmap.task_todo_finish_icon)
                }
                else -> {
                    holder.itemView.findViewById<LinearLayout>(R.id.dd_status_layout).setBackgroundResource(R.mipmap.task_todo_no_finish)
                    holder.itemView.findViewById<ImageView>(R.id.dd_status_icon).setBackgroundResource(R.mipmap.task_todo_no_finish_icon)
                }
            }
            // The cancelled label appears only when businessType is "2" and cancelStatus is
            // exactly "Y".
            if (taskItemShow.businessType == "2" && taskItemShow.cancelStatus == "Y") {
                holder.itemView.findViewById<TextView>(R.id.cancel_status_text_view).text = "已撤单"
                holder.itemView.findViewById<TextView>(R.id.cancel_status_text_view).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.cancel_status_text_view).visibility = View.GONE
            }

            //未读状态的logo
            if (taskItemShow.isRead == "false") {
                // Only the exact string "false" shows the unread icon; null or any other value
                // hides it.
                holder.itemView.findViewById<AppCompatImageView>(R.id.cancel_tatus_icon).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.cancel_tatus_icon).visibility = View.GONE
            }

            //快递页面button展示
            if (taskItemShow.showCourierNo == "Y") {
                // Only the exact value "Y" shows the courier button; the same rule applies to the
                // return button below.
                holder.itemView.findViewById<TextView>(R.id.express_btn).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.express_btn).visibility = View.GONE
            }
            //返件button展示
            if (taskItemShow.showTrackingBack == "Y") {
                holder.itemView.findViewById<TextView>(R.id.returnExpressDelivery_Btn).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.returnExpressDelivery_Btn).visibility = View.GONE
            }

            // Business types "2" and "3" show the order rows. Both branches set the same six rows
            // and the prompt label, so a recycled holder never keeps rows from another business
            // type.
            if (taskItemShow.businessType == "2" || taskItemShow.businessType == "3") {
                //订单账号
                holder.itemView.findViewById<TextView>(R.id.dingdanhao_id).text = taskItemShow.ordId
                //服务时间
                holder.itemView.findViewById<TextView>(R.id.seve_time).text = taskItemShow.serviceDate
                //完成人
                holder.itemView.findViewById<TextView>(R.id.handler_name).text = taskItemShow.actualHandlerName
                //医院名称
                if (taskItemShow.businessType == "2") {
                    holder.itemView.findViewById<TextView>(R.id.hospitalNameTextview).text = taskItemShow.hospitalName
                    holder.itemView.findViewById<LinearLayout>(R.id.hospitalNameLinearLayout).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.hospitalNameLinearLayout).visibility = View.GONE
                }
                //取消原因
                if (taskItemShow.cancelReason == null) {
                    // Only null hides the reason row; an empty string still shows the row, with no
                    // text.
                    holder.itemView.findViewById<LinearLayout>(R.id.cancel_task_reason_layout).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.cancel_task_reason_layout).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.cancel_task_reason_text_view).text = taskItemShow.cancelReason

                }

                //预约时间
                if (taskItemShow.bookTime == null) {
                    // Like the cancel reason, the booking row is hidden only for null.
                    holder.itemView.findViewById<LinearLayout>(R.id.bookTime_layout).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.bookTime_layout).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.bookTime_textview).text = taskItemShow.bookTime
                }
                //服务提示
                holder.itemView.findViewById<TextView>(R.id.survey_tips).text = "服务提示："
                //完成人显示/影藏
                holder.itemView.findViewById<LinearLayout>(R.id.handler_name_view).visibility = View.VISIBLE
                //服务时间显示/隐藏
                holder.itemView.findViewById<LinearLayout>(R.id.seve_time_view).visibility = View.VISIBLE
                //订单号显示/影藏
                holder.itemView.findViewById<LinearLayout>(R.id.dingdanhao_id_view).visibility = View.VISIBLE
            } else {
                //完成人/服务时间/订单号隐藏
                holder.itemView.findViewById<LinearLayout>(R.id.handler_name_view).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.bookTime_layout).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.cancel_task_reason_layout).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.seve_time_view).visibility = View.GONE
                //订单号显示/影藏
                holder.itemView.findViewById<LinearLayout>(R.id.dingdanhao_id_view).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.hospitalNameLinearLayout).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.survey_tips).text = "调查提示："
            }

            //材料缺失标签
            if (taskItemShow.isComplete == "0") {
                // "0" and "2" each show the label with their own text and background; every other
                // value, including null, hides it.
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).text = "材料缺失-未补"
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).setBackgroundResource(R.drawable.task_item_status_bg)
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).visibility = View.VISIBLE
            } else if (taskItemShow.isComplete == "2") {
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).text = "材料缺失-已补"
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).setBackgroundResource(R.drawable.task_item_status_y_bg)
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.material_status_tv).visibility = View.GONE
            }

            //证件邮寄标签
            when (taskItemShow.isPickUp) {
                "1", "Y", "是", "y", "true", "TRUE" -> {
                    // Only these exact spellings show the mail tag; other values and null hide it.
                    holder.itemView.findViewById<TextView>(R.id.is_pick_up).visibility = View.VISIBLE
                }

                else -> {
                    holder.itemView.findViewById<TextView>(R.id.is_pick_up).visibility = View.GONE
                }
            }
        }
    }

    /**
     * An inner class, so each listener reads mTaskItemList and onItemClickListener at click time.
     * Listeners are attached once when the holder is created, not on every bind.
     */
    inner class TaskItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // This listener reports the click to CrashTrail before the position check, so the
                // click is recorded even when it is then dropped; the other three check the
                // position first.
                CrashTrail.getInstance().onClickEventEnter(it, TaskItemAdapter::class.java)
                // adapterPosition is NO_POSITION while the holder is being removed or after
                // notifyDataSetChanged and before the next layout; returning here keeps -1 from
                // being used as an index.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Uses the holder's position at click time, not the position it had when bound.
                val taskItemShow = mTaskItemList[adapterPosition]
                onItemClickListener?.onItemClick(taskItemShow, adapterPosition)
            }

            //“来就发”状态点击事件
            itemView.findViewById<LinearLayout>(R.id.dd_status_layout).setOnClickListener {
                // Same position guard as the row click, so no record is looked up when the
                // position is unknown.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                CrashTrail.getInstance().onClickEventEnter(it, TaskItemAdapter::class.java)
                val taskItemShow = mTaskItemList[adapterPosition]
                onItemClickListener?.onDDStatusItemClick(taskItemShow)
            }
            //快递页面单号跳转点击事件
            itemView.findViewById<TextView>(R.id.express_btn).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                CrashTrail.getInstance().onClickEventEnter(it, TaskItemAdapter::class.java)
                val taskItemShow = mTaskItemList[adapterPosition]
                onItemClickListener?.onExpressItemClick(taskItemShow)
            }
            // The return button sends its record to onOutExpressItemClick.
            itemView.findViewById<TextView>(R.id.returnExpressDelivery_Btn).setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                CrashTrail.getInstance().onClickEventEnter(it, TaskItemAdapter::class.java)
                val taskItemShow = mTaskItemList[adapterPosition]
                onItemClickListener?.onOutExpressItemClick(taskItemShow)
            }
        }

    }

    /**
     * The footer has no listeners; all of its state is set in onBindViewHolder.
     */
    inner class FootHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * @return boolean 是否隐藏FootView
     */
    fun isFadeTips(): Boolean {
        return fadeTips
    }

    /**
     * 添加数据
     */
    fun addData(newDatas: MutableList<TaskListData>?, hasMore: Boolean) {
        // A null page leaves the list unchanged but still updates hasMore and redraws, which can
        // change the footer.
        if (newDatas != null) {
            mTaskItemList.addAll(newDatas)
        }
        this.hasMore = hasMore
        // The status names are reread before the redraw, so the new binds use the stored names.
        getTaskStatus()
        // Redraws every row instead of notifying an inserted range.
        notifyDataSetChanged()
    }

    /**
     * 初始化期数 重新加载
     */
    fun setData(newDatas: MutableList<TaskListData>?, hasMore: Boolean) {
        // Passing 0 as scrollPosition clears the whole list before appending.
        setData(newDatas, 0, hasMore)
    }

    /**
     * 加载多少期之后的数据
     */
    fun setData(newDatas: MutableList<TaskListData>?, scrollPosition: Int, hasMore: Boolean) {
        // The first scrollPosition records are kept and the rest are dropped before the new page
        // is added.
        val updateCount = scrollPosition
        if (updateCount == 0) {
            mTaskItemList.clear()
        } else {
            // For example, with 25 records and scrollPosition 20, removeCount is 5, so 20 records
            // stay and the new page follows them. When scrollPosition is at or above the size, the
            // range is empty and nothing is removed.
            val removeCount = mTaskItemList.size - updateCount
            for (i in 0 until removeCount) {
                // Removing from the end means no elements have to shift on each removal.
                mTaskItemList.removeAt(mTaskItemList.size - 1)
            }
        }
        if (newDatas != null) {
            mTaskItemList.addAll(newDatas)
        }
        this.hasMore = hasMore
        getTaskStatus()
        notifyDataSetChanged()
    }

    /**
     * Returns null both for a null code and for a code not in the map, and the status TextView
     * then shows no text.
     */
    private fun getTaskStatusName(taskStatus: String?): String? {
        if (taskStatus == null) return null
        return statusNameMap.get(taskStatus)
    }

    /**
     * Rebuilds the map from the JSON stored under "NEW_TASK_KEY". When nothing is stored the
     * default is returned, parsing is skipped and the map stays empty.
     */
    private fun getTaskStatus() {
        statusNameMap.clear()
        val json = SharePreferencesUtil.getString("NEW_TASK_KEY", "")
        if (json.isNotEmpty()) {
            // Gson parses the stored text as a list of ConfigData; text that is not valid JSON
            // makes Gson throw.
            val taskStatusList = Gson().fromJson<ArrayList<ConfigData>>(json, object : TypeToken<ArrayList<ConfigData>>() {}.type)
            taskStatusList.forEach {
                // Null codes and names become "", so all entries with a null code share one key,
                // and a later entry overwrites an earlier one with the same code.
                val codeValue = it.codeValue ?: ""
                val codeName = it.codeName ?: ""
                statusNameMap.put(codeValue, codeName)
            }
        }
    }

    /**
     * Optional; clicks that happen before a listener is set do nothing, because of the safe calls.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Only the row click also passes the position; the three button callbacks get just the record.
     */
    interface OnItemClickListener {
        fun onItemClick(taskItemShow: TaskListData, position: Int)

        fun onDDStatusItemClick(taskItemShow: TaskListData)

        fun onExpressItemClick(taskItemShow: TaskListData)

        fun onOutExpressItemClick(taskItemShow: TaskListData)
    }
}
