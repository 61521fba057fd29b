package com.ixrovo.ehiscrowdPackage.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.EditText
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
import com.ixrovo.ehiscrowdPackage.ybkj.ui.WebActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.AddBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.BankListActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard.MyBankCardActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import org.junit.Assert.assertEquals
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

    private fun myTab(): Pair<MainActivity, BaseWebView> {
        logIn()
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<android.view.View>(R.id.navigation_my).performClick()
        lateinit var web: BaseWebView
        waitFor("the mine page") {
            web = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull()?.view?.findViewById(R.id.base_web)
                ?: return@waitFor false
            shadowOf(web).lastLoadedUrl == "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/mine"
        }
        shadowOf(web).webChromeClient.onProgressChanged(web, 60)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:") && shadowOf(web).lastLoadedUrl.contains("'msgOnClick'"))
        return main to web
    }

    /** A17, A16, A9: the My tab page shows the unread badge, hears pushes and opens the message centre. */
    @Test
    fun myTabPageReachesTheAppThroughTheBridge() {
        val (main, web) = myTab()
        web.page("getUnreadMsgCount", "", "onCount")
        waitFor("the unread count") { web.answered("onCount") == "{\"count\":1}" }
        web.page("setMsgListener", "", "onPush")
        LiveDataBus.getInstance().setMessage(com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage())
        idle()
        assertEquals("{}", web.answered("onPush"))
        assertEquals(200, web.page("msgOnClick", "", "").getInt("code"))
        assertEquals(MessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** A18: the web screen loads its page once the version is known, hands the page its tab and takes back the search. */
    @Test
    fun webScreenPassesSearchConditions() {
        logIn()
        val tab = TaskTabData().apply { objCode = "survey"; objName = "调查任务" }
        val web = start(WebActivity::class.java, Intent().putExtra("web_url", "/index.html#/search").putExtra("web_task_search_params", tab))
        val view = web.findViewById<BaseWebView>(R.id.base_web)
        waitFor("the page") { shadowOf(view).lastLoadedUrl == "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/search" }
        view.page("getThisTaskTabConfig", "", "onTab")
        assertTrue(view.answered("onTab")!!.contains("\"objName\":\"调查任务\""))
        view.page("searchOnClick", "{\"name\":\"李四\"}", "")
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertEquals("{\"name\":\"李四\"}", shadowOf(web).resultIntent.getStringExtra("taskCondition"))
    }

    /** A21-A23: from the My tab to the bank card, a bank searched and chosen, and the card saved on the server. */
    @Test
    fun bankCardIsChangedToAnotherBank() {
        val (main, web) = myTab()
        web.page("bindingBankCardClick", "", "")
        val cards = next(main, MyBankCardActivity::class.java)
        waitFor("the card") { cards.findViewById<RecyclerView>(R.id.recyclerView).childCount == 1 }
        assertEquals("622************3445", cards.textOf(R.id.bank_card_num_tv))
        cards.click("中国工商银行")
        val edit = next(cards, AddBankCardActivity::class.java)
        edit.findViewById<android.view.View>(R.id.bank_card_name_et).performClick()
        val banks = next(edit, BankListActivity::class.java)
        banks.findViewById<EditText>(R.id.search_edit).setText("招商")
        waitFor("the search") { banks.findViewById<RecyclerView>(R.id.recyclerView).childCount == 2 }
        banks.click("招商银行")
        assertEquals("CMB", (shadowOf(banks).resultIntent.getSerializableExtra("data") as BankData).bankCode)
        shadowOf(edit).receiveResult(Intent(edit, BankListActivity::class.java), Activity.RESULT_OK, shadowOf(banks).resultIntent)
        edit.click("修改")
        waitFor("the save") { edit.isFinishing }
        assertEquals("修改成功", toast())
        val card = state("bankCards").single { it["crowdUserId"].asString == "1001" }
        assertEquals("招商银行" to "6222020200112233445", card["openBank"].asString to card["cardNum"].asString)
    }

    /** A24: the page asks for a city; the located one is picked, remembered and sent back to the page's callback. */
    @Test
    fun cityIsChosenFromTheLocation() {
        val (main, web) = myTab()
        web.page("showCityList", "", "onCity")
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val city = next(main, SelectCityActivity::class.java)
        var sent: BaseMessage? = null
        LiveDataBus.getInstance().observe.observeForever(Observer { sent = it })
        waitFor("the location") { city.textOf(R.id.tv_location_city) == "上海市" }
        city.click("上海市")
        assertTrue(city.isFinishing)
        assertEquals("上海" to "310100", BaseConfig.selectCityEntity.regionName to BaseConfig.selectCityEntity.regionCode)
        assertTrue(SharePreferencesUtil.getString("SELECT_CITY_KEY", "").contains("\"regionName\":\"上海\""))
        assertEquals("onCity", (sent as SelectCityMessage).callBack)
    }
}
