/*
 * Runs end-to-end Robolectric tests of the task-work screens against the stub server. Each test
 * starts an activity with intent extras and drives its views. When the screen launches another
 * activity, the test either starts that activity from the recorded intent or passes a result
 * straight to answer. waitFor covers network work before the test checks the UI or the stub's
 * stored state through subTask, files and state. Covered here are the child-task feedback form
 * (filling, saving, reading back, recreation), the survey conclusion, location sign-in, map
 * address picking, the introduction letter, image preview and browsing, FAQ and SOP pages, and the
 * signed commitment.
 */
package com.ixrovo.ehiscrowdPackage.feedback

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.data.HospitalData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskImageData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.SearchDataState
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.EditActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.IntroductionCreateActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.QualitativeActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.QuestionActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ResearchConclusionActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SearchActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ShowImageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ShowSingleImageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SignActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskFeedBackActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskSopWebview
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebLocationActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationListActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationSignActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest : FeedbackTestBase() {
    /**
     * Used to build intents and as the owner of cacheDir for files the tests upload.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * setClass changes the intent passed in. setup takes the activity through create, start and
     * resume, so its views are ready on return.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /**
     * Writes 64 bytes (0 to 63) as a payload to upload and overwrites any file of that name.
     */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /**
     * Returns the last child currently attached; the tests click it as the list's add entry after
     * any items already picked.
     */
    private fun footer(list: RecyclerView): View {
        waitFor("the list") { list.childCount > 0 }
        return list.getChildAt(list.childCount - 1)
    }

    /**
     * Clicks the first matching child: the child itself if it is a TextView, otherwise its tv_left
     * or tv_right, otherwise the child, so the click reaches whichever view holds the listener.
     */
    private fun click(list: RecyclerView, text: String) {
        waitFor("'$text' in the list") { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(text) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
            .let { (it as? TextView ?: it.findViewById<TextView>(R.id.tv_left) ?: it.findViewById(R.id.tv_right) ?: it).performClick() }
    }

    /** The first picture of a feedback form's image upload row, once the form is shown. */
    private fun picture(a: Activity) = a.findViewById<LinearLayout>(R.id.layout_feedback).takeIf { it.childCount == 7 }
        ?.let { row(it, "影像资料上传").findViewById<RecyclerView>(R.id.recycle_upload).getChildAt(0)?.findViewById<ImageView>(R.id.image_upload)?.drawable }

    @Test
    fun childTaskFeedbackIsFilledInAndSaved() {
        // Task 7201 under main task 5005, with the edit flag set, so the form opens editable.
        val a = start(TaskFeedBackActivity::class.java, Intent()
            .putExtra(TaskFeedBackActivity.TASK_BRIEF_INFO, TaskItemBrief(taskId = "7201", mainTaskId = "5005"))
            .putExtra(TaskFeedBackActivity.TASK_FEEDBACK_EDIT_STATUS, true))
        val form = a.findViewById<LinearLayout>(R.id.layout_feedback)
        val submit = a.findViewById<TextView>(R.id.tv_submit)
        // The form counts as loaded at seven rows, so adding or removing a field changes this
        // wait.
        waitFor("the form") { form.childCount == 7 }
        // Submit starts disabled while required fields are empty.
        assertFalse(submit.isEnabled)

        // The hospital row must start SearchActivity for a result with request code 102; comparing
        // one list reports both values on failure.
        row(form, "就诊医院").performClick()
        shadowOf(a).peekNextStartedActivityForResult().run {
            assertEquals(listOf(SearchActivity::class.java.name, "102"), listOf(intent.component!!.className, "$requestCode"))
        }
        // H001 is chosen first and H002 second, and the save below must carry H002, so a later
        // choice replaces the earlier one.
        val first = HospitalData().apply { hospitalCode = "H001"; hospitalName = "北京朝阳医院" }
        answer(a, Intent().putExtra("key_result_data", SearchDataState("visitHospital", first, true)))
        row(form, "就诊医院").performClick()   // chosen again: the hospital shown is the one saved
        val hospital = HospitalData().apply { hospitalCode = "H002"; hospitalName = "北京协和医院" }
        answer(a, Intent().putExtra("key_result_data", SearchDataState("visitHospital", hospital, true)))
        // The date dialog must be the latest dialog when it is cast.
        row(form, "走访时间").performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from 0, so (2024, 4, 6) is 6 May, shown and saved as
            // "2024-5-6" without zero padding.
            updateDate(2024, 4, 6)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        row(form, "项目").performClick()
        // Idling lets the menu dialog fill its list before item 0 is clicked; the save later
        // records that first item as "1".
        shadowOf(android.os.Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_menu).run { performItemClick(getChildAt(0), 0, 0) }
        row(form, "调查过程").findViewById<EditText>(R.id.edit_input_multiple).setText("见到主治医生，住院属实")
        // Still disabled after the text is filled in, because the picture is also required.
        assertFalse(submit.isEnabled)
        footer(row(form, "影像资料上传").findViewById(R.id.recycle_upload)).performClick()
        // Passes the picker's result holding one LocalMedia whose realPath is the cached file.
        answer(a, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = file("ward.jpg").path })))
        // Submit becoming enabled is the sign that the picture upload has finished.
        waitFor("the picture upload") { submit.isEnabled }
        assertTrue(texts(form).containsAll(listOf("北京协和医院", "2024-5-6", "调阅病历")))

        submit.performClick()
        // The screen finishes with RESULT_OK only after the stub has accepted the save.
        waitFor("the save") { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val saved = subTask("7201").getAsJsonObject("report")
        assertEquals("H002", saved["visitHospital"].asString)
        assertEquals("2024-5-6", saved["visitTime"].asString)
        assertEquals("1", saved["item"].asString)
        assertEquals("见到主治医生，住院属实", saved["surveyProcess"].asString)
        // imageList must hold the uploadFileIds of task 7201's stored files, in the same order.
        assertEquals(files("7201").map { it["uploadFileId"].asString }, saved["imageList"].asJsonArray.map { it.asString })
        assertEquals("1006", subTask("7201")["ivTaskStatus"].asString)
        // read back, the saved picture is the uploaded one, loaded from the replacement (setting audit.files.url)
        val back = start(TaskFeedBackActivity::class.java, Intent()
            .putExtra(TaskFeedBackActivity.TASK_BRIEF_INFO, TaskItemBrief(taskId = "7201", mainTaskId = "5005")))
        // picture(back) stays null until the read-only form has its seven rows, so this waits for
        // both the form and the decoded image.
        waitFor("the uploaded picture") { picture(back) is BitmapDrawable }
    }

    @Test
    fun selectSheetSurvivesTurningThePhone() {
        // The controller is kept, unlike with start, so the activity can be recreated.
        val c = Robolectric.buildActivity(TaskFeedBackActivity::class.java, Intent(app, TaskFeedBackActivity::class.java)
            .putExtra(TaskFeedBackActivity.TASK_BRIEF_INFO, TaskItemBrief(taskId = "7201", mainTaskId = "5005"))
            .putExtra(TaskFeedBackActivity.TASK_FEEDBACK_EDIT_STATUS, true)).setup()
        val form = c.get().findViewById<LinearLayout>(R.id.layout_feedback)
        waitFor("the form") { form.childCount == 7 }
        row(form, "项目").performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Counts the menu's items before the configuration change.
        val items = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_menu).adapter.count
        // Destroys the activity and builds a new one from its saved state, as turning the phone
        // does.
        c.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The item count after recreation must match the count before it.
        assertEquals(items, ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_menu).adapter.count)
    }

    @Test
    fun savedFeedbackIsReadBack() {
        // Without the edit flag the form opens read-only, so the submit button is GONE.
        val a = start(TaskFeedBackActivity::class.java, Intent()
            .putExtra(TaskFeedBackActivity.TASK_BRIEF_INFO, TaskItemBrief(taskId = "7203", mainTaskId = "5005")))
        val form = a.findViewById<LinearLayout>(R.id.layout_feedback)
        waitFor("the form") { form.childCount == 7 }
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_submit).visibility)
        withText(a.findViewById(R.id.layout_title), "子任务").performClick()   // the task's child list, with its hand-out
        // nextStartedActivity removes the intent it returns, so later checks no longer see it.
        assertEquals(ChildTaskActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // These values come from the stub's saved report for 7203; the date keeps the stored form
        // "2024-05-07".
        assertTrue(texts(form).containsAll(listOf("北京朝阳医院", "2024-05-07", "调阅病历", "无", "调阅2023年门诊病历，未见相关就诊记录。")))
        waitFor("the stored picture") { picture(a) is BitmapDrawable }
    }

    @Test
    fun surveyConclusionIsWrittenAndSavedWithItsFile() {
        // Main task 5001 and sub-task 7001 with isAbleSubmitUnderWrite "Y"; 7001 shows up again in
        // ivTaskIdList at the end.
        val a = start(ResearchConclusionActivity::class.java, Intent().putExtra("task_id_key", "5001")
            .putExtra("task_list_id_key", "7001").putExtra("isAbleSubmitUnderWrite", "Y"))
        a.findViewById<View>(R.id.layout_research_conclusion).performClick()
        // Robolectric only records the start request, so the editor is started by hand with the
        // intent the screen asked for.
        val edit = start(EditActivity::class.java, shadowOf(a).peekNextStartedActivityForResult().intent)
        withText(edit.findViewById(R.id.layout_title), "合并").performClick()   // pull in the sub-tasks' conclusions
        val input = edit.findViewById<EditText>(R.id.edit_select_input)
        // Waits for the exact merged text, so a partial or doubled merge fails here.
        waitFor("the joined conclusions") { input.text.toString() == "住院经过属实" }
        input.append("，无异常")
        edit.findViewById<View>(R.id.tv_save).performClick()
        // Passes the editor's result to the conclusion screen as if the editor had returned.
        answer(a, shadowOf(edit).resultIntent)
        a.findViewById<View>(R.id.layout_evidence_material).performClick()
        // The evidence text is given straight to answer without starting an editor.
        answer(a, Intent().putExtra("join_text_key", "住院病历复印件"))

        // The click is repeated on every poll until a start-for-result is recorded, because
        // earlier clicks may start nothing.
        waitFor("the classification list") {
            a.findViewById<View>(R.id.layout_research_qualitative).performClick()
            shadowOf(a).peekNextStartedActivityForResult() != null
        }
        // The picker is started by hand from the recorded intent, as with the editor.
        val q = start(QualitativeActivity::class.java, shadowOf(a).peekNextStartedActivityForResult().intent)
        click(q.findViewById(R.id.recycle_left), "意外")
        click(q.findViewById(R.id.recycle_right), "伪造事故")
        withText(q.findViewById(R.id.layout_title), "确定").performClick()
        answer(a, shadowOf(q).resultIntent)
        // The names of the picked category and sub-item are joined with a comma; the save below
        // stores their codes the same way, "02,0201".
        assertEquals("意外,伪造事故", a.findViewById<View>(R.id.layout_research_qualitative)
            .findViewById<TextView>(R.id.tv_select_value).text.toString())

        footer(a.findViewById(R.id.recycle_file)).performClick()
        answer(a, Intent().setData(Uri.fromFile(file("report.pdf"))))
        // The save is clicked only after the stub lists report.pdf for 5001.
        waitFor("the file upload") { files("5001").any { it["name"].asString == "report.pdf" } }
        a.findViewById<View>(R.id.tv_submit).performClick()
        waitFor("the save") { a.isFinishing }
        val saved = server.state().getAsJsonObject("underwrites").getAsJsonObject("5001")
        assertEquals("住院经过属实，无异常", saved["conclusion"].asString)
        assertEquals("住院病历复印件", saved["proofMeterial"].asString)
        assertEquals("02,0201", saved["caseType"].asString)
        // otherList must hold exactly the uploadFileIds of report.pdf's stored entries.
        assertEquals(files("5001").filter { it["name"].asString == "report.pdf" }.map { it["uploadFileId"].asString }, saved["otherList"].asJsonArray.map { it.asString })
        assertEquals(listOf("7001"), saved["ivTaskIdList"].asJsonArray.map { it.asString })
    }

    @Test
    fun signInIsStoredWithTheChosenPlace() {
        // Granting both location permissions lets the screens go on without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A plain BaseActivity serves as the host that LocationSignActivity.show starts its screen
        // from, for a result.
        val host = start(BaseActivity::class.java)
        LocationSignActivity.show(host, "5001", "7002", "1", "1")
        // Takes the intent show() recorded and starts the sign screen with it.
        val sign = start(LocationSignActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent)
        sign.findViewById<View>(R.id.location_layout).performClick()
        val list = start(LocationListActivity::class.java, shadowOf(sign).peekNextStartedActivityForResult().intent)
        val places = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("nearby places") { places.childCount > 0 }
        // The first place's title is read before the click so it can be checked on the sign screen
        // and in the record.
        val place = places.getChildAt(0).findViewById<TextView>(R.id.title_tv).text.toString()
        places.getChildAt(0).performClick()
        answer(sign, shadowOf(list).resultIntent)
        assertEquals(place, sign.findViewById<TextView>(R.id.location_text).text.toString())

        sign.findViewById<View>(R.id.sign_btn_tv).performClick()
        waitFor("the sign-in") { sign.isFinishing }
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        // The newest sign record must carry sub-task 7002, type "1" and the chosen place's title.
        val record = state("signRecords").last()
        assertEquals(listOf("7002", "1", place), listOf("ivTaskId", "type", "title").map { record[it].asString })
        // The sign-in also uploads a file, stored last for 7002 as TaskSign.png.
        assertEquals("TaskSign.png", files("7002").last()["name"].asString)
    }

    @Test
    fun failedLocationFixLeavesThePlaceListUsable() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The property is read by the location stack during this test; system properties are
        // process-wide, hence the finally block below.
        System.setProperty("amap.errorCode", "12")
        try {
            start(LocationListActivity::class.java)
            // Waits for a toast that starts with the failure text, since the rest of the text may
            // vary.
            waitFor("the failure") { ShadowToast.getTextOfLatestToast()?.startsWith("位置信息获取失败") == true }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)   // the loading dialog, which can't be cancelled
        } finally {
            System.clearProperty("amap.errorCode")
        }
    }

    @Test
    fun webFormGetsTheAddressPickedOnTheMap() {
        // Granting both location permissions lets the map screen look up nearby places at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = start(WebLocationActivity::class.java)
        val results = a.findViewById<RecyclerView>(R.id.search_list)
        // Waits until the search list has at least one row.
        waitFor("nearby places") { results.childCount > 0 }
        val title = results.getChildAt(0).findViewById<TextView>(R.id.title_tv).text.toString()
        val address = results.getChildAt(0).findViewById<TextView>(R.id.info_tv).text.toString()
        results.getChildAt(0).performClick()
        // The result's "data" extra is the address followed by the title, with no separator.
        assertEquals(address + title, shadowOf(a).resultIntent.getStringExtra("data"))
    }

    @Test
    fun introductionLetterIsCreated() {
        val a = start(IntroductionCreateActivity::class.java, Intent().putExtra("task_id_key", "5002"))
        a.findViewById<View>(R.id.layout_company).findViewById<EditText>(R.id.edit_input_multiple).setText("某某保险公司")
        val event = a.findViewById<View>(R.id.layout_event)
        event.findViewById<EditText>(R.id.edit_input_multiple).setText("住院理赔调查")
        // "住院理赔调查" is six characters, so the counter shows 6.
        assertEquals("已输入6字", event.findViewById<TextView>(R.id.tv_count).text.toString())
        a.findViewById<View>(R.id.tv_submit).performClick()
        waitFor("the letter") { a.isFinishing }
        // first throws if no task with main task 5002 is stored.
        val letter = state("tasks").first { it["mainTaskId"].asString == "5002" }.getAsJsonObject("introLetter")
        assertEquals(listOf("某某保险公司", "住院理赔调查"), listOf(letter["companyName"].asString, letter["accident"].asString))
    }

    @Test
    fun documentPreviewIsShownAndSavedToTheGallery() {
        // The image type extra picks the document that is previewed.
        val a = start(ShowSingleImageActivity::class.java, Intent().putExtra("img_type", "type_recordPic"))
        val image = a.findViewById<android.widget.ImageView>(R.id.view_image)
        // A non-null drawable shows that the preview image has loaded.
        waitFor("the preview") { image.drawable != null }
        a.findViewById<View>(R.id.tv_save_to_local).performClick()
        // Only the toast's prefix is checked, since the rest holds the saved path.
        waitFor("the saved picture") { ShadowToast.getTextOfLatestToast()?.startsWith("图片已保存至") == true }
    }

    @Test
    fun picturesAreBrowsedFullScreen() {
        // Two images served by the stub; the query strings are part of each URL.
        val pics = arrayListOf(TaskImageData(server.url() + "a.png?k=1", "病历"), TaskImageData(server.url() + "b.png?k=2", "清单"))
        // pic_position counts from 0, so position 1 opens the second of the two pictures.
        val a = start(ShowImageActivity::class.java, Intent().putExtra("pic_type", 2).putExtra("pic_list", pics).putExtra("pic_position", 1))
        // The tip is the current position plus one over the list size: position 1 of 2 gives
        // "2/2".
        assertEquals("2/2", a.findViewById<TextView>(R.id.tv_position_tip).text.toString())
        // Changing the page directly must update the tip: page 0 gives "1/2".
        a.findViewById<ViewPager>(R.id.show_view_pager).currentItem = 0
        assertEquals("1/2", a.findViewById<TextView>(R.id.tv_position_tip).text.toString())
    }

    @Test
    fun faqAndSopPagesAreRead() {
        val faq = start(QuestionActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly four rows in the question list.
        waitFor("the questions") { faq.childCount == 4 }
        // Checks the text of the third row, index 2.
        assertTrue(texts(faq.getChildAt(2)).contains("【常见问题Q&A】：附件大小有限制吗？"))
        val sop = start(TaskSopWebview::class.java, Intent().putExtra("sop_url", "Register02.html"))
        assertEquals("file:///android_asset/Register02.html", shadowOf(sop.findViewById<android.webkit.WebView>(R.id.web_privacy)).lastLoadedUrl)
    }

    @Test
    fun commitmentIsReadThenSigned() {
        val a = start(SignActivity::class.java)
        assertEquals("file:///android_asset/commitment_book_html.html",
            shadowOf(a.findViewById<android.webkit.WebView>(R.id.web_privacy)).lastLoadedUrl)
        // The sign button stays disabled until the countdown shown in count_text ends.
        val button = a.findViewById<View>(R.id.sign_button_text123)
        val count = a.findViewById<TextView>(R.id.count_text)
        // The timer ticks on its own thread in real time, so a loaded machine may not have shown
        // (9) yet; wait for the count to reach (0) and the button to be enabled after it.
        repeat(240) {
            // The loop does not break early; once the count reads "(0)" and the button is enabled,
            // the rest of the 240 rounds skip. It waits at most about 60 s.
            if (!button.isEnabled || count.text.toString() != "(0)") {
                shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(250)
            }
        }
        assertEquals("(0)", count.text.toString())
        assertTrue(button.isEnabled)
        button.performClick()
        // Clicking the enabled button must start WebActivity for a result.
        val web = shadowOf(a).nextStartedActivityForResult
        assertEquals(WebActivity::class.java.name, web.intent.component!!.className)
        assertTrue(web.intent.getStringExtra("web_url")!!.startsWith("/index.html#/SignPage/"))
        // A RESULT_OK with no data is enough to make the screen finish.
        shadowOf(a).receiveResult(web.intent, Activity.RESULT_OK, null)
        assertTrue(a.isFinishing)
    }
}
