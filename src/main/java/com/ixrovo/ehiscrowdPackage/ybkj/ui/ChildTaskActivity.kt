/*
 * Lists the sub-tasks of the task passed in the intent, and lets the user open
 * ChildTaskDistributionActivity to distribute a new sub-task. onCreate reads the TaskItemBrief,
 * registers observers for the loading, list and distribution-permission state of
 * ChildTaskItemViewModel, and then starts the first load. Every load goes through getTaskInfoList,
 * which does nothing when the brief or its taskId is null. Pull-to-refresh and a RESULT_OK return
 * from the distribution screen both reload the list. The lifecycle overrides wrap their super
 * calls in tracing calls.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ChildTaskItemAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ChildTaskItemViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import kotlinx.android.synthetic.main.activity_child_task.*

class ChildTaskActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    private lateinit var viewModel: ChildTaskItemViewModel
    private lateinit var mAdapter: ChildTaskItemAdapter

    private var taskItemBrief: TaskItemBrief? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_task)
        // The cast is nullable, so a missing extra leaves taskItemBrief null; the loads and
        // distribution checks below are then skipped instead of crashing.
        taskItemBrief = intent?.getSerializableExtra(TASK_BRIEF_INFO) as TaskItemBrief?
        viewModel = ViewModelProviders.of(this).get(ChildTaskItemViewModel::class.java)
        // The right label starts hidden; each list result then shows or hides it according to
        // childTaskDistributeState.
        layout_title.setRightLabelShow(false)
        layout_title.setRightLabelColor(ContextCompat.getColor(this@ChildTaskActivity, R.color.color_3C6BF0))
        layout_title.setOnTitleClickListener(this)
        // Only updates with showProgress set touch the dialog, and isShow decides between showing
        // and dismissing it; updates with showProgress false are ignored.
        viewModel.getLoadingStatus().observe(this, Observer {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })

        swipe_layout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN)
        swipe_layout.setOnRefreshListener {
            getTaskInfoList()
        }
        // A null result, or a null childTaskDataList, leaves the list and the empty view as they
        // were. The refresh spinner is still stopped at the end, so a pull-down never stays
        // spinning.
        viewModel.taskListState.observe(this, Observer { taskItemShow ->
            if (taskItemShow != null) {
                val listTask = taskItemShow.childTaskDataList
                if (listTask != null) {
                    if (listTask.isNotEmpty()) {
                        layout_empty.visibility = View.GONE
                        task_list.visibility = View.VISIBLE
                        // A new adapter and layout manager are made for every non-empty result
                        // rather than updating the old adapter, so mAdapter always holds the list
                        // last shown.
                        mAdapter = ChildTaskItemAdapter(this@ChildTaskActivity, listTask)
                        task_list.layoutManager = LinearLayoutManager(this@ChildTaskActivity)
                        task_list.adapter = mAdapter
                    } else {
                        layout_empty.visibility = View.VISIBLE
                        task_list.visibility = View.GONE
                    }
                }
                layout_title.setRightLabelShow(taskItemShow.childTaskDistributeState)
            }
            swipe_layout.isRefreshing = false
        })

        // When assignflag is true the same brief is forwarded under the shared key; otherwise the
        // server message is toasted, or the generic failure text when that message is null.
        viewModel.isTaskCanDistributeState.observe(this, Observer {
            if (it.assignflag) {
                val intent =
                    Intent(this@ChildTaskActivity, ChildTaskDistributionActivity::class.java)
                intent.putExtra(TASK_BRIEF_INFO, taskItemBrief)
                startActivityForResult(intent, REQUEST_CODE)
            } else {
                ToastManager.showToast(it.resultMsg ?: getString(R.string.text_request_fail))
            }
        })
        // The first load runs only after all observers are registered, so its result is not
        // missed.
        getTaskInfoList()
        ActivityInfo.endTraceActivity(this.javaClass.name)
    }

    private fun getTaskInfoList() {
        taskItemBrief?.taskId?.let {
            viewModel.getTaskInfoList(it)
        }

    }

    // This only asks whether distribution is allowed; the answer arrives in the
    // isTaskCanDistributeState observer, which decides whether to open the distribution screen.
    override fun onRightClick(v: View?) {
        taskItemBrief?.taskId?.let {
            viewModel.isTaskCanDistribute(it)
        }
    }

    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    // Only a RESULT_OK for REQUEST_CODE reloads, so backing out of the distribution screen leaves
    // the list unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //返回主页面重新获取list
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            getTaskInfoList()
        }
    }

    companion object {
        /**
         * Holds the same string as ChildTaskDistributionActivity.TASK_BRIEF_INFO, so the brief
         * forwarded from here is read back there.
         */
        const val TASK_BRIEF_INFO = "key_task_id"
        const val REQUEST_CODE = 100
    }

    // The tracing call runs after super.finish(), so it also covers finishes caused by the left
    // click.
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(this.javaClass.name)
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(this.javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(this.javaClass.name, this.javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(this.javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(this.javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(this.javaClass.simpleName)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(this.javaClass.name)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
