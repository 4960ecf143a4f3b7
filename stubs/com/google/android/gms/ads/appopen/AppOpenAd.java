// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd (an AdMob app-open ad).
// load reports a loaded ad, or no fill when a test has switched it to no fill; show puts a plain
// placeholder full screen until it is tapped or dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import standin.AdPlaceholder;

public class AppOpenAd {
    /** Set by tests only: app-open ads then report no fill. */
    public static boolean noFill;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            else callback.onAdLoaded(new AppOpenAd(adUnitId));
        });
    }

    public String getAdUnitId() { return adUnitId; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        AdPlaceholder.showFullScreen(activity, 0xFF4527A0,
                () -> { if (callback != null) callback.onAdShowedFullScreenContent(); },
                () -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
    }

    /** What the ad network would report when this ad earns: a test gives the value. */
    public void reportPaidEvent(AdValue value) {
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(value);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
