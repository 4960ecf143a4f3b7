/*
 * Runnable that returns control to Adprofit.showAd for the activity captured at construction.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.util.HashMap;

class FiveShowTask3 implements Runnable {
    private final Adprofit adprofit;
    private final Activity activity;

    public FiveShowTask3(Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.activity = activity;
    }

    @Override
    public final void run() {
        HashMap map = Adprofit.adsMap;
        // Null container, unlike the banner teardown tasks, which pass theirs.
        adprofit.showAd(activity, null);
    }
}
