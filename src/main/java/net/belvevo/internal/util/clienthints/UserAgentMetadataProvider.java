/*
 * Reads the WebView's user-agent metadata once, at construction, and answers both getters from
 * that snapshot. When the installed WebView lacks the USER_AGENT_METADATA feature, no metadata is
 * read and both getters return null.
 */
package net.belvevo.internal.util.clienthints;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.webkit.UserAgentMetadata;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

public class UserAgentMetadataProvider implements IUserAgentMetadataProvider {
    private UserAgentMetadata userAgentMetadata;

    public UserAgentMetadataProvider(final WebView webView) {
        final WebSettings settings = webView.getSettings();
        // The feature check comes first because WebSettingsCompat.getUserAgentMetadata throws on
        // WebView builds without that feature.
        userAgentMetadata = (isUserAgentMetadataSupported())
            ? WebSettingsCompat.getUserAgentMetadata(settings)
            : null;
    }

    private boolean isUserAgentMetadataSupported() {
        return WebViewFeature.isFeatureSupported(WebViewFeature.USER_AGENT_METADATA);
    }

    @Override
    @Nullable
    public String getModel() {
        return (userAgentMetadata == null) ? null : userAgentMetadata.getModel();
    }

    @Override
    @Nullable
    public String getPlatformVersion() {
        return (userAgentMetadata == null) ? null : userAgentMetadata.getPlatformVersion();
    }
}
