/*
 * Shows a paged list of push messages of one type and sends a tapped message to a detail screen.
 * onCreate reads the type from the intent, builds the list and loads page one through setData.
 * setData fetches a page from PushMsgManager and either replaces or extends the adapter's list.
 * Scrolling to the end loads the next page, while pull-to-refresh and any PushMessage posted on
 * LiveDataBus start again from page one. All three paths set currentPageNumber before calling
 * setData, and the companion's msgOperate picks the target screen from the message's type and its
 * ex map for any Context.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.PushMessageAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskItemViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class PushMessageActivity : BaseActivity() {
    private var type: String? = null
    private lateinit var adapter: PushMessageAdapter
    private lateinit var taskItemViewModel: TaskItemViewModel
    /**
     * Pages are numbered from 1 and hold currentPageSize items; currentPageNumber is the page the
     * next setData call asks for.
     */
    private val FIRST_PAGE = 1
    private var currentPageNumber = FIRST_PAGE
    private val currentPageSize = 10

    companion object {
        /**
         * Opens a task screen only when the type is "task", ipType is false, outOfDate equals "N"
         * and all five ex values are non-empty. Every other case except missing values opens
         * MessageDetailActivity, and a null ex or null outOfDate counts as not "N".
         */
        fun msgOperate(context: Context, pushMessage: PushMessage) {
            if ("task" == pushMessage.getType()) {
                val ex: Map<String, String>? = pushMessage.ex
                val businessType: String? = ex?.get("businessType")
                val outOfDate: String? = ex?.get("outOfDate")
                val mainTaskId: String? = ex?.get("mainTaskId")
                val processStatus: String? = ex?.get("processStatus")
                val ivTaskId: String? = ex?.get("ivTaskId")
                if (pushMessage.ipType) { //服务器ip调度统一展示详情
                    showCurrencyDetails(context, pushMessage)
                } else {
                    if (outOfDate != "N") {     //取消标识:Y 跳转通用详情; N 跳转任务详情
                        showCurrencyDetails(context, pushMessage)
                    } else {
                        // If any required value is null or empty, no screen is opened at all.
                        if (businessType.isNullOrEmpty() ||
                            outOfDate.isNullOrEmpty() ||
                            mainTaskId.isNullOrEmpty() ||
                            processStatus.isNullOrEmpty() ||
                            ivTaskId.isNullOrEmpty()
                        ) {
                            return
                        }
                        val data = TaskListData(
                            mainTaskId = mainTaskId,
                            ivTaskId = ivTaskId, processStatus = processStatus,
                            outOfDate = outOfDate, businessType = businessType
                        )
                        // businessType "2" or "3" selects the accompany-diagnosis details screen;
                        // any other value, such as "1", goes to TaskDetailActivity.
                        val intent = when (data.businessType) {
                            "2",
                            "3" -> Intent(
                                context, TaskAccompanyDiagnosisDetailsActivity::class.java
                            )
                            else -> Intent(context, TaskDetailActivity::class.java)
                        }
                        // Starting an activity from a non-Activity context, such as a service or
                        // the application, requires FLAG_ACTIVITY_NEW_TASK; an Activity context
                        // keeps the new screen in its own task.
                        if (context !is Activity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("key_task_item_brief", data)
                        context.startActivity(intent)
                    }
                }
            } else showCurrencyDetails(context, pushMessage)
        }

        private fun showCurrencyDetails(context: Context, pushMessage: PushMessage) {
            val intent = Intent(
                context, MessageDetailActivity::class.java
            )
            // The whole PushMessage is handed over under the "data" key.
            intent.putExtra("data", pushMessage)
            if (context !is Activity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.push_message_activity)
        type = intent.getStringExtra("type")
        PushMsgManager.clearNoReadMsg(type)
        taskItemViewModel =
            ViewModelProvider(this).get(TaskItemViewModel::class.java)
        initTitleBar()
        initView()
        setData()
        // Observing with this activity as owner ties the subscription to its lifecycle; events
        // that are not a PushMessage are ignored.
        LiveDataBus.getInstance().getObserve().observe(this, Observer {
            if (it is PushMessage) {
                // Reloads from the first page, so the pages already shown are not appended again.
                currentPageNumber = FIRST_PAGE
                setData()   //订阅到新的推送消息后，刷新数据
            }
        })
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    private fun initTitleBar() {
        val title = findViewById<CusTitleView>(R.id.layout_title)

        title.setOnTitleClickListener(object : CusTitleView.OnTitleClickListener {
            override fun onLeftClick(v: View?) = run { finish(); true }

            override fun onRightClick(v: View?) {
            }
        })
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_list_empty_tip).setText("消息还是空的呢")

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = PushMessageAdapter(ArrayList())
        adapter.onItemClickListener = (object : PushMessageAdapter.OnItemClickListener {
            // The read flag is set and saved only on the first tap, so later taps skip the save,
            // but the message is routed every time.
            override fun onItemClick(pushMessage: PushMessage) {
                pushMessage.run {
                    if (!isRead) {
                        isRead = true
                        PushMsgManager.save(this)
                    }

                    msgOperate(this@PushMessageActivity, this)
                }
            }

            override fun onItemExpressClick(pushMessage: PushMessage) {
                pushMessage.run { showExpressDialog(this) }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Updated on every scroll so the idle check below knows which row is last on
                // screen.
                lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // More data is requested only once scrolling has stopped with the last adapter
                // item visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItem + 1 == adapter.itemCount
                ) {
                    // The next page is asked for only when the loaded count has reached a full set
                    // of pages: on page 1 with 10 items, 1*10 <= 10 moves to page 2; with 7 items,
                    // 10 <= 7 fails, because a short page means the list has ended.
                    if (currentPageNumber * currentPageSize <= adapter.itemCount) {
                        currentPageNumber++
                        setData()
                    }
                }
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
            currentPageNumber = FIRST_PAGE
            setData()
        }
    }

    private var lastVisibleItem: Int = 0

    private fun setData() {
        // Captured so the callback judges the result by the page it was requested for, even if
        // currentPageNumber has changed by the time data arrives.
        val reqPage = currentPageNumber
        PushMsgManager.get(type, currentPageNumber, currentPageSize)
            .observe(this, Observer { list ->
                findViewById<SwipeRefreshLayout>(R.id.swipe_layout)?.run { isRefreshing = false }

                // A first-page result replaces the list instead of appending, so refresh and
                // new-message reloads do not show items twice.
                if (reqPage == FIRST_PAGE) {
                    adapter.pushMsgList.clear()
                }

                // hasMore is true only for a non-empty result of at least a full page, such as 10
                // items with page size 10; 9 or 0 items mark the end.
                adapter.hasMore = list?.isNotEmpty() == true && list.size >= currentPageSize

                adapter.pushMsgList.addAll(list)

                // The empty placeholder is judged on the whole accumulated list, not on this page
                // alone.
                if (adapter.pushMsgList.isNotEmpty()) {
                    findViewById<View>(R.id.layout_empty).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                }

                adapter.notifyDataSetChanged()
            })
    }

    private fun showExpressDialog(pushMessage: PushMessage) {
        val ex = pushMessage.ex
        val mainTaskId = ex?.get("mainTaskId") ?: ""

        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_task_item_express)

        mDialog.findViewById<TextView>(R.id.confirm_tv).setOnClickListener { view ->
            CrashTrail.getInstance().onClickEventEnter(view, PushMessageActivity::class.java)
            taskItemViewModel.saveExpress(
                mainTaskId,
                (mDialog.findViewById<EditText>(R.id.edit_input)).text.toString()
            )
        }

        // The query starts before the observers below are attached; the fetched number is written
        // into the input only while the dialog is still showing.
        taskItemViewModel.queryExpress(mainTaskId)

        taskItemViewModel.queryExpressState.observe(this, Observer { number ->
            if (mDialog != null && mDialog.isShowing) {
                (mDialog.findViewById<EditText>(R.id.edit_input)).setText(number)
            }
        })

        // Any save result closes the dialog, whatever the success value.
        taskItemViewModel.saveExpressState.observe(this, Observer { success ->
            if (mDialog != null && mDialog.isShowing) {
                mDialog.dismiss()
            }
        })

        // Both observers are added each time the dialog opens, so removing them on dismiss keeps
        // later dialogs from stacking callbacks; removeObservers(this) drops every observer this
        // activity holds on these two LiveData.
        mDialog.setOnDismissListener {
            taskItemViewModel.queryExpressState.removeObservers(this)
            taskItemViewModel.saveExpressState.removeObservers(this)
        }

        mDialog.show()
    }

    /**
     * This and the overrides below report each lifecycle step to ActivityInfo or AppStaticUtils
     * around the matching super call.
     */
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    public override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    public override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    public override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    public override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }
}
