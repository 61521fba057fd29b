/*
 * Robolectric tests that drive this area's screens through helpers inherited from WebTestBase and
 * its parent: start and next build activities, tap and toast act on and read the UI, waitFor
 * polls, idle runs queued main-looper work, and state reads the server replacement's stored data.
 * Each test builds its screen, acts on it, and then checks the resulting JavaScript, started
 * activity, visible list or server state.
 */
package com.ixrovo.ehiscrowdPackage.web

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.lifecycle.Observer
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage
import com.ixrovo.ehiscrowdPackage.ybkj.manager.PushMsgManager
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MessageDetailActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PushMessageActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SelectCityActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.TaskAccompanyDiagnosisDetailsActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.AddBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.MyBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The rules the area's jobs rest on: the bridge's dispatch, unread counts, message routing, city lists, bank-card checks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WebRulesTest : WebTestBase() {

    /** Numbers and page functions reach the method as int and JsCallback; an unknown method is answered with 500. */
    @Test
    fun bridgeConvertsArgumentsAndAnswersErrors() {
        // The WebActivity loads the path "/", and the bridge is reached through the BaseWebView
        // with id base_web.
        val web = start(WebActivity::class.java, Intent().putExtra("web_url", "/")).findViewById<BaseWebView>(R.id.base_web)
        // Each type tag belongs to the argument at the same index: "n" for a number, "s" for a
        // string, and "f" for a page function passed by its id.
        val types = org.json.JSONArray(listOf("n", "s", "f"))
        val msg = org.json.JSONObject().put("method", "delayJsCallBack").put("types", types).put("args", org.json.JSONArray(listOf(0, "hi", 3)))
        // The prompt is fed to the chrome client by hand, with a result listener that does
        // nothing, because this call is checked only through the JavaScript it evaluates.
        shadowOf(web).webChromeClient.onJsPrompt(web, "", msg.toString(), "", android.webkit.JsPromptResult { })
        // The callback is posted rather than run at once, so the main looper has to be idled
        // before the evaluated script is read.
        idle()
        // Function id 3 receives the string argument "hi" wrapped in an array; the whole script
        // text must match exactly.
        assertEquals("javascript:native.callback(3,false,[\"hi\"])", shadowOf(web).lastEvaluatedJavascript)
        // Unlike the prompt above, page() parses the prompt's answer, which carries the error
        // code.
        assertEquals(500, web.page("noSuchMethod", "", "").getInt("code"))
    }

    /** The page's badge is 1 while any message is unread and 0 once all are read; per type the same. */
    @Test
    fun unreadCountFollowsTheServer() {
        logIn()
        // A null type asks for the count across all message types.
        fun count(type: String?): Int? {
            var n: Int? = null
            // observeForever needs no lifecycle owner, so the count can be read outside any
            // screen.
            PushMsgManager.getNoReadFromTypeCount(type).observeForever(Observer { n = it })
            // The value arrives asynchronously, so the helper waits until the observer has set it.
            waitFor("a count") { n != null }
            return n
        }
        assertEquals(1, count(null))
        assertEquals(1, count("user"))
        // The answer depends on the server's records, so the test waits until every "user" message
        // is stored with isRead "Y" before counting again.
        PushMsgManager.clearNoReadMsg("user")
        waitFor("user read") { state("messages").filter { it["msgType"].asString == "user" }.all { it["isRead"].asString == "Y" } }
        assertEquals(0, count("user"))
        // The overall badge stays at 1 because the server still holds unread messages of another
        // type.
        assertEquals(1, count(null))
    }

    /** Task messages open the task screen of their business type; courier, cancelled or other messages the message detail. */
    @Test
    fun messageTypesLeadToTheirScreens() {
        // Each case below changes one field of this task message: the map + pair overrides a key
        // and the map - key drops it.
        val task = mapOf("msgType" to "task", "businessType" to "2", "outOfDate" to "N", "mainTaskId" to "5101", "processStatus" to "103", "ivTaskId" to "7101")
        fun opened(ex: Map<String, String>): String? {
            PushMessageActivity.msgOperate(app(), PushMessage(ex))
            // nextStartedActivity removes the intent it returns, so each call sees only the screen
            // its own message started, or null.
            return shadowOf(app() as android.app.Application).nextStartedActivity?.component?.className
        }
        assertEquals(TaskAccompanyDiagnosisDetailsActivity::class.java.name, opened(task))
        assertEquals(MessageDetailActivity::class.java.name, opened(task + ("lpType" to "true")))
        assertEquals(MessageDetailActivity::class.java.name, opened(task + ("outOfDate" to "Y")))
        assertEquals(MessageDetailActivity::class.java.name, opened(task + ("msgType" to "sys")))
        // Without ivTaskId, msgOperate starts no screen.
        assertNull(opened(task - "ivTaskId"))
    }

    /** History, then hot cities, then A-Z sections; Chinese text matches inside names, letters by pinyin or acronym. */
    @Test
    fun cityListIsSectionedAndSearched() {
        // One history city is stored before the screen opens, so the history section has an entry.
        SharePreferencesUtil.saveString("cityHistoryListInfos_update", """[{"regionName":"天津","regionCode":"120100","initial":"T","pinyin":"tianjin"}]""")
        val city = start(SelectCityActivity::class.java)
        // The adapter is created asynchronously, so the test waits for it.
        waitFor("the list") { city.selectCityAdapter != null }
        val rows = city.selectCityAdapter!!.cityList.commonCityList!!
        // The full row count is kept so the last check can confirm that clearing the search
        // restores every row.
        val total = rows.size
        // There is no "A" section, so the letter sections start at "B".
        assertEquals(listOf("历史城市", "热门城市", "B", "C"), rows.take(4).map { it.initial })
        assertEquals(listOf(0, 1, 2), listOf("历史", "热门", "B").map { city.getPositionForSection(it) })
        // The city named "测试城市" never appears in the common list.
        assertTrue(rows.none { it.regionName == "测试城市" })
        assertEquals(listOf("北京", "广州", "杭州", "上海", "深圳"), city.selectCityAdapter!!.cityList.hotCityList!!.map { it.regionName })
        val search = city.findViewById<EditText>(R.id.search_edit)
        search.setText("州")
        // Setting the text filters at once, and the adapter's list is replaced by the matches in
        // order.
        assertEquals(listOf("广州", "杭州", "苏州", "郑州"), city.selectCityAdapter!!.cityList.commonCityList!!.map { it.regionName })
        // "hz" is matched as the initials of a pinyin name.
        search.setText("hz")
        assertEquals(listOf("杭州"), city.selectCityAdapter!!.cityList.commonCityList!!.map { it.regionName })
        search.setText("")
        assertEquals(total, city.selectCityAdapter!!.cityList.commonCityList!!.size)
    }

    /** Without a card the add screen opens at once; saving checks number, city and bank in that order. */
    @Test
    fun bankCardChecksBeforeSaving() {
        logIn("13900000000")
        val cards = start(MyBankCardActivity::class.java)
        val add = next(cards, AddBankCardActivity::class.java)
        // Toasts are reset first so an earlier message is never returned as the answer to this
        // save.
        fun saveSays(): String? { ShadowToast.reset(); add.tap("保存"); return toast() }
        assertEquals("请输入正确的银行卡号", saveSays())
        // With a 16-digit number the number check passes and the city check fails next.
        add.findViewById<EditText>(R.id.bank_card_num_et).setText("6225880112345678")
        assertEquals("请输入选择开户行地址", saveSays())
        add.findViewById<android.view.View>(R.id.bank_city_tv).performClick()
        // Confirming the picker without choosing anything keeps its first entries, which yields
        // this text with two spaces.
        add.selectCityPopup!!.contentView.findViewById<android.view.View>(R.id.confirm).performClick()
        assertEquals("北京市  北京市", add.textOf(R.id.bank_city_tv))
        assertEquals("请输入的开户行", saveSays())
        // None of the failed saves stored a card under crowdUserId 1002.
        assertTrue(state("bankCards").none { it["crowdUserId"].asString == "1002" })
        // Cancelling the add screen also closes the card list that opened it.
        shadowOf(cards).receiveResult(Intent(cards, AddBankCardActivity::class.java), Activity.RESULT_CANCELED, null)
        assertTrue(cards.isFinishing)
    }
}
