/*
 * Checks the rules behind the conclusion screen and the classification picker. A submit with a
 * blank field is refused and nothing reaches the stub. A file over 100 MB is refused while the
 * other picks are each uploaded once, whether picked one by one or together. A draft survives
 * destroying and reopening the screen, and choosing another category drops the sub-items of the
 * old one. Picker results are fed back through answer, so no picker is started except when
 * QualitativeActivity is tested directly.
 */
package com.ixrovo.ehiscrowdPackage.feedback

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.ConfigData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.QualitativeActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ResearchConclusionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.RandomAccessFile

/** The rules the conclusion and feedback jobs rest on. Main task 5003 is theirs (isAbleSubmitUnderWrite Y). */
@RunWith(RobolectricTestRunner::class)
class FeedbackRulesTest : FeedbackTestBase() {
    /**
     * Used to build intents and as the owner of cacheDir for the files the tests pick.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Returns the controller, not the activity, so a test can also end the screen's lifecycle. No
     * sub-task extra is passed.
     */
    private fun conclusion(): ActivityController<ResearchConclusionActivity> = Robolectric.buildActivity(
        ResearchConclusionActivity::class.java, Intent(app, ResearchConclusionActivity::class.java)
            .putExtra("task_id_key", "5003").putExtra("isAbleSubmitUnderWrite", "Y")).setup()

    /**
     * Reads the value text inside the row with the given id.
     */
    private fun value(a: ResearchConclusionActivity, row: Int) =
        a.findViewById<View>(row).findViewById<TextView>(R.id.tv_select_value).text.toString()

    private fun pickFile(a: ResearchConclusionActivity, f: File) {
        val list = a.findViewById<RecyclerView>(R.id.recycle_file)
        waitFor("the file list") { list.childCount > 0 }
        list.getChildAt(list.childCount - 1).performClick()
        answer(a, Intent().setData(Uri.fromFile(f)))
    }

    /**
     * The row is clicked on every poll until a start-for-result is recorded, because earlier
     * clicks may start nothing.
     */
    private fun pickClassification(a: ResearchConclusionActivity) {
        waitFor("the classification list") {
            a.findViewById<View>(R.id.layout_research_qualitative).performClick()
            shadowOf(a).peekNextStartedActivityForResult() != null
        }
        // Category 01 with an empty list of sub-items.
        answer(a, Intent().putExtra("qualitative_left_data_key", ConfigData(codeValue = "01", codeName = "疾病"))
            .putExtra("qualitative_right_data_key", arrayListOf<ConfigData>()))
    }

