/*
 * Defers a WebView-and-URL action as a Runnable. Type 0 calls AdWebViewController.runOnWebView,
 * and every other type calls postToWebView, both with the same stored WebView and URL.
 */
package com.socdm.sdk.adgeneration;

import android.webkit.WebView;

public final class WebViewActionRunnable implements Runnable {

    public final int type;
    public final WebView webView;
    public final String url;

    public WebViewActionRunnable(int type, WebView webView, String url) {
        this.type = type;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AdWebViewController.runOnWebView(webView, url);
                return;
            default:
                AdWebViewController.postToWebView(webView, url);
        }
    }
}
