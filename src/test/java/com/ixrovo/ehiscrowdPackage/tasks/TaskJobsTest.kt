/*
 * Drives the task list and task detail screens in Robolectric against StubServer, checking both
 * what the screens show and what the server's state holds afterwards. Each test builds its own
 * screens: taskTab hosts a TaskFragment in a bare BaseActivity and waits for a row, then open or
 * turnableDetail clicks that row and builds whichever activity the click started, from the
 * recorded intent. Dialogs, toasts and started intents are then checked directly. Requests answer
 * on other threads, so every wait on the server or the views goes through waitFor, which drains
 * the main looper between polls.
 */
package com.ixrovo.ehiscrowdPackage.tasks

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.feedback.FeedbackServer
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.adapter.TaskImageDataAdapter
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.data.CityEntity
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.data.state.SearchDataState
import com.ixrovo.ehiscrowdPackage.ybkj.ui.HomeFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ResearchConclusionActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SearchActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ShowImageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ShowSingleImageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.locationSign.LocationSignActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskAccompanyDiagnosisDetailsActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskDetailActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import com.suke.widget.SwitchButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** The task list and task detail jobs, driven through their screens against the server's replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TaskJobsTest {
    // The one server replacement of this test JVM (HttpService keeps the first base URL it reads).
    private val server get() = FeedbackServer.server

    /**
     * Runs before each test. Reading FeedbackServer.token first starts the server, which sets the
     * base-URL properties, then performs its login, so the app's session holds that token for user
     * 1001.
     */
    @Before
    fun logIn() {
        // The token must come from the server's own login flow, because the server checks the
        // authToken on the calls the screens make.
        AppApplication.context.login(FeedbackServer.token, "1001", "张三", "{}")
        // Cleared so that each test starts with no toast held in ToastManager.
        ToastManager.toast = null
    }

    // ---- screen helpers ----
    private fun waitFor(what: String, ok: () -> Boolean) {
        // Polls at most 300 times with a 20 ms sleep, so about six seconds of sleeping before
        // failing. Idling the main looper runs the callbacks that network threads posted back, so
        // a condition can only turn true between idles.
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (ok()) return; Thread.sleep(20) }
        fail("never saw: $what")
    }

    /**
     * Depth-first list of the view and all its descendants, each group before its children; a
     * non-group view is a one-element list.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * The first shown TextView whose whole text equals t, or null. Tests use the null to check
     * that a button has gone. isShown also requires every ancestor to be visible.
     */
    private fun View.text(t: String): TextView? =
        views(this).firstOrNull { it is TextView && it.isShown && it.text.toString() == t } as TextView?

    private fun View.shows(t: String) = views(this).any { it is TextView && it.isShown && it.text.contains(t) }
    /**
     * Searches only the activity window's decor view, so views inside a dialog's own window are
     * not found this way.
     */
    private fun Activity.shows(t: String) = window.decorView.shows(t)

    /** Presses a button of the latest AlertDialog (its handler runs on the main looper). */
    private fun press(which: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(which).performClick()
        // A dialog button's handler is posted to the main looper rather than run inside
        // performClick, so idling is needed before the test reads its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the list row (the RecyclerView child) holding [t] (the last such row if [last]). */
    private fun Activity.clickRow(t: String, last: Boolean = false) {
        // Matches are in tree order, so last picks the lowest matching row on screen. first() or
        // last() throws if no shown TextView has exactly this text.
        val all = views(window.decorView).filter { it is TextView && it.isShown && it.text.toString() == t }
        var v: View = if (last) all.last() else all.first()
        // Climbs until the parent is a RecyclerView, so the click lands on the item view that
        // carries the adapter's listener. The class is compared by simple name, so a RecyclerView
        // subclass with another name would not stop the climb.
        while ((v.parent as View).javaClass.simpleName != "RecyclerView") v = v.parent as View
        v.performClick()
    }

    /**
     * The last DialogFragment is the most recently added one. requireView throws while it has no
     * view, so callers first wait for the fragment list to be non-empty.
     */
    private fun dialogView(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
    /**
     * Reads the server's state fresh on each call. first throws if no task has this mainTaskId.
     */
    private fun task(id: String) = server.state().getAsJsonArray("tasks").map { it.asJsonObject }.first { it["mainTaskId"].asString == id }
    private fun subTask(id: String) = server.state().getAsJsonArray("subTasks").map { it.asJsonObject }.first { it["ivTaskId"].asString == id }

    /** The Task tab as MainActivity shows it, on [tab] / [subTab], until row [row] is listed. */
    private fun taskTab(tab: String? = null, subTab: String? = null, row: String): ActivityController<BaseActivity> {
        // setup() takes the host activity through create, start and resume before the fragment is
        // added.
        val c = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val tasks = TaskFragment.newInstance()
        // commitNow attaches the fragment synchronously, so its views exist before the first wait.
        c.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tasks).commitNow()
        // This tab label appears only once the tab list has loaded.
        waitFor("task tabs") { c.get().shows("调查任务") }
        // The click goes to the label's parent rather than to the label TextView itself.
        tab?.let { (c.get().window.decorView.text(it)!!.parent as View).performClick() }
        // the sub-tabs of the tab now shown (the pager keeps its neighbours laid out too)
        val page = { tasks.childFragmentManager.fragments.firstOrNull { it.isResumed }?.view ?: c.get().window.decorView }
        // page is re-evaluated on every poll, because which child fragment is resumed changes
        // after a tab click. It falls back to the whole decor view while no child is resumed. The
        // sub-tab label is waited for before the click because it loads after the tab.
        subTab?.let { waitFor(it) { page().shows(it) }; (page().text(it)!!.parent as View).performClick() }
        waitFor(row) { page().shows(row) }
        // The controller is returned so that tests can pause and resume the list.
        return c
    }

    /** Opens row [row] of the list and starts the screen it asks for. */
    private fun open(list: Activity, row: String): Activity {
        // The row click records the started intent instead of launching it. nextStartedActivity
        // consumes that intent, and it is null when the click started nothing.
        list.clickRow(row)
        val intent = shadowOf(list).nextStartedActivity
        // The class is loaded from the intent's component, so the same helper yields
        // TaskDetailActivity or TaskAccompanyDiagnosisDetailsActivity, depending on what the row
        // asks for.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Opens row [row] of the list as a detail screen that the test can turn. */
    private fun turnableDetail(row: String): ActivityController<TaskDetailActivity> {
        // Unlike open, this returns the controller, so the test can call recreate() to rebuild the
        // screen as after a rotation.
        val list = taskTab(row = row).get()
        list.clickRow(row)
        return Robolectric.buildActivity(TaskDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
    }

    // ---- jobs ----
    @Test
    fun taskTabListsMyTasksWithTheirCount() {
        // Waiting for IVS5001 means the first tab's list has arrived.
        val list = taskTab(row = "IVS5001").get()
        assertTrue(list.shows("陪诊任务"))
        assertTrue(list.shows("待接受"))
        // Counts the shown texts starting with IVS, taking one per row. With three such rows the
        // footer must read 总单数：3.
        val rows = views(list.window.decorView).count { it is TextView && it.isShown && it.text.startsWith("IVS") }
        assertTrue(list.shows("总单数：$rows"))
        assertTrue(list.shows("请在时效内完成任务并及时反馈。"))
        // IVS5101 is listed only under the 陪诊任务 tab, so it must not appear on the first one.
        assertTrue(!list.shows("IVS5101"))
        (list.window.decorView.text("来就发")!!.parent as View).performClick()   // the to-do badge of IVS5005: sub-tasks open
        // The to-do page URL carries the main task id 5005 and the flag Y.
        assertEquals("/index.html#/backLogList/5005/Y", shadowOf(list).nextStartedActivity.getStringExtra("web_url"))
        // 调查任务 → 陪诊任务 → 全部: the pager drops the first page, whose loading view is gone by then
        for (tab in listOf("陪诊任务", "全部")) (list.window.decorView.text(tab)!!.parent as View).performClick()
        // The third tab's page loads asynchronously after the clicks, so its row is waited for.
        waitFor("the tab 全部") { list.shows("IVS5101") }
    }

    @Test
    fun filterFromTheSearchPageNarrowsTheList() {
        val c = taskTab(row = "IVS5001")
        // 筛选 opens the search page as a WebActivity rather than a native screen.
        c.get().window.decorView.text("筛选")!!.performClick()
        val search = shadowOf(c.get()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, search.component!!.className)
        assertEquals("/index.html#/caseSearchNew", search.getStringExtra("web_url"))
        // Delivers the result the search page would return, with the condition as a JSON string
        // under taskCondition.
        shadowOf(c.get()).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("taskCondition", """{"name":"赵六"}"""))
        // The screen is paused and resumed before the filtered list is expected, so the condition
        // takes effect on the way back to the foreground.
        c.pause().resume()
        // The name filter matches no row here, so the list shows its empty text.
        waitFor("empty list") { c.get().shows("暂无任务") }
        assertTrue(!c.get().shows("IVS5001"))
    }

    @Test
    fun courierNumberTypedOnARowIsSaved() {
        val list = taskTab(row = "IVS5001").get()
        list.window.decorView.text("快递单号")!!.performClick()
        // The dialog opened by the row's 快递单号 button.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_input).setText("SF1001")
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        // The dialog closes only after the save call answers, so the server check comes after this
        // wait.
        waitFor("dialog closed") { !dialog.isShowing }
        // The typed number must reach the server's task row as courierNo.
        assertEquals("SF1001", task("5001")["courierNo"].asString)
    }

    @Test
    fun returnTrackingNumberIsAddedAndTheRowReloads() {
        // IVS5002 appears only under the 处理中 sub-tab.
        val list = taskTab(subTab = "处理中", row = "IVS5002").get()
        list.window.decorView.text("回寄单号")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_input).setText("YT2002")
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        // Both must hold: the dialog has closed, and the reloaded row no longer offers the 回寄单号
        // button once a tracking number is stored.
        waitFor("button gone after reload") { !dialog.isShowing && list.window.decorView.text("回寄单号") == null }
        assertEquals("YT2002", task("5002")["trackingNumber"].asString)
    }

    @Test
    fun surveyTaskOpensWithItsCustomerAndSubTasks() {
        // The survey task's row opens TaskDetailActivity, which the next line checks.
        val detail = open(taskTab(row = "IVS5001").get(), "IVS5001")
        assertTrue(detail is TaskDetailActivity)
        // Waits for both the customer part and the sub-task list, which fill in separately.
        waitFor("detail") { detail.shows("王五") && detail.shows("医院走访") }
        assertTrue(detail.shows("北京朝阳医院"))
        assertTrue(detail.shows("住院医疗理赔调查"))
        assertTrue(detail.shows("再分配任务"))
        // the thumbnails and the full-screen pictures are the seeded ones, from the replacement (setting audit.files.url)
        val strip = detail.findViewById<RecyclerView>(R.id.recycle_img)
        // A BitmapDrawable in the first thumbnail means its bytes were downloaded and decoded, not
        // just that a placeholder was bound. Exactly two thumbnails are expected.
        waitFor("the thumbnails") { strip.childCount == 2 && strip.getChildAt(0).findViewById<ImageView>(R.id.image_task).drawable is BitmapDrawable }
        val url = (strip.adapter as TaskImageDataAdapter).getTaskItemList()[0].taskImageUrl!!
        // The URL the adapter built must serve exactly the bytes of the seeded files/k-9001.png
        // resource.
        assertArrayEquals(StubServer::class.java.getResource("files/k-9001.png")!!.readBytes(), URL(url).readBytes())
        // An unknown key on the same path gets 404, so the byte match is not the server answering
        // any path alike.
        assertEquals(404, (URL(url.replace("k-9001", "k-0000")).openConnection() as HttpURLConnection).responseCode)
        strip.getChildAt(0).performClick()
        // Builds the full-screen viewer from the intent the thumbnail click started.
        val full = Robolectric.buildActivity(ShowImageActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitFor("the full-screen picture") { full.findViewById<ImageView>(R.id.img_show).drawable is BitmapDrawable }
    }

    @Test
    fun acceptingASubTaskIsStoredAndTheListRefreshes() {
        // Cast because the accept dialog is a DialogFragment, found through
        // supportFragmentManager.
        val detail = open(taskTab(row = "IVS5001").get(), "IVS5001") as FragmentActivity
        waitFor("sub-task") { detail.shows("医院走访") }
        detail.clickRow("医院走访")
        // The accept dialog is the first fragment this activity adds, so any fragment at all means
        // the dialog is up.
        waitFor("accept dialog") { detail.supportFragmentManager.fragments.isNotEmpty() }
        dialogView(detail).findViewById<View>(R.id.btn_ok).performClick()
        // Accepting stores ivTaskStatus 1004 on the server's sub-task 7001.
        waitFor("accepted") { subTask("7001")["ivTaskStatus"].asString == "1004" }
        // The feedback page is started only after the accept call answers, hence the second wait.
        waitFor("its feedback page") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals("/index.html#/taskFeedBack/7001/0", shadowOf(detail).nextStartedActivity.getStringExtra("web_url"))
    }

    @Test
    fun rejectingASubTaskNeedsAReason() {
        val turning = turnableDetail("IVS5005")
        waitFor("sub-task") { turning.get().shows("药店调查") }
        // The label occurs on more than one row here, and the last of them is clicked.
        turning.get().clickRow("药店调查", last = true)
        waitFor("accept dialog") { turning.get().supportFragmentManager.fragments.isNotEmpty() }
        // The dialog must survive the rebuild, as the title check below shows.
        turning.recreate()   // the phone turns while the dialog is up
        // After recreate, get() returns the new activity instance, so views are looked up from it
        // and not from the old one.
        val detail = turning.get()
        val dialog = dialogView(detail)
        assertEquals("药店调查", dialog.findViewById<TextView>(R.id.task_accept_title).text.toString())
        dialog.findViewById<SwitchButton>(R.id.switch_button).toggle(false)   // what a tap on the switch does
        // Idling lets the switch's listener reveal the reject-reason layout before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.findViewById<View>(R.id.layout_reject_reason).isShown)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // With the reason empty, OK only shows this toast and sends nothing.
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.edit_reject_reason).setText("时间冲突")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // A rejection with a reason stores status 1005 and the typed reason on sub-task 7206.
        waitFor("refused") { subTask("7206")["ivTaskStatus"].asString == "1005" }
        assertEquals("时间冲突", subTask("7206")["refuseReason"].asString)
    }

    /** The survey task 5001 opened from the list, loaded. */
    private fun surveyDetail(): Activity = open(taskTab(row = "IVS5001").get(), "IVS5001").also { d ->
        waitFor("detail") { d.shows("客户面访") }
    }

    /**
     * Consumes the next started intent, and returns null if none was started.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun surveyDetailSurvivesTurningThePhone() {
        val turning = turnableDetail("IVS5001")
        // Waits for two sub-task rows, so the rebuilt screen is checked against a fully loaded
        // one.
        waitFor("detail") { turning.get().shows("单位走访") && turning.get().shows("药店调查") }
        turning.recreate()
        // After recreate, the customer and both sub-tasks must all be shown again.
        waitFor("detail again") { turning.get().shows("王五") && turning.get().shows("单位走访") && turning.get().shows("药店调查") }
    }

    @Test
    fun subTaskRowOpensItsFeedbackPage() {
        val detail = surveyDetail()
        detail.clickRow("客户面访")
        // The clicked row is sub-task 7002, and its feedback page URL names it.
        assertEquals("/index.html#/taskFeedBack/7002/0", detail.started().getStringExtra("web_url"))
    }

    @Test
    fun signInButtonOpensTheSignScreen() {
        val detail = surveyDetail()
        detail.window.decorView.text("签到")!!.performClick()
        // The sign screen is started for a result, so it is read with nextStartedActivityForResult
        // rather than nextStartedActivity.
        val sign = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(LocationSignActivity::class.java.name, sign.component!!.className)
        assertEquals("7001", sign.getStringExtra("ivTaskId"))   // the caller's own sub-task of 5001
    }

    @Test
    fun customerNoticeIsPreviewed() {
        val detail = surveyDetail()
        // This view has no text to match, so it is found by id across the whole tree. first throws
        // if the id is absent.
        views(detail.window.decorView).first { it.id == R.id.showCustomer_tv_introduce_view }.performClick()
        // The preview is started after an asynchronous step, so the test waits for it with peek,
        // which does not consume it.
        waitFor("the preview screen") { shadowOf(detail).peekNextStartedActivity() != null }
        val preview = detail.started()
        assertEquals(ShowSingleImageActivity::class.java.name, preview.component!!.className)
        assertEquals("type_showCustomer", preview.getStringExtra("img_type"))
    }

    @Test
    fun applyTaskOpensItsPage() {
        val detail = surveyDetail()
        // Asserting isShown first matters, because performClick would fire on a hidden view as
        // well.
        detail.findViewById<View>(R.id.layout_apply_task).apply { assertTrue(isShown) }.performClick()
        assertEquals("/index.html#/applyTask/5001", detail.started().getStringExtra("web_url"))
    }

    @Test
    fun researchConclusionOpensWithTheTaskAndItsSubTasks() {
        val detail = open(taskTab(subTab = "处理中", row = "IVS5002").get(), "IVS5002")
        // 调查结论 is shown only for tasks in this state, so its presence is waited for along with the
        // customer.
        waitFor("detail") { detail.shows("赵六") && detail.shows("调查结论") }
        detail.findViewById<View>(R.id.layout_research_conclusion).performClick()
        val conclusion = detail.started()
        assertEquals(ResearchConclusionActivity::class.java.name, conclusion.component!!.className)
        // The conclusion screen gets the main task id, its sub-task id and an editable flag.
        assertEquals("5002", conclusion.getStringExtra("task_id_key"))
        assertEquals("7005", conclusion.getStringExtra("task_list_id_key"))
        assertEquals(true, conclusion.getBooleanExtra("is_edit", false))
        // Built from the intent that was checked, so the screen opens in edit mode.
        val screen = Robolectric.buildActivity(ResearchConclusionActivity::class.java, conclusion).setup().get()
        assertTrue(screen.findViewById<View>(R.id.tv_submit).isShown)   // 5002's conclusion may be submitted
        // the sub-task's seeded picture, from the replacement (setting files.url)
        val pics = screen.findViewById<RecyclerView>(R.id.recycle_image)
        // getChildAt(0) is null until the first row is bound, hence the safe calls.
        waitFor("the picture") { pics.getChildAt(0)?.findViewById<ImageView>(R.id.image_upload)?.drawable is BitmapDrawable }
    }

    @Test
    fun contactRowOffersTheDialer() {
        val detail = open(taskTab(row = "IVS5001").get(), "IVS5001")
        // Either form of the number counts as loaded; the row is then clicked by its masked form.
        waitFor("contact") { detail.shows("13900000001") || detail.shows("139****0001") }
        detail.clickRow("139****0001")
        // The neutral button of the dialog the row opens leads to the dialer.
        press(DialogInterface.BUTTON_NEUTRAL)
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the full number, not the masked one shown.
        assertEquals("tel:13900000001", dial.dataString)
    }

    @Test
    fun accompanyOrderShowsTheRegisterHolderAndCanBeCancelled() {
        // IVS5101 is listed only under the 陪诊任务 tab.
        val detail = open(taskTab(tab = "陪诊任务", row = "IVS5101").get(), "IVS5101")
        assertTrue(detail is TaskAccompanyDiagnosisDetailsActivity)
        waitFor("order") { detail.shows("ORD5101") && detail.shows("撤单") }
        // This order shows the register holder's sex row. The service order in
        // serviceOrderPhoneCanBeChanged has none.
        assertNotNull(detail.findViewById<View>(R.id.sex_layout))
        detail.window.decorView.text("撤单")!!.performClick()
        // Confirming the first dialog opens a second one that asks for the reason.
        press(DialogInterface.BUTTON_POSITIVE)
        val reason = ShadowDialog.getLatestDialog()
        reason.findViewById<EditText>(R.id.cancel_order_layout_edit).setText("客户取消")
        reason.findViewById<View>(R.id.cancel_order_layout_dia_btn_ok).performClick()
        // cancelStatus may be absent before the call, so the read uses a safe call.
        waitFor("cancelled") { task("5101")["cancelStatus"]?.asString == "Y" }
        assertEquals("客户取消", task("5101")["cancelReason"].asString)
    }

    @Test
    fun accompanyOrderOpensItsSopPage() {
        val detail = open(taskTab(tab = "陪诊任务", row = "IVS5101").get(), "IVS5101")
        waitFor("order") { detail.shows("ORD5101") }
        detail.findViewById<View>(R.id.read_btn_layout).apply { assertTrue(isShown) }.performClick()
        // The SOP button passes only the page name, without a host.
        assertEquals("Register02.html", detail.started().getStringExtra("sop_url"))
    }

    @Test
    fun accompanyOrderSignsForTheTypedWaybill() {
        val detail = open(taskTab(tab = "陪诊任务", row = "IVS5101").get(), "IVS5101") as FragmentActivity
        waitFor("order") { detail.shows("扫码签收") }
        detail.window.decorView.text("扫码签收")!!.performClick()
        waitFor("receipt dialog") { detail.supportFragmentManager.fragments.isNotEmpty() }
        val dialog = dialogView(detail)
        // The receipt dialog offers typing the waybill in place of scanning.
        assertEquals("免扫码签收", (dialog.findViewById<TextView>(R.id.waiting_dialog_right_tv)).text)
        dialog.findViewById<EditText>(R.id.ivCodeOrderId).setText("SF5101")
        // Tapping this view submits the typed waybill. The wait below shows it lands as the task's
        // courierNo.
        dialog.findViewById<View>(R.id.task_list_copy_fl).performClick()
        waitFor("signed") { task("5101")["courierNo"]?.asString == "SF5101" }
    }

    @Test
    fun serviceOrderPhoneCanBeChanged() {
        // IVS5102 is under the 已完成 sub-tab of 陪诊任务.
        val detail = open(taskTab(tab = "陪诊任务", subTab = "已完成", row = "IVS5102").get(), "IVS5102")
        waitFor("order") { detail.shows("修改电话") }
        assertNull(detail.findViewById<View>(R.id.sex_layout))
        detail.window.decorView.text("修改电话")!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The phone dialog is a plain AlertDialog, so its field is taken as the first EditText in
        // its window.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("13700000000")
        press(DialogInterface.BUTTON_POSITIVE)
        // The new number is stored as phoneClear on task 5102.
        waitFor("phone stored") { task("5102")["phoneClear"].asString == "13700000000" }
    }

    @Test
    fun hospitalPickerAnswersWithTheChosenHospital() {
        val intent = Intent(AppApplication.context, SearchActivity::class.java)
            .putExtra(SearchActivity.SEARCH_DATA, SearchDataState(type = "hospital"))
        // Built straight from an intent, so the search runs without any list screen in front of
        // it.
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        waitFor("hospitals") { search.shows("北京朝阳医院") }
        // Choosing a row finishes the screen with its result; nothing is started.
        search.clickRow("北京朝阳医院")
        assertTrue(search.isFinishing)
        // The result carries the whole SearchDataState, with the chosen hospital in hospitalData.
        val result = shadowOf(search).resultIntent.getSerializableExtra(SearchActivity.SEARCH_RESULT_DATA_KEY) as SearchDataState
        assertEquals("北京朝阳医院", result.hospitalData?.hospitalName)
    }

    /** The Home tab as MainActivity shows it, with its page [url]. */
    private fun homeTab(url: String): BaseWebView {
        // Hosts HomeFragment as MainActivity would, with the page URL passed as the web_url
        // argument.
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val home = HomeFragment.newInstance().apply { arguments = Bundle().apply { putString("web_url", url) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        return home.requireView().findViewById(R.id.base_web)
    }

    @Test
    fun homeTabLoadsItsPage() {
        val url = "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/home"
        // An absolute URL is loaded as given.
        assertEquals(url, shadowOf(homeTab(url)).lastLoadedUrl)
    }

    @Test
    fun homePageGetsTheCityWhereThePhoneIs() {
        // Both location permissions are granted up front, so no permission request interrupts the
        // bridge call.
        shadowOf(AppApplication.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Starting from region code -1 makes a changed city observable.
        BaseConfig.selectCityEntity = CityEntity(regionCode = "-1")
        val web = homeTab("https://webapp.example/index.html#/home")
        // the page asks the bridge for the current city, as its script does
        shadowOf(web).webChromeClient.onJsPrompt(web, web.url, """{"method":"getCurrentCity","args":["{}","onCity"]}""", "",
            JsPromptResult(JsResult.ResultReceiver { }))
        // The bridge answers by evaluating script that names the callback, so the wait watches for
        // that.
        waitFor("the city answered") { shadowOf(web).lastEvaluatedJavascript?.contains("onCity") == true }
        assertEquals("310100", BaseConfig.selectCityEntity.regionCode)   // the stand-in location is 上海市
        // The answer handed to the page carries the same region code.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("310100"))
        // The located city is also saved under SELECT_CITY_KEY.
        assertTrue(SharePreferencesUtil.getString("SELECT_CITY_KEY", "").contains("310100"))
    }

    // ---- rules the jobs rest on ----
    @Test
    fun taskClosedForThirtyDaysDoesNotOpen() {
        // IVS5004 sits in the 已完成 sub-tab.
        val list = taskTab(subTab = "已完成", row = "IVS5004").get()
        list.clickRow("IVS5004")
        // The click only shows this toast, so nothing is started.
        assertEquals("该案件已终审完成30天，禁止查看详情", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).nextStartedActivity)
    }
}
