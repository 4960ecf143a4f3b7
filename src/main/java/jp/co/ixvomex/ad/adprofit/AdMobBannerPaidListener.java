/*
 * Receives AdMob paid events for one banner AdView and forwards the revenue to
 * AdprofitAnalyzeAds.recordIaaRevenue under the application context. Only the micros value is
 * passed on; currency code and precision go into the message string alone.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;

class AdMobBannerPaidListener implements OnPaidEventListener {
    private final AdView adView;
    private final Activity activity;

    public AdMobBannerPaidListener(AdView adView, Activity activity) {
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        long micros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precision = adValue.getPrecisionType();
        String msg = String.format("Paid event of value %d microcents in currency %s of precision %s%n occurred for ad unit %s from ad network %s.",
                micros, currencyCode, precision, adView.getAdUnitId(), adView.getResponseInfo().getMediationAdapterClassName());
        // The value stays in micros, millionths of a currency unit: an event worth 0.00125 units
        // arrives as 1250 and is passed as 1250, unconverted. The application context is used, so
        // the activity itself is not handed over.
        AdprofitAnalyzeAds.recordIaaRevenue(activity.getApplicationContext(), adValue.getValueMicros());
    }
}
