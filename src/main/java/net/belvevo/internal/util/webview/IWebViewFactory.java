/*
 * Creates WebViews from a context, so that tests can replace real WebView construction.
 */
package net.belvevo.internal.util.webview;

import android.content.Context;
import android.webkit.WebView;

public interface IWebViewFactory {
    WebView createWebView(final Context context);
}
