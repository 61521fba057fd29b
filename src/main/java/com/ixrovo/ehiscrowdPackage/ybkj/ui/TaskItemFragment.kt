/*
 * Shows one tab of a paged task list in a RecyclerView, loading pages of ten from one of two list
 * endpoints and letting the user open task details, web pages and express-number dialogs. The
 * creator passes a type and a tab code as arguments. onViewCreated wires the adapter, scroll-based
 * paging, pull-to-refresh and the loading observer, and onResume starts the load. Every load goes
 * through getTaskInfoList, which combines the current page number with any filter stored by
 * setSearchData and, on success, appends, splices or replaces adapter rows depending on the
 * request type. currentPageNumber and clickItemIndex are shared by scrolling, refresh, resume,
 * search and logout handling, so each of these resets or recomputes them before a load, and task
 * totals go to an optional IUpdateTotalTaskCount.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskItemAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskSearchCondition
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.OverTimeBean
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.TaskListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskItemViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max

/**
 * 任务item Fragment
 */

class TaskItemFragment : BaseFragment() {

    /**
     * Task status filter sent as ivTaskStatus on every list request; it is read from the "type"
     * argument in onViewCreated, so it stays null until the view has been created.
     */
    private var mType: String? = null
    /**
     * Tab code from the "tabCode" argument; it is sent as objCode and also picks the endpoint,
     * with a set value going to getNewTaskList and otherwise getTaskList.
     */
    private var mTabCode: String? = null
    /**
     * Created in onViewCreated; the express dialogs and the loading observer use it, so none of
     * them may run before the view exists.
     */
    private lateinit var taskItemViewModel: TaskItemViewModel

    /**
     * Built fresh with an empty list in each onViewCreated; paging decisions read its state
     * through getRealLastPosition and itemCount.
     */
    private lateinit var mAdapter: TaskItemAdapter
    /**
     * Last item the user tapped; inputTimeOutReason reopens its detail screen, and it stays null
     * until a tap happens.
     */
    private var mTaskItemShow: TaskListData? = null

    //分页查询的第一页的页码
    private val FIRST_PAGE = 1

    //当前的页码
    private var currentPageNumber: Int = FIRST_PAGE
    /**
     * Page size for every request; it is also the divisor that turns an item index or the value
     * from getRealLastPosition into a page number, and a full page of this size is what marks more
     * data as available.
     */
    private val currentPageSize = 10

    //加载更多时，判断是否是最后一个条目
    private var lastVisibleItem = 0

    //当前更新任务量的接口实现
    private var taskCountUpdate: IUpdateTotalTaskCount? = null

    // 创建要显示的Fragment实例
    companion object {
        /**
         * Request types passed to getTaskInfoList; they decide how a successful page is written
         * into the adapter and whether the refresh spinner is stopped.
         */
        const val REQUEST_TYPE_NORMAL = 1 //正常加载数据
        const val REQUEST_TYPE_MORE = 2 //加载更多数据
        const val REQUEST_TYPE_REFRESH = 3 //下拉刷新数据
        /**
         * Stores type and tabCode in the arguments bundle so they survive recreation; they are
         * read back in onViewCreated, not in the constructor.
         */
        fun newInstance(type: String?, tabCode: String?): TaskItemFragment {
            val fragment = TaskItemFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("tabCode", tabCode)
            fragment.arguments = bundle
            return fragment
        }
    }


    //用于查询任务的点击条目的Index
    private var clickItemIndex = -1

