package com.ixrovo.ehiscrowdPackage.ybkj

import android.os.Looper
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseConfig
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginMessage
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.LoginType
import com.ixrovo.ehiscrowdPackage.ybkj.net.BaseResponse
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultListener
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpResultProcess
import com.ixrovo.ehiscrowdPackage.ybkj.net.HttpService
import com.ixrovo.ehiscrowdPackage.ybkj.net.service.ApiService
import com.ixrovo.ehiscrowdPackage.ybkj.utils.LiveDataBus
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.GZIPOutputStream

/** The shared rules every job rests on: response success, session store, bus, expired login. */
@RunWith(RobolectricTestRunner::class)
class InfraRulesTest {

    /**
     * Bus posts and HTTP results are delivered through the main looper, so the tests idle it
     * before making their checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The anonymous TypeToken subclass keeps the generic BaseResponse<String> type that Gson needs
     * to fill result as a String.
     */
    private fun parse(json: String): BaseResponse<String> =
        Gson().fromJson(json, object : TypeToken<BaseResponse<String>>() {}.type)

    @Test
    fun onlyCode20000IsSuccess() {
        assertTrue(parse("""{"code":"20000","success":true,"result":"ok"}""").isSuccess)
        assertFalse(parse("""{"code":"20002","success":false,"message":"locked"}""").isSuccess)
    }

    @Test
    fun loginStoresTheSessionAndLogoutClearsIt() {
        val app = AppApplication.context
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val got = mutableListOf<BaseMessage>()
        // The screen has been through setup, so its lifecycle is active and the bus delivers to
        // this observer right away.
        LiveDataBus.getInstance().observe.observe(screen.get(), Observer { got.add(it) })

        // The arguments are the token, the user id, the name, and the raw login JSON.
        app.login("tok-1", "u-1", "Ann", """{"token":"tok-1","userId":"u-1"}""")
        assertTrue(app.isLogin())
        assertEquals("u-1", BaseConfig.userId)
        assertEquals("tok-1", SharePreferencesUtil.getString("TOKEN_KEY", ""))
        assertEquals("u-1", SharePreferencesUtil.getString("USER_ID_KEY", ""))

        app.logout()
        assertFalse(app.isLogin())
        assertNull(BaseConfig.loginData)
        // The default "x" means a missing key fails the check; the key is expected to remain,
        // holding an empty string.
        assertEquals("", SharePreferencesUtil.getString("TOKEN_KEY", "x"))
        assertEquals("", SharePreferencesUtil.getString("LOGIN_DATA_KEY", "x"))
        // The bus carries exactly one LOGIN and then one LOGOUT message, in that order.
        assertEquals(listOf<BaseMessage>(LoginMessage(LoginType.LOGIN), LoginMessage(LoginType.LOGOUT)), got)
        // Taking the screen to destroyed removes its bus observer, so later tests do not add to
        // this list.
        screen.pause().stop().destroy()
    }

    @Test
    fun busDeliversOnlyMessagesSentAfterObserving() {
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        // This message is set before anyone observes the bus, and the check below expects it never
        // to reach the observer.
        LiveDataBus.getInstance().setMessage(LoginMessage(LoginType.REGISTER))
        val got = mutableListOf<BaseMessage>()
        LiveDataBus.getInstance().getObserve().observe(screen.get(), Observer { got.add(it) })
        // postMessage is called from another thread and joined; delivery then waits for the main
        // looper, which idle() runs.
        Thread { LiveDataBus.getInstance().postMessage(LoginMessage(LoginType.LOGIN)) }.apply { start(); join() }
        idle()
        assertEquals(listOf<BaseMessage>(LoginMessage(LoginType.LOGIN)), got)
        screen.pause().stop().destroy()
    }

    @Test
    fun unauthorizedAnswerLogsOutAndOpensTheLoginPage() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path is answered with 401 and no body, because a length of -1 means no body.
        server.createContext("/") { it.sendResponseHeaders(401, -1); it.close() }
        server.start()
        try {
            val app = AppApplication.context
            // The test logs in first so that the logout caused by the 401 can be seen.
            app.login("tok-2", "u-2", "Bob", "{}")
            val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
            // This Retrofit has no interceptors from the app, so the reaction to the 401 has to
            // come through HttpResultProcess.
            val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
            var error: String? = null
            // The call adapter from create() runs the request on the subscribing thread, so the
            // response is already handled when subscribe returns.
            api.getMsgNoRead().subscribe(HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>?) {}
                override fun onError(errorStr: String) { error = errorStr }
            }))
            idle()

            assertEquals(app.getString(R.string.text_login_expire), error)
            assertFalse(app.isLogin())
            assertEquals("", SharePreferencesUtil.getString("TOKEN_KEY", "x"))
            // The next screen started is the login activity, named by BaseActivity.LOGIN_ACTIVITY.
            assertEquals(BaseActivity.LOGIN_ACTIVITY, shadowOf(screen.get()).nextStartedActivity.component?.className)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun gzippedAnswersAreUnzipped() {
        val body = """{"code":"20000","success":true,"result":"3"}""".toByteArray()
        // use closes the gzip stream, which writes the gzip trailer before the bytes are taken.
        val zipped = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(body) } }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            it.responseHeaders.add("Content-Type", "application/json")
            it.responseHeaders.add("Content-Encoding", "gzip")
            it.sendResponseHeaders(200, zipped.size.toLong())
            it.responseBody.use { out -> out.write(zipped) }
        }
        server.start()
        try {
            // Unlike the test above, this client comes from HttpService, so it is that client's
            // handling that must decode the gzip body.
            val api = HttpService.getInstance().createService("http://127.0.0.1:${server.address.port}/", ApiService::class.java)!!
            var unread: String? = null
            api.getMsgNoRead().subscribe(HttpResultProcess(object : HttpResultListener<BaseResponse<String>> {
                override fun onSuccess(data: BaseResponse<String>?) { unread = data?.result }
                override fun onError(errorStr: String) {}
            }))
            idle()
            // Getting "3" shows that the body was unzipped, parsed and passed to onSuccess.
            assertEquals("3", unread)
        } finally {
            server.stop(0)
        }
    }
}
