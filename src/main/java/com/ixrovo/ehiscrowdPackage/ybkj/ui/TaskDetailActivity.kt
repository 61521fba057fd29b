/*
 * Shows the detail of one main task and lets the user act on its subtasks. The TaskListData passed
 * in the intent supplies the ids, onResume asks TaskDetailViewModel for the detail, and a single
 * taskDetailState observer fills the views and builds the adapters for the subtask, reassigned,
 * apply, contact and image lists. Accept or refuse dialogs send their answer through the view
 * model, and a successful answer reloads only the subtask list. When the user agreed, the item
 * kept in mTaskItemBrief is then reopened as a feedback web page. Preview buttons ask the view
 * model for content, and five content-state observers open ShowSingleImageActivity with it.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.lifecycle.ViewModelProvider

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.MainTaskContactAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskImageDataAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskItemBriefAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.MainTaskContact
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.CommonDialog
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.TaskAcceptDialog
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.TaskTimeOutDialog
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationSignActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskDetailViewModel
import com.pingan.pad.skyeye.data.TCAgent
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import java.io.Serializable

/**
 * Serves as its own title-bar listener: the left button finishes and the right label opens the
 * all-tasks web route. It is also the touch listener that lets the event text scroll inside its
 * parent.
 */
class TaskDetailActivity : BaseActivity(), CusTitleView.OnTitleClickListener, View.OnTouchListener {

    /**
     * Copied once from taskListData.mainTaskId in onCreate. The preview, introduction and apply
     * actions check it with isNullOrBlank and show a toast instead of acting.
     */
    private var mTaskId: String? = null
    /**
     * Written by showTaskAcceptDialog just before the dialog shows, and never cleared. A later
     * accept result therefore always refers to the item of the most recent dialog.
     */
    private var mTaskItemBrief: TaskItemBrief? = null
    /**
     * Set from isAgree on every successful accept result. While it is true, each emission of
     * taskItemBriefList opens the feedback page for the matching item.
     */
    private var isFeedBackItemAgree: Boolean = false
    /**
     * Obtained through ViewModelProvider scoped to this activity, so the same instance and its
     * LiveData outlive a configuration change.
     */
    lateinit var taskDetailViewModel: TaskDetailViewModel
    /**
     * Copied from each loaded detail. It is only forwarded as the "isAbleSubmitUnderWrite" extra
     * to ResearchConclusionActivity.
     */
    var isAbleSubmitUnderWriteStr: String? = null

