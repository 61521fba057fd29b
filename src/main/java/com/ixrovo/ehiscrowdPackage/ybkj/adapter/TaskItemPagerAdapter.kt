/*
 * Supplies one TaskItemFragment page per TaskTabData.Tab to a ViewPager, titling each page with
 * the tab's subObjName and passing its subObjCode together with the shared tabCode into the
 * fragment. The same count-update callback is handed to a fragment both when it is created and
 * whenever the pager hands an existing one back, and the page the pager last made primary is
 * exposed to callers.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskItemFragment

class TaskItemPagerAdapter constructor(fm:FragmentManager,private val mTabData:ArrayList<TaskTabData.Tab>,private val tabCode:String?,private val taskCountUpdate:TaskItemFragment.IUpdateTotalTaskCount):FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Holds whatever the pager last passed to setPrimaryItem, so it is null until the first page
     * has been made primary.
     */
    var thisShowFragment: TaskItemFragment? = null
        private set

    override fun getItem(position: Int): TaskItemFragment {
        val tab  = mTabData[position]
        return TaskItemFragment.newInstance(tab.subObjCode,tabCode).setTaskCountUpdate(taskCountUpdate)
    }

    override fun getCount(): Int {
        return mTabData.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        val tab  = mTabData[position]
        return tab.subObjName
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as TaskItemFragment
        // The base instantiateItem may return a fragment it already holds or restored from saved
        // state without calling getItem, so the callback is set again here to cover those
        // fragments too.
        fragment.setTaskCountUpdate(taskCountUpdate)
        return fragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        thisShowFragment = `object` as TaskItemFragment?
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
        // all pages from mTabData.
        return POSITION_NONE
    }
}
