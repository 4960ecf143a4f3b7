/*
 * Runnable that, when run, asks the shared Adprofit instance to show an ad again for the activity
 * it was built with.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.util.HashMap;

class AdGenerationShowTask1 implements Runnable {
    private final Adprofit adprofit;
    private final Activity activity;

    public AdGenerationShowTask1(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HashMap map = Adprofit.adsMap;
        // Passes null where the banner teardown tasks pass their container.
        adprofit.showAd(activity, null);
    }
}