    /**
     * Only registers observers and click listeners. The first load is started by onResume through
     * requestTaskDetail, so every observer is in place before any data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail)

        // A missing extra gives null, and requestTaskDetail then returns without loading anything.
        // An extra of another type makes this cast throw.
        taskListData = intent?.getSerializableExtra(TASK_ITEM_BRIEF) as TaskListData?
        mTaskId = taskListData?.mainTaskId
        taskDetailViewModel = ViewModelProvider(this).get(TaskDetailViewModel::class.java)
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)

        // Acts only when showProgress is true, and isShow then picks show or dismiss. A status
        // with showProgress false leaves the dialog as it is.
        taskDetailViewModel.loadingStatus.observe(this) {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        }
        //处理接受转派任务回调
        taskDetailViewModel.taskAcceptStatus.observe(this) {
            // Failed results are ignored. On success, the answer is remembered and only the
            // subtask list is fetched with getTaskDetailList, using processStatus as the business
            // type, rather than the full detail.
            if (it.isSuccess) {
                isFeedBackItemAgree = it.isAgree
                if (taskListData == null || taskListData?.mainTaskId == null || taskListData?.processStatus == null) {
                    return@observe
                }
                taskListData?.mainTaskId?.let { mainTaskId ->
                    taskListData?.processStatus?.let { businessType ->
                        taskDetailViewModel.getTaskDetailList(mainTaskId, businessType)
                    }
                }
            }
        }
        //处理刷新调研列表任务
        taskDetailViewModel.taskItemBriefList.observe(this) { itemList ->
            taskBriefAdapter.setTaskItemList(itemList.toMutableList())
            // Relies on the taskDetailState observer having created taskBriefAdapter before this
            // list emits, because this observer has no isInitialized check.
            taskBriefAdapter.notifyDataSetChanged()
            // mTaskItemBrief is assigned when an accept dialog is shown. The first item in the
            // refreshed list with the same taskId is opened, and any later matches are ignored.
            if (isFeedBackItemAgree && mTaskItemBrief != null) {
                //反馈详情
                val feedBackItem = mTaskItemBrief
                for (item in itemList) {
                    if (item.taskId == feedBackItem?.taskId) {
                        goFeedBackDetail(item)
                        break
                    }
                }
            }
        }
        // After the phone turns, the kept lists come back before the detail has made the adapters;
        // the detail then shows them itself.
        taskDetailViewModel.taskReasignedList.observe(this) { itemList ->
            if (!::taskReasignedAdapter.isInitialized) return@observe
            taskReasignedAdapter.setTaskItemList(itemList.toMutableList())
            taskReasignedAdapter.notifyDataSetChanged()
        }
        taskDetailViewModel.taskApplyList.observe(this) { itemList ->
            if (!::taskApplyAdapter.isInitialized) return@observe
            taskApplyAdapter.setTaskItemList(itemList.toMutableList())
            taskApplyAdapter.notifyDataSetChanged()
        }
        // Reloads the subtask list in the same way as a successful accept. It leaves
        // isFeedBackItemAgree as it is.
        taskDetailViewModel.overdueReportStatus.observe(this) {
            if (it.isSuccess) {
                ToastManager.showToast("超时报备成功！")
                if (taskListData == null || taskListData?.mainTaskId == null || taskListData?.processStatus == null) {
                    return@observe
                }
                taskListData?.mainTaskId?.let { mainTaskId ->
                    taskListData?.processStatus?.let { businessType ->
                        taskDetailViewModel.getTaskDetailList(mainTaskId, businessType)
                    }
                }
            }
        }
        //问询函预览
        taskDetailViewModel.imgContentState.observe(this) { content ->
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@observe
            }
            // The content from the view model goes through unchanged as "img_type", together with
            // the task id. The four preview observers below repeat this same launch for their own
            // states.
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", content)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }
        //签到记录图片预览
        taskDetailViewModel.recordPicImgContentState.observe(this) { content ->
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@observe
            }
            // Same launch as the letter preview above; only the view-model state that triggers it
            // differs.
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", content)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }


        //覆盖客户通知书预览/下载
        taskDetailViewModel.showCustomerState.observe(this) { content ->
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@observe
            }
            // Same preview launch, here triggered by the customer-notification state.
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", content)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }

        //放弃认领预览/下载
        taskDetailViewModel.abandonClaimContentState.observe(this) { content ->
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@observe
            }
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", content)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }

        //协商记录预览/下载
        taskDetailViewModel.discussionNoteContentState.observe(this) { content ->
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@observe
            }
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", content)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }

        // These locals are captured both by the taskDetailState observer and by the
        // research-conclusion click listener. That is how values from the latest detail reach the
        // click. Each reload sets isResearchEdit back to false before checking the items.
        var taskIdList: String? = null
        // Unlike isResearchEdit, taskIdList is only overwritten when a reload yields at least one
        // taskId. A null or id-less list leaves the value from an earlier detail.
        var isResearchEdit = false
        //调研任务详情
        taskDetailViewModel.taskDetailState.observe(this) { taskDetail ->
            taskUnderWriteBean = taskDetail.taskUnderWrite
            isResearchEdit = false
            // Only "0" turns the right label on. Other types do not hide it again, so once shown
            // it stays shown for the life of the activity.
            if (taskDetail.businessType == "0") {
                findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(true)
                findViewById<CusTitleView>(R.id.layout_title).setRightLabelText("查看全部")
            }
            val price = taskListData?.price
            findViewById<TextView>(R.id.tv_task_name).setText(taskDetail.taskName)
            // Only a null reason hides the row, so an empty string still shows an empty row.
            val visibility = taskDetail.approvalFailedReason != null
            if (visibility == false) {
                findViewById<LinearLayout>(R.id.approvalFailedReason_linearLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.approvalFailedReason_linearLayout).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.approvalFailedReason_value).setText(taskDetail.approvalFailedReason)
            }
            findViewById<TextView>(R.id.tv_hospital_name).setText(taskDetail.areaName)
            findViewById<TextView>(R.id.tv_name).setText(taskDetail.name)
            findViewById<TextView>(R.id.tv_sex).setText(taskDetail.sex)
            findViewById<TextView>(R.id.tv_card_type).setText(taskDetail.cardType)
            findViewById<TextView>(R.id.tv_card_no).setText(taskDetail.cardNo)
            findViewById<TextView>(R.id.hospital_name).setText(taskDetail.hospitalName)
            findViewById<TextView>(R.id.tv_event).setText(taskDetail.event)
            this.isAbleSubmitUnderWriteStr = taskDetail.isAbleSubmitUnderWrite


            // The movement method scrolls tv_event within its own bounds. onTouch stops the parent
            // from taking over the drag gesture.
            findViewById<TextView>(R.id.tv_event).setMovementMethod(ScrollingMovementMethod.getInstance())
            findViewById<TextView>(R.id.tv_event).setOnTouchListener(this@TaskDetailActivity)

            // A new adapter is built each time imgs is non-null. When imgs is null, recycle_img
            // keeps whatever adapter it had. The click passes the whole list as Serializable, so
            // the cast throws if the list's runtime type is not Serializable.
            taskDetail.imgs?.let {
                //图片
                imageDataAdapter = TaskImageDataAdapter(this, it)
                imageDataAdapter.setOnItemClickListener(object : TaskImageDataAdapter.OnItemClickListener {
                    override fun onItemClick(taskImageData: TaskImageData, position: Int) {
                        val intent = Intent(this@TaskDetailActivity, ShowImageActivity::class.java)
                        intent.putExtra("pic_position", position)
                        intent.putExtra("pic_type", 2)
                        intent.putExtra("pic_list", it as Serializable)
                        startActivity(intent)
                    }
                })
                findViewById<RecyclerView>(R.id.recycle_img).setLayoutManager(
                    LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                )
                findViewById<RecyclerView>(R.id.recycle_img).setAdapter(imageDataAdapter)
            }
            // "N" offers sign-in and "Y" offers the sign-in record; any other value, including
            // null, hides the button. Each load replaces the listener, so the click always uses
            // the detail from the latest load.
            if (taskDetail.isSign == "N") {
                findViewById<TextView>(R.id.task_sign_tv).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.task_sign_tv).setText("签到")
                findViewById<TextView>(R.id.task_sign_tv).setOnClickListener {
                    CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
                    sign(taskDetail)
                }
            } else if (taskDetail.isSign == "Y") {
                findViewById<TextView>(R.id.task_sign_tv).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.task_sign_tv).setText("签到记录")
                findViewById<TextView>(R.id.task_sign_tv).setOnClickListener {
                    CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
                    signRecord(taskDetail)
                }
            } else {
                findViewById<TextView>(R.id.task_sign_tv).setVisibility(View.GONE)
            }

            // These flags are compared with the string "true", so any other value, including null,
            // hides the row.
            if (taskDetail.isVisit == "true") {
                findViewById<LinearLayout>(R.id.record_LinearLayout).setVisibility(View.VISIBLE)
            } else {
                findViewById<LinearLayout>(R.id.record_LinearLayout).setVisibility(View.GONE)
            }

            if (taskDetail.showCustomerNotification == "true") {
                findViewById<LinearLayout>(R.id.showCustomer_LinearLayout).setVisibility(View.VISIBLE)
            } else {
                findViewById<LinearLayout>(R.id.showCustomer_LinearLayout).setVisibility(View.GONE)
            }

            // One flag controls both the abandon-claim row and the discussion-note row.
            if (taskDetail.isDiscussion == "true") {
                findViewById<LinearLayout>(R.id.abandonClaimLayout).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.discussionNoteLayout).setVisibility(View.VISIBLE)
            } else {
                findViewById<LinearLayout>(R.id.abandonClaimLayout).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.discussionNoteLayout).setVisibility(View.GONE)
            }

            // childTaskTotal keeps the latest non-null imageList and otherList. A null list in a
            // new detail leaves the earlier value in place.
            taskDetail.imageList?.let {
                childTaskTotal.imageList = it
            }
            taskDetail.otherList?.let {
                childTaskTotal.otherList = it
            }
            //主任务组员信息
            taskDetailViewModel.mainTaskContactList.removeObservers(this)
            taskDetailViewModel.mainTaskContactList.observe(this) {
                if (!::mainTaskContactAdapter.isInitialized) return@observe
                mainTaskContactAdapter.setMainTaskContactList(it)
                mainTaskContactAdapter.notifyDataSetChanged()
            }
            // The contact adapter is rebuilt only when the detail has a contact list. When it is
            // null, the list observer above keeps returning early until an adapter exists.
            taskDetail.mainTaskContactList?.let {
                mainTaskContactAdapter = MainTaskContactAdapter(it, false)
                findViewById<RecyclerView>(R.id.recycle_task1).setLayoutManager(
                    LinearLayoutManager(
                        this
                    )
                )
                findViewById<RecyclerView>(R.id.recycle_task1).setAdapter(mainTaskContactAdapter)
                mainTaskContactAdapter.setOnItemClickListener(object : MainTaskContactAdapter.OnItemClickListener {
                    override fun onItemShowDialog(taskItemBrief: MainTaskContact) {
                        val contactTelClearNumber = taskItemBrief.contactTelClear

                        // Shows the clear number with three choices. "电话" opens the dialer with
                        // the number filled in through ACTION_DIAL, which does not place the call
                        // itself. "短信" opens an SMS composer with an empty body. "取消" only closes
                        // the dialog.
                        val builder = AlertDialog.Builder(this@TaskDetailActivity)
                        builder.setTitle("请选择")
                        builder.setMessage(contactTelClearNumber)
                        builder.setCancelable(true)
                        builder.setNeutralButton("电话") { dialog, which ->
                            val intent = Intent()
                            intent.action = Intent.ACTION_DIAL
                            intent.data = Uri.parse("tel:$contactTelClearNumber")
                            startActivity(intent)
                        }

                        builder.setPositiveButton("取消") { dialog, which ->

                        }
                        builder.setNegativeButton("短信") { dialog, which ->
                            val intent = Intent()
                            intent.action = Intent.ACTION_SENDTO
                            intent.data = Uri.parse("smsto:$contactTelClearNumber")
                            intent.putExtra("sms_body", "")
                            startActivity(intent)
                        }
                        builder.show()
                    }

                    override fun onItemClick(taskItemBrief: MainTaskContact) {
                        TODO("Not yet implemented")
                    }
                })
            }
            taskDetail.taskItemBriefList?.let {
                if (it.isNotEmpty()) {
                    val taskIdStatusList =
                        mutableListOf("1002", "1004")
                    for (taskBrief in it) {
                        if (taskBrief.isSub == "N" && taskBrief.statusCode in taskIdStatusList) {
                            break
                        }
                    }
                }
            }
            taskDetail.taskReasignedList?.let {
                if (it.isNotEmpty()) {
                    val reAsignedStatusList =
                        mutableListOf("1002", "1004", "1012", "1013", "1005")
                    for (taskBrief in it) {
                        if (taskBrief.statusCode in reAsignedStatusList) {
                            break
                        }
                    }
                }
            }

            // Only "Y" shows the apply row.
            if (taskDetail.isAbleApplyIvTask == "Y") {
                findViewById<LinearLayout>(R.id.layout_apply_task).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.layout_apply_task).visibility = View.GONE
            }
            // Only businessType "1" hides the research-conclusion row; any other value, including
            // null, shows it.
            if (taskDetail.businessType == "1") {
                findViewById<LinearLayout>(R.id.layout_research_conclusion).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.layout_research_conclusion).visibility = View.VISIBLE
            }

            // With no subtask list, an empty adapter without a click listener is installed. This
            // keeps taskBriefAdapter initialised for the taskItemBriefList observer.
            if (taskDetail.taskItemBriefList == null) {
                val taskItemList = ArrayList<TaskItemBrief>()
                taskBriefAdapter = TaskItemBriefAdapter(taskItemList)
                findViewById<RecyclerView>(R.id.recycle_task).setLayoutManager(
                    LinearLayoutManager(
                        this
                    )
                )
                findViewById<RecyclerView>(R.id.recycle_task).setAdapter(taskBriefAdapter)
            }
            taskDetail.taskItemBriefList?.let {
                if (it.isNotEmpty()) {
                    // Builds a comma-joined id string. For example, taskIds "12" and "034" append
                    // "12," and "34,", because toInt drops the leading zero, giving "12,34,". A
                    // taskId that is not a number makes toInt throw.
                    val taskIdBuilder = StringBuilder()
                    for (taskBrief in it) {
                        taskBrief.taskId?.let {
                            taskIdBuilder.append(it.toInt())
                            taskIdBuilder.append(",")
                        }
                        // Research is editable when any subtask has status 1004, 1006 or 1008.
                        if (taskBrief.statusCode == "1004" || taskBrief.statusCode == "1006" || taskBrief.statusCode == "1008") {
                            isResearchEdit = true
                        }
                    }
                    // A comma exists only if at least one taskId was appended. The substring then
                    // drops the trailing comma, so "12,34," becomes "12,34".
                    if (taskIdBuilder.contains(",")) {
                        taskIdList = taskIdBuilder.substring(0, taskIdBuilder.length - 1)
                    }
                }
                taskBriefAdapter = TaskItemBriefAdapter(it)
                taskBriefAdapter.setOnItemClickListener(object : TaskItemBriefAdapter.OnItemClickListener {
                    override fun onItemShowDialog(taskItemBrief: TaskItemBrief) {
                        // An overdue item needs overdueFlag exactly true, auditingFlag exactly
                        // false and a status outside 1006/1007. Such an item gets the accept
                        // dialog for 1002 and the feedback page for the five listed codes.
                        // Otherwise only 1002 gets the accept dialog. Example: overdue true,
                        // auditing false, status 1004 opens feedback. The same item with auditing
                        // null does nothing.
                        val isOverdueTask = taskItemBrief.overdueFlag == true
                        val isNotAuditingTask = taskItemBrief.auditingFlag == false
                        val overdueFilterStatusCode = mutableListOf("1006", "1007")
                        val itemStatusCode = taskItemBrief.statusCode
                        if (isOverdueTask && isNotAuditingTask && itemStatusCode !in overdueFilterStatusCode) {
                            val goFeedBackStatusList =
                                mutableListOf("1004", "1006", "1012", "1013", "1008")
                            if ("1002" == itemStatusCode) {
                                showTaskAcceptDialog(taskItemBrief)
                            } else if (itemStatusCode in goFeedBackStatusList) {
                                goFeedBackDetail(taskItemBrief)
                            }
                        } else if (taskItemBrief.statusCode == "1002") {
                            showTaskAcceptDialog(taskItemBrief)
                        }
                    }

                    // A plain click always tries the feedback page. goFeedBackDetail itself
                    // ignores status 1005.
                    override fun onItemClick(taskItemBrief: TaskItemBrief) {
                        goFeedBackDetail(taskItemBrief)
                    }
                })
                findViewById<RecyclerView>(R.id.recycle_task).setLayoutManager(LinearLayoutManager(this))
                findViewById<RecyclerView>(R.id.recycle_task).setAdapter(taskBriefAdapter)
            }

            // The reassigned adapter is built only for a non-empty list. An empty list leaves any
            // earlier adapter in recycle_task_reasigned.
            taskDetail.taskReasignedList?.let {
                if (it.isNotEmpty()) {
                    taskReasignedAdapter = TaskItemBriefAdapter(it)
                    taskReasignedAdapter.setTaskType("reAsigned")
                    findViewById<RecyclerView>(R.id.recycle_task_reasigned).setLayoutManager(
                        LinearLayoutManager(
                            this,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    )
                    findViewById<RecyclerView>(R.id.recycle_task_reasigned).setAdapter(taskReasignedAdapter)
                    taskReasignedAdapter.setOnItemClickListener(object : TaskItemBriefAdapter.OnItemClickListener {
                        override fun onItemShowDialog(taskItemBrief: TaskItemBrief) {

                        }

                        override fun onItemClick(taskItemBrief: TaskItemBrief) {
                            // Only items with these four codes open feedback from the reassigned
                            // list; the rest of the clicks do nothing.
                            val reAsignedItemStatusCodeList = arrayListOf("1012", "1004", "1013", "1006")
                            if (taskItemBrief.statusCode in reAsignedItemStatusCodeList) {
                                goFeedBackDetail(taskItemBrief)
                            }
                        }

                    })
                }
            }

            // Like the reassigned list, this adapter is built only for a non-empty list. No click
            // listener is set on it.
            taskDetail.taskApplyList?.let {
                if (it.isNotEmpty()) {
                    taskApplyAdapter = TaskItemBriefAdapter(it)
                    taskApplyAdapter.setTaskType("apply")
                    findViewById<RecyclerView>(R.id.recycle_task_apply).setLayoutManager(
                        LinearLayoutManager(
                            this,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    )
                    findViewById<RecyclerView>(R.id.recycle_task_apply).setAdapter(taskApplyAdapter)
                }
            }

        }

        //保代材料生成
        findViewById<TextView>(R.id.tv_introduce_create).setOnClickListener {
            // Every click listener in this method first reports the clicked view and this activity
            // class to CrashTrail.
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@setOnClickListener
            }
            // The event is sent only after the id check passes, so a blank id sends neither the
            // event nor the intent.
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0007",
                BaseConfig.userId ?: ""
            )
            val intent = Intent(this, IntroductionCreateActivity::class.java)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }
        //保代材料预览
        findViewById<TextView>(R.id.tv_introduce_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@setOnClickListener
            }
            // Unlike the create button, the request is made before the event is sent. The preview
            // itself is not started from here.
            taskDetailViewModel.introductionLetterPreview(mTaskId)
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0008",
                BaseConfig.userId ?: ""
            )
        }
        //名片生成
        findViewById<TextView>(R.id.tv_electronics_create).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            // No blank check here; a missing mainTaskId is sent as an empty string.
            taskDetailViewModel.generateBusinessCard(taskListData?.mainTaskId ?: "")
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0009",
                BaseConfig.userId ?: ""
            )
        }
        //名片预览
        findViewById<TextView>(R.id.tv_electronics_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            // Passes the login token, not a task id.
            taskDetailViewModel.businessCardPreview(BaseConfig.TOKEN)
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0010",
                BaseConfig.userId ?: ""
            )
        }

        //签到记录预览
        findViewById<TextView>(R.id.record_tv_introduce_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            // Event id APPYXET0010 is shared by all five preview buttons that start at the
            // business-card preview, so the event alone does not tell them apart.
            taskDetailViewModel.recordCheckGenerateBusinessCard(BaseConfig.TOKEN)
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0010",
                BaseConfig.userId ?: ""
            )
        }

        //覆盖客户通知书获取路径
        findViewById<TextView>(R.id.showCustomer_tv_introduce_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            // Among these previews, only the customer notification also sends the main task id,
            // with an empty string when it is missing.
            taskDetailViewModel.downloadCustomerNotification(
                BaseConfig.TOKEN,
                taskListData?.mainTaskId ?: ""
            )
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0010",
                BaseConfig.userId ?: ""
            )
        }

        //放弃认领预览
        findViewById<TextView>(R.id.abandon_claim_tv_introduce_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            taskDetailViewModel.abandonClaimPreview(BaseConfig.TOKEN)
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0010",
                BaseConfig.userId ?: ""
            )
        }

        //协商记录预览
        findViewById<TextView>(R.id.discussion_note_tv_introduce_view).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            taskDetailViewModel.discussionNotePreview(BaseConfig.TOKEN)
            TCAgent.onEvent(
                this@TaskDetailActivity,
                "APPYXET0010",
                BaseConfig.userId ?: ""
            )
        }


        //修改或填写信息
        findViewById<LinearLayout>(R.id.layout_research_conclusion).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            // isResearchEdit and taskIdList are read at click time from the locals written by the
            // last load. The data extra uses taskUnderWriteBean, or childTaskTotal when that is
            // null.
            val intent = Intent(this, ResearchConclusionActivity::class.java)
            intent.putExtra("is_edit", isResearchEdit)
            intent.putExtra(
                "research_conclusion_data_key", taskUnderWriteBean ?: childTaskTotal
            )
            intent.putExtra("task_id_key", taskListData?.mainTaskId)
            intent.putExtra("task_list_id_key", taskIdList)
            intent.putExtra("isAbleSubmitUnderWrite",isAbleSubmitUnderWriteStr)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.layout_apply_task).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskDetailActivity::class.java)
            goApplyTask()
        }
        // Closes the trace opened by startTraceActivity at the top of onCreate.
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
        super.onResume()
        // Reloads the full detail on every resume. Returning from the feedback, sign-in or web
        // screens therefore refreshes all views and rebuilds the adapters.
        requestTaskDetail()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    //弹出接受转派弹窗
    private fun showCommonAcceptDialog(taskItemBrief: TaskItemBrief) {
        val bundle = Bundle()
        bundle.putString("key_title", taskItemBrief.taskName)
        bundle.putString("key_cancel", getString(R.string.text_reject))
        bundle.putString("key_confirm", getString(R.string.text_accept))
        val dialog = CommonDialog.getInstance(bundle)
        mTaskItemBrief = taskItemBrief
        dialog.setDialogBtnClickListener(object : CommonDialog.DialogBtnClickListener {
            override fun onConfirm() {
                val taskAcceptBody =
                    TaskAcceptBody("1", taskItemBrief.mainTaskId, taskItemBrief.uuid)
                taskDetailViewModel.acceptIvTask(taskAcceptBody)
            }

            override fun onCancel() {
                val taskAcceptBody =
                    TaskAcceptBody("0", taskItemBrief.mainTaskId, taskItemBrief.uuid)
                taskDetailViewModel.acceptIvTask(taskAcceptBody)
            }


        })
        dialog.show(supportFragmentManager, null)
    }

    //弹出超时反馈Dialog
    private fun showOverdueReportDialog(taskItemBrief: TaskItemBrief) {
        val dialog = TaskTimeOutDialog()
        dialog.setDialogBtnClickListener(object : TaskTimeOutDialog.DialogBtnClickListener {
            override fun onConfirm(reasonType: String, estimateDate: String) {
                taskDetailViewModel.submitOverdueReport(
                    taskItemBrief.taskId!!,
                    reasonType,
                    estimateDate
                )
            }

            override fun onCancel() {
                val itemStatusCode = taskItemBrief.statusCode
                val goFeedBackStatusList = mutableListOf("1004", "1006", "1012", "1013", "1008")

                if ("1002" == itemStatusCode) {
                    showTaskAcceptDialog(taskItemBrief)
                } else if (itemStatusCode in goFeedBackStatusList) {
                    goFeedBackDetail(taskItemBrief)
                }
            }
        })
        dialog.show(supportFragmentManager, null)
    }


    //弹出视图公调研任务接受拒绝流程
    fun showTaskAcceptDialog(taskItemBrief: TaskItemBrief) {
        // mTaskItemBrief is recorded before the dialog shows, so the taskItemBriefList observer
        // can find the item after the answer is processed.
        val showTaskAcceptDialog = TaskAcceptDialog(taskItemBrief.taskName)
        mTaskItemBrief = taskItemBrief
        showTaskAcceptDialog.setDialogBtnClickListener(object : TaskAcceptDialog.DialogBtnClickListener {
            // Sends the dialog's accept value and refuse reason with the item's mainTaskId and
            // uuid. The result returns through taskAcceptStatus. Cancel sends nothing.
            override fun onConfirm(isAccept: String, refuseReason: String) {
                val taskAcceptBody =
                    TaskAcceptBody(
                        isAccept, taskItemBrief.mainTaskId, taskItemBrief.uuid,
                        refuseReason
                    )
                taskDetailViewModel.acceptIvTask(taskAcceptBody)
            }

            override fun onCancel() {

            }
        })
        showTaskAcceptDialog.show(supportFragmentManager, null)
    }

    //处理跳转反馈页面
    fun goFeedBackDetail(taskItemBrief: TaskItemBrief) {
        // Status 1005 never opens a feedback page, whichever list the item comes from.
        if (taskItemBrief.statusCode == "1005") {
            return
        }
        // Example: taskId "88" with taskListType "reAsigned" gives "88/1". Any other type gives
        // "88/0", so the route becomes "/index.html#/taskFeedBack/88/0".
        val taskIdRoot = if (taskItemBrief.taskListType == "reAsigned") {
            "${taskItemBrief.taskId}/1"
        } else {
            "${taskItemBrief.taskId}/0"
        }
        val taskFeedBackUrl = "/index.html#/taskFeedBack/$taskIdRoot"

        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("web_url", taskFeedBackUrl)
        startActivity(intent)
    }

    //申请待办任务
    private fun goApplyTask() {
        // The id is checked before the route is built. The analytics event is sent only after the
        // page is launched.
        if (mTaskId.isNullOrBlank()) {
            ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
            return
        }
        val mainTaskId = mTaskId ?: ""
        val taskFeedBackUrl = "/index.html#/applyTask/$mainTaskId"
        val intent = Intent(this@TaskDetailActivity, WebActivity::class.java)
        intent.putExtra("web_url", taskFeedBackUrl)
        startActivity(intent)
        TCAgent.onEvent(
            this@TaskDetailActivity,
            "APPYXET0014",
            BaseConfig.userId ?: ""
        )
    }

    //请求任务详情
    private fun requestTaskDetail() {
        // Both mainTaskId and processStatus are required. The full detail is requested through
        // getTaskDetail, while accept and overdue results use getTaskDetailList instead.
        if (taskListData == null || taskListData?.mainTaskId == null || taskListData?.processStatus == null) {
            return
        }
        taskListData?.mainTaskId?.let { mainTaskId ->
            taskListData?.processStatus?.let { stateTag ->
                taskDetailViewModel.getTaskDetail(
                    mainTaskId,
                    stateTag,
                    "1"
                )
            }
        }
    }

    /**
     * Each load assigns taskBriefAdapter in one of two branches, so it exists after the first
     * detail. The other adapters exist only once their lists have arrived non-null, and for two of
     * them non-empty.
     */
    lateinit var taskBriefAdapter: TaskItemBriefAdapter
    lateinit var taskApplyAdapter: TaskItemBriefAdapter
    lateinit var imageDataAdapter: TaskImageDataAdapter
    lateinit var taskReasignedAdapter: TaskItemBriefAdapter
    lateinit var mainTaskContactAdapter: MainTaskContactAdapter
    var taskListData: TaskListData? = null
    var taskUnderWriteBean: TaskListDetailData.TaskUnderWriteBean? = null
    /**
     * Default bean that collects imageList and otherList from the loaded details. The
     * research-conclusion screen receives it when taskUnderWriteBean is null.
     */
    var childTaskTotal = TaskListDetailData.TaskUnderWriteBean()
    private var mainTaskContactList = TaskListDetailData.TaskUnderWriteBean()
    private var businessTypeString :String? =null

