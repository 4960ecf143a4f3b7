// Stand-in for Facebook Audience Network's com.facebook.ads.AdView (a banner view). loadAd shows a plain
// placeholder and reports it loaded, or reports no fill when a test has switched it to no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import standin.AdPlaceholder;

public class AdView extends FrameLayout implements Ad {
    /** Set by tests only: banners then report no fill. */
    public static boolean noFill;

    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() { return placementId; }

    /**
     * Only the listener can be set here; Facebook's builder also takes a bid.
     */
    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder() {
            private AdListener listener;

            @Override
            public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
                listener = adListener;
                return this;
            }

            @Override
            public AdViewLoadConfig build() {
                final AdListener adListener = listener;
                return () -> adListener;
            }
        };
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.getAdListener();
        // Nothing is fetched for placementId: this posts a placeholder or no fill, whereas
        // Facebook's AdView requests an ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (noFill) {
                if (listener != null) listener.onError(this, AdError.NO_FILL);
                return;
            }
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
            addView(AdPlaceholder.view(getContext(), 0xFF3B5998), new LayoutParams(width, (int) (adSize.getHeight() * density)));
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface AdViewLoadConfig {
        AdListener getAdListener();
    }

    public interface AdViewLoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener adListener);

        AdViewLoadConfig build();
    }
}