    @Test
    fun conclusionNeedsTextInEveryField() {
        val a = conclusion().get()
        pickClassification(a)
        assertEquals("疾病", value(a, R.id.layout_research_qualitative))   // no trailing comma without sub-items
        a.findViewById<View>(R.id.layout_research_conclusion).performClick()
        answer(a, Intent().putExtra("join_text_key", "结论"))
        a.findViewById<View>(R.id.layout_evidence_material).performClick()
        // Two spaces are treated as empty, so the submit below is refused.
        answer(a, Intent().putExtra("join_text_key", "  "))
        a.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("所有项都必填", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // get returns null because no conclusion record for 5003 exists.
        assertNull(server.state().getAsJsonObject("underwrites").get("5003"))
    }

    @Test
    fun filesOver100MbAreRefusedAndOnlyNewPicksAreUploaded() {
        val a = conclusion().get()
        // setLength makes a file of 100·1024·1024 + 1 = 104,857,601 bytes, one byte over the
        // limit, without writing data.
        val big = File(app.cacheDir, "big.bin").also { RandomAccessFile(it, "rw").use { f -> f.setLength(100L * 1024 * 1024 + 1) } }
        pickFile(a, big)
        assertEquals("文件大小不能超过100MB!", ShadowToast.getTextOfLatestToast())
        pickFile(a, File(app.cacheDir, "a.pdf").apply { writeText("a") })
        waitFor("the first upload") { files("5003").any { it["name"].asString == "a.pdf" } }
        pickFile(a, File(app.cacheDir, "b.pdf").apply { writeText("b") })
        waitFor("the second upload") { files("5003").any { it["name"].asString == "b.pdf" } }
        // A short pause gives any repeated upload of a.pdf time to reach the stub before the exact
        // list check.
        Thread.sleep(200)
        // Exactly two names, so picking b.pdf did not upload a.pdf again.
        assertEquals(listOf("a.pdf", "b.pdf"), files("5003").map { it["name"].asString }.sorted())
        // one pick of several files: the oversized one is refused, the others are still uploaded
        val list = a.findViewById<RecyclerView>(R.id.recycle_file)
        list.getChildAt(list.childCount - 1).performClick()
        // One result carries three Uris, c.pdf, the oversized file and d.pdf, in clipData rather
        // than in data.
        answer(a, Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(File(app.cacheDir, "c.pdf").apply { writeText("c") })).apply {
            addItem(ClipData.Item(Uri.fromFile(big))); addItem(ClipData.Item(Uri.fromFile(File(app.cacheDir, "d.pdf").apply { writeText("d") }))) } })
        assertEquals("文件大小不能超过100MB!", ShadowToast.getTextOfLatestToast())
        // Four files in total: c.pdf and d.pdf are added and the oversized file is not.
        waitFor("the batch's uploads") { files("5003").size == 4 }
        assertEquals(listOf("a.pdf", "b.pdf", "c.pdf", "d.pdf"), files("5003").map { it["name"].asString }.sorted())
    }

    @Test
    fun draftIsKeptBetweenVisits() {
        val first = conclusion()
        val a = first.get()
        a.findViewById<View>(R.id.layout_research_conclusion).performClick()
        answer(a, Intent().putExtra("join_text_key", "草稿结论"))
        pickClassification(a)
        // Ends the first screen fully before a second one is built for the same task.
        first.pause().stop().destroy()

        val b = conclusion().get()
        // The draft text is there as soon as the new screen is set up.
        assertEquals("草稿结论", value(b, R.id.layout_research_conclusion))
        // The classification name is waited for rather than read at once.
        waitFor("the classification names") { value(b, R.id.layout_research_qualitative) == "疾病" }
    }

    @Test
    fun classificationPickerKeepsOnlyTheChosenCategory() {
        // Two-digit codes are the categories and four-digit codes their sub-items, so the left
        // list shows two rows.
        val all = arrayListOf(ConfigData(codeValue = "01", codeName = "疾病"), ConfigData(codeValue = "0101", codeName = "既往症"),
            ConfigData(codeValue = "02", codeName = "意外"), ConfigData(codeValue = "0201", codeName = "伪造事故"))
        // Opens editable with 01 and its sub-item 0101 already chosen.
        val q = Robolectric.buildActivity(QualitativeActivity::class.java, Intent(app, QualitativeActivity::class.java)
            .putExtra("total_qualitative_list_key", all).putExtra("default_qualitative_key", "01,0101")
            .putExtra("can_edit_key", true)).setup().get()
        val left = q.findViewById<RecyclerView>(R.id.recycle_left)
        waitFor("the categories") { left.childCount == 2 }
        // Taps the second category, 02.
        left.getChildAt(1).findViewById<View>(R.id.tv_left).performClick()
        withText(q.findViewById(R.id.layout_title), "确定").performClick()
        val result = shadowOf(q).resultIntent
        assertEquals("02", (result.getSerializableExtra("qualitative_left_data_key") as ConfigData).codeValue)
        // The sub-item 0101 belonged to category 01, so after the switch to 02 the sub-item list
        // comes back empty.
        assertEquals(emptyList<ConfigData>(), result.getSerializableExtra("qualitative_right_data_key"))
    }
}
