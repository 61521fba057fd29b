/*
 * Drives the My tab, web screens and the native screens they open through WebTestBase helpers,
 * calling the JS bridge as the pages' scripts would and reading what it answers to each callback.
 * myTab is the usual entry: it starts MainActivity, switches to the My tab and returns the loaded
 * web view. Tests then follow each started screen in turn, hand results back with receiveResult,
 * and check both the views and the server's state. Pushes arrive as broadcasts, and location and
 * camera input come from granted permissions and system properties, so several tests set those
 * before the screen that reads them.
 */
package com.ixrovo.ehiscrowdPackage.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskItemBrief
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager
import com.ixrovo.ehiscrowdPackage.ybkj.data.ChildTaskListData
import com.ixrovo.ehiscrowdPackage.ybkj.ui.CameraActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskActivity
import com.evdavia.face.cameraview.surfaceview.CameraSurfaceView
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskDetailActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ChildTaskDistributionActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MessageDetailActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.NoDevelopActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PushMessageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskDetailActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskFeedBackActivity
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankData
import com.ixrovo.ehiscrowdPackage.ybkj.data.TaskTabData
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.SelectCityMessage
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MessageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MyFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SelectCityActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ShowSingleImageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.AddBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.BankListActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.MyBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The My tab and web screens, reached through the JS bridge as their pages call it, and the screens they open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebJobsTest : WebTestBase() {

    /**
     * Logs in again inside the helper, so a test can start from myTab alone.
     */
    private fun myTab(): Pair<MainActivity, BaseWebView> {
        logIn()
        val main = start(MainActivity::class.java)
        // The bottom navigation item is clicked by id, just as a tap on it would do.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<android.view.View>(R.id.navigation_my).performClick()
        lateinit var web: BaseWebView
        waitFor("the mine page") {
            // web is assigned inside the wait. return@waitFor false keeps polling while MyFragment
            // or its view does not exist yet.
            web = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull()?.view?.findViewById(R.id.base_web)
                ?: return@waitFor false
            // The page URL is complete only once the web version is known, so an exact match means
            // loading has begun.
            shadowOf(web).lastLoadedUrl == "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/mine"
        }
        // After a progress report of 60, the web view must load a javascript: URL that names
        // 'msgOnClick', as the next line checks.
        shadowOf(web).webChromeClient.onProgressChanged(web, 60)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:") && shadowOf(web).lastLoadedUrl.contains("'msgOnClick'"))
        return main to web
    }

    /** The My tab page shows the unread badge, hears pushes and opens the message centre. */
    @Test
    fun myTabPageReachesTheAppThroughTheBridge() {
        val (main, web) = myTab()
        // Asks for the unread count with onCount as the callback; the answer is checked through
        // answered.
        web.page("getUnreadMsgCount", "", "onCount")
        waitFor("the unread count") { web.answered("onCount") == "{\"count\":1}" }
        web.page("setMsgListener", "", "onPush")
        // The push service's show-notification broadcast must reach the listener the page set.
        app().sendBroadcast(Intent("android.mpushservice.action.notification.SHOW"))
        waitFor("the page hears of the push") { web.answered("onPush") == "{}" }
        // msgOnClick answers the page with code 200 and starts the message centre from
        // MainActivity.
        assertEquals(200, web.page("msgOnClick", "", "").getInt("code"))
        assertEquals(MessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The web screen loads its page once the version is known, hands the page its tab and takes back the search. */
    @Test
    fun webScreenPassesSearchConditions() {
        logIn()
        val tab = TaskTabData().apply { objCode = "survey"; objName = "调查任务" }
        // The tab data travels as a serializable extra under web_task_search_params, next to the
        // relative page URL.
        val web = start(WebActivity::class.java, Intent().putExtra("web_url", "/index.html#/search").putExtra("web_task_search_params", tab))
        val view = web.findViewById<BaseWebView>(R.id.base_web)
        waitFor("the page") { shadowOf(view).lastLoadedUrl == "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/search" }
        view.page("getThisTaskTabConfig", "", "onTab")
        // The page gets the whole tab object back as JSON, with objName among its fields.
        assertTrue(view.answered("onTab")!!.contains("\"objName\":\"调查任务\""))
        view.page("searchOnClick", "{\"name\":\"李四\"}", "")
        // searchOnClick ends the screen with RESULT_OK and returns the page's condition unchanged
        // under taskCondition.
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertEquals("{\"name\":\"李四\"}", shadowOf(web).resultIntent.getStringExtra("taskCondition"))
    }

    /** From the My tab to the bank card, a bank searched and chosen, and the card saved on the server. */
    @Test
    fun bankCardIsChangedToAnotherBank() {
        val (main, web) = myTab()
        web.page("bindingBankCardClick", "", "")
        val cards = next(main, MyBankCardActivity::class.java)
        // One card row for this user, shown with its number masked.
        waitFor("the card") { cards.findViewById<RecyclerView>(R.id.recyclerView).childCount == 1 }
        assertEquals("622************3445", cards.textOf(R.id.bank_card_num_tv))
        // Tapping the bank name opens the edit screen.
        cards.tap("中国工商银行")
        val edit = next(cards, AddBankCardActivity::class.java)
        edit.findViewById<android.view.View>(R.id.bank_card_name_et).performClick()
        val banks = next(edit, BankListActivity::class.java)
        banks.findViewById<EditText>(R.id.search_edit).setText("招商")
        // Typing 招商 narrows the bank list to two rows.
        waitFor("the search") { banks.findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 }
        banks.tap("招商银行")
        assertEquals("CMB", (shadowOf(banks).resultIntent.getSerializableExtra("data") as BankData).bankCode)
        // Robolectric does not pass results between activities, so the bank list's result is
        // handed to the edit screen by hand.
        shadowOf(edit).receiveResult(Intent(edit, BankListActivity::class.java), Activity.RESULT_OK, shadowOf(banks).resultIntent)
        edit.tap("修改")
        waitFor("the save") { edit.isFinishing }
        assertEquals("修改成功", toast())
        // single throws unless user 1001 has exactly one card, so the edit must update that card
        // and not add another.
        val card = state("bankCards").single { it["crowdUserId"].asString == "1001" }
        // The bank changes while the stored card number stays whole.
        assertEquals("招商银行" to "6222020200112233445", card["openBank"].asString to card["cardNum"].asString)
    }

    /** A bank card photographed on the add screen goes through OCR (a stand-in here) and back to the form to type in. */
    @Test
    fun bankCardPhotoReturnsToTheForm() {
        // Runs as another seeded user, phone 13900000000.
        logIn("13900000000")
        shadowOf(app() as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        // Registers camera 0 so that the camera screen finds a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo())
        val add = next(start(MyBankCardActivity::class.java), AddBankCardActivity::class.java)
        add.findViewById<View>(R.id.camera_iv).performClick()
        // Built from the for-result intent the add screen started, peeked so that it stays
        // recorded.
        val camera = start(CameraActivity::class.java, shadowOf(add).peekNextStartedActivityForResult().intent)
        val preview = views(camera.window.decorView).filterIsInstance<CameraSurfaceView>().single()
        // Hands the preview one empty frame of width × height × 3 / 2 bytes, the YUV 4:2:0 preview
        // size; for 640 × 480 that is 460800 bytes.
        preview.onPreviewFrame(ByteArray(preview.cameraWidth * preview.cameraHeight * 3 / 2), null)
        camera.tap("拍照")
        waitFor("the form again") { camera.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertEquals(hashMapOf("cardNum" to ""), shadowOf(camera).resultIntent.getSerializableExtra("data"))   // nothing recognised
    }

    /** The page asks for a city; the located one is picked, remembered and sent back to the page's callback. */
    @Test
    fun cityIsChosenFromTheLocation() {
        val (main, web) = myTab()
        // The page asks for the city list, passing onCity as the callback.
        web.page("showCityList", "", "onCity")
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val city = next(main, SelectCityActivity::class.java)
        var sent: BaseMessage? = null
        // Watches every message sent on LiveDataBus, so the callback name the city screen sends
        // can be checked.
        LiveDataBus.getInstance().observe.observeForever(Observer { sent = it })
        // Waits for both the located city and the list adapter, which arrive separately.
        waitFor("the location and the city list") { city.textOf(R.id.tv_location_city) == "上海市" && city.selectCityAdapter != null }
        city.tap("上海市")
        assertTrue(city.isFinishing)
        // Choosing 上海市 stores the region name without 市, together with its code.
        assertEquals("上海" to "310100", BaseConfig.selectCityEntity.regionName to BaseConfig.selectCityEntity.regionCode)
        assertTrue(SharePreferencesUtil.getString("SELECT_CITY_KEY", "").contains("\"regionName\":\"上海\""))
        assertEquals("onCity", (sent as SelectCityMessage).callBack)
    }

    @Test
    fun locationWithoutACityChoosesNoCity() {
        // An empty amap.city property gives a location result with an empty city; finally clears
        // it so that later tests locate normally.
        System.setProperty("amap.city", "")
        try {
            val (main, web) = myTab()
            web.page("showCityList", "", "onCity")
            shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val city = next(main, SelectCityActivity::class.java)
            // Waits until the location result has arrived with its empty city and the list is
            // built.
            waitFor("the location and the city list") { city.mLocationData?.city == "" && city.selectCityAdapter != null }
            city.findViewById<View>(R.id.tv_location_city).performClick()
            assertFalse(city.isFinishing)   // no city is chosen for it
        } finally {
            System.clearProperty("amap.city")
        }
    }

    /** The message centre shows the latest of each kind, marks all read on the server and opens user messages. */
    @Test
    fun messageCentreMarksAllRead() {
        logIn()
        val centre = start(MessageActivity::class.java)
        // Each kind shows its latest message, so this text must be the newest task message of user
        // 1001.
        waitFor("the latest messages") { centre.textOf(R.id.task_info_tv) == "请填写IVS5001的寄件单号。" }
        assertEquals("系统将于周日凌晨维护。", centre.textOf(R.id.sys_info_tv))
        // The unread dot is shown while any system message is unread.
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.sys_msg_status).visibility)
        centre.tap("全部已读")
        waitFor("the dots to go") { centre.findViewById<View>(R.id.sys_msg_status).visibility == View.GONE }
        // 全部已读 marks every message of user 1001 as read on the server, not only the rows shown.
        assertTrue(state("messages").filter { it["userId"].asString == "1001" }.all { it["isRead"].asString == "Y" })
        centre.findViewById<View>(R.id.user_layout).performClick()
        // The user messages row opens NoDevelopActivity.
        assertEquals(NoDevelopActivity::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)
        logIn("13900000000")   // system messages only: the other two kinds still have their rows
        val other = start(MessageActivity::class.java)
        waitFor("the three kinds") { other.textOf(R.id.sys_info_tv) == "欢迎使用。" }
        // A kind with no messages has an empty text and a hidden dot.
        assertEquals("" to View.GONE, other.textOf(R.id.task_info_tv) to other.findViewById<View>(R.id.task_msg_status).visibility)
    }

    /** The task messages are read on opening, a tap opens the task, and a courier number is saved. */
    @Test
    fun taskMessagesOpenTheTaskAndTakeACourierNumber() {
        logIn()
        val centre = start(MessageActivity::class.java)
        centre.findViewById<View>(R.id.task_layout).performClick()
        val list = next(centre, PushMessageActivity::class.java)
        waitFor("the rows") { list.window.decorView.shows("新任务") && list.window.decorView.shows("寄件提醒") }
        // Opening the task list alone marks every task-type message as read on the server.
        assertTrue(state("messages").filter { it["msgType"].asString == "task" }.all { it["isRead"].asString == "Y" })
        list.tap("新任务")
        val task = shadowOf(list).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, task.component!!.className)
        // The row passes the task as a TaskListData whose ivTaskId is 7001.
        assertEquals("7001", (task.getSerializableExtra("key_task_item_brief") as TaskListData).ivTaskId)
        list.tap("快递单号")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edit_input).setText("SF1001")
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        waitFor("the dialog to close") { !dialog.isShowing }
        // The courier number typed in the message row is stored on task 5001, as it is from the
        // task list.
        assertEquals("SF1001", state("tasks").first { it["mainTaskId"].asString == "5001" }["courierNo"].asString)
    }

    /** A tapped push is kept in the push table and opens its message. */
    @Test
    fun tappedPushIsStoredAndShown() {
        logIn()
        val ex = mapOf("userId" to "1001", "messageId" to "m9", "msgTitle" to "系统通知", "msgBody" to "今晚维护", "msgType" to "sys", "notify" to "Y")
        // The click broadcast carries the push as JSON, with its fields under ex.
        app().sendBroadcast(Intent("android.papush.action.intent.CLICK").putExtra("message_string", Gson().toJson(mapOf("ex" to ex))))
        // The push is stored in PushMsgManager's table with the message id and body sent.
        waitFor("the stored push") { PushMsgManager.pushDb!!.query("1001", null, -1, 0).any { it.id == "m9" && it.content == "今晚维护" } }
        // Runs the receiver's delayed handling, after which the message detail screen is started.
        idleFor(1000)
        // null stands for no starting activity, since the screen is started from the application.
        val detail = next(null, MessageDetailActivity::class.java)
        assertEquals("今晚维护", detail.textOf(R.id.info_tv))
    }

    /** A tapped push that shows no detail brings the app back from the background. */
    @Test
    fun tappedPushOpensTheAppFromTheBackground() {
        logIn()
        // Marks the app's process as in the background, so the tap on the push has to bring the
        // app forward.
        val info = android.app.ActivityManager.RunningAppProcessInfo(app().packageName, android.os.Process.myPid(), null)
            .apply { importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND }
        shadowOf(app().getSystemService(android.app.ActivityManager::class.java)).setProcesses(listOf(info))
        // notify N with a task message starts no detail screen; MainActivity is started instead.
        val ex = mapOf("userId" to "1001", "messageId" to "m10", "msgTitle" to "新任务", "msgBody" to "新任务", "msgType" to "task", "notify" to "N")
        app().sendBroadcast(Intent("android.papush.action.intent.CLICK").putExtra("message_string", Gson().toJson(mapOf("ex" to ex))))
        idle()   // the broadcast, then the receiver's delayed handling
        idleFor(1000)
        next(null, MainActivity::class.java)
    }

    /** A task's child list and handing one of its sub-tasks out to a colleague of the region. */
    @Test
    fun childTaskIsHandedOut() {
        logIn()
        // The task id and main task id reach the child list as a serializable TaskItemBrief.
        val list = start(ChildTaskActivity::class.java, Intent().putExtra("key_task_id", TaskItemBrief(taskId = "7202", mainTaskId = "5005")))
        waitFor("the hand-out label") { list.window.decorView.shows("分配") }
        // The task has no child rows yet.
        assertTrue(list.window.decorView.shows("暂无数据"))
        list.tap("分配")
        val form = next(list, ChildTaskDistributionActivity::class.java)
        // The form fills in the region of the task, and the local type below with it.
        waitFor("the task's region") { form.textOf(R.id.tv_region_value) == "北京市" }
        assertEquals("本地", form.textOf(R.id.tv_type_value))
        // The users load asynchronously, so the field is clicked again on each poll until the
        // picker dialog is showing.
        waitFor("the users") { form.findViewById<View>(R.id.layout_user).performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
        choose("王强")
        form.findViewById<EditText>(R.id.edit_description_value).setText("走访北京协和医院")
        form.tap("提交")
        waitFor("the hand-out") { form.isFinishing }
        // single requires exactly one child under parent 7202, so a repeated submit would fail
        // here.
        val child = state("subTasks").single { it["ivParentTaskId"]?.asString == "7202" }
        // The child goes to user 1003 and is marked as local.
        assertEquals("1003" to "Y", child["crowdsourceUserId"].asString to child["isLocal"].asString)
        // The form's result is handed back by hand, and the list reloads on it.
        shadowOf(list).receiveResult(Intent(list, ChildTaskDistributionActivity::class.java), Activity.RESULT_OK, null)
        waitFor("the new child row") { list.window.decorView.shows("IVS" + child["ivTaskId"].asString) }
    }

    /** The holder of a child task finds it on the child-task tab, previews its documents, accepts it and gets its feedback form. */
    @Test
    fun childTaskIsAcceptedFromTheChildTab() {
        // Runs as user 1003, the holder of child task 7301.
        logIn("13600001003")
        val main = start(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        nav.findViewById<View>(R.id.navigation_child_task).performClick()   // the first tab opened: no statuses stored yet
        waitFor("the child task") { main.window.decorView.shows("医院走访") }
        main.tap("医院走访")
        val detail = next(main, ChildTaskDetailActivity::class.java)
        waitFor("the detail") { detail.textOf(R.id.tv_belong_case) == "5005" }
        // The picture counts as downloaded only once it is decoded to a BitmapDrawable.
        waitFor("the task's seeded picture (setting files.url)") {
            detail.findViewById<RecyclerView>(R.id.recycle_img).getChildAt(0)?.findViewById<ImageView>(R.id.image_task)?.drawable is BitmapDrawable
        }
        detail.tap("预览介绍信")
        // Previewing before any letter exists only shows this toast.
        waitFor("no letter yet") { toast() == "请先生成介绍信" }
        detail.tap("生成电子名片")
        waitFor("the card") { toast() == "电子名片生成成功" }
        detail.tap("预览电子名片")
        // The card preview opens ShowSingleImageActivity with img_type type_card.
        assertEquals("type_card", next(detail, ShowSingleImageActivity::class.java).intent.getStringExtra("img_type"))
        detail.tap("接受")
        next(detail, TaskFeedBackActivity::class.java)
        // Accepting stores ivTaskStatus 1004 for 7301 and opens the feedback form.
        assertEquals("1004", state("subTasks").first { it["ivTaskId"].asString == "7301" }["ivTaskStatus"].asString)
    }

    /** The holder rejects a child task from its detail, which sends no reason. */
    @Test
    fun childTaskIsRejectedFromItsDetail() {
        logIn("13600001003")
        // The detail is opened straight from a ChildTaskListData whose status is 1002.
        val detail = start(ChildTaskDetailActivity::class.java, Intent().putExtra("key_task_item_brief", ChildTaskListData(mainTaskId = "5005", ivTaskId = "7301", ivTaskStatus = "1002")))
        waitFor("the detail") { detail.textOf(R.id.tv_belong_case) == "5005" }
        detail.tap("拒绝")
        // Rejecting without a reason stores status 1005.
        waitFor("the rejection") { state("subTasks").first { it["ivTaskId"].asString == "7301" }["ivTaskStatus"].asString == "1005" }
    }

    /** A page's file input gets the files chosen in the file picker. */
    @Test
    fun pageFileInputGetsPickedFiles() {
        val (main, web) = myTab()
        val file = java.io.File(main.cacheDir, "scan.pdf").apply { writeText("pdf") }
        var got: Array<android.net.Uri>? = null
        // The page's input accepts several files of any type and asks for no capture.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        // The chooser's callback stores the URIs it is given.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { got = it }, params)
        idle()
        // single requires exactly one menu sheet to be open.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        val menu = sheet.requireView().findViewById<android.widget.ListView>(R.id.lv_menu)
        // Item 1 of the menu picks from files.
        assertEquals("从文件中选择", menu.adapter.getItem(1))
        menu.performItemClick(null, 1, 1)
        val pick = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The picker's answer carries the file URI as its data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        idle()
        // The callback gets the picked file itself, compared by path.
        assertEquals(listOf(file.path), got!!.map { it.path })
        // an oversized file is refused, and the page's input is answered with nothing instead of left waiting
        val big = java.io.File(main.cacheDir, "big.bin").also { java.io.RandomAccessFile(it, "rw").use { f -> f.setLength(100L * 1024 * 1024 + 1) } }
        var answered = false
        // answered turns true only if the callback is called with null.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { answered = it == null }, params)
        idle()
        // The newest sheet is the second one, because the first may still be among the fragments.
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
            .findViewById<android.widget.ListView>(R.id.lv_menu).performItemClick(null, 1, 1)
        // Answers the picker with a file of 100 MB plus one byte.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(big)))
        idle()
        // The oversized file ends with the callback called with null.
        assertTrue(answered)
    }
}
