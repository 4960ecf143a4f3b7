// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd. loadAd reports a
// loaded ad, or no fill (error 20001) when a test has switched it to no fill; show puts a plain
// placeholder full screen until it is tapped or dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import standin.AdPlaceholder;

public class PAGInterstitialAd {
    /** Set by tests only: interstitials then report no fill. */
    public static boolean noFill;

    private PAGInterstitialAdInteractionListener interactionListener;

    private PAGInterstitialAd() {}

    public static void loadAd(String slotId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener listener) {
        // Ignores slotId and request and fetches nothing; Pangle requests an ad for the slot.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) listener.onError(20001, "no fill");
            else listener.onAdLoaded(new PAGInterstitialAd());
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) { this.interactionListener = listener; }

    public void show(Activity activity) {
        final PAGInterstitialAdInteractionListener listener = interactionListener;
        // This stub never calls onAdClicked.
        AdPlaceholder.showFullScreen(activity, 0xFF424242,
                () -> { if (listener != null) listener.onAdShowed(); },
                () -> { if (listener != null) listener.onAdDismissed(); });
    }
}
