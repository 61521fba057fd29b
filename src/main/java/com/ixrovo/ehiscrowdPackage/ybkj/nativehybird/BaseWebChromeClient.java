package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixrovo.ehiscrowdPackage.ybkj.utils.LogUtil;
import com.wiseapm.agent.android.instrumentation.WebViewInstrumentation;

public class BaseWebChromeClient extends WebChromeClient {

    private final String TAG = "BaseWebChromeClient";
    public static ValueCallback<Uri> mUploadFileCallback = null;
    public static ValueCallback<Uri[]> mUploadFilesCallback = null;
    private final JsCallJava mJsCallJava;
    // 当前页面是否已注入js接口
    private boolean mIsInjectedJS;
    private OnWebProgressChangeListener mListener;
    public BaseWebChromeClient(Object androidJs){
        mJsCallJava = new JsCallJava("native", androidJs);
    }

    public BaseWebChromeClient(String interfaceName, Object androidJs){
        mJsCallJava = new JsCallJava(interfaceName, androidJs);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewInstrumentation.setProgressChanged(view, newProgress);
        if (newProgress <= 25) {
            mIsInjectedJS = false;
        } else if (!mIsInjectedJS) {
            view.loadUrl(mJsCallJava.getPreloadInterfaceJS());
            mIsInjectedJS = true;
            LogUtil.INSTANCE.d("BaseWebChromeClient inject js interface completely on progress " + newProgress);
        }
        if (mListener != null) {
            mListener.onWebProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * 处理js传递过来的prompt
     *
     * @param view        The WebView that initiated the callback.
     * @param url
     * @param message     message参数为JS发过来的prompt的内容
     * @param defaultValue
     * @param result      result参数就是native返回给web端的数据
     * @return
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LogUtil.INSTANCE.d("onJsPrompt:" + url + ":" + message);
        if (message.startsWith("call://") && mJsCallJava.getAndroid_js() != null) {
            mJsCallJava.callNative(message);
            result.confirm();
            return true;
        }
        String returnValue = mJsCallJava.call(view, message);
        result.confirm(returnValue);
        return true;
    }
    public static interface OnWebProgressChangeListener{
        void onWebProgress(int progressCompleted);
    }

    /**
     * @param uploadFile This is used for Android 3.0+ devices (Honeycomb MR1 is included just because it makes our lives easier!)
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mUploadFileCallback = uploadFile;
    }

    /**
     * @param uploadFile This is used for Android 4.1+ devices
     * @param acceptType
     */
    public void openFileChooser(ValueCallback uploadFile, String acceptType) {
        mUploadFileCallback = uploadFile;
    }

    /**
     *
     * This is used for Android 4.1+ devices
     * @param uploadFile
     * @param acceptType
     * @param capture
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        mUploadFileCallback = uploadFile;
    }

    /**
     *
     * for Android 5.0+ devices
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadFilesCallback = filePathCallback;
        return true;
    }

    public void setListener(OnWebProgressChangeListener listener) {
        this.mListener = listener;
    }
}
