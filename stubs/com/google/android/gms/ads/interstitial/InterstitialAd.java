// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd (an AdMob
// interstitial). load reports a loaded ad, or no fill when a test has switched it to no fill; show puts a
// plain placeholder full screen until it is tapped or dismissed.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import standin.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    /** Set by tests only: interstitials then report no fill. */
    public static boolean noFill;

    private InterstitialAd(String adUnitId) {
        super(adUnitId, 0xFF283593);
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            else callback.onAdLoaded(new InterstitialAd(adUnitId));
        });
    }
}
