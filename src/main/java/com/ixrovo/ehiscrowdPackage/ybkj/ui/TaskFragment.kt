/*
 * Runs the top-level task screen: a tab strip over a ViewPager whose pages are TaskTabFragment
 * instances, built by TaskTabPagerAdapter from the tab list that TaskViewModel publishes.
 * onActivityCreated wires the views and subscribes to the view model's LiveData before it asks for
 * tabs and the notice count, so the first results reach live observers. The fragment keeps the
 * list in dataList and tracks the visible page in thisShowFragment. The filter button opens
 * WebActivity with the current tab's TaskTabData. The condition returned in onActivityResult goes
 * to the visible page, and that page's search is cleared when another page is selected.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskTabPagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.LoadingStatus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.TaskViewModel
import com.wiseapm.agent.android.harvest.crash.CrashTrail
import kotlinx.android.synthetic.main.task_fragment.*

class TaskFragment : BaseFragment() {
    // Scoped to this fragment through ViewModelProvider(this) and assigned in onActivityCreated;
    // as a lateinit, reading it before then throws.
    private lateinit var viewModel: TaskViewModel
    // Created on the first tab-data emission and reused afterwards, so the ViewPager keeps one
    // adapter and later lists only replace its tabData.
    private var taskTabAdapter: TaskTabPagerAdapter? = null
    // Latest tab list from the view model, replaced by an empty array when the emission is null;
    // getThisTaskTabConfig indexes it by pager position.
    private var dataList: Array<TaskTabData>? = null
    // The page the adapter reports as current; it receives search conditions and is told to clear
    // them when the user moves to another page.
    private var thisShowFragment: TaskTabFragment? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.task_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TaskViewModel::class.java)
        initView()
        bindModel()
        // Requested only after bindModel has attached the observers, so the emitted values are
        // delivered to them.
        viewModel.getTabData()
        viewModel.getNoticeInfo()
    }

    private fun initView() {
        // Opens the web search page for the selected tab and waits for its result under
        // REQUEST_CODE_SET_CONDITION.
        shaixuan.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskFragment::class.java)
            val data = getThisTaskTabConfig()
            val intent = Intent(activity, WebActivity::class.java)
            // When the tab's objName equals the literal tested here, the caseSearch route is used;
            // any other tab, including a default TaskTabData(), gets caseSearchNew.
            intent.putExtra(
                "web_url",
                "${if (data.objName == "全部") "/index.html#/caseSearch" else "/index.html#/caseSearchNew"}"
            )
            intent.putExtra("web_task_search_params", data)
            startActivityForResult(intent, REQUEST_CODE_SET_CONDITION)
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Clears the page being left before the reference is replaced, since the old page
                // cannot be reached afterwards.
                this@TaskFragment.thisShowFragment?.clearSearchData()
                this@TaskFragment.thisShowFragment = taskTabAdapter?.thisShowFragment
            }

        })
        // The flag defaults to true, so the banner shows until the close icon stores false, and it
        // stays hidden on later views.
        val showToast = SharePreferencesUtil.getBoolean("isShowTaskToast", true)
        layout_task_info2.visibility = if (showToast) View.VISIBLE else View.GONE
        close_toast_iv.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, TaskFragment::class.java)
            SharePreferencesUtil.saveBoolean("isShowTaskToast", false)
            layout_task_info2.visibility = View.GONE
        }
    }

    private fun bindModel() {
        viewModel.noticeInfoCount.observe(viewLifecycleOwner, Observer<String> {
            noticeInfoCount_text.setText(it)
        })
        // Only statuses with showProgress set touch the dialog: isShow chooses between show and
        // dismiss, and statuses with showProgress false are ignored.
        viewModel.getLoadingStatus().observe(viewLifecycleOwner, Observer<LoadingStatus> {
            if (it.showProgress && it.isShow) {
                showProgressDialog()
            }
            if (it.showProgress && !it.isShow) {
                dismissProgressDialog()
            }
        })
        viewModel.tabDataState.observe(viewLifecycleOwner, Observer<Array<TaskTabData>> {
            dataList = it
            // A null emission becomes an empty array, so the non-null assertions below cannot
            // fail.
            if (dataList == null) {
                dataList = arrayOf()
            }
            taskTabAdapter?.also {
                it.tabData = dataList!!
                it.notifyDataSetChanged()
            } ?: run {
                taskTabAdapter = TaskTabPagerAdapter(childFragmentManager, dataList!!)
                view_pager.adapter = taskTabAdapter
            }
            // Run on every emission so the tabs follow the new list; it rebuilds the tab views,
            // which is why setTabMargin must run after it.
            tab_layout.setupWithViewPager(view_pager)
            // Posted so the adapter's current page is read after the pager has handled the new or
            // changed adapter.
            view_pager.post {
                thisShowFragment = taskTabAdapter?.thisShowFragment
            }
            setTabMargin()
        })
    }

    // Clears each tab's background and adds a right margin between tabs
    internal fun setTabMargin(){
        for (i in 0 until tab_layout.tabCount){
            val tab: TabLayout.Tab? = tab_layout.getTabAt(i)
            val tabView: TabLayout.TabView? = tab?.view
            // Resource id 0 removes the tab's background.
            tabView?.setBackgroundResource(0)
            if (tabView != null) {
                val layoutParams = tabView.layoutParams
                if (layoutParams != null) {
                    val laParams = layoutParams as ViewGroup.MarginLayoutParams
                    // Gives each tab the same right gap; with 3 tabs, each of the 3 tab views gets
                    // 10dp converted to pixels by DeviceUtil.dip2px.
                    laParams.rightMargin = DeviceUtil.dip2px(10f)
                    tabView.setLayoutParams(laParams)
                }
            }
        }
    }

    // A missing list, an empty list or a null entry at the current position all fall back to a
    // fresh TaskTabData(); a missing pager means position 0.
    private fun getThisTaskTabConfig(): TaskTabData {
        return dataList?.takeIf { it.isNotEmpty() }?.let {
            it[view_pager?.currentItem ?: 0] ?: TaskTabData()
        } ?: TaskTabData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SET_CONDITION -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A result without the extra is passed on as an empty string, so the visible
                    // page is still updated.
                    val condition = data.getStringExtra("taskCondition") ?: ""
                    // The posted lookup may not have run yet, so the adapter is asked again before
                    // the condition is forwarded.
                    if (this.thisShowFragment == null) {
                        this.thisShowFragment = taskTabAdapter?.thisShowFragment
                    }
                    this.thisShowFragment?.setSearchData(condition)
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The notice count is fetched again each time the fragment is shown after being hidden.
        if(!hidden){
            viewModel.getNoticeInfo()
        }
    }

    companion object {
        fun newInstance() = TaskFragment()
        /**
         * Request code sent with the filter intent and matched in onActivityResult.
         */
        const val REQUEST_CODE_SET_CONDITION = 10002
    }
}
