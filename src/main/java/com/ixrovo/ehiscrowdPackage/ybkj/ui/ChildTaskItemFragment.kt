/*
 * Lists the tasks of one tab, given by the ConfigData in the arguments, in a RecyclerView that
 * loads page by page. It supports pull-to-refresh and loads more rows when scrolled to the end.
 * getTaskInfoList sends pageNum and pageSize, and its listener uses requestType to decide three
 * things: whether the adapter is reset, whether the empty view is shown, and whether pageNum is
 * stepped back. pageNum, lastVisibleItem and mAdapter are shared by the scroll listener, the
 * refresh listener and the response callbacks. Tapping a row opens the detail screen.
 * inputTimeOutReason separately submits an overtime request and reports the result in a toast.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ChildTaskItemNewAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTastData
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.ChildTaskListRequestBody
import com.ixrovo.ehiscrowdPackage.ybkj.data.request.OverTimeBean
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager

import kotlinx.android.synthetic.main.task_list.*

class ChildTaskItemFragment:BaseFragment(){
    // NORMAL and REFRESH reset the adapter before new rows are handed over. MORE does not reset
    // it, and only MORE steps pageNum back on failure.
    companion object{
        const val REQUEST_TYPE_NORMAL = 1
        const val REQUEST_TYPE_MORE = 2
        const val REQUEST_TYPE_REFRESH = 3

        /**
         * The tab config is stored under "configData" and read back in onViewCreated, so
         * ConfigData must be Serializable.
         */
        fun newInstance(configData: ConfigData):ChildTaskItemFragment{
            val fragment = ChildTaskItemFragment()
            val bundle = Bundle()
            bundle.putSerializable("configData",configData)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Holds only the latest page received, because each successful response assigns its list here.
    private  var taskListData = ArrayList<ChildTaskListData>()
    // One-based page index. It is raised before a load-more request and lowered again when that
    // request fails.
    private  var pageNum = 1
    private  var pageSize = 10
    private var lastVisibleItem:Int = 0

    private var mTabData: ConfigData? = null

    private var mTaskItemShow:ChildTaskListData? = null

    private lateinit var mAdapter:ChildTaskItemNewAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.task_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments mTabData stays null, and requests then send null type and tab type.
        arguments?.let {
            mTabData = it.getSerializable("configData") as ConfigData?
        }

        swipe_layout.setColorSchemeColors(Color.RED,Color.BLUE,Color.GREEN)

        mAdapter = ChildTaskItemNewAdapter(taskListData)

        mAdapter.setOnItemClickListener(object :ChildTaskItemNewAdapter.OnItemClickListener{
            override fun onItemClick(
                taskItemShow: ChildTaskListData,
                tabType: String?
            ) {
                mTaskItemShow = taskItemShow
                startDetailActivity(taskItemShow,tabType)
            }
        })

        task_list.layoutManager = LinearLayoutManager(context)
        task_list.adapter = mAdapter

        task_list.addOnScrollListener(object :RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads more only when scrolling stops with the last row visible and the previous
                // page was full. Example: pageSize 10, pageNum 2, itemCount 20 gives 20 <= 20, so
                // page 3 is requested. With itemCount 15, the check is 20 <= 15 and nothing is
                // requested.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItem + 1 == mAdapter.itemCount)
                    && (pageNum * pageSize <= mAdapter.itemCount)
                ) {
                    // Raised before the call so the request body carries the next page number.
                    pageNum++
                    getTaskInfoList(mTabData?.codeValue, mTabData?.codeTypeTab, REQUEST_TYPE_MORE)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager set on task_list above.
                lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })

        swipe_layout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A refresh restarts from page 1. The REFRESH type resets the adapter on success
                // and stops the spinner in onComplement.
                pageNum = 1
                getTaskInfoList(mTabData?.codeValue, mTabData?.codeTypeTab, REQUEST_TYPE_REFRESH)
            }

        })

    }

    // ChildTaskDetailActivity receives the row and the tab type under these two extra keys.
    private fun startDetailActivity(taskItemShow: ChildTaskListData, tabType: String?) {
        val intentDetail = Intent(context, ChildTaskDetailActivity::class.java)
        intentDetail.putExtra("key_task_item_brief", taskItemShow)
        intentDetail.putExtra("key_task_tab_type",tabType)
        startActivity(intentDetail)
    }

    /**
     * 查询任务列表根据任务类型
     */
    fun getTaskInfoList(type: String?, tabType: String?, requestType: Int) {

        // The page number and page size are sent as strings.
        val task = ChildTaskListRequestBody("" + pageNum, "" + pageSize, type, tabType)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().getApiService().getChildTaskList(task),
            HttpResultProcess(object : HttpResultListener<BaseResponse<ChildTastData>> {
                override fun onStart() {
                    // Shown for every request type and dismissed in onComplement.
                    showProgressDialog()
                }

                // Any failure hides the list, except a failed load-more, which keeps the rows shown
                // and steps pageNum back so that page is requested again.
                override fun onError(errorStr: String) {
                    if (requestType == REQUEST_TYPE_MORE) {
                        pageNum--
                        return
                    }
                    // Safe calls here because the view may already be destroyed when the error
                    // arrives.
                    layout_empty?.visibility = View.VISIBLE
                    task_list?.visibility = View.GONE
                }

                override fun onComplement() {
                    dismissProgressDialog()
                    if (requestType == REQUEST_TYPE_REFRESH) {
                        // Only a refresh started the swipe spinner, so only a refresh stops it.
                        swipe_layout?.isRefreshing = false
                    }
                }

                override fun onSuccess(data: BaseResponse<ChildTastData>?) {
                    // A null response, a null result or a null list leaves the screen unchanged,
                    // and so does an answer that arrives after the view is gone.
                    if (view == null) return
                    if (null != data) {
                        if (data.isSuccess) {
                            if (null != data.result) {
                                val list = data.result?.list
                                list?.let {
                                    // The field now points at this page's list, not at the
                                    // adapter's full set of rows.
                                    taskListData = list
                                    if (taskListData.size > 0) {
                                        layout_empty.visibility = View.GONE
                                        task_list.visibility = View.VISIBLE

                                        // A full page means more may follow. Example: 10 rows with
                                        // pageSize 10 gives true; 7 rows gives false.
                                        val hasMore = taskListData.size >= pageSize
                                        when (requestType) {
                                            // On MORE no reset happens, so updateList runs with
                                            // the rows already in the adapter kept.
                                            REQUEST_TYPE_NORMAL -> mAdapter.resetDatas()
                                            REQUEST_TYPE_MORE -> {

                                            }
                                            REQUEST_TYPE_REFRESH -> mAdapter.resetDatas()
                                        }

                                        mAdapter.updateList(taskListData, hasMore, tabType)
                                    } else {
                                        //加载更多的时候不需要显示
                                        if (requestType != REQUEST_TYPE_MORE) {
                                            layout_empty.visibility = View.VISIBLE
                                            task_list.visibility = View.GONE
                                        }

                                        // An empty page passes no rows and false for more. For
                                        // MORE the rows already shown stay visible, and pageNum is
                                        // not stepped back on this path.
                                        mAdapter.updateList(null, false, tabType)
                                    }
                                }

                            }
                        } else {
                            // A non-success response shows the empty view, except for a failed
                            // load-more, which keeps the rows and steps pageNum back.
                            if (requestType == REQUEST_TYPE_MORE) {
                                pageNum--
                                return
                            }
                            layout_empty.visibility = View.VISIBLE
                            task_list.visibility = View.GONE
                        }
                    }
                }
            })
        )
    }


    /**
     * 延时申请，填写原因
     */
    fun inputTimeOutReason(
        mainTaskId: String,
        reason: String,
        estimateTime: String
    ) {

        // The task id, reason and estimated time are passed in that order.
        val timeOutBean = OverTimeBean(mainTaskId, reason, estimateTime)
        HttpService.getInstance().toSubscribe(
            HttpService.getInstance().getApiService().enterOvertimeDetail(timeOutBean),
            HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onError(errorStr: String) {
                    ToastManager.showToast(errorStr)
                }

                override fun onComplement() {
                    dismissProgressDialog()
                }

                override fun onSuccess(data: BaseResponse<String>?) {

                    // A null response shows no toast.
                    if (null != data) {
                        // Success is judged by comparing code with SUCCESS_CODE, not by isSuccess
                        // as in getTaskInfoList.
                        if (BaseResponse.SUCCESS_CODE == data.code) {
                            ToastManager.showToast(getString(R.string.text_input_timeout_success))
                        } else {
                            // Shows the server message, or the string resource when the message is
                            // null.
                            ToastManager.showToast(data.message?:getString(R.string.text_input_timeout_fail))
                        }
                    }
                }
            })
        )
    }




}