    companion object {
        const val TASK_ITEM_BRIEF = "key_task_item_brief"
    }

    /**
     * The back button on the title bar just finishes the activity.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    /**
     * The right label is shown only for businessType "0". It opens the all-survey-tasks route for
     * the current main task.
     */
    override fun onRightClick(v: View?) {
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("web_url", "/index.html#/showAllSurveyTasks/" + this.taskListData?.mainTaskId)
        startActivity(intent)
    }

    private var viewPassword = false
    private var noMask = ""

    /**
     * Maps the detail to a sign-in type. "1" with isSignOnlyHospital "N" gives "1", "1" otherwise
     * gives "2", "3" gives "3", and anything else gives "2". Each result maps to itself, so a
     * repeated tap on the same detail gives the same value.
     */
    fun sign(taskDetail: TaskDetailShow) {
        if (taskDetail.businessType =="1"){
            if (taskDetail.isSignOnlyHospital =="N"){
                businessTypeString = "1"
            }else{
                businessTypeString ="2"
            }
        }else if (taskDetail.businessType =="3"){
            businessTypeString = "3"
        }else{
            businessTypeString ="2"
        }
      // Writes the mapped value back into the detail object captured by the sign button, which
      // replaces its original businessType.
      taskDetail.businessType = businessTypeString
        LocationSignActivity.show(
            this,
            taskDetail.mainTaskId ?: "",
            taskDetail.ivTaskId ?: "",
            "1",
            taskDetail.businessType ?: ""
        )
    }

    fun signRecord(taskDetail: TaskDetailShow) {
        // Builds the sign-in history route from the main task id and the investigation task id.
        val url = String.format(
            "/index.html#/signInHistory/%s/%s",
            taskDetail.mainTaskId,
            taskDetail.ivTaskId
        )
        WebActivity.show(this, url, 0)
    }

    /**
     * Down and move events forbid the parent from intercepting so that tv_event can scroll. Up
     * releases the parent again. Returning false lets the TextView still handle the event through
     * its movement method.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            android.view.MotionEvent.ACTION_DOWN -> {
                v?.getParent()?.requestDisallowInterceptTouchEvent(true)
            }
            android.view.MotionEvent.ACTION_MOVE -> {
                v?.getParent()?.requestDisallowInterceptTouchEvent(true)
            }
            android.view.MotionEvent.ACTION_UP -> {
                v?.getParent()?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    override fun finish() {
        // super.finish runs before the finish is reported to ActivityInfo.
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name)
    }

    /**
     * The start trace brackets super.onStart and uses simpleName, while the other lifecycle hooks
     * pass the full class name.
     */
    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

}
