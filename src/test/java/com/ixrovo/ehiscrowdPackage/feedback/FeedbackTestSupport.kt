package com.ixrovo.ehiscrowdPackage.feedback

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.utils.ToastManager
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** One server replacement per test JVM; the app's HttpService is built once and points at it. */
object FeedbackServer {
    val server: StubServer by lazy {
        StubServer().start(0).also { s -> listOf("api.base.url", "audit.files.url", "files.url").forEach { System.setProperty(it, s.url()) } }
    }

    /** Logs the seeded user 13800000000 (userId 1001) in through the server's two-step password login. */
    val token: String by lazy {
        val user = server.state().getAsJsonArray("users").map { it.asJsonObject }.first { it["phone"].asString == "13800000000" }
        val pwd = user["passwordHash"].asString
        post("iv/app/appRegister/getVerifyCode", """{"mobPhone":"13800000000","pwd":"$pwd"}""")
        post("userCenter/user/loginForApp",
            """{"loginName":"13800000000","pwd":"$pwd","msgCode":"${server.lastSmsCode("13800000000")}"}""")
            .getHeaderField("authToken")
    }

    private fun post(path: String, json: String): HttpURLConnection =
        (URL(server.url() + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
            inputStream.readBytes()
        }
}

abstract class FeedbackTestBase {
    val server get() = FeedbackServer.server

    @Before
    fun logIn() {
        FeedbackServer.server
        AppApplication.context.login(FeedbackServer.token, "1001", "张三", "{}")
        ToastManager.toast = null
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    fun waitFor(what: String, cond: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun state(key: String): List<JsonObject> = server.state().getAsJsonArray(key).map { it.asJsonObject }

    fun subTask(id: String): JsonObject = state("subTasks").first { it["ivTaskId"].asString == id }

    fun files(relationId: String) = state("files").filter { it["relationId"]?.asString == relationId }

    /** The child row of a form whose texts include one starting with the label. */
    fun row(form: ViewGroup, label: String): View = (0 until form.childCount).map { form.getChildAt(it) }
        .firstOrNull { r -> texts(r).any { it.startsWith(label) } } ?: throw AssertionError("no row '$label'")

    /** The shown TextView under root with exactly this text (e.g. a title's right label). */
    fun withText(root: View, text: String): View = when {
        root is TextView && root.text.toString() == text && root.visibility == View.VISIBLE -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull {
            runCatching { withText(root.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw AssertionError("no '$text'")

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Answers the activity's last started-for-result intent, as the opened screen would. */
    fun answer(a: Activity, data: Intent?, result: Int = Activity.RESULT_OK): Intent {
        val started = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("nothing was started")
        shadowOf(a).receiveResult(started.intent, result, data)
        return started.intent
    }

    fun json(s: String): JsonObject = JsonParser.parseString(s).asJsonObject
}
