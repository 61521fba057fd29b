/*
 * Builds a tab pager in which each ConfigData entry becomes one ChildTaskItemViewPagerFragment
 * page, titled with that entry's codeName. getItem turns the tab at a position into the list of
 * ConfigData the fragment is created with. instantiateItem narrows the pager's result to the
 * fragment type, so callers can use the page without casting.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskItemViewPagerFragment

class ChildTaskPagerAdapter(fm: FragmentManager, tabData: List<ConfigData>) : FragmentPagerAdapter(fm) {
    /**
     * Held as given for the adapter's lifetime; both the page count and the titles read from it,
     * so they stay in step.
     */
    private val mTabData: List<ConfigData> = tabData

    override fun getItem(position: Int): ChildTaskItemViewPagerFragment {
        // Built anew on each getItem call, so no two pages ever share one list.
        val typeNames = ArrayList<ConfigData>()
        val data = mTabData[position]
        // Positions 2 and 4 get two entries that share the tab's codeValue, with codeTypeTab "1"
        // (未分配) and "2" (已分配). Every other position passes its one tab entry unchanged.
        when (position) {
            2, 4 -> {
                val data1 = ConfigData(codeName = "未分配", codeValue = data?.codeValue, codeTypeTab = "1")
                val data2 = ConfigData(codeName = "已分配", codeValue = data?.codeValue, codeTypeTab = "2")
                typeNames.add(data1)
                typeNames.add(data2)
            }
            else -> typeNames.add(data)
        }

        return ChildTaskItemViewPagerFragment.newInstance(typeNames)
    }

    override fun getCount(): Int {
        return mTabData.count()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabData[position]?.codeName
    }

    /**
     * The cast holds because getItem only ever returns ChildTaskItemViewPagerFragment.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): ChildTaskItemViewPagerFragment {
        return super.instantiateItem(container, position) as ChildTaskItemViewPagerFragment
    }

    /**
     * Every object gets POSITION_NONE, so each notifyDataSetChanged treats every current page as
     * moved, not only the changed ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        /*
            每次调用 notifyDataSetChanged() 后执行此方法来比较position是否改变
            POSITION_NONE - item位置改变了
            POSITION_UNCHANGED - item位置未改变
         */
        return PagerAdapter.POSITION_NONE
    }
}
