/*
 * Sets whether interstitials are enabled on the owner, then reruns showAd with no container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class InterstitialEnabledTask implements Runnable {
    private final Adprofit owner;
    private final boolean enabled;
    private final Activity activity;

    public InterstitialEnabledTask(Adprofit owner, boolean enabled, Activity activity) {
        this.owner = owner;
        this.enabled = enabled;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Written before showAd so that the call sees the new value.
        owner.interstitialAds.enabled = enabled;
        owner.showAd(activity, null);
    }
}
