/*
 * Covers the checks that guard the account jobs, using the same screens and AccountTestBase
 * helpers as AccountJobsTest. Rejections are read back as toasts, enabled states, dialogs and
 * stored records. loginScreen opens LoginActivity, optionally with an intent, and returns only
 * once the password page's login button is shown, so every test starts from that page.
 */
package com.ixrovo.ehiscrowdPackage.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.dialog.ProtocolDialog
import com.ixrovo.ehiscrowdPackage.ybkj.ui.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules the account jobs rest on, through the same screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountRulesTest : AccountTestBase() {

    private fun loginScreen(intent: Intent? = null): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        waitFor("password page") { login.findViewById<View>(R.id.login_button)?.isShown == true }
        return login
    }

    /** Phone: 11 digits starting with 1; password: 8 to 20 with letters and digits; both entries equal. */
    @Test
    fun phoneAndPasswordRulesOnRegister() {
        AppApplication.context.logout()
        val login = loginScreen()
        login.findViewById<View>(R.id.tv_register).performClick()
        waitFor("register page") { login.findViewById<View>(R.id.register_button)?.isShown == true }
        // Fills the three fields and presses the get-code button. Validation happens on that
        // press, and the function returns the toast that results.
        fun codeFor(phone: String, pwd: String, confirm: String): String? {
            login.type(R.id.edit_phone, phone)
            login.type(R.id.edit_forget_password, pwd)
            login.type(R.id.edit_confirm_password, confirm)
            login.findViewById<View>(R.id.tv_phone_code).performClick()
            idle()
            return toast()
        }
        assertEquals("请输入手机号码", codeFor("", "Abc12345", "Abc12345"))
        // "2380000000" has 10 digits and starts with 2, so it fails the phone format.
        assertEquals("手机号码格式不正确", codeFor("2380000000", "Abc12345", "Abc12345"))
        // "abcdefgh" is long enough but has no digit; "Ab1" below has both kinds of character but
        // only 3 of the 8 required.
        assertEquals(login.getString(R.string.invalid_password_pattern), codeFor("13700000009", "abcdefgh", "abcdefgh"))
        assertEquals(login.getString(R.string.invalid_password_pattern), codeFor("13700000009", "Ab1", "Ab1"))
        // The two entries differ only in the last digit, and the mismatch is still caught.
        assertEquals("确认密码与密码不一致", codeFor("13700000009", "Abc12345", "Abc12346"))
        // None of the rejected inputs opened a dialog.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        codeFor("13700000009", "Abc12345", "Abc12345")
        // A fully valid form opens a dialog instead of showing a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The login button needs phone, password, code and the ticked agreement. */
    @Test
    fun loginButtonNeedsEveryFieldAndTheAgreement() {
        AppApplication.context.logout()
        val login = loginScreen()
        val button = login.findViewById<View>(R.id.login_button)
        login.type(R.id.edit_phone, "13800000000")
        login.type(R.id.edit_password, "Abc12345")
        login.type(R.id.edit_phone_code, "123456")
        // All three fields are filled, but the button stays disabled until the agreement is
        // ticked.
        assertFalse(button.isEnabled)
        login.findViewById<CheckBox>(R.id.checkbox_agreement_long).isChecked = true
        assertTrue(button.isEnabled)
        // A code of a single space counts as empty and disables the button again.
        login.type(R.id.edit_phone_code, " ")
        assertFalse(button.isEnabled)
    }

    /** Gesture login: fewer than 4 dots is not sent; 5 wrong patterns end on the password page. */
    @Test
    fun gestureLoginGivesUpAfterFiveWrongPatterns() {
        val lock = gestureLoginScreen()
        val login = lock.context as Activity
        // Three dots are refused on the screen itself and do not count toward the five tries.
        draw(lock, 1, 2, 3)
        assertTrue(login.shows("至少连接4个点"))
        // The counter shown goes 4, 3, 2, 1 over four wrong patterns. The fifth wrong pattern,
        // below, locks the account. 1-2-3-6 is wrong here because 1-2-5-8 is the pattern that
        // gestureLogin in AccountJobsTest logs in with.
        for (left in 4 downTo 1) {
            draw(lock, 1, 2, 3, 6)
            waitFor("$left tries left") { login.shows("还剩${left}次重试机会") }
            idleFor(700)
        }
        draw(lock, 1, 2, 3, 6)
        waitFor("password page") { login.findViewById<View>(R.id.login_button)?.isShown == true }
        // showedToast checks every toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("账号已锁定，请联系管理员！！"))
    }

    /** Declining the platform notice records nothing and the chain goes on to the service norms. */
    @Test
    fun decliningTheNoticeMovesOn() {
        AppApplication.context.logout()
        val login = loginScreen()
        logInWithPassword(login, "13900000000")
        waitFor("notice") { (ShadowDialog.getLatestDialog() as? ProtocolDialog)?.shows("奖惩规则") == true }
        val notice = ShadowDialog.getLatestDialog()
        // The cancel label is checked first, so the test presses the decline button and not some
        // other button.
        notice.findViewById<TextView>(R.id.cancel_tv).also { assertEquals("不同意", it.text.toString()) }.performClick()
        waitFor("service norms") { (ShadowDialog.getLatestDialog() as? ProtocolDialog)?.shows("调查人服务行为规范") == true }
        // assertNotEquals also passes when noticeAgreed is absent, because the value is then null.
        assertNotEquals("Y", user("13900000000")!!["noticeAgreed"]?.asString)
    }

    /** Check mode ("forgot gesture") accepts only the account that is logged in. */
    @Test
    fun checkModeAcceptsOnlyTheLoggedInAccount() {
        logIn("13800000000")
        // IS_CHECK opens the login screen in check mode while 13800000000 is still the session's
        // user.
        val other = loginScreen(Intent().putExtra(LoginActivity.IS_CHECK, true))
        logInWithPassword(other, "13900000000")
        // 1002 in the server state marks the other account's answer; the toast is the screen's
        // rejection.
        waitFor("other account answered") { server.state().toString().contains("1002") && toast() != null }
        // The extra 500 ms gives a wrong finish time to happen before the screen is asserted open.
        idleFor(500)
        assertFalse(other.isFinishing)
        val same = loginScreen(Intent().putExtra(LoginActivity.IS_CHECK, true))
        logInWithPassword(same, "13800000000")
        waitFor("checked") { same.isFinishing }
        // Check mode reports success to its caller as RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(same).resultCode)
    }

    /** A code countdown stopped by leaving the page leaves the code button usable on the next page. */
    @Test
    fun codeButtonUsableAfterSwitchingPages() {
        AppApplication.context.logout()
        val login = loginScreen()
        login.type(R.id.edit_phone, "13800000000")
        login.type(R.id.edit_password, "Abc12345")
        login.findViewById<View>(R.id.tv_phone_code).performClick()
        // The countdown is only awaited after slide() completes the step that follows the get-code
        // press.
        slide()
        // While counting down, the code button's label ends in s.
        waitFor("countdown") { login.findViewById<TextView>(R.id.tv_phone_code).text.endsWith("s") }
        login.findViewById<View>(R.id.tv_register).performClick()
        waitFor("register page") { login.findViewById<View>(R.id.register_button)?.isShown == true }
        val code = login.findViewById<TextView>(R.id.tv_phone_code)
        // The registration page's code button is clickable with its default label, so the
        // countdown stopped with the page switch and did not carry over.
        assertTrue(code.isClickable)
        assertEquals(login.getString(R.string.text_get_verify_code), code.text.toString())
    }
}
