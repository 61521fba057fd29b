/*
 * Each test starts a screen with Robolectric.buildActivity(...).setup() and drives it through view
 * ids: clicks, typed text and drawn gestures. It uses waitFor until the expected state holds, then
 * asserts on what followed: started activities, dialogs, toasts, BaseConfig session fields and the
 * JSON records that user(...) returns. Session and app state live in process-wide objects such as
 * AppApplication.context, BaseConfig, MainActivity.runTask and the cache, so most tests first set
 * that state with logout() or logIn(...). Robolectric does not run the activities the app starts.
 * A test that must continue on the next screen builds it from the intent that started(...)
 * returns.
 */
package com.ixrovo.ehiscrowdPackage.account

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ui.AboutActivity
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.FaceMessage
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.ProtocolDialog
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.SettingGesturePwdDialog
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GestureActivity
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdCheckActivity
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdResetActivity
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.GesturePwdSettingActivity
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout
import com.ixrovo.ehiscrowdPackage.ybkj.ui.FaceDetectActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ForgetPasswordActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.HomeFragment
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LegalActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.MainActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.ModifyPassworld
import com.ixrovo.ehiscrowdPackage.ybkj.ui.PrivacyActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.RegisterSuccessActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.SignActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.modifyPhone.ModifyPhoneActivity
import com.ixrovo.ehiscrowdPackage.ybkj.ui.pwdVerification.PwdVerificationActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.CacheUtils
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog

