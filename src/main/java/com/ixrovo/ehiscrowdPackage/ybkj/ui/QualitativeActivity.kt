/*
 * Lets the user pick one top-level configuration item and any of the items under it, then returns
 * both picks to the caller. onCreate reads three extras from the launching Intent: the full
 * ConfigData list, a comma-separated string of default codes and an edit flag. It splits the
 * defaults into one left code and a list of right codes, and fills the left grid with every item
 * whose code has two characters. Whenever a left item is chosen, at start-up or by a click,
 * setRightData lists the items whose codes extend that item's code and marks the defaults. The
 * picks collect in the result fields, and onRightClick sends them back with RESULT_OK.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.QualitativeLeftAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.QualitativeRightAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.QualitativeItemState
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils

/**
 * Implements the title listener: the left title action closes the screen, and the right action,
 * shown only when editing is allowed, returns the picks.
 */
class QualitativeActivity : BaseActivity(), CusTitleView.OnTitleClickListener {
    companion object {
        /**
         * Extra keys for launching this screen: the full list as a serializable
         * ArrayList<ConfigData>, the comma-separated default codes, and whether picks may be
         * changed.
         */
        public const val TOTAL_QUALITATIVE_LIST_KEY = "total_qualitative_list_key"
        public const val DEFAULT_QUALITATIVE_KEY = "default_qualitative_key"
        public const val CAN_EDIT_KEY = "can_edit_key"
    }

    /**
     * Currently chosen left item, returned under qualitative_left_data_key; stays null only if no
     * two-character item exists.
     */
    private var resultQualitativeLeftData: ConfigData? = null
    /**
     * Chosen right items. setRightData appends the defaults, right-item clicks add or remove
     * entries, and clicking a left item clears the list first.
     */
    private var resultQualitativeRightData: ArrayList<ConfigData> = arrayListOf()

