/*
 * Shows a tab strip over a view pager whose pages come from the view model's tab list, and
 * restyles the strip for two tab positions. onActivityCreated gets the view model, observes
 * tabDataState, registers the tab listener and then asks for the tab data. The data is asked for
 * again on each resume and each time the fragment is shown again. Every emission builds a new
 * adapter and binds the tabs to it again.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.ChildTaskPagerAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.ChildTaskViewModel

import kotlinx.android.synthetic.main.child_task_fragment.*

class ChildTaskFragment : Fragment() {
  private lateinit var viewModel: ChildTaskViewModel

  private lateinit var taskPagerAdapter: ChildTaskPagerAdapter

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.child_task_fragment, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Scoped to this fragment, so the same view model instance is returned while the fragment
    // lives.
    viewModel = ViewModelProviders.of(this).get(ChildTaskViewModel::class.java)

    //获取tab数据
    viewModel.tabDataState.observe(this, object : Observer<List<ConfigData>> {
      override fun onChanged(tabData: List<ConfigData>) {
        // Pages are children of this fragment through childFragmentManager, and each emission
        // replaces the whole adapter.
        taskPagerAdapter = ChildTaskPagerAdapter(childFragmentManager, tabData)
        view_pager.adapter = taskPagerAdapter
        // Called after the adapter is set, because setupWithViewPager builds the tabs from the
        // adapter's pages.
        tab_layout.setupWithViewPager(view_pager)
      }
    })

    // Tab positions 2 and 4 hide the shadow and the indicator color. Moving from 2 to 4 first
    // fires unselect on 2, which shows them, and then select on 4, which hides them again.
    tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
        if ((tab?.position == 2) || (tab?.position == 4)) {
          hideChildTab()
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        if ((tab?.position == 2) || (tab?.position == 4)) {
          showChildTab()
        }
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        if ((tab?.position == 2) || (tab?.position == 4)) {
          hideChildTab()
        }
      }

    })

    viewModel.getTabData()
  }

  private fun showChildTab() {
    img_shadow.visibility = View.VISIBLE
    tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor(AppApplication.context, R.color.color_FF6D00))
  }

  private fun hideChildTab() {
    img_shadow.visibility = View.GONE
    tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor(AppApplication.context, R.color.transparent))
  }

  // Asks for the tab list on every resume, so the observer rebuilds the pager each time.
  override fun onResume() {
    super.onResume()
    viewModel.getTabData()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden)
      viewModel.getTabData()
  }

  companion object {
    fun newInstance(): ChildTaskFragment {
      return ChildTaskFragment()
    }
  }
}
