/*
 * One tab page of the task screen. It reads its TaskTabData from the arguments and, when the tab
 * has subObjs, builds a second-level tab strip and ViewPager of TaskItemFragment pages through
 * TaskItemPagerAdapter. Like its parent, it tracks the visible child in thisShowFragment, passes
 * setSearchData to it and clears its search when the user swipes away. It also receives the item
 * pages' count callback and shows the total in total_number.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskItemPagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseFragment
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import kotlinx.android.synthetic.main.task_tab_fragment.*

class TaskTabFragment : BaseFragment(), TaskItemFragment.IUpdateTotalTaskCount {
    // Stays null when the tab has no subObjs; the pager then has no adapter and the search calls
    // have nowhere to go.
    private var taskItemPagerAdapter: TaskItemPagerAdapter? = null
    private var tabData: TaskTabData? = null
    private var thisShowFragment: TaskItemFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.task_tab_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The arguments come from newInstance, stored under "data".
        tabData = arguments?.getSerializable("data") as TaskTabData
        initModel()
        initListener()
    }

    private fun initListener() {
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
                // The page being left is cleared before the reference moves to the adapter's new
                // current page.
                this@TaskTabFragment.thisShowFragment?.clearSearchData()
                this@TaskTabFragment.thisShowFragment = taskItemPagerAdapter?.thisShowFragment
            }

        })
    }

    private fun initModel() {
        tabData?.run {
            this.subObjs?.let {
                // The tab's objCode and this fragment, as the count listener, are passed into each
                // item page's adapter.
                taskItemPagerAdapter = TaskItemPagerAdapter(
                    childFragmentManager,
                    it,
                    this@TaskTabFragment.tabData?.objCode,
                    this@TaskTabFragment
                )
                view_pager.adapter = taskItemPagerAdapter
                tab_layout.setupWithViewPager(view_pager)
                // Posted so the current page is read after the pager has handled the new adapter.
                view_pager.post {
                    thisShowFragment = taskItemPagerAdapter?.thisShowFragment
                }
            }
        }

    }

    // Called by TaskFragment when the search page returns; it does nothing until thisShowFragment
    // is set.
    fun setSearchData(searchData: String) {
        this.thisShowFragment?.setSearchData(searchData)
    }

    override fun updateTaskCount(count: Int) {
        // The safe call skips the update when the view is not there; a count of 12 shows the label
        // followed by 12.
        total_number?.setText("总单数：$count")
    }

    companion object {
        /**
         * The tab data goes into the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(tabData: TaskTabData): TaskTabFragment {
            val fragment = TaskTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", tabData)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Called by TaskFragment when another top-level tab is selected; the clear is passed down to
    // the visible item page.
    fun clearSearchData(){
        this.thisShowFragment?.clearSearchData()
    }

}