/** The account jobs, each driven through the app's own screens against the server's replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountJobsTest : AccountTestBase() {

    /** The launcher starts MainActivity with its tabs, the home tab shown. */
    @Test
    fun appStartsOnTheHomeTab() {
        // Logging out first keeps a session from another test in the same process from changing
        // which tab and page appear.
        AppApplication.context.logout()
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // setup() takes the activity through create, start and resume and makes it visible before
        // the tabs are read.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Titles are compared in menu order, so reordering the menu items fails the test.
        assertEquals(listOf("首页", "任务", "子任务", "我的"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        waitFor("home page shown") { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        // single() fails if no HomeFragment is attached, or if more than one is.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        waitFor("the page of the web version") {   // the version arrives after the tab is shown, and is loaded at once
            shadowOf(home.requireView().findViewById<WebView>(R.id.base_web)).lastLoadedUrl == "https://webapp.example/ehis-audit-ivs-app/v1.0.0/index.html#/home"
        }
    }

    /** A logged-out user's Task tab opens the login screen and leaves the home tab selected. */
    @Test
    fun taskTabAsksALoggedOutUserToLogIn() {
        AppApplication.context.logout()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The click goes to the tab's own item view, the same path a finger takes, so any
        // selection listener runs.
        nav.findViewById<View>(R.id.navigation_task).performClick()
        idle()
        // nextStartedActivity takes the intent off the shadow's queue. If nothing was started, the
        // !! fails the test.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The selected item is still home, so the task tab was not taken while logged out.
        assertEquals(R.id.navigation_home, nav.selectedItemId)
    }

    /** Password and SMS code log in; with every agreement signed the main page opens. */
    @Test
    fun passwordLogin() {
        AppApplication.context.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Per the assertions below, 13800000000 is the account with user id 1001.
        logInWithPassword(login, "13800000000")
        waitFor("main page") { started(MainActivity::class.java) != null }
        // isPwd=true marks the password route; postLoginChainOnMainPage passes the same extra to
        // get the storage prompt and the gesture offer.
        assertTrue(started(MainActivity::class.java)!!.getBooleanExtra("isPwd", false))
        assertEquals("1001", BaseConfig.userId)
        assertFalse(BaseConfig.TOKEN.isNullOrEmpty())
    }

    /** A user who signed nothing agrees to the notice and the two norms, then is sent to sign the pledge. */
    @Test
    fun agreementChainAfterLogin() {
        AppApplication.context.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        logInWithPassword(login, "13900000000")
        // Three titled dialogs come first. The final null entry stands for the ProtocolDialog
        // whose title view is hidden.
        for (title in listOf("奖惩规则", "调查人服务行为规范", "廉洁自律规范", null)) {
            var dialog: ProtocolDialog? = null
            waitFor("dialog $title") {
                // The safe cast gives null for any other dialog type, so the wait keeps going
                // until a ProtocolDialog is on top.
                dialog = ShadowDialog.getLatestDialog() as? ProtocolDialog
                dialog?.isShowing == true && (title == null && !dialog!!.findViewById<View>(R.id.title_tv).isShown
                        || title != null && dialog!!.shows(title))
            }
            // Each dialog gets 11 s of idle time before its confirm button is pressed.
            idleFor(11_000)
            dialog!!.findViewById<View>(R.id.confirm_tv).performClick()
        }
        waitFor("sign page") { started(SignActivity::class.java) != null }
        val u = user("13900000000")!!
        // Agreeing to the first dialog is stored as noticeAgreed = "Y". decliningTheNoticeMovesOn
        // in AccountRulesTest checks that declining leaves it unset.
        assertEquals("Y", u["noticeAgreed"].asString)
        // Both norm agreements must be recorded as keys under the user's agreements object.
        assertTrue(u["agreements"].asJsonObject.has("FWGFXY") && u["agreements"].asJsonObject.has("LJZLG"))
    }

    /** A gesture set on this device logs the user in from the login screen. */
    @Test
    fun gestureLogin() {
        val lock = gestureLoginScreen()
        // Four dots is the smallest pattern the gesture screen sends.
        // gestureLoginGivesUpAfterFiveWrongPatterns shows that three dots are refused locally.
        draw(lock, 1, 2, 5, 8)
        waitFor("main page") { started(MainActivity::class.java) != null }
        assertEquals("1001", BaseConfig.userId)
    }

    /** After a password login the main page asks for storage, then offers to set a gesture. */
    @Test
    fun postLoginChainOnMainPage() {
        logIn("13900000000")
        // runTask is shared static state. Clearing it keeps entries from an earlier test from
        // changing what this MainActivity runs after login.
        MainActivity.runTask.clear()
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("isPwd", true)).setup()
        waitFor("storage prompt") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Declining storage does not end the chain: the gesture offer is still expected next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("gesture offer") { (ShadowDialog.getLatestDialog() as? SettingGesturePwdDialog)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.go_setting_tv).performClick()
        waitFor("gesture setting") { started(GesturePwdSettingActivity::class.java) != null }
    }

    /** A new phone registers with password and SMS code, and the success page opens. */
    @Test
    fun register() {
        AppApplication.context.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor("password page") { login.findViewById<View>(R.id.tv_register)?.isShown == true }
        login.findViewById<View>(R.id.tv_register).performClick()
        waitFor("register page") { login.findViewById<View>(R.id.register_button)?.isShown == true }
        // The register button's root view serves as the search root for type and smsCode, so field
        // ids resolve on the registration page.
        val page = login.findViewById<View>(R.id.register_button).rootView
        page.type(R.id.edit_phone, "13700000009")
        page.type(R.id.edit_forget_password, "Abc12345")
        page.type(R.id.edit_confirm_password, "Abc12345")
        page.smsCode("13700000009")
        // The checkbox is ticked directly, which skips any click handling but still fires its
        // change listener.
        login.findViewById<android.widget.CheckBox>(R.id.checkbox_agreement).isChecked = true
        login.findViewById<View>(R.id.register_button).performClick()
        waitFor("success page") { started(RegisterSuccessActivity::class.java) != null }
        // The record keeps the SHA-512 of the typed password, not the password itself.
        assertEquals(sha512("Abc12345"), user("13700000009")!!["passwordHash"].asString)
        // Registering also starts a session for the new user, so BaseConfig.userId matches the new
        // record.
        assertEquals(user("13700000009")!!["userId"].asString, BaseConfig.userId)
    }

    /** A forgotten password is reset with an SMS code. */
    @Test
    fun resetForgottenPassword() {
        val a = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        a.type(R.id.edit_phone, "13800000000")
        a.window.decorView.smsCode("13800000000")
        a.type(R.id.edit_forget_password, "Xyz98765")
        a.type(R.id.edit_confirm_password, "Xyz98765")
        a.findViewById<View>(R.id.login_confirm).performClick()
        // The screen finishing is the only success signal awaited; the stored hash below confirms
        // the reset.
        waitFor("screen closed") { a.isFinishing }
        assertEquals(sha512("Xyz98765"), user("13800000000")!!["passwordHash"].asString)
    }

    /** The login password is changed knowing the old one. */
    @Test
    fun changePassword() {
        val a = Robolectric.buildActivity(ModifyPassworld::class.java).setup().get()
        a.type(R.id.edit_phone, "13800000000")
        a.window.decorView.smsCode("13800000000")
        // The old password Abc12345 is the one the other tests log in with for this phone.
        a.type(R.id.edit_odl_password, "Abc12345")
        a.type(R.id.edit_forget_password, "Xyz98765")
        a.type(R.id.edit_confirm_password, "Xyz98765")
        a.findViewById<View>(R.id.login_confirm).performClick()
        waitFor("screen closed") { a.isFinishing }
        assertEquals(sha512("Xyz98765"), user("13800000000")!!["passwordHash"].asString)
    }

    /** After re-entering the password the bound phone is changed with a code sent to the new one. */
    @Test
    fun changePhone() {
        logIn("13800000000")
        val check = Robolectric.buildActivity(PwdVerificationActivity::class.java, Intent().putExtra("data", "phoneCb")).setup().get()
        waitFor("password check page") { check.findViewById<View>(R.id.confirm_button)?.isShown == true }
        // The bound phone is masked with its first 3 and last 4 digits kept: 13800000000 becomes
        // 138****0000.
        assertTrue(check.shows("138****0000"))
        check.type(R.id.edit_forget_password, "Abc12345")
        check.findViewById<View>(R.id.confirm_button).performClick()
        waitFor("phone page") { started(ModifyPhoneActivity::class.java) != null }
        // The started intent is replayed, so ModifyPhoneActivity receives whatever extras the
        // check page passed on.
        val a = Robolectric.buildActivity(ModifyPhoneActivity::class.java, started(ModifyPhoneActivity::class.java)).setup().get()
        a.type(R.id.edit_phone, "13700000008")
        a.window.decorView.smsCode("13700000008")
        a.findViewById<View>(R.id.confirm_button).performClick()
        waitFor("screen closed") { a.isFinishing }
        assertEquals("手机号修改成功！", toast())
        // The new phone number now maps to the same user id, 1001.
        assertEquals("1001", user("13700000008")!!["userId"].asString)
    }

    /** The password check still answers after the phone turns. */
    @Test
    fun passwordCheckSurvivesTurningThePhone() {
        logIn("13800000000")
        val check = Robolectric.buildActivity(PwdVerificationActivity::class.java, Intent().putExtra("data", "phoneCb")).setup()
        waitFor("password check page") { check.get().findViewById<View>(R.id.confirm_button)?.isShown == true }
        // recreate() destroys the activity and builds a new instance, as a rotation does. From
        // here on, check.get() returns the new instance, whose views are the ones still attached.
        check.recreate()
        waitFor("password check page again") { check.get().findViewById<View>(R.id.confirm_button)?.isShown == true }
        check.get().type(R.id.edit_forget_password, "Abc12345")
        check.get().findViewById<View>(R.id.confirm_button).performClick()
        waitFor("phone page") { started(ModifyPhoneActivity::class.java) != null }
    }

    /** The gesture password is switched on (drawn twice), reset (old one, then a new one twice) and off again. */
    @Test
    fun gesturePasswordOnAndOff() {
        logIn("13800000000")
        // GESTURE_IS_OPEN = "0" opens the page with the switch off, so the reset row starts
        // hidden.
        val g = Robolectric.buildActivity(GestureActivity::class.java, Intent().putExtra(GestureActivity.GESTURE_IS_OPEN, "0")).setup().get()
        assertFalse(g.findViewById<View>(R.id.layout_gesture_reset).isShown)
        // Turning the switch on starts GesturePwdSettingActivity, which is then built from that
        // intent.
        g.findViewById<SwitchButton>(R.id.switch_button).toggle()
        idleFor(500)
        val set = Robolectric.buildActivity(GesturePwdSettingActivity::class.java, started(GesturePwdSettingActivity::class.java)).setup().get()
        val lock = set.findViewById<EasyGestureLockLayout>(R.id.layout_parent)
        draw(lock, 1, 2, 3, 6)
        // 700 ms of idle time separates the first entry from the confirming one.
        idleFor(700)
        draw(lock, 1, 2, 3, 6)
        waitFor("gesture saved") { set.isFinishing }
        // The dots are joined with hyphens: 1,2,3,6 becomes "1-2-3-6". The server record holds the
        // SHA-512 of that string, and the local cache holds it in plain form.
        assertEquals(sha512("1-2-3-6"), user("13800000000")!!["gesture"].asJsonObject["hash"].asString)
        assertEquals("1-2-3-6", CacheUtils.readFile(set, CacheUtils.get_CACHE_GESTURE_PWD_INT()))
        // g is the same instance as before, so its reset row now reflects the saved gesture
        // without being rebuilt.
        assertTrue(g.findViewById<View>(R.id.layout_gesture_reset).isShown)

        g.findViewById<View>(R.id.layout_gesture_reset).performClick()
        val reset = Robolectric.buildActivity(GesturePwdResetActivity::class.java, started(GesturePwdResetActivity::class.java)).setup().get()
        val lock2 = reset.findViewById<EasyGestureLockLayout>(R.id.layout_parent)
        // The old pattern is drawn first, then the new one twice, with 700 ms of idle time after
        // each.
        for (dots in listOf(intArrayOf(1, 2, 3, 6), intArrayOf(1, 5, 9, 6), intArrayOf(1, 5, 9, 6))) { draw(lock2, *dots); idleFor(700) }
        waitFor("gesture reset") { reset.isFinishing }
        assertEquals(sha512("1-5-9-6"), user("13800000000")!!["gesture"].asJsonObject["hash"].asString)

        // Turning the switch off requires the current gesture on GesturePwdCheckActivity before
        // anything is removed.
        g.findViewById<SwitchButton>(R.id.switch_button).toggle()
        idleFor(500)
        val check = Robolectric.buildActivity(GesturePwdCheckActivity::class.java, started(GesturePwdCheckActivity::class.java)).setup().get()
        draw(check.findViewById(R.id.layout_parent), 1, 5, 9, 6)
        // The id is wrapped as a JsonPrimitive because JsonArray.contains compares JsonElements by
        // equals.
        val device = com.google.gson.JsonPrimitive(DeviceUtil.getDeviceId())
        waitFor("gesture off") { !user("13800000000")!!["gesture"].asJsonObject["deviceIds"].asJsonArray.contains(device) }
        waitFor("rows hidden") { !g.findViewById<View>(R.id.layout_gesture_reset).isShown }
    }

    @Test
    fun gestureSetWhileThePhoneTurnsIsKept() {
        logIn("13800000000")
        val set = Robolectric.buildActivity(GesturePwdSettingActivity::class.java).setup()
        val lock = set.get().findViewById<EasyGestureLockLayout>(R.id.layout_parent)
        draw(lock, 1, 2, 3, 6)
        idleFor(700)
        draw(lock, 1, 2, 3, 6)
        // The recreate comes right after the second drawing, so the answer arrives at the rebuilt
        // instance.
        set.recreate()   // before the server's answer is handled
        waitFor("gesture saved") { set.get().isFinishing }
        // The pattern is cached even though the activity that sent it was replaced.
        assertEquals("1-2-3-6", CacheUtils.readFile(set.get(), CacheUtils.get_CACHE_GESTURE_PWD_INT()))
    }

    /** The face check walks its motions on the camera frames and uploads the face; the page hears YES.
     *  (Instrumenting the activity lets Robolectric skip its System.loadLibrary of the vendor's native code.) */
    @Test
    @Config(instrumentedPackages = ["com.ixrovo.ehiscrowdPackage.ybkj.ui.FaceDetectActivity"])
    fun faceCheck() {
        logIn("13800000000")
        // Granting CAMERA up front means no permission prompt interrupts the activity.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        // One front-facing camera with id 0 is registered for the activity to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val heard = mutableListOf<BaseMessage>()
        // observeForever needs no lifecycle owner, so every message posted during the test is
        // recorded.
        LiveDataBus.getInstance().observe.observeForever(Observer { heard.add(it) })
        val a = Robolectric.buildActivity(FaceDetectActivity::class.java, Intent().putExtra(FaceDetectActivity.FACE_CALL_BACK_KEY, "faceCb")).setup().get()
        // 640*480*3/2 = 460800 bytes is the size of a 640x480 YUV 4:2:0 preview frame; every byte
        // is set to 100.
        val frame = ByteArray(640 * 480 * 3 / 2) { 100 }
        // Feeding happens inside the condition, so the same frame is delivered again on each check
        // until the activity finishes.
        waitFor("face check done") { a.onPreviewFrame(frame); a.isFinishing }
        assertEquals("人脸识别成功", toast())
        // The uploaded face is stored as a file whose relationId is the user id, 1001.
        assertTrue(server.state().getAsJsonArray("files").any { it.asJsonObject["relationId"]?.asString == "1001" })
        // single() requires exactly one FaceMessage among everything heard.
        val msg = heard.filterIsInstance<FaceMessage>().single()
        assertEquals("faceCb", msg.callBack)
        assertTrue((msg.message as String).contains("YES"))
    }

    /** The legal and privacy pages show their bundled texts; the privacy page offers to withdraw. */
    @Test
    fun legalAndPrivacyPages() {
        val legal = Robolectric.buildActivity(LegalActivity::class.java).setup().get()
        assertEquals("file:///android_asset/legalContent.html", shadowOf(legal.findViewById<WebView>(R.id.web_legal)).lastLoadedUrl)
        // The asset is also read directly, since the shadow WebView only records the URL and
        // renders nothing.
        assertTrue(legal.assets.open("legalContent.html").reader().readText().contains("用户服务协议"))
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, Intent().putExtra(PrivacyActivity.IS_WITHDRAW, true)).setup().get()
        assertEquals("file:///android_asset/privacyPolicy.html", shadowOf(privacy.findViewById<WebView>(R.id.web_privacy)).lastLoadedUrl)
        privacy.click("撤回同意")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's title is read through its shadow.
        assertEquals("是否撤销隐私协议", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /** The about page shows the version and checks for an update. */
    @Test
    fun aboutPageChecksForUpdate() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The label is the version name prefixed by the page's own text.
        assertEquals("版本号:1.0.0", a.findViewById<TextView>(R.id.version_text).text.toString())
        a.findViewById<View>(R.id.layout_version).performClick()
        // The update check answers asynchronously, so the toast is awaited rather than asserted at
        // once.
        waitFor("update answer") { toast() == "当前已经是最新版本" }
    }
    /** Logging out on the "my" tab clears the session and brings the home tab back. */
    @Test
    fun logoutReturnsToTheHomeTab() {
        logIn("13800000000")
        MainActivity.runTask.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The my tab is selected directly instead of clicked.
        nav.selectedItemId = R.id.navigation_my
        // logout() is called on the application itself, and MainActivity must react to it by
        // selecting home again.
        AppApplication.context.logout()
        waitFor("home tab") { nav.selectedItemId == R.id.navigation_home }
        assertTrue(BaseConfig.TOKEN.isNullOrEmpty())
    }

    /** With a session and no cached nickname the main page fetches it and shows it as the watermark. */
    @Test
    fun nicknameWatermark() {
        logIn("13800000000")
        MainActivity.runTask.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the overlay's text view draws its text itself: read what it draws
        fun drawn() = ((main.window.decorView.getTag(R.id.parent) as? android.view.ViewGroup)?.getChildAt(0))
            ?.let { v -> v.javaClass.getDeclaredField("text").apply { isAccessible = true }.get(v).toString() }
        // The watermark is the nickname followed by a space and more text, so only the prefix is
        // compared.
        waitFor("watermark") { drawn()?.startsWith("张三 ") == true }
    }
}
