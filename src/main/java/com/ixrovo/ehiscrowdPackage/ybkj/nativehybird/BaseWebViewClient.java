package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * BaseWebView blocks network images while a page loads; they are let through once it has finished.
 */
public class BaseWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.getSettings().setBlockNetworkImage(false);
    }
}
