/*
 * Receives paid events for one AdMob InterstitialAd and passes their micros value to
 * AdprofitAnalyzeAds.recordIaaRevenue with the application context. The ad unit id and the
 * mediation adapter name are read from the stored interstitial this listener was created for.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class AdMobPaidEventListener implements OnPaidEventListener {
    private final InterstitialAd adSlot;
    private final Activity activity;

    public AdMobPaidEventListener(InterstitialAd adSlot, Activity activity) {
        this.adSlot = adSlot;
        this.activity = activity;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        long micros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precision = adValue.getPrecisionType();
        InterstitialAd interstitialAd = adSlot;
        String msg = String.format("Paid event of value %d microcents in currency %s of precision %s%n occurred for ad unit %s from ad network %s.",
                micros, currencyCode, precision, interstitialAd.getAdUnitId(), interstitialAd.getResponseInfo().getMediationAdapterClassName());
        // Only micros reach the recorder, unconverted: an AdValue of three units of its currency
        // arrives as 3000000 and is passed as 3000000, while currency code and precision are
        // dropped.
        AdprofitAnalyzeAds.recordIaaRevenue(activity.getApplicationContext(), adValue.getValueMicros());
    }
}
