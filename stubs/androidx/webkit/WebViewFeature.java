// Stand-in for androidx.webkit.WebViewFeature (AndroidX WebKit, not served by Maven Central): the features
// of the AndroidX WebKit support library that the device's WebView offers. The host's WebView offers none.
package androidx.webkit;

public final class WebViewFeature {
    public static final String USER_AGENT_METADATA = "USER_AGENT_METADATA";

    private WebViewFeature() {}

    public static boolean isFeatureSupported(String feature) {
        // Always false; AndroidX queries the installed WebView.
        return false;
    }
}
