// Stand-in for Google Mobile Ads' com.google.android.gms.ads.BaseAdView, the banner view that AdView and
// AdManagerAdView share. loadAd shows a plain placeholder and reports it loaded, or reports no fill when a
// test has switched its class to no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import standin.AdPlaceholder;

public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    /** True when a test has switched this class to no fill. */
    protected abstract boolean noFill();

    protected abstract int placeholderColor();

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        // Unlike Google Mobile Ads, which throws IllegalStateException when the ad size or ad unit
        // ID is unset, this shows a placeholder anyway after one main-looper post.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            AdListener listener = adListener;
            if (noFill()) {
                if (listener != null) listener.onAdFailedToLoad(LoadAdError.noFill());
                return;
            }
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            int width = adSize == null ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
            int height = adSize == null ? LayoutParams.MATCH_PARENT : (int) (adSize.getHeight() * density);
            addView(AdPlaceholder.view(getContext(), placeholderColor()), new LayoutParams(width, height));
            // Always names the AdMob adapter here, whatever ad unit is set.
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
            if (listener != null) listener.onAdLoaded();
        });
    }

    /** What the ad network would report when this ad earns: a test gives the value. */
    public void reportPaidEvent(AdValue value) {
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(value);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
