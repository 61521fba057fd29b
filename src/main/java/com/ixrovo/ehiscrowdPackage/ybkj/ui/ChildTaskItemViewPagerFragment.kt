/*
 * Shows a pager of child tabs built from a list of ConfigData passed in through the fragment's
 * arguments. newInstance stores the list under "tabDataList", and onViewCreated reads it back,
 * builds a ChildTaskChildPagerAdapter from it and attaches the adapter to the pager. The tab strip
 * and its shadow image are shown and linked to the pager only when the list has more than one
 * entry; otherwise both are hidden.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ChildTaskChildPagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData

import java.util.ArrayList

class ChildTaskItemViewPagerFragment : Fragment() {

    private var mTabListData: ArrayList<ConfigData>? = null
    /**
     * Assigned only when the arguments hold the list, so reading it before that, or when the list
     * is absent, throws.
     */
    private lateinit var taskPagerAdapter: ChildTaskChildPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.child_task_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.also {
            // If there are no arguments or the key is absent, nothing below runs and the pager
            // keeps no adapter.
            mTabListData = it.getSerializable("tabDataList") as ArrayList<ConfigData>?
            mTabListData?.also {
                // Uses childFragmentManager, tying the adapter to this fragment's own fragment
                // manager rather than the activity's.
                taskPagerAdapter = ChildTaskChildPagerAdapter(childFragmentManager, it)
                requireView().findViewById<ViewPager>(R.id.view_pager).adapter = taskPagerAdapter
                // With one entry, or an empty list, the tabs and shadow are hidden. With two or
                // more entries they are shown and follow the pager.
                if (it.size > 1) {
                    requireView().findViewById<TabLayout>(R.id.tab_child_layout).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.img_child_shadow).visibility = View.VISIBLE
                    requireView().findViewById<TabLayout>(R.id.tab_child_layout)
                        .setupWithViewPager(requireView().findViewById(R.id.view_pager))
                } else {
                    requireView().findViewById<TabLayout>(R.id.tab_child_layout).visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.img_child_shadow).visibility = View.GONE
                }
            }
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         */
        fun newInstance(tabDataList: ArrayList<ConfigData>) =
            ChildTaskItemViewPagerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("tabDataList", tabDataList)
                }
            }
    }
}
