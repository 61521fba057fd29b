/*
 * Runs each Robolectric account test against a fresh StubServer and gives tests the steps they
 * share. Before each test it restarts the stub on the port already named in api.base.url, points
 * the three URL properties at it and clears the app's toast and re-login state; after the test it
 * stops the stub. Helpers call the stub over HTTP, log in the way the app stores a session, fill
 * the login screen, pass the slider dialog and draw gesture patterns with synthetic touches.
 * waitFor ties these together: it idles the main looper and polls a condition, so background
 * replies can reach the UI before a test checks it.
 */
package com.ixrovo.ehiscrowdPackage.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.CheckBox
import org.junit.Assert.assertTrue
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.gesture.custom.EasyGestureLockLayout
import com.ixrovo.ehiscrowdPackage.ybkj.manager.ReLoginManager
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration

/** A fresh server replacement per test, on the address HttpService already uses (it reads it once). */
abstract class AccountTestBase {
    /**
     * Set in startServer before each test; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var server: StubServer

    @Before
    fun startServer() {
        val port = System.getProperty("api.base.url")?.let { Regex(":(\\d+)/").find(it)?.groupValues?.get(1)?.toInt() } ?: 0
        server = StubServer().start(port)
        // Set after start so that url() already carries the port the stub is bound to.
        listOf("api.base.url", "audit.files.url", "files.url").forEach { System.setProperty(it, server.url()) }
        // Both are process-wide singletons, so a toast or re-login status left by an earlier test
        // would leak into this one.
        ToastManager.toast = null
        ReLoginManager.clearStatus()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Runs synchronously on a new client and returns the open Response. Callers must close it, as
     * logIn does with close and use. An empty token still sends an empty authToken header.
     */
    fun post(path: String, json: String, token: String = "") = OkHttpClient().newCall(Request.Builder().url(server.url() + "mhis-audit/" + path)
        .header("authToken", token).post(json.toRequestBody("application/json".toMediaType())).build()).execute()

    /** Logs [phone] in on the server (code, then login) and stores the session as the app does. */
    fun logIn(phone: String = "13800000000") {
        // Asks for a code first so the stub records one for this phone; the body is not needed, so
        // the response is closed at once.
        post("iv/app/appRegister/getVerifyCode", """{"mobPhone":"$phone","pwd":"${sha512("Abc12345")}"}""").close()
        post("userCenter/user/loginForApp", """{"loginName":"$phone","pwd":"${sha512("Abc12345")}","msgCode":"${server.lastSmsCode(phone)}"}""").use {
            // Reads the "result" object; body!! throws if the reply has no body.
            val data = JsonParser.parseString(it.body!!.string()).asJsonObject["result"].asJsonObject
            // Hands the token from the authToken header, userId, userName and the whole result
            // JSON to the app's own login, as a real sign-in would.
            AppApplication.context.login(it.header("authToken")!!, data["userId"].asString, data["userName"].asString, data.toString())
        }
    }

    /** Fills the password page of the login screen, passes the slider, types the SMS code and logs in. */
    fun logInWithPassword(login: Activity, phone: String) {
        // The login screen may open on another page first, so this waits until the password page's
        // button is shown.
        waitFor("password page") { login.findViewById<View>(R.id.login_button)?.isShown == true }
        login.type(R.id.edit_phone, phone)
        login.type(R.id.edit_password, "Abc12345")
        login.findViewById<CheckBox>(R.id.checkbox_agreement_long).isChecked = true
        login.window.decorView.smsCode(phone)
        // Fails here, not later, when a field is still missing and the button stays disabled.
        assertTrue(login.findViewById<View>(R.id.login_button).isEnabled)
        login.findViewById<View>(R.id.login_button).performClick()
    }

    /** Asks for an SMS code from a screen's code button (slider included) and types it in. */
    fun View.smsCode(phone: String) {
        // Keeps the code from before the request so the wait below needs a new code, not one from
        // an earlier logIn.
        val before = server.lastSmsCode(phone)
        findViewById<View>(R.id.tv_phone_code).performClick()
        slide()
        // Passes only once a code exists and it differs from the one seen before the click.
        waitFor("SMS code") { server.lastSmsCode(phone) != null && server.lastSmsCode(phone) != before }
        type(R.id.edit_phone_code, server.lastSmsCode(phone))
    }

