/*
 * When run, asks the stored Adprofit to show an ad again for the stored activity, keeping both
 * references until then.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.util.HashMap;

class ApsInterstitialShowTask2 implements Runnable {
    private final Adprofit adprofit;
    private final Activity activity;

    public ApsInterstitialShowTask2(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HashMap map = Adprofit.adsMap;
        // No container is passed here; banner teardown tasks pass theirs.
        adprofit.showAd(activity, null);
    }
}
