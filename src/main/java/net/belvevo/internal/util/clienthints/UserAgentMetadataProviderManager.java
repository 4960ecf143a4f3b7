/*
 * Holds one process-wide IUserAgentMetadataProvider, created lazily from the WebView passed to the
 * first getInstance call. Later calls return the same provider and ignore their WebView argument.
 * Every method is synchronized on the class, so concurrent first calls create only one provider.
 */
package net.belvevo.internal.util.clienthints;

import android.webkit.WebView;

import androidx.annotation.VisibleForTesting;

public class UserAgentMetadataProviderManager {
    private static IUserAgentMetadataProvider instance = null;

    private UserAgentMetadataProviderManager() {}

    public synchronized static IUserAgentMetadataProvider getInstance(final WebView webView) {
        if (instance == null) {
            instance = new UserAgentMetadataProvider(webView);
        }

        return instance;
    }

    /** for unit tests */
    @VisibleForTesting
    public synchronized static void setInstance(final IUserAgentMetadataProvider userAgentMetadataProvider) {
        instance = userAgentMetadataProvider;
    }

    /** for unit tests */
    @VisibleForTesting
    public synchronized static void resetToDefault() {
        instance = null;
    }
}