    /**
     * A JUnit test instance lives for one test, so intents collect only within that test.
     */
    private val startedIntents = mutableListOf<Intent>()

    /** The last intent that started [cls] so far (every started intent is collected). */
    fun started(cls: Class<*>): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Draining empties Robolectric's queue of started activities, so the intents are kept
        // here, reversed batch by batch, and later calls can still find them.
        generateSequence { app.nextStartedActivity }.toList().reversed().forEach { startedIntents.add(it) }
        return startedIntents.lastOrNull { it.component?.className == cls.name }
    }

    /** Clicks the shown text view whose text is [t]. */
    open fun Activity.click(t: String) = views(window.decorView).first { it is TextView && it.isShown && it.text.toString() == t }.performClick()

    /**
     * Lowercase hex, two digits per byte, so the 64-byte digest becomes 128 characters; the string
     * is encoded as UTF-8, Kotlin's default.
     */
    fun sha512(s: String) = java.security.MessageDigest.getInstance("SHA-512").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Searches the stub's "users" array by phone and returns null if no entry matches.
     */
    fun user(phone: String): JsonObject? = server.state().getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it["phone"].asString == phone }

    /**
     * Runs every task due now on the main looper without moving its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock ahead by ms and runs the delayed tasks that fall due.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Tries up to 500 times with a 20 ms sleep after each miss, about 10 s plus idle time. The
     * sleep lets network threads make progress. On failure the message includes the latest toast,
     * which often shows why.
     */
    fun waitFor(what: String, ok: () -> Boolean) {
        repeat(500) { idle(); if (ok()) return; Thread.sleep(20) }
        fail("never saw: $what (last toast: ${toast()})")
    }

    /**
     * Depth-first, parent before children, and groups are included along with their leaves.
     */
    fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /**
     * Matches a substring, and only on views that are shown, so hidden text does not count.
     */
    fun View.shows(t: String) = views(this).any { it is TextView && it.isShown && it.text.contains(t) }
    fun Activity.shows(t: String) = window.decorView.shows(t)
    /**
     * window!! throws for a dialog that has no window.
     */
    fun Dialog.shows(t: String) = window!!.decorView.shows(t)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Throws if the id is missing or the view is not an EditText.
     */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Drags the slider of the shown SliderVerificationDialog to the end and lets it finish. */
    fun slide() {
        // Takes the most recent dialog, so the code button's click must have shown the slider
        // dialog last.
        val dialog = ShadowDialog.getLatestDialog()
        // A zero-width track means the layout pass has not run yet, so the drag would have no
        // distance.
        waitFor("slider laid out") { dialog.findViewById<View>(R.id.slide_layout).width > 0 }
        val img = dialog.findViewById<View>(R.id.slider_img)
        val t = SystemClock.uptimeMillis()
        // A DOWN at the slider's origin, then a MOVE to x=5000, far past any track width, so the
        // slider ends at its end stop; no UP is sent.
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5000f, 0f, 0))
        // Advances the looper clock 1.6 s so delayed work posted by the drag runs.
        idleFor(1600)
    }

    /** Draws [dots] (1 to 9, row by row) on a gesture lock. */
    fun draw(lock: EasyGestureLockLayout, vararg dots: Int) {
        // Treats the lock as a 3×3 grid over the square in its top-left corner whose side is the
        // smaller of width and height.
        val cell = minOf(lock.width, lock.height) / 3f
        val t = SystemClock.uptimeMillis()
        dots.forEachIndexed { i, d ->
            val x = ((d - 1) % 3 + 0.5f) * cell
            // Dot 5 gives y = (4/3 + 0.5)·cell = 1.5·cell and dot 8 gives 2.5·cell; integer
            // division picks the row.
            val y = ((d - 1) / 3 + 0.5f) * cell
            // Event times rise by 1 ms per dot. The first dot is the DOWN and the rest are MOVEs,
            // so the path forms one stroke.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        // Ends the stroke at t + dots.size, one tick after the last MOVE.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + dots.size, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }
}