    /**
     * Only inflates the layout; all view wiring happens in onViewCreated, where requireView can be
     * used.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.task_list, container, false)
    }

    /**
     * Observers here are bound to viewLifecycleOwner, so they are registered again for each new
     * view and end when that view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取参数
        arguments?.let {
            mType = it.getString("type")
            mTabCode = it.getString("tabCode")
        }

        // Logout clears the remembered tap and the paging position, so the first load after
        // logging back in starts at page one instead of at the page of a stale item.
        LiveDataBus.getInstance().observe.observe(
            viewLifecycleOwner,
            Observer { msg ->
                if (msg is LoginMessage) {
                    when (msg.type) {
                        LoginType.LOGOUT -> {
                            clickItemIndex = -1
                            currentPageNumber = FIRST_PAGE
                        }
                        else -> {}
                    }
                }
            }
        )


        //初始化ViewModel
        taskItemViewModel = ViewModelProvider(this).get(TaskItemViewModel::class.java)

        //设置下拉刷新的样式
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
            .setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN)

        //item的点击事件
        mAdapter = TaskItemAdapter(mutableListOf())
        // A row tap stores its position for onResume, which uses it to reload only the page that
        // held the tapped item after returning from details.
        mAdapter.setOnItemClickListener(object : TaskItemAdapter.OnItemClickListener {
            override fun onItemClick(taskItemShow: TaskListData, position: Int) {
                clickItemIndex = position
                mTaskItemShow = taskItemShow
                startDetailActivity(taskItemShow)
            }

            // The last path segment is the opposite of daiBanStatus: "Y" becomes "N", and anything
            // else, null included, becomes "Y"; the web page is started for result with request
            // code 1.
            override fun onDDStatusItemClick(taskItemShow: TaskListData) {
                val intent = Intent(activity, WebActivity::class.java)
                if(taskItemShow.daiBanStatus=="Y"){
                    intent.putExtra(
                        "web_url", String.format(
                            "/index.html#/backLogList/%s/%s", taskItemShow.mainTaskId, "N"
                        )
                    )
                }else {
                    intent.putExtra(
                        "web_url", String.format(
                            "/index.html#/backLogList/%s/%s", taskItemShow.mainTaskId, "Y"
                        )
                    )
                }
                startActivityForResult(intent, 1)
            }

            // Opens the express dialog that pre-fills the stored number and saves through
            // saveExpress.
            override fun onExpressItemClick(taskItemShow: TaskListData) {
                showExpressDialog(taskItemShow)
            }

            // Uses the same dialog layout but submits through addTrackingNumber and reloads the
            // list once a save succeeds.
            override fun onOutExpressItemClick(taskItemShow: TaskListData) {
                returnExpressDeliveryBtnRow(taskItemShow)
            }
        })

        //对RecyclerView进行基本的设置
        requireView().findViewById<RecyclerView>(R.id.task_list).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.task_list).adapter = mAdapter

        // Implements load-more: onScrolled keeps lastVisibleItem current, and onScrollStateChanged
        // acts only when scrolling stops with the adapter's last row visible.
        requireView().findViewById<RecyclerView>(R.id.task_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.itemCount) {
                        // First aligns the page number with what the adapter already holds,
                        // rounding up: a value of 25 from getRealLastPosition gives (25 + 9) / 10
                        // = 3, and 30 also gives 3; max keeps any larger page number already
                        // reached.
                        currentPageNumber = max(
                            currentPageNumber,
                            (mAdapter.getRealLastPosition() + currentPageSize - 1) / currentPageSize
                        )
                        // Requests another page only when the held rows fill every page so far:
                        // with page 3, a value of 30 passes (30 <= 30) and page 4 is loaded, while
                        // 25 fails (30 > 25) because the last page came back short.
                        if (currentPageNumber * currentPageSize <= mAdapter.getRealLastPosition()) {
                            // Clears the tapped index so a later onResume does not jump back to an
                            // earlier page.
                            clickItemIndex = -1
                            currentPageNumber += 1
                            getTaskInfoList(mType, REQUEST_TYPE_MORE)
                        }
                    }
                }

                // Records the last visible adapter position on every scroll so the idle check can
                // tell whether the final row is on screen.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    lastVisibleItem =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
            })

        //设置RecyclerView下拉刷新的操作
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
            .setOnRefreshListener {
                // Refresh restarts at page one and forgets the tapped row; REFRESH makes the
                // result replace the whole adapter list and stops the spinner on completion.
                clickItemIndex = -1
                currentPageNumber = FIRST_PAGE
                getTaskInfoList(mType, REQUEST_TYPE_REFRESH)
            }

        // Only states with showProgress set touch the in-layout loading view; isShow then picks
        // show or hide, and states without showProgress are ignored.
        taskItemViewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            if (it.showProgress) {
                if (it.isShow) {
                    showProgressDialog()
                }
            }
            if (it.showProgress) {
                if (!it.isShow) {
                    dismissProgressDialog()
                }
            }
        })
    }

    /**
     * The dialog asks the ViewModel for the stored express number and fills the input when the
     * reply arrives while the dialog is still open; a null mainTaskId is sent as an empty string.
     */
    private fun showExpressDialog(taskItemShow: TaskListData) {
        val dialog = Dialog(context!!)
            .apply {
                setContentView(R.layout.dialog_task_item_express)
                //设置确定button的点击事件
                findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
                    // Reads the input at click time, so whatever the user typed over the queried
                    // value is what gets saved.
                    taskItemViewModel.saveExpress(
                        taskItemShow.mainTaskId ?: "",
                        findViewById<EditText>(R.id.edit_input).text.toString()
                    )
                }
            }
        taskItemViewModel.queryExpress(taskItemShow.mainTaskId ?: "")
        // Registered with viewLifecycleOwner, so this observer outlives the dialog and stays until
        // the view is destroyed; the isShowing check keeps a closed dialog from being written to.
        taskItemViewModel.queryExpressState.observe(viewLifecycleOwner, Observer {
            if (dialog.isShowing) {
                dialog.findViewById<EditText>(R.id.edit_input).setText(it)
            }
        })
        // Both dialogs observe saveExpressState, so a successful save from either one closes
        // whichever dialog is showing; a failed one leaves it open.
        taskItemViewModel.saveExpressState.observe(viewLifecycleOwner, Observer {
            if (it && dialog.isShowing) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Shares the express dialog layout but submits with addTrackingNumber; a null mainTaskId is
     * sent as an empty string.
     */
    private fun returnExpressDeliveryBtnRow(taskItemShow: TaskListData) {
        val dialog = Dialog(context!!)
            .apply {
                setContentView(R.layout.dialog_task_item_express)
                //设置确定button的点击事件
                findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
                    taskItemViewModel.addTrackingNumber(
                        taskItemShow.mainTaskId ?: "",
                        findViewById<EditText>(R.id.edit_input).text.toString()
                    )
                }
            }

        // After a successful save, this dialog closes and the current page is reloaded with
        // NORMAL, which writes it back at its own offset in the adapter.
        taskItemViewModel.saveExpressState.observe(viewLifecycleOwner, Observer {
            if (it && dialog.isShowing) {
                dialog.dismiss()
                getTaskInfoList(mType, REQUEST_TYPE_NORMAL)
            }
        })
        dialog.show()
    }

    /**
     * Picks the detail screen by businessType: "2" or "3" opens
     * TaskAccompanyDiagnosisDetailsActivity, and anything else, a null item included, opens
     * TaskDetailActivity. Either way the item goes in as "key_task_item_brief", and outOfDate "Y"
     * shows a toast instead of starting the activity.
     */
    private fun startDetailActivity(taskItemShow: TaskListData?) {
        var intent: Intent?
        //业务类型为2或3时进入伴随诊疗详情
        if (taskItemShow?.businessType == "2" || taskItemShow?.businessType == "3") {
            intent = Intent(context, TaskAccompanyDiagnosisDetailsActivity::class.java)

            intent.putExtra(
                "key_task_item_brief",
                taskItemShow
            )
            if (taskItemShow?.outOfDate == "Y") {
                ToastManager.showCenterToast("该案件已终审完成30天，禁止查看详情")
            } else {
                startActivity(intent)
            }
        } else {
            intent = Intent(context, TaskDetailActivity::class.java)
            intent.putExtra(
                "key_task_item_brief",
                taskItemShow
            )

            if (taskItemShow?.outOfDate == "Y") {
                ToastManager.showCenterToast("该案件已终审完成30天，禁止查看详情")
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * Every resume reloads the list with NORMAL, but only while the user is logged in.
     */
    override fun onResume() {
        super.onResume()
        if (!AppApplication.context.isLogin()) return
        //判断是否是从任务详情返回，如果此时查询条目的index有效
        //那么，更新currentPageNumber
        if (clickItemIndex >= 0) {
            //只要知道currentPageSize 和 itemIndex
            currentPageNumber = clickItemIndex / currentPageSize + FIRST_PAGE
        }
        // A tapped index maps back to its page: index 23 with page size 10 gives 23 / 10 + 1 = 3,
        // and NORMAL then writes that page at offset (3 - 1) * 10 = 20. With no tapped row, the
        // current page number is reloaded as it is.
        getTaskInfoList(mType, REQUEST_TYPE_NORMAL)
    }


    //接口请求数据结果
    fun getTaskInfoList(type: String?, requestType: Int) {
        // Reuses the stored search body when there is one, so the paging, status and tab fields
        // below are written into that shared object on each call; otherwise a blank body carries
        // only those fields.
        var searchData = mSearchData
        if (searchData == null) {
            searchData = TaskListRequestBody()
        }
        searchData.pageNum = "$currentPageNumber"
        searchData.pageSize = "$currentPageSize"
        searchData.ivTaskStatus = type
        searchData.isSub = "N"
        searchData.objCode = mTabCode
        // A set tab code sends the request to getNewTaskList; the ?: apply branch sends it to
        // getTaskList and runs whenever the let block yields null, which includes a null tab code.
        // Both listeners handle results the same way, so a change to one must be made in the
        // other.
        mTabCode?.let {
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.getNewTaskList(searchData),
                HttpResultProcess(
                    object : HttpResultListener<BaseResponse<ArrayList<TaskListData>>> {
                        override fun onStart() {
                            showProgressDialog()
                        }

                        // A transport error shows the empty layout and hides the list, even if the
                        // adapter still holds rows from earlier pages.
                        override fun onError(errorStr: String) {
                            view?.findViewById<View>(R.id.layout_empty)?.visibility =
                                View.VISIBLE
                            view?.findViewById<RecyclerView>(R.id.task_list)?.visibility =
                                View.GONE
                        }

                        // Only a pull-to-refresh started the spinner, so only REFRESH stops it;
                        // the view may be gone by now, which is why these lookups are
                        // null-checked.
                        override fun onComplement() {
                            dismissProgressDialog()
                            if (requestType == REQUEST_TYPE_REFRESH) {
                                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_layout)?.isRefreshing =
                                    false
                            }
                        }

                        // Returns early once the fragment is no longer attached, because the code
                        // below uses requireView, which throws when there is no view.
                        override fun onSuccess(result: BaseResponse<ArrayList<TaskListData>>?) {
                            if (!isAdded || isDetached) return
                            // A response not marked successful shows its message or a fallback
                            // text, and shows the empty layout only when the adapter has nothing,
                            // so an error on a later page keeps earlier rows visible.
                            if (result?.isSuccess != true) {
                                val errMsg = result?.message ?: "请求异常"
                                ToastManager.showToast(errMsg)
                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                                return
                            }

                            val dataList = result.data
                            // A successful response without a data list only runs the same
                            // empty-adapter check and changes nothing else.
                            if (dataList == null) {
                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                                return
                            }
                            val totalPage = result.totalPage
                            val count = result.count
                            // The total count is forwarded before the list is examined, so the
                            // listener is updated even for an empty page.
                            taskCountUpdate?.updateTaskCount(count)
                            if (dataList.size > 0) {
                                requireView().findViewById<View>(R.id.layout_empty).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                    View.VISIBLE
                                var hasMore = false
                                // A full page of 10 or more rows means more may follow; 7 rows
                                // marks this as the last page.
                                if (dataList.size >= currentPageSize) hasMore = true
                                when (requestType) {
                                    REQUEST_TYPE_MORE -> {
                                        // MORE appends the page after the existing rows.
                                        mAdapter.addData(dataList, hasMore)
                                    }
                                    REQUEST_TYPE_NORMAL -> {
                                        //设置每一页的起始位置
                                        val insertStartPosition =
                                            (currentPageNumber - FIRST_PAGE) * currentPageSize
                                        // NORMAL writes the page at its own offset, so page 3
                                        // starts at (3 - 1) * 10 = 20, and rows from other pages
                                        // loaded earlier stay in place.
                                        mAdapter.setData(dataList, insertStartPosition, hasMore)
                                    }
                                    REQUEST_TYPE_REFRESH -> {
                                        // REFRESH replaces the whole list with this first page.
                                        mAdapter.setData(dataList, hasMore)
                                    }
                                }
                            } else {
                                // An empty first page clears the adapter, while an empty later
                                // page keeps the existing rows. The page number is then set to
                                // totalPage but never below 1 (0 gives 1, 3 gives 3), so the next
                                // scroll check starts from the server's page count.
                                if (currentPageNumber == FIRST_PAGE) {
                                    mAdapter.setData(null, false)
                                }
                                //取两者的最大值
                                currentPageNumber = max(totalPage, FIRST_PAGE)

                                // The empty layout appears only when the adapter holds nothing
                                // after this step.
                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                            }
                        }
                    })
            )
        } ?: apply {
            // Same handling as the getNewTaskList branch above; only the endpoint differs.
            HttpService.getInstance().toSubscribe(
                HttpService.getInstance().apiService.getTaskList(searchData),
                HttpResultProcess(
                    object : HttpResultListener<BaseResponse<ArrayList<TaskListData>>> {
                        override fun onStart() {
                            showProgressDialog()
                        }

                        override fun onError(errorStr: String) {
                            view?.findViewById<View>(R.id.layout_empty)?.visibility =
                                View.VISIBLE
                            view?.findViewById<RecyclerView>(R.id.task_list)?.visibility =
                                View.GONE
                        }

                        override fun onComplement() {
                            dismissProgressDialog()
                            if (requestType == REQUEST_TYPE_REFRESH) {
                                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_layout)?.isRefreshing =
                                    false
                            }
                        }

                        override fun onSuccess(result: BaseResponse<ArrayList<TaskListData>>?) {
                            if (!isAdded || isDetached) return
                            if (result?.isSuccess != true) {
                                val errMsg = result?.message ?: "请求异常"
                                ToastManager.showToast(errMsg)
                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                                return
                            }

                            val dataList = result.data
                            if (dataList == null) {
                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                                return
                            }
                            //更新当前最大页数和当前的数据量
                            val totalPage = result.totalPage
                            val count = result.count
                            taskCountUpdate?.updateTaskCount(count)
                            if (dataList.size > 0) {
                                requireView().findViewById<View>(R.id.layout_empty).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                    View.VISIBLE
                                var hasMore = false
                                if (dataList.size >= currentPageSize) hasMore = true
                                when (requestType) {
                                    REQUEST_TYPE_MORE -> {
                                        mAdapter.addData(dataList, hasMore)
                                    }
                                    REQUEST_TYPE_NORMAL -> {
                                        //设置每一页的起始位置
                                        val insertStartPosition =
                                            (currentPageNumber - FIRST_PAGE) * currentPageSize
                                        mAdapter.setData(dataList, insertStartPosition, hasMore)
                                    }
                                    REQUEST_TYPE_REFRESH -> {
                                        mAdapter.setData(dataList, hasMore)
                                    }
                                }
                            } else {
                                if (currentPageNumber == FIRST_PAGE) {
                                    mAdapter.setData(null, false)
                                }
                                //取两者的最大值
                                currentPageNumber = max(totalPage, FIRST_PAGE)

                                if (mAdapter.getRealLastPosition() == 0) {
                                    requireView().findViewById<View>(R.id.layout_empty).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.task_list).visibility =
                                        View.GONE
                                }
                            }
                        }
                    })
            )
        }
    }

