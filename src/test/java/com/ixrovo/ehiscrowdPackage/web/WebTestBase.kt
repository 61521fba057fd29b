package com.ixrovo.ehiscrowdPackage.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as XDialog
import com.google.gson.JsonObject
import com.ixrovo.ehiscrowdPackage.account.AccountTestBase
import com.ixrovo.ehiscrowdPackage.ybkj.nativehybird.BaseWebView
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Screens of this area against a fresh server replacement; a web page is played by sending the bridge's prompts. */
abstract class WebTestBase : AccountTestBase() {

    /** Sends the prompt the injected script sends for `native.<method>(args)`; returns the prompt's answer. */
    fun BaseWebView.page(method: String, vararg args: Any?): JSONObject {
        val types = args.map { if (it == null) "o" else if (it is Number) "n" else "s" }
        val msg = JSONObject().put("method", method).put("types", JSONArray(types))
            .put("args", JSONArray(args.map { it ?: JSONObject.NULL })).toString()
        var answer: String? = null
        val result = JsPromptResult { answer = (it as JsPromptResult).stringResult }
        shadowOf(this).webChromeClient.onJsPrompt(this, url, msg, "", result)
        idle()
        return JSONObject(answer!!)
    }

    /** The data the page's callback [cb] received last, through `$$.platformAdapter.callback`. */
    fun BaseWebView.answered(cb: String): String? = shadowOf(this).lastEvaluatedJavascript
        ?.takeIf { it.contains("callback(\"$cb\"") }?.substringAfter("null,")?.removeSuffix(")")

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent?.setClass(app(), cls)).setup().get()

    /** The screen started last (by [a], or by the application when null), now built and shown. */
    fun <T : Activity> next(a: Activity?, cls: Class<T>): T {
        val shadow = if (a == null) shadowOf(app() as android.app.Application) else shadowOf(a)
        waitFor("a screen started") { shadow.peekNextStartedActivity() != null }
        val started = shadow.nextStartedActivity
        org.junit.Assert.assertEquals(cls.name, started.component!!.className)
        return start(cls, started)
    }

    fun app() = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()

    /** Clicks the text [t], or the row holding it when the text itself takes no clicks. */
    fun Activity.tap(t: String) = window.decorView.tap(t)

    fun View.tap(t: String) {
        var v: View = views(this).last { it is TextView && it.isShown && it.text.toString() == t }
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Picks [item] in the latest list dialog. */
    fun choose(item: String) {
        val d = ShadowDialog.getLatestDialog()
        val list = (d as? XDialog)?.listView ?: (d as AlertDialog).listView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        idle()
    }

    fun View.textOf(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    fun state(key: String): List<JsonObject> = server.state().getAsJsonArray(key).map { it.asJsonObject }

    fun latestAlert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
}
