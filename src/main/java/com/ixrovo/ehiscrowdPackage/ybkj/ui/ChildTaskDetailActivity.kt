/*
 * Shows one child task's detail and lets the user accept or reject it, build or preview the
 * consent letter and electronic record, and open the feedback screen. The list item passed in the
 * launching intent decides which sections are visible. Its two ids drive the detail request to
 * ChildTaskDetailViewModel, whose LiveData streams fill the views and the fields used by later
 * clicks. Accepting or rejecting reloads the brief list, and an accepted task whose first brief
 * matches the loaded one jumps straight to feedback. Returning from feedback with RESULT_OK
 * reloads the detail.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskImageDataAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListDetailData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskAcceptBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.TaskItemFeedBackState
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ChildTaskDetailViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import kotlinx.android.synthetic.main.activity_child_task_detail.*

import java.io.Serializable

class ChildTaskDetailActivity : BaseActivity(), CusTitleView.OnTitleClickListener {

    companion object {
        /**
         * Intent extra key for the ChildTaskListData that launches this screen.
         */
        const val TASK_ITEM_BRIEF = "key_task_item_brief"
        /**
         * Intent extra key for the tab type; only the value "1" shows the title's right label (see
         * initTab).
         */
        const val TASK_TAB_TYPE = "key_task_tab_type"
        /**
         * Request code for the feedback screen; onActivityResult reloads the detail only when this
         * code comes back.
         */
        const val START_FOR_RESULT_REQUEST_CODE = 101
    }

    /**
     * List item from the launching intent; stays null if the extra is absent, which then leaves
     * every status branch in initView and the detail request unused.
     */
    private var taskListData: ChildTaskListData? = null

    private var tabType: String? = null

    /**
     * First brief of the last detail response that had a non-empty brief list; accept, reject,
     * submit and the right label all act on it.
     */
    private var mTaskItemBrief: TaskItemBrief? = null

    /**
     * mainTaskId of mTaskItemBrief, handed to the consent-letter screens and the single-image
     * viewer.
     */
    private var mTaskId: String? = null

    /**
     * Set only by a successful accept/reject result; while true, a reloaded brief list that
     * matches mTaskItemBrief opens feedback automatically.
     */
    private var isFeedBackItemAgree: Boolean = false

    /**
     * Holds taskUnderWrite from the most recent detail emission.
     */
    private var taskUnderWriteBean : TaskListDetailData.TaskUnderWriteBean? = null

    // 子任务详情全部数据
    private var childTaskTotal = TaskListDetailData.TaskUnderWriteBean()

    /**
     * Rebuilt on each detail emission that carries a non-null imgs list.
     */
    private lateinit var imageDataAdapter: TaskImageDataAdapter

    private lateinit var taskDetailViewModel: ChildTaskDetailViewModel

    /**
     * Observers are registered before requestTaskDetail runs, and the intent fields are read
     * before initView, which depends on taskListData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        com.wiseapm.agent.android.harvest.ActivityInfo.startTraceActivity(javaClass.name);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_task_detail)

        taskListData = intent?.getSerializableExtra(TASK_ITEM_BRIEF) as ChildTaskListData?
        tabType = intent?.getStringExtra(TASK_TAB_TYPE)

        // Scoped to this activity, so the same view model survives configuration changes.
        taskDetailViewModel = ViewModelProviders.of(this)[ChildTaskDetailViewModel::class.java]

        layout_title.setOnTitleClickListener(this)
        layout_title.setTitleText(getString(R.string.text_distribution))
        layout_title.setRightLabelColor(ContextCompat.getColor(this, R.color.color_3C6BF0))
        initView()
        // Only statuses with showProgress set touch the dialog; isShow then chooses between
        // showing and dismissing it.
        taskDetailViewModel.loadingStatus.observe(this, Observer<LoadingStatus> {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })

        // After a successful accept or reject, the brief list is requested again by ivTaskId, so
        // the observer below sees the new state.
        taskDetailViewModel.taskAcceptStatus.observe(this, Observer<TaskItemFeedBackState> {
            if (it.isSuccess) {
                isFeedBackItemAgree = it.isAgree
                taskListData?.ivTaskId?.let { it1 -> taskDetailViewModel.getTaskDetailList(it1) }
            }
        })

        // Closes the accept chain: an agreed result plus a first brief whose taskId equals the
        // current brief opens the feedback screen for the fresh brief.
        taskDetailViewModel.taskItemBriefList.observe(this, Observer<List<TaskItemBrief>> {
            if (isFeedBackItemAgree) {
                if (mTaskItemBrief != null && it[0].taskId == mTaskItemBrief?.taskId) {
                    goFeedBackDetail(it[0])
                }
            }
        })

        // Each emitted string is passed as the "img_type" extra, together with the current
        // mTaskId, to the single-image screen.
        taskDetailViewModel.imgContentState.observe(this, Observer<String> {
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", it)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        })

        // Copies the detail into the text views and refreshes the shared state used by the click
        // handlers.
        taskDetailViewModel.taskDetailState.observe(this, Observer<ChildTaskDetailShow> {
          taskUnderWriteBean = it.taskUnderWrite
          tv_belong_case.text = it.taskId
          tv_case_status.text = it.taskStatus
          tv_research_address.text = it.hospitalName
          tv_trust_organ.text = it.trustOrgan
          tv_send_order_tine.text = it.sendOrderTime
          tv_event.text = it.event
          tv_research_key.text = it.researchKey
          tv_research_person.text = it.name
          tv_sex.text = it.sex
          tv_card_type.text = it.cardType
          tv_card_no.text = it.cardNo
          // The horizontal image strip is only set up when imgs is non-null; otherwise the
          // previous adapter stays in place.
          it.imgs?.let { mImgs ->
              imageDataAdapter = TaskImageDataAdapter(this, mImgs)
              // Tapping an image opens the gallery at that position with pic_type 2 and the whole
              // list, so it can page through every image.
              imageDataAdapter.setOnItemClickListener(object : TaskImageDataAdapter.OnItemClickListener {
                  override fun onItemClick(taskImageData: TaskImageData, position: Int) {
                      val intent = Intent(this@ChildTaskDetailActivity, ShowImageActivity::class.java)
                      intent.putExtra("pic_position", position)
                      intent.putExtra("pic_type", 2)
                      // The list is cast to Serializable so it can travel as an intent extra.
                      intent.putExtra("pic_list", mImgs as Serializable)
                      startActivity(intent)
                  }

              })
              recycle_img.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
              recycle_img.adapter = imageDataAdapter
           }
          // 知情同意书的图片和其他的图片
          it.imageList?.let { imageList ->
              childTaskTotal.imageList = imageList
          }
          // Non-null lists replace the stored ones; a null list keeps what an earlier emission
          // stored.
          it.otherList?.let { otherList ->
              childTaskTotal.otherList = otherList
          }

            // An empty or null brief list leaves mTaskItemBrief and mTaskId unchanged from the
            // previous response.
            it.taskItemBriefList?.let { taskItemBriefList ->
                if (taskItemBriefList.isNotEmpty()) {
                    mTaskItemBrief = taskItemBriefList[0]
                    mTaskId = mTaskItemBrief?.mainTaskId
                }
            }
        })

        //知情同意书 创建
        tv_introduce_create.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            val intent = Intent(this, IntroductionCreateActivity::class.java)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        }
        //知情同意书 预览
        tv_introduce_view.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            // The preview result comes back through imgContentState, which opens the single-image
            // screen.
            taskDetailViewModel.introductionLetterPreview(mTaskId)
        }
        //电子病历 创建
        tv_electronics_create.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            taskDetailViewModel.generateBusinessCard(mTaskItemBrief?.mainTaskId ?: "")
        }
        //电子病历 预览
        tv_electronics_view.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            // Previews with the global BaseConfig.TOKEN rather than any task id.
            taskDetailViewModel.businessCardPreview(BaseConfig.TOKEN)
        }
        tv_reject.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            // Reject and accept build the same body and differ only in the first argument, "0"
            // here and "1" below.
            val taskItem = TaskAcceptBody("0", mTaskItemBrief?.mainTaskId, mTaskItemBrief?.uuid)
            taskDetailViewModel.acceptIvTask(taskItem)
        }
        tv_accept.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            val taskItem = TaskAcceptBody("1", mTaskItemBrief?.mainTaskId, mTaskItemBrief?.uuid)
            taskDetailViewModel.acceptIvTask(taskItem)
        }
        tv_submit.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
            // Does nothing until a detail with at least one brief has arrived.
            mTaskItemBrief?.let {
                goFeedBackDetail(it)
            }
        }

        // Only records the click event; no navigation follows.
        layout_feed_detail.setOnClickListener { v ->
            CrashTrail.getInstance().onClickEventEnter(v, ChildTaskDetailActivity::class.java)
        }


        requestTaskDetail()
        com.wiseapm.agent.android.harvest.ActivityInfo.endTraceActivity(javaClass.name);
    }

    /**
     * Sets section visibility from ivTaskStatus. For example, 1004 shows both create sections and
     * submit, hides the order buttons, then lets initTab decide the right label; 1003 is similar
     * but hides the create sections and shows the back reason. Any other status leaves the
     * layout's default visibility.
     */
    private fun initView() {
        if (taskListData?.ivTaskStatus == "1002") {
            layout_introduce_create.visibility = View.VISIBLE
            layout_electronics_create.visibility = View.VISIBLE
            layout_bottom.visibility = View.VISIBLE
            tv_submit.visibility = View.GONE
            layout_order_opt.visibility = View.VISIBLE
            layout_feed_detail.visibility = View.GONE
            layout_back_reason.visibility = View.GONE
            layout_title.setRightLabelShow(false)
        } else if (taskListData?.ivTaskStatus == "1005") {
            layout_introduce_create.visibility = View.GONE
            layout_electronics_create.visibility = View.GONE
            layout_title.setRightLabelShow(false)
            layout_bottom.visibility = View.GONE
            layout_feed_detail.visibility = View.GONE
            layout_back_reason.visibility = View.GONE
        } else if (taskListData?.ivTaskStatus == "1004") {
            layout_introduce_create.visibility = View.VISIBLE
            layout_electronics_create.visibility = View.VISIBLE
            layout_bottom.visibility = View.VISIBLE
            tv_submit.visibility = View.VISIBLE
            layout_order_opt.visibility = View.GONE
            layout_feed_detail.visibility = View.GONE
            layout_back_reason.visibility = View.GONE
            initTab()
        } else if (taskListData?.ivTaskStatus == "1006") {
            layout_introduce_create.visibility = View.GONE
            layout_electronics_create.visibility = View.GONE
            layout_feed_detail.visibility = View.VISIBLE
            layout_title.setRightLabelShow(false)
            layout_bottom.visibility = View.GONE
            layout_back_reason.visibility = View.GONE
        } else if (taskListData?.ivTaskStatus == "1003") {
            layout_introduce_create.visibility = View.GONE
            layout_electronics_create.visibility = View.GONE
            layout_back_reason.visibility = View.VISIBLE
            layout_bottom.visibility = View.VISIBLE
            tv_submit.visibility = View.VISIBLE
            layout_order_opt.visibility = View.GONE
            layout_feed_detail.visibility = View.GONE
            initTab()
        }
    }

    /**
     * Shows the right label only when tabType is exactly "1"; null and every other value hide it.
     */
    private fun initTab() {
        when (tabType) {
            null -> {
                layout_title.setRightLabelShow(false)
            }
            "1" -> {
                layout_title.setRightLabelShow(true)
            }
            else -> {
                layout_title.setRightLabelShow(false)
            }
        }
    }

    /**
     * Briefs with status 1005 never open feedback. The edit flag is true only for 1004 or 1008, so
     * a 1008 brief opens editable and a 1006 brief opens read-only. The screen starts for a result
     * so onActivityResult can reload.
     */
    private fun goFeedBackDetail(bean: TaskItemBrief) {
        if (bean.statusCode == "1005") {
            return
        }
        val intent = Intent(this, TaskFeedBackActivity::class.java)
        intent.putExtra("task_brief_info", bean)
        intent.putExtra("task_feedback_edit_status", bean.statusCode == "1004" || bean.statusCode == "1008")
        startActivityForResult(intent, START_FOR_RESULT_REQUEST_CODE)
    }


    /**
     * Requests the detail only when both mainTaskId and ivTaskId are present; if either is null
     * nothing is requested.
     */
    private fun requestTaskDetail() {
        taskListData?.mainTaskId?.let { it ->
            taskListData?.ivTaskId?.let { it1 ->
                taskDetailViewModel.getTaskDetail(it, it1)
            }
        }
    }


    /**
     * Returning true reports the left click as handled after closing the screen.
     */
    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    /**
     * Same action as the submit button: opens feedback for the current brief if one is loaded.
     */
    override fun onRightClick(v: View) {
        mTaskItemBrief?.let {
            goFeedBackDetail(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled feedback screen or any other request code leaves the shown detail as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == START_FOR_RESULT_REQUEST_CODE) {
            requestTaskDetail()
        }
    }

    /**
     * Each lifecycle override below reports the transition to ActivityInfo, with the pause, resume
     * and start calls placed around the super call so the trace covers it.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
