/*
 * Lets the user pick a hospital for a SearchDataState passed in by the caller and returns that
 * state as an activity result. The caller's state arrives under SEARCH_DATA. Text from the search
 * box goes through search() to SearchViewModel, whose searchData LiveData either fills the
 * HospitalItemAdapter list or shows the no-result layout, and whose loadingStatus drives the
 * progress dialog. Tapping a row, or confirming a typed name in CommonInputDialog, sets
 * hospitalData on the same state object and returns it under SEARCH_RESULT_DATA_KEY with RESULT_OK
 * before finishing.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.HospitalItemAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.SearchDataState
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.CommonInputDialog
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.SearchViewModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Intent keys shared with callers: SEARCH_DATA carries the input state in, and
    // SEARCH_RESULT_DATA_KEY carries it back out.
    companion object {
        const val SEARCH_DATA = "key_search_data"
        const val SEARCH_REQUEST_CODE = 102
        const val SEARCH_RESULT_DATA_KEY = "key_result_data"
    }

    // Null when the intent lacks SEARCH_DATA; the item and dialog handlers then set no
    // hospitalData and put a null extra, yet still return RESULT_OK.
    var searchData: SearchDataState? = null
    private var mAdapter: HospitalItemAdapter? = null
    // Handed to the adapter only at creation; later results reach the adapter through
    // setHospitalData, not through this list.
    private var mHospitalListData = arrayListOf<HospitalData>()
    private lateinit var searchViewModel: SearchViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchData = intent?.getSerializableExtra(SEARCH_DATA) as SearchDataState?
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        // Only events with showProgress set touch the dialog, and isShow then picks show or
        // dismiss; events with showProgress false leave the dialog as it is.
        searchViewModel.loadingStatus.observe(this, Observer {
            run {
                if (it.showProgress && it.isShow) {
                    showProgressDialog()
                }
                if (it.showProgress && !it.isShow) {
                    dismissProgressDialog()
                }
            }
        })
        searchViewModel.searchData.observe(this, Observer {
            run {
                // Null and empty results both switch to the no-result layout, and the adapter
                // keeps its old rows, hidden.
                if (it == null || it.isEmpty()) {
                    layout_no_result.visibility = View.VISIBLE
                    recycle_search.visibility = View.GONE
                } else {
                    layout_no_result.visibility = View.GONE
                    recycle_search.visibility = View.VISIBLE
                    mAdapter?.setHospitalData(it)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
        // The observers above reach the adapter through mAdapter?. and LiveData delivers only once
        // the activity is started, which is after this assignment.
        mAdapter = HospitalItemAdapter(mHospitalListData)
        mAdapter?.setOnItemClickListener(object : HospitalItemAdapter.OnItemClickListener {
            override fun onItemClick(itemData: HospitalData) {
                val intent = Intent()
                // Mutates the state received from the caller and sends that same object back, so
                // any other fields the caller set travel with it unchanged.
                searchData?.hospitalData = itemData
                intent.putExtra(SEARCH_RESULT_DATA_KEY, searchData)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        recycle_search.layoutManager = LinearLayoutManager(this)
        recycle_search.adapter = mAdapter
        img_back.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SearchActivity::class.java)
            finish()
        }
        tv_confirm.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SearchActivity::class.java)
            search(edt_search.text.toString())
        }
        iv_delete.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SearchActivity::class.java)
            // Clearing the text also fires onTextChanged, which hides this button; search(null)
            // then reruns the same null query used at startup.
            edt_search.text?.clear()
            search(null)
        }
        tv_add_hospital.setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, SearchActivity::class.java)
            // A typed name becomes a fresh HospitalData with only hospitalName set, and it is
            // returned the same way as a picked row.
            CommonInputDialog.getInstance().apply {
                setDialogBtnClickListener(object : CommonInputDialog.DialogBtnClickListener {
                    override fun onConfirm(hospitalName: String) {
                        val newHospitalData = HospitalData()
                        newHospitalData.hospitalName = hospitalName
                        val intent = Intent()
                        searchData?.hospitalData = newHospitalData
                        intent.putExtra(SEARCH_RESULT_DATA_KEY, searchData)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
                show(supportFragmentManager, null)
            }
        }
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the delete button only while the box holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    iv_delete.visibility = View.GONE
                } else {
                    iv_delete.visibility = View.VISIBLE
                }
            }

        })
        // Initial query with null text, the same call the delete button makes, so the observers
        // receive a first result before any typing.
        search(null)
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    // Every search goes through the view model, and results come back only through the searchData
    // observer, never as a return value.
    private fun search(searchText: String?) {
        searchViewModel.getSearchData(searchText)
    }

    // The lifecycle overrides from here down wrap each superclass call with ActivityInfo or
    // AppStaticUtils tracing calls. Finish, restart and stop record after super, while pause
    // records before it.
    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name)
    }

    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name)
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name)
        super.onResume()
        ActivityInfo.endResumeTrace(javaClass.name)
    }

    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName)
        super.onStart()
        ActivityInfo.endStartTrace(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity()
    }

}
