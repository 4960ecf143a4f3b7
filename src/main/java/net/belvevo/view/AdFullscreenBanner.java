package net.belvevo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The full-screen ad view of an interstitial; it shows its creative in one WebView.
 */
public class AdFullscreenBanner extends FrameLayout {
    @Nullable
    IBelvevoWebView webView;
    BannerStatus status;

    public AdFullscreenBanner(Context context) {
        super(context);
    }
}
