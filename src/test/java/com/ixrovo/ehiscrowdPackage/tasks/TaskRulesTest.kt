/*
 * Binds TaskItemAdapter rows by hand, without a RecyclerView, to check the status tag's text and
 * colour and the list footer. row asks the adapter for the view type of a position, creates a
 * holder under a bare FrameLayout and binds it, so each call gives a fresh holder. The status
 * names come from the code list saved under NEW_TASK_KEY, and setData and addData decide whether
 * the footer promises more rows.
 */
package com.ixrovo.ehiscrowdPackage.tasks

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskItemAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The list rules: a status code's name and colour, and the footer telling whether more rows may come. */
@RunWith(RobolectricTestRunner::class)
class TaskRulesTest {
    private val parent = FrameLayout(AppApplication.context)

    private fun row(adapter: TaskItemAdapter, pos: Int): RecyclerView.ViewHolder =
        adapter.onCreateViewHolder(parent, adapter.getItemViewType(pos)).also { adapter.onBindViewHolder(it, pos) }

    @Test
    fun statusCodesGetTheirNamesAndColours() {
        // Only 103 and 106 are named in the saved code list.
        SharePreferencesUtil.saveString("NEW_TASK_KEY", """[{"codeValue":"103","codeName":"待调查"},{"codeValue":"106","codeName":"已退回"}]""")
        val adapter = TaskItemAdapter(mutableListOf())
        adapter.setData(listOf("103", "106", "108", "101").map { TaskListData(mainTaskId = it, processStatus = it) }.toMutableList(), false)
        val tags = (0..3).map { row(adapter, it).itemView.findViewById<TextView>(R.id.tv_task_status) }
        // 108 and 101 have no entry in the list, so their tags stay empty, yet they still get
        // their own colours below.
        assertEquals(listOf("待调查", "已退回", "", ""), tags.map { it.text.toString() })
        // The ARGB longs are turned into Ints to match currentTextColor, so 0xFFFFAA00 becomes a
        // negative Int.
        assertEquals(listOf(0xFFFFAA00, 0xFFFF5454, 0xFF73BD22, 0xFF999999).map { it.toInt() }, tags.map { it.currentTextColor })
    }

    @Test
    fun footerSaysWhetherMoreRowsMayCome() {
        val adapter = TaskItemAdapter(mutableListOf())
        // Ten rows with the flag true: the footer takes position 10 and says more are loading.
        adapter.setData(MutableList(10) { TaskListData(mainTaskId = "$it") }, true)
        assertEquals("正在加载更多…", row(adapter, 10).itemView.findViewById<TextView>(R.id.tips).text)
        adapter.addData(mutableListOf(TaskListData(mainTaskId = "10")), false)
        // 10 rows plus 1 added row plus the footer gives 12.
        assertEquals(12, adapter.itemCount)
        // Adding with false turns the footer at position 11 into the no-more text.
        assertEquals("没有更多了", row(adapter, 11).itemView.findViewById<TextView>(R.id.tips).text)
    }
}
