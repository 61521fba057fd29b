/*
 * WebView subclass that is fully set up when constructed: a hidden thin progress bar is added as a
 * child, settings are fixed, debugging follows the app's debuggable flag, and the back key walks
 * page history. Every constructor chains to the three-argument one. Page progress reaches the bar
 * only when the chrome client is installed through setBaseWebChromeClient, and only while
 * setShowProgress(true) is in effect. Scripts sent through callJs are posted to a main-looper
 * handler. destroy detaches the view and drops its clients and pending posts before the superclass
 * teardown.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.utils.DeviceUtil;
import com.wiseapm.agent.android.instrumentation.WebViewInstrumentation;

public class BaseWebView extends WebView implements JsExecuteWebView, BaseWebChromeClient.OnWebProgressChangeListener {

    private MyWebProgress progressBar;
    /**
     * callJs posts every script here, so evaluation runs on the UI thread whatever thread calls
     * it; destroy clears its pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isShowProgress;

    /**
     * Adds itself to the parent only after full construction, using the parent's context.
     */
    public BaseWebView(ViewGroup parent){
        this(parent.getContext());
        parent.addView(this);
    }

    public BaseWebView(ViewGroup parent, Context context){
        this(context);
        parent.addView(this);
    }

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }


    /**
     * Static because it runs inside the super call, before the instance exists; on API 21 and 22
     * it returns a context built from an empty Configuration, and on other versions it returns the
     * given context unchanged.
     */
    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        // super调用必须在第一行，getContext()即为修正后的context
        initProgress(getContext());
        initWebSetting();
        initWebView();
        // Consumes a back key down only when there is history to go back to; otherwise it returns
        // false so the key reaches the next handler, such as the activity.
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (canGoBack()) {
                        goBack();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private void initProgress(Context context) {
        progressBar = new MyWebProgress(context, null, android.R.attr.progressBarStyleHorizontal);
        ViewGroup.LayoutParams loadParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout params are in pixels, so the bar is 5 px high whatever the screen density.
        loadParams.height = 5;
        progressBar.setLayoutParams(loadParams);
        progressBar.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
    }

    /**
     * Registering this view as listener before installing the client is what lets
     * onProgressChanged forward progress here; a plain setWebChromeClient call skips it and the
     * bar never moves.
     */
    public void setBaseWebChromeClient(BaseWebChromeClient webChromeClient){
        webChromeClient.setListener(this);
        setWebChromeClient(webChromeClient);
    }

    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        dealJavascriptLeak();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This setting is static and applies to every WebView in the process, not only this
            // one.
            setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void dealJavascriptLeak() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, so pausing one instance
        // also stalls timers in the others.
        resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTimers();
    }

    @Override
    public void destroy() {
        // Teardown order: drop child views and queued callJs posts, detach from the parent, blank
        // the page, stop loading and clear the clients, then call super.destroy last so that
        // nothing touches a destroyed view.
        removeAllViews();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ViewGroup vg = (ViewGroup) (this.getParent());
        if (vg != null) {
            vg.removeView(this);
        }

        //加载空白页
        loadUrl("about:blank");
        stopLoading();//停止加载。
        //清除 WebChromeClient 内存泄露问题
        setWebChromeClient(null);
        if(!(this instanceof WebView))
            setWebViewClient(null);
        else
            WebViewInstrumentation.setsetWebViewClient(this, null);
        super.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        WebSettings settings = getSettings();
        // Appends " WebView" to the default user agent rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " WebView");
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//是否可以允许通过JS来打开窗口
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(false);

        /*
         * 设置宽度适配模式,使html5网站适配手机界面宽度
         */
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(true);

        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The cache mode is chosen once at construction and never rechecked: with no network at
        // that moment, pages load only from cache for this view's lifetime.
        if (DeviceUtil.isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        //让WebView支持请求https和http混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void callJs(String jsContent) {
        // With a null callback the script's return value is discarded; below API 21 the content
        // goes through loadUrl, so there it must be a javascript: URL.
        mHandler.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                evaluateJavascript(jsContent, null);
            } else {
                loadUrl(jsContent);
            }
        });
    }

    public void setShowProgress(boolean need2Show) {
        this.isShowProgress = need2Show;
        // Hiding also resets the bar to 0, so the next time it is shown it starts empty rather
        // than at the last page's value.
        if (isShowProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onWebProgress(int progress) {
        // Progress that arrives while the bar is hidden is dropped, not stored.
        if (isShowProgress) {
            progressBar.setWebProgress(progress);
        }
    }

    /**
     * The cache is per application, so clearing it through a temporary WebView affects every
     * WebView in the app; clearCache(true) removes disk files as well.
     */
    public static void cleanCache(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }
}
