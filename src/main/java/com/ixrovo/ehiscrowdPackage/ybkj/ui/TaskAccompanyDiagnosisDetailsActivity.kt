/*
 * Shows the details of one task from a TaskListData passed in the launching intent, and drives the
 * work through TaskDetailViewModel. onCreate registers observers on the view model's LiveData:
 * loading status toggles the progress dialog, an image-content event opens a single-image screen,
 * detail state goes to TaskDetailShowObserver, and image data fills a horizontal list. Each
 * onResume requests images and detail text again, so the data refreshes whenever the screen
 * returns. The internal action methods open web pages, the sign-in screen, or input dialogs that
 * call back into the view model.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.MainTaskContactAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ServiceAbutmentPeopleAdapte
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskImageDataAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskDetailShow
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationSignActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.taskDetails.ViewHolder.TaskBaseHolder
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskDetailViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

import java.io.Serializable

class TaskAccompanyDiagnosisDetailsActivity : BaseActivity(), CusTitleView.OnTitleClickListener {

    private var viewPassword = false
    /**
     * Passed unchanged as the third argument of getListImage on every request.
     */
    private var noMask = ""
    var mainTaskIdStr = ""
    var isShowSopTypeStr = ""
    var odIDStr = ""
    var productCodeStr = ""
    var isShowGreyStr = ""
    var ivTaskIdStr = ""
    var viewHolder: TaskBaseHolder? = null
    private lateinit var imageDataAdapter: TaskImageDataAdapter

    lateinit var serviceAbutmentPeople : ServiceAbutmentPeopleAdapte

    /**
     * Re-read from taskListData on each onResume. When it is null, requestTaskDetail skips the
     * detail-text request and only loads images.
     */
    private var ivTaskIdString:String? = null

    var metaType: String? = null

    lateinit var mainTaskContactAdapter : MainTaskContactAdapter

    lateinit var taskDetailViewModel: TaskDetailViewModel

    var taskListData: TaskListData? = null

    /**
     * Task id for the single-image screen, copied once in onCreate from taskListData.
     */
    private var mTaskId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and end trace calls wrap all of onCreate, so the recorded span includes the
        // observer registration.
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail_tow)
        findViewById<CusTitleView>(R.id.layout_title_service).setOnTitleClickListener(this)
        // A missing extra leaves taskListData null, so mTaskId stays null and requestTaskDetail
        // makes no requests.
        taskListData = intent?.getSerializableExtra("key_task_item_brief") as TaskListData?
        mTaskId = taskListData?.mainTaskId
        taskDetailViewModel = ViewModelProvider(this).get(TaskDetailViewModel::class.java)
        // The progress dialog changes only when showProgress is set. isShow then picks show or
        // dismiss, and states without showProgress are ignored.
        taskDetailViewModel.loadingStatus.observe(this, Observer {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        taskDetailViewModel.imgContentState.observe(this, Observer {
            // Without a task id the image screen cannot be opened, so a centered toast is shown
            // instead.
            if (mTaskId.isNullOrBlank()) {
                ToastManager.showCenterToast(getString(R.string.tip_param_necessary))
                return@Observer
            }
            val intent = Intent(this, ShowSingleImageActivity::class.java)
            intent.putExtra("img_type", it)
            intent.putExtra("task_id_key", mTaskId)
            startActivity(intent)
        })
        taskDetailViewModel.taskDetailStateMOdel
            .observe(this, TaskDetailShowObserver(this))

        taskDetailViewModel.taskDetailImgMOdel.observe(this,  Observer {
            // A null image list is ignored, which leaves any images already shown in place.
            it.imgs.let { it1 ->
                if (it1 != null) {
                    imageViewDisplay(it1)
                }
            }
        })
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    internal fun imageViewDisplay(imgData: List<TaskImageData>) {
        // Each call builds a new adapter over a mutable copy of the list, replacing the adapter
        // from an earlier call.
        imageDataAdapter = TaskImageDataAdapter(this, imgData.toMutableList())
        imageDataAdapter.setOnItemClickListener(object : TaskImageDataAdapter.OnItemClickListener {
            override fun onItemClick(taskImageData: TaskImageData, position: Int) {
                val intent = Intent(this@TaskAccompanyDiagnosisDetailsActivity, ShowImageActivity::class.java)
                intent.putExtra("pic_position", position)
                intent.putExtra("pic_type", 2)
                // Passes the whole list and the tapped position so the viewer can start on that
                // image. The cast needs the runtime list to be Serializable.
                intent.putExtra("pic_list", imgData as Serializable)
                startActivity(intent)
            }
        })
        // Because of the safe calls, nothing is attached while viewHolder or its recycler is still
        // null.
        viewHolder?.getRecycle_img_peizheng()?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewHolder?.getRecycle_img_peizheng()?.adapter = imageDataAdapter

    }


    /**
     * 跳转至人工反馈
     */
    private fun goFeedBackDetail(taskItemBrief: TaskItemBrief) {
        // A task with status code 1005 opens no feedback page.
        if (taskItemBrief.statusCode == "1005") {
            return
        }
        // The path suffix is 1 for reassigned tasks and 0 otherwise. For example, taskId T9 with
        // taskListType reAsigned gives /index.html#/taskFeedBack/T9/1.
        val url: String =
            if (taskItemBrief.taskListType == "reAsigned") {
            taskItemBrief.taskId + "/" + "1"
        } else {
            taskItemBrief.taskId + "/" + "0"
        }
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("web_url", "/index.html#/taskFeedBack/${url}")
        startActivity(intent)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ivTaskIdString = taskListData?.ivTaskId
        requestTaskDetail()

        ActivityInfo.endResumeTrace(javaClass.name)
    }

    private fun requestTaskDetail() {
        // Both mainTaskId and processStatus must be present, or neither images nor detail text are
        // requested. The detail call also needs ivTaskId, and passes processStatus with a fixed 1.
        taskListData?.mainTaskId?.let { mainTaskId ->
            taskListData?.processStatus?.let {
                taskDetailViewModel.getListImage(mainTaskId, it,noMask)

                ivTaskIdString?.let { ivTaskId ->
                    taskDetailViewModel.getTaskDetailtext(mainTaskId,ivTaskId,it,"1")
                }
            }
        }

    }

    /**
     * 立即签到
     */
    internal fun sign(taskDetail: TaskDetailShow?) {
        // Missing ids and a missing business type become empty strings. A null taskDetail throws
        // at the !! before the screen opens.
        LocationSignActivity.show(this,
            taskDetail?.mainTaskId ?: "",
            taskDetail!!.ivTaskId ?: "",
            "1",
            taskDetail.businessType ?: ""
        )
    }
    /**
     * 签到记录
     */
    internal fun signRecord(taskDetail: TaskDetailShow) {
        // For example, mainTaskId M1 and ivTaskId I2 give /index.html#/signInHistory/M1/I2.
        val url = "/index.html#/signInHistory/" + taskDetail!!.mainTaskId + "/" + taskDetail.ivTaskId
        WebActivity.show(this, url, 0)
    }

    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View) {
        if (metaType == "218") {
        } else if (metaType == "219") {
        }
    }

    /**
     * 撤销工单
     */
    internal fun clickRevokeOrder() {
        val et = EditText(this)

        // The dialog is not cancelable, so it closes only through a button. An empty entry shows a
        // toast, and the dialog still closes.
        AlertDialog.Builder(this)
            .setTitle("请输入撤单内容")
            .setView(et)
            .setCancelable(false)
            .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                if (et.text.toString().isNotEmpty()) {
                    // The activity finishes right after sending the request and does not wait for
                    // its result.
                    taskDetailViewModel.cancelFlag(mainTaskIdStr, ivTaskIdStr, et.text.toString())
                    finish()
                } else {
                    ToastManager.showToast("请输入内容")
                }
            })
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 修改号码
     */
    internal fun clickModifyPhone() {
        // The typed text is sent as entered to updatePhone, together with mainTaskIdStr, and the
        // activity stays open.
        val et = EditText(this)
        AlertDialog.Builder(this)
            .setTitle("请输入修改号码")
            .setView(et)
            .setCancelable(false)
            .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                taskDetailViewModel.updatePhone(mainTaskIdStr, et.text.toString())
            })
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 材料补充
     */
    internal fun clickRepairData() {
        val urlTemp = "/index.html#/supplementaryMaterial/%s/%s"
        // Fills both %s slots in order, so M1 and I2 give
        // /index.html#/supplementaryMaterial/M1/I2.
        val url = String.format(urlTemp, mainTaskIdStr, ivTaskIdStr)
        WebActivity.show(this, url, 0)
    }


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
