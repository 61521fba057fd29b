/*
 * Displays the bundled privacyPolicy.html in a WebView. When the activity is opened with
 * IS_WITHDRAW set to true, it also shows a right title label that lets the user withdraw consent.
 * The WebViewClient hands mailto and tel links to other apps and forwards page-finished and error
 * callbacks to WebViewInstrumentation. The lifecycle overrides report to ActivityInfo and
 * AppStaticUtils. Confirming withdrawal logs the user out, overwrites privacy_version and exits
 * through AppApplication.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixrovo.ehiscrowdPackage.R
import com.ixrovo.ehiscrowdPackage.ybkj.AppApplication
import com.ixrovo.ehiscrowdPackage.ybkj.base.BaseActivity
import com.ixrovo.ehiscrowdPackage.ybkj.utils.SharePreferencesUtil
import com.ixrovo.ehiscrowdPackage.ybkj.view.CusTitleView
import com.wiseapm.agent.android.harvest.ActivityInfo
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils
import com.wiseapm.agent.android.instrumentation.WebViewInstrumentation

class PrivacyActivity : BaseActivity(), CusTitleView.OnTitleClickListener {

    companion object {
        /**
         * This is the intent extra key. When it is absent, the value is false and the withdraw
         * label stays hidden.
         */
        const val IS_WITHDRAW = "IS_WITHDRAW"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        val isWithdraw = intent.getBooleanExtra(IS_WITHDRAW, false)
        findViewById<CusTitleView>(R.id.layout_title).setRightLabelShow(isWithdraw)

        // The page loads from the app's assets folder, so it displays without network access.
        findViewById<WebView>(R.id.web_privacy).loadUrl("file:///android_asset/privacyPolicy.html")

        WebViewInstrumentation.setsetWebViewClient(findViewById<WebView>(R.id.web_privacy), object: WebViewClient() {
            // Returning true stops the WebView from loading the link itself. A mailto: link opens
            // a chooser of mail apps with an empty subject and body, and "tel:123" opens the
            // dialer with 123 filled in. Any other scheme falls through to the default handling,
            // which lets the WebView load it.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                val scheme = request?.url?.scheme
                if ("mailto" == scheme) {
                    val intent =
                        Intent("android.intent.action.SENDTO");
                    intent.setType("plain/text");
                    intent.data = request?.url
                    intent.putExtra("android.intent.extra.SUBJECT", "");
                    intent.putExtra("android.intent.extra.TEXT", "");
                    startActivity(
                        Intent.createChooser(
                            intent,
                            "请选择邮件发送软件"
                        )
                    );
                    return true
                }else if ("tel" == scheme) {
                    // ACTION_DIAL only fills in the dialer and does not place the call.
                    startActivity(Intent(Intent.ACTION_DIAL, request!!.url))
                    return true
                }else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            // Each callback below calls super first, then passes the same arguments to
            // WebViewInstrumentation so that page loads and failures are recorded.
            override fun onPageFinished(view: WebView?, s: String?) {
                super.onPageFinished(view, s)
                WebViewInstrumentation.webViewPageFinished(view, s);
            }

            // This is the older form of the callback, which takes an error code, a description and
            // the failing URL.
            override fun onReceivedError(view: WebView?, i: Int, s: String?, s1: String?) {
                super.onReceivedError(view, i, s, s1)
                WebViewInstrumentation.onReceivedError(view, i, s, s1);
            }

            override fun onReceivedError(
                webView: WebView?,
                webResRequest: WebResourceRequest?,
                webResError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResRequest, webResError)
                WebViewInstrumentation.onReceivedError(webView, webResRequest, webResError);
            }

            override fun onReceivedHttpError(
                webView: WebView?,
                webResRequest: WebResourceRequest?,
                webResRequestResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(webView, webResRequest, webResRequestResponse)
                WebViewInstrumentation.onReceivedHttpError(webView, webResRequest, webResRequestResponse);
            }

            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler?,
                sslError: SslError?
            ) {
                // The default WebViewClient handling cancels the load on an SSL error, and the
                // error is then reported.
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        })

        // The activity itself handles both title clicks through onLeftClick and onRightClick.
        findViewById<CusTitleView>(R.id.layout_title).setOnTitleClickListener(this)

        ActivityInfo.endTraceActivity(javaClass.name);
    }

    override fun onLeftClick(v: View): Boolean {
        finish()
        return true
    }

    override fun onRightClick(v: View) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        // Confirming logs out, writes an empty string to privacy_version and then exits the app.
        // The cancel button only dismisses the dialog.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("是否撤销隐私协议")
        builder.setCancelable(false)
        builder.setPositiveButton("确认"
        ) { dialog, which ->
            (AppApplication.context).logout()
            // The write runs after logout and before exit, while the app is still running.
            SharePreferencesUtil.saveString("privacy_version", "")
            (AppApplication.context).exit()
        }
        builder.setNegativeButton("取消"
        ) { dialog, which -> }
        builder.show()
    }

    override fun finish() {
        super.finish()
        ActivityInfo.finishActivity(javaClass.name);
    }

    /**
     * Pause and resume report to ActivityInfo before super, while finish, restart and stop report
     * after it.
     */
    override fun onPause() {
        ActivityInfo.pauseActivity(javaClass.name);
        super.onPause();
    }

    override fun onRestart() {
        super.onRestart()
        AppStaticUtils.onAppRestart(javaClass.name);
    }

    override fun onResume() {
        ActivityInfo.resumeActivity(javaClass.name, javaClass.name);
        super.onResume();
        ActivityInfo.endResumeTrace(javaClass.name);
    }
    override fun onStart() {
        ActivityInfo.onStartTrace(javaClass.simpleName);
        super.onStart();
        ActivityInfo.endStartTrace(javaClass.simpleName);
    }

    override fun onStop() {
        super.onStop()
        ActivityInfo.stopActivity();
    }
}
