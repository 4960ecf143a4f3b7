/*
 * Default factory; each call builds a new plain WebView with no settings changed.
 */
package net.belvevo.internal.util.webview;

import android.content.Context;
import android.webkit.WebView;

public class WebViewFactory implements IWebViewFactory {
    @Override
    public WebView createWebView(final Context context) {
        return new WebView(context);
    }
}
