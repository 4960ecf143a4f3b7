package net.belvevo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * A banner ad view. It shows its creative in the front WebView, and destroy() ends it.
 */
public class AdBanner extends FrameLayout {
    @Nullable
    IBelvevoWebView currentFrontWebView;
    BannerStatus status;

    public AdBanner(Context context) {
        super(context);
    }

    public void destroy() {
        status = BannerStatus.DESTROY;
        currentFrontWebView = null;
        removeAllViews();
    }
}
