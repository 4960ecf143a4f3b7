/*
 * Takes a MyImobileView out of its container once and asks Adprofit to show another ad there. The
 * owner's hiddenAdType12 flag gates the work, so later runs return at once until that flag is
 * cleared elsewhere.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class ImobileDestroyTask implements Runnable {
    private final Adprofit owner;
    private final ViewGroup container;
    private final Adprofit.MyImobileView imobileView;
    private final Activity activity;

    public ImobileDestroyTask(Adprofit owner, ViewGroup container,
                              Adprofit.MyImobileView imobileView, Activity activity) {
        this.owner = owner;
        this.container = container;
        this.imobileView = imobileView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (owner.hiddenAdType12) {
            return;
        }
        // 只移除一次
        owner.hiddenAdType12 = true;
        container.removeView(imobileView);
        // Clears adUnitId in the pending group bannerAds2; unlike the AdMob teardown tasks, the
        // view is only removed here, not destroyed.
        owner.bannerAds2.adUnitId = null;
        // Reached only after the flag is set, so a re-entrant call from showAd skips the removal.
        owner.showAd(activity, container);
    }
}