    private var totalConfigDataList: ArrayList<ConfigData>? = null
    private var defaultLeftCode: String? = null
    /**
     * Set once in onCreate and never cleared, so setRightData pre-selects these codes under
     * whichever left item is shown.
     */
    private var defaultRightCode: MutableList<String>? = null
    private var isEdit = false
    /**
     * Both adapters are built from these lists, and setRightData clears and refills
     * qualitativeRightData in place before calling notifyDataSetChanged.
     */
    private var qualitativeLeftData: ArrayList<QualitativeItemState> = arrayListOf()
    private var qualitativeRightData: ArrayList<QualitativeItemState> = arrayListOf()
    private lateinit var qualitativeLeftAdapter: QualitativeLeftAdapter
    private lateinit var qualitativeRightAdapter: QualitativeRightAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qualitative)
        // Any exception in setup is caught and printed, leaving the screen partly built. A missing
        // list extra makes the non-null cast throw.
        try {
            totalConfigDataList =
                intent?.getSerializableExtra(TOTAL_QUALITATIVE_LIST_KEY) as ArrayList<ConfigData>
            val defaultQualitativeCode = intent?.getStringExtra(DEFAULT_QUALITATIVE_KEY)
            isEdit = intent?.getBooleanExtra(CAN_EDIT_KEY, false) ?: false
            // Example: "A1,A101,A102" gives left code A1 and right codes [A101, A102]; with no
            // default string both defaults stay null.
            val qualitativeCodeList = defaultQualitativeCode?.split(",")
            findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)
            if (isEdit) {
                findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(true)
                findViewById<CusTitleView>(R.id.layout_title).setRightLabelColor(ContextCompat.getColor(this, R.color.color_FC6027))
            } else {
                findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(false)
            }
            if (qualitativeCodeList?.isNotEmpty() == true) {
                // first code is the left item, the rest are the right items
                val cloneCodeList = qualitativeCodeList.toMutableList()
                defaultLeftCode = cloneCodeList.removeAt(0)
                defaultRightCode = cloneCodeList
            }
            if (totalConfigDataList != null) {
                // The adapters exist only when the list is present, and setRightData uses the
                // right adapter. Its first call therefore has to come after that adapter is
                // created below, which the code here ensures.
                qualitativeLeftAdapter = QualitativeLeftAdapter(qualitativeLeftData, isEdit)
                qualitativeLeftAdapter.setOnLeftClickListener(object : QualitativeLeftAdapter.OnLeftClickListener {
                    // A left click makes that item the result and drops earlier right picks. The
                    // rebuilt right list then selects any default codes that sit under the new
                    // item again.
                    override fun onLeftItemClick(qualitativeItemData: ConfigData) {
                        resultQualitativeLeftData = qualitativeItemData
                        resultQualitativeRightData.clear()
                        setRightData(qualitativeItemData)
                    }

                })
                findViewById<RecyclerView>(R.id.recycle_left).layoutManager = GridLayoutManager(this, 3)
                findViewById<RecyclerView>(R.id.recycle_left).adapter = qualitativeLeftAdapter

                qualitativeRightAdapter = QualitativeRightAdapter(qualitativeRightData, isEdit)
                qualitativeRightAdapter.setOnRightClickListener(object : QualitativeRightAdapter.OnRightClickListener {
                    // A position of 1 removes the item from the right result, and any other value
                    // appends it.
                    override fun onRightItemClick(qualitativeItemData: ConfigData, position: Int) {
                        if (position == 1) {
                            resultQualitativeRightData.remove(qualitativeItemData)
                        } else {
                            resultQualitativeRightData.add(qualitativeItemData)
                        }
                    }

                })
                findViewById<RecyclerView>(R.id.recycle_right).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recycle_right).adapter = qualitativeRightAdapter
                // isSelectExist records whether the default left code matched a two-character
                // item; currentQualitativeItemState holds the state object to mark and expand.
                var isSelectExist = false
                var currentQualitativeItemState: QualitativeItemState? = null
                for (item in totalConfigDataList!!) {
                    // two-character codes are the left (top-level) items
                    if (item.codeValue?.length == 2) {
                        val qualitativeItemState = QualitativeItemState(item)
                        if (defaultLeftCode == item.codeValue) {
                            qualitativeItemState.isSelect = true
                            resultQualitativeLeftData = item
                            isSelectExist = true
                            currentQualitativeItemState = qualitativeItemState
                        }
                        qualitativeLeftData.add(qualitativeItemState)
                    }
                }
                if (qualitativeLeftData.isNotEmpty()) {
                    // If no default matched, the first two-character item becomes the selection
                    // and the result.
                    if (!isSelectExist) {
                        currentQualitativeItemState = qualitativeLeftData[0]
                        resultQualitativeLeftData = currentQualitativeItemState.qualitativeData;
                        currentQualitativeItemState.isSelect = true
                    }
                    // Builds the first right list for whichever left item ended up selected.
                    currentQualitativeItemState?.qualitativeData?.let { setRightData(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * Lists every item whose code starts with the selected code but does not equal it. For left
     * code A1, codes A101 and A10101 are listed, while A1 and B101 are not. Matching is by prefix
     * only, so deeper codes are included too. The selected code is forced with !!, so it must not
     * be null. Items whose code is in defaultRightCode are marked selected and appended to
     * resultQualitativeRightData. Without defaults, every item starts unselected.
     */
    private fun setRightData(selectLeftConfigData: ConfigData) {
        if (totalConfigDataList != null) {
            qualitativeRightData.clear()
            for (item in totalConfigDataList!!) {
                if (item.codeValue?.startsWith(selectLeftConfigData.codeValue!!) == true &&
                    selectLeftConfigData.codeValue != item.codeValue
                ) {
                    val qualitativeItemState = QualitativeItemState(item)
                    defaultRightCode?.let {
                        qualitativeItemState.isSelect = it.contains(item.codeValue)
                        if (qualitativeItemState.isSelect) {
                            // print only writes to standard output and has no effect on the
                            // selection.
                            print("选中")
                            resultQualitativeRightData.add(item)
                        } else {
                            print("不选中")
                        }
                    }
                    qualitativeRightData.add(qualitativeItemState)
                }
            }
            qualitativeRightAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Closes without setting a result, so the caller gets Android's default cancelled result.
     */
    override fun onLeftClick(v: View?): Boolean {
        finish()
        return true
    }

    /**
     * The left item may be null and the right list may be empty; both go into the result as
     * serializable extras.
     */
    override fun onRightClick(v: View?) {
        val resultIntent = Intent()
        resultIntent.putExtra("qualitative_left_data_key", resultQualitativeLeftData)
        resultIntent.putExtra("qualitative_right_data_key", resultQualitativeRightData)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }


    /**
     * These lifecycle overrides only report each transition to the ActivityInfo and AppStaticUtils
     * agents around the super calls.
     */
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