    /**
     * Implemented by the host to show a total; updateTaskCount receives result.count from every
     * successful response whose data list is non-null, whatever the page.
     */
    interface IUpdateTotalTaskCount {
        fun updateTaskCount(count: Int)
    }

    /**
     * Declares ParseException for Java callers; SimpleDateFormat.parse throws it when the text
     * cannot be parsed.
     */
    @Throws(ParseException::class)
    fun stringToDate(strTime: String?): Date? {
        val sdf = SimpleDateFormat(strTime)
        return sdf.parse(strTime)
    }

    //填写超时的原因
    fun inputTimeOutReason(mainTaskId: String, reason: String, estimateTime: String) {
        // Sends the overtime reason and the estimated time for the task; the outcome is shown only
        // as a toast.
        val overTimeBean = OverTimeBean(mainTaskId, reason, estimateTime)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().apiService.enterOvertimeDetail(overTimeBean),
            HttpResultProcess(
                object : HttpResultListener<BaseResponse<String>> {
                    override fun onStart() {
                        showProgressDialog()
                    }

                    override fun onError(errorStr: String) {
                        ToastManager.showToast(errorStr)
                    }

                    override fun onComplement() {
                        dismissProgressDialog()
                    }

                    // Any non-null response, successful or not, ends by opening the detail screen
                    // of the last tapped item. A transport error only shows its text and opens
                    // nothing, and a null result does nothing.
                    override fun onSuccess(result: BaseResponse<String>?) {
                        result?.let {
                            // Success is judged by comparing code with SUCCESS_CODE, not by
                            // isSuccess as in the list requests.
                            if (it.code == BaseResponse.SUCCESS_CODE) {
                                ToastManager.showToast(getString(R.string.text_input_timeout_success))
                            } else {
                                ToastManager.showToast(
                                    it.message ?: getString(R.string.text_input_timeout_fail)
                                )
                            }
                            startDetailActivity(mTaskItemShow)
                        }
                    }
                })
        )


    }

    /**
     * Returns this so the setter can be chained after newInstance.
     */
    fun setTaskCountUpdate(taskCountUpdate: IUpdateTotalTaskCount): TaskItemFragment {
        this.taskCountUpdate = taskCountUpdate
        return this
    }

    //检索的信息
    private var mSearchData: TaskListRequestBody? = null

    /**
     * Parses the JSON condition and resets paging and the tapped row, but starts no request; the
     * next getTaskInfoList call, such as the one from onResume, picks up the new filter. Malformed
     * JSON makes Gson throw.
     */
    fun setSearchData(searchData: String) {
        val condition = Gson().fromJson<TaskSearchCondition>(
            searchData, TaskSearchCondition::class.java
        )
        currentPageNumber = FIRST_PAGE
        clickItemIndex = -1
        // An empty condition drops the filter, and a null condition leaves the previous filter in
        // place.
        if (condition?.isEmpty == true) clearSearchData()
        else if (condition != null) {
            // Builds a new body rather than editing the old one, so fields missing from this
            // condition are not carried over.
            mSearchData = TaskListRequestBody()
            mSearchData?.businessType = condition?.businessType
            // Time fields are copied only when non-blank and are converted with toLong, which
            // throws NumberFormatException for non-numeric text.
            if (!condition?.createTime.isNullOrBlank()) {
                mSearchData?.createTime = condition?.createTime?.toLong()
            }
            if (!condition?.serviceDate.isNullOrBlank()) {
                mSearchData?.serviceDate = condition?.serviceDate?.toLong()
            }
            if (!condition?.createTimeStart.isNullOrBlank()) {
                mSearchData?.createTimeStart = condition?.createTimeStart?.toLong()
            }
            if (!condition?.createTimeEnd.isNullOrBlank()) {
                mSearchData?.createTimeEnd = condition?.createTimeEnd?.toLong()
            }
            if (!condition?.serviceDateStart.isNullOrBlank()) {
                mSearchData?.serviceDateStart = condition?.serviceDateStart?.toLong()
            }
            if (!condition?.serviceDateEnd.isNullOrBlank()) {
                mSearchData?.serviceDateEnd = condition?.serviceDateEnd?.toLong()
            }
            if (!condition?.commitDateStart.isNullOrBlank()) {
                mSearchData?.commitDateStart = condition?.commitDateStart?.toLong()
            }
            if (!condition?.commitDateEnd.isNullOrBlank()) {
                mSearchData?.commitDateEnd = condition?.commitDateEnd?.toLong()
            }
            mSearchData?.hospitalCode = condition?.hospitalCode
            mSearchData?.hospitalName = condition?.hospitalName
            mSearchData?.name = condition?.name
            mSearchData?.actualHandlerName = condition?.actualHandlerName
            mSearchData?.hospitalAreaCode = condition?.hospitalAreaCode
            mSearchData?.mainTaskId = condition?.mainTaskId
            // productCode is filled from the condition's productName.
            mSearchData?.productCode = condition?.productName
            mSearchData?.serviceStatus = condition?.serviceStatus
            mSearchData?.customerType = condition?.customerType
        }
    }

    /**
     * With no stored body, the next load builds a blank one that carries only the paging, status
     * and tab fields.
     */
    fun clearSearchData() {
        mSearchData = null
    }

    /**
     * Loading is shown inside the fragment layout rather than as a dialog, only while the view exists.
     */
    override fun showProgressDialog() {
        view?.findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.VISIBLE

    }

    /**
     * Hides the same in-layout loading view and does nothing once the view is gone.
     */
    override fun dismissProgressDialog() {
        view?.findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.GONE
    }
}
