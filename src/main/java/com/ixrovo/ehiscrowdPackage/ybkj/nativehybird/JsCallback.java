package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import org.json.JSONArray;

import java.lang.ref.WeakReference;

/**
 * A page function handed to a {@link BaseJsInterface} method. The injected script keeps the function
 * in its queue under {@code index}; {@link #apply} calls it once with the given arguments.
 */
public class JsCallback {
    private final WeakReference<JsExecuteWebView> mWebView;
    private final String mInjectedName;
    private final int mIndex;
    private boolean mUsed;

    public JsCallback(JsExecuteWebView webView, String injectedName, int index) {
        mWebView = new WeakReference<>(webView);
        mInjectedName = injectedName;
        mIndex = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        JsExecuteWebView webView = mWebView.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of this callback is gone");
        }
        if (mUsed) {
            throw new JsCallbackException("this callback has already been called");
        }
        mUsed = true;
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(arg == null ? org.json.JSONObject.NULL : arg);
            }
        }
        webView.callJs("javascript:" + mInjectedName + ".callback(" + mIndex + ",false," + array + ")");
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
