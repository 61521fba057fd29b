/*
 * Lets the user search banks by name in a paged list and returns the chosen bank to the calling
 * screen as a result. Typing a non-blank query asks BankModel for the first page, and scrolling
 * onto the footer asks for the next page. Each page arrives through the bankList LiveData, which
 * replaces or extends the shared data list and sets the adapter's hasMore flag. The adapter wraps
 * that same list, so every change to it is followed by a notify call. The lifecycle overrides wrap
 * the normal super calls in tracing calls to ActivityInfo and AppStaticUtils.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.ixrovo.ehiscrowdPackage.ybkj.data.PageData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.afterTextChanged
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.ixrovo.ehiscrowdPackage.ybkj.viewmodel.BankModel
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.harvest.crash.CrashTrail

class BankListActivity : BaseActivity() {

    private lateinit var viewModel: BankModel
    private lateinit var data: ArrayList<BankData>
    private lateinit var adapter: BankItemAdapter
    private val FIRST_PAGE = 1
    private val currentPageSize = 20
    /**
     * Goes back to FIRST_PAGE on each new query and is recomputed from the loaded row count before
     * a next-page request.
     */
    private var currentPageNumber = FIRST_PAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        // Both the model and the list must exist before initView and bindModel, which capture
        // them.
        viewModel = ViewModelProvider(this).get(BankModel::class.java)
        data = arrayListOf()
        initView()
        bindModel()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    private fun initView() {

        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(object :
            CusTitleView.OnTitleClickListener {
            override fun onLeftClick(v: View): Boolean {
                finish()
                return true
            }

            override fun onRightClick(v: View) {
            }

        })

        findViewById<AppCompatImageView>(R.id.search_clear_iv).setOnClickListener {
            CrashTrail.getInstance().onClickEventEnter(it, BankListActivity::class.java)
            findViewById<EditText>(R.id.search_edit).setText("")
        }
        val editText = findViewById<EditText>(R.id.search_edit)

        editText.afterTextChanged {
            findViewById<AppCompatImageView>(R.id.search_clear_iv).visibility =
                if (TextUtils.isEmpty(it)) View.GONE else View.VISIBLE
            // Clearing the query sends no request, so the last results stay on screen.
            if (it.isBlank()) return@afterTextChanged
            currentPageNumber = FIRST_PAGE
            viewModel.getBankList(it, currentPageNumber, currentPageSize)
        }

        adapter = BankItemAdapter(data)
        adapter.setOnItemClickListener {
            val intent = Intent()
            // Row positions match data indexes because the footer comes after all the rows.
            intent.putExtra("data", data[it])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this@BankListActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Starts at -1, so before any scroll event -1 + 1 = 0 never equals the item count,
            // which is at least 1 because of the footer.
            var lastVisibleItem = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when the footer, at index itemCount - 1, is the last visible item.
                    if (lastVisibleItem + 1 == adapter.itemCount) {
                        // Asks for the next page only if every page so far came back full. For
                        // example, page 1 with 20 rows gives itemCount 21, and 20 <= 21, so page 2
                        // is requested; 15 rows give 16 and no request. The page number follows
                        // the rows loaded, so a page that failed is asked for again.
                        currentPageNumber = maxOf(FIRST_PAGE, (data.size + currentPageSize - 1) / currentPageSize)
                        if ((currentPageNumber * currentPageSize) <= adapter.itemCount) {
                            currentPageNumber++
                            viewModel.getBankList(
                                findViewById<EditText>(R.id.search_edit).text.toString(),
                                currentPageNumber,
                                currentPageSize
                            )
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Saved here so that the idle-state check above can use the last position seen
                // during the scroll.
                lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        })
    }

    private fun bindModel() {
        // Observing with this activity as owner stops updates once it is destroyed.
        viewModel.bankList.observe(this, Observer<PageData<BankData>> {
            // A first-page result replaces the rows, so a new search drops the old ones; any later
            // page is appended.
            if (it.pageNum == FIRST_PAGE) {
                data.clear()
            }

            val newData = it.data
            if (newData != null) {
                data.addAll(newData)
                // A full page means there may be more: 20 rows set hasMore to true, while 7 rows
                // set it to false.
                adapter.hasMore = newData.size >= currentPageSize
            } else {
                if ((it.data?.size ?: 0) <= 0) {
                    // A page with null data ends paging and keeps the rows already loaded.
                    adapter.hasMore = false
                } else {
                    data.addAll(it.data!!)
                    adapter.hasMore = it.data!!.size >= currentPageSize
                }
            }
            // This redraws every row, including the footer, whose text depends on hasMore.
            adapter.notifyDataSetChanged()
        })
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish, so the tracing call follows both the back button and a bank
        // being chosen.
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
        // The tracing call comes before super.onResume and its end mark after it, the same
        // bracketing used in onCreate and onStart.
        ActivityInfo.resumeActivity(javaClass.name,javaClass.name)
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
