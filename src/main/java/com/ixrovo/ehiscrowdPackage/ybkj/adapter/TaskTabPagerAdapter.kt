/*
 * Feeds a ViewPager one TaskTabFragment per TaskTabData entry, titled by objName, and records the
 * fragment the pager currently marks as primary so callers can reach the visible tab.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskTabFragment

/**
 * tabData is public and mutable; after it is replaced, notifyDataSetChanged rebuilds every page
 * because getItemPosition always reports POSITION_NONE.
 */
class TaskTabPagerAdapter constructor(fm: FragmentManager, var tabData:Array<TaskTabData>):FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var thisShowFragment: TaskTabFragment? = null
        private set

    override fun getItem(position: Int): TaskTabFragment {
        return TaskTabFragment.newInstance(tabData[position])
    }

    override fun getCount(): Int {
        return tabData.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabData[position].objName
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container,position) as TaskTabFragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Updated on each primary-item change, so it tracks the tab currently shown.
        thisShowFragment = `object` as TaskTabFragment?
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
