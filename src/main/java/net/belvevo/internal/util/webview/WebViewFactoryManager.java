/*
 * Holds the process-wide IWebViewFactory, which starts as a WebViewFactory and can be reset to
 * one.
 */
package net.belvevo.internal.util.webview;

import androidx.annotation.VisibleForTesting;

public class WebViewFactoryManager {
    private static IWebViewFactory instance = new WebViewFactory();

    private WebViewFactoryManager() {}

    public static IWebViewFactory getInstance() {
        return instance;
    }

    /** for unit tests */
    @VisibleForTesting
    public static void setInstance(final IWebViewFactory webViewFactory) {
        // A null argument is ignored, so getInstance never returns null.
        if (webViewFactory != null) {
            instance = webViewFactory;
        }
    }

    /** for unit tests */
    @VisibleForTesting
    public static void resetToDefault() {
        instance = new WebViewFactory();
    }
}
