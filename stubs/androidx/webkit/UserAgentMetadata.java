// Stand-in for androidx.webkit.UserAgentMetadata (AndroidX WebKit, not served by Maven Central): the
// user-agent client hints a WebView reports.
package androidx.webkit;

public final class UserAgentMetadata {
    private final String model;
    private final String platformVersion;

    /**
     * Unlike the AndroidX class, this has no Builder.
     */
    private UserAgentMetadata(String model, String platformVersion) {
        this.model = model;
        this.platformVersion = platformVersion;
    }

    public String getModel() { return model; }

    public String getPlatformVersion() { return platformVersion; }
}
