package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

/**
 * A WebView that can run a piece of script (a "javascript:" URL) on the page.
 */
public interface JsExecuteWebView {
    void callJs(String jsContent);
}
