/*
 * Gives each ConfigData tab one ChildTaskItemFragment page, titled by its codeName. Each time a
 * page is instantiated, its fragment is asked to load tasks for that tab's codeValue and
 * codeTypeTab.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskItemFragment

class ChildTaskChildPagerAdapter(
    fm: FragmentManager,
    private val mTabData: ArrayList<ConfigData>
) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): ChildTaskItemFragment {
        return ChildTaskItemFragment.newInstance(mTabData[position])
    }

    override fun getCount(): Int {
        return mTabData.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val data = mTabData[position]
        return data?.codeName
    }

    /**
     * super either reuses the fragment already registered for this position or creates one through
     * getItem, so the load request below runs for reused fragments as well as new ones.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment =
            super.instantiateItem(container, position) as ChildTaskItemFragment
        fragment.getTaskInfoList(
            mTabData[position]?.codeValue,
            mTabData[position]?.codeTypeTab, 1
        )
        return fragment
    }

    // Forces the pages to be rebuilt whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
