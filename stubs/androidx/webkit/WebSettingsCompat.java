// Stand-in for androidx.webkit.WebSettingsCompat (AndroidX WebKit, not served by Maven Central). Only called
// once WebViewFeature says the feature is there, which the host's WebView never does.
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    private WebSettingsCompat() {}

    public static UserAgentMetadata getUserAgentMetadata(WebSettings settings) {
        // Always throws; the AndroidX version returns the metadata when the feature exists.
        throw new UnsupportedOperationException("This WebView does not support USER_AGENT_METADATA");
    }
}
