// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd (an app-open ad). loadAd reports
// a loaded ad, or no fill (error 20001) when a test has switched it to no fill; show puts a plain
// placeholder full screen until it is tapped or dismissed.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import standin.AdPlaceholder;

public class PAGAppOpenAd {
    /** Set by tests only: app-open ads then report no fill. */
    public static boolean noFill;

    private PAGAppOpenAdInteractionListener interactionListener;

    private PAGAppOpenAd() {}

    public static void loadAd(String slotId, PAGAppOpenRequest request, final PAGAppOpenAdLoadListener listener) {
        // Ignores slotId and request and fetches nothing; Pangle requests an ad for the slot.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) listener.onError(20001, "no fill");
            else listener.onAdLoaded(new PAGAppOpenAd());
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) { this.interactionListener = listener; }

    public void show(Activity activity) {
        final PAGAppOpenAdInteractionListener listener = interactionListener;
        // This stub never calls onAdClicked.
        AdPlaceholder.showFullScreen(activity, 0xFF212121,
                () -> { if (listener != null) listener.onAdShowed(); },
                () -> { if (listener != null) listener.onAdDismissed(); });
    }
}
