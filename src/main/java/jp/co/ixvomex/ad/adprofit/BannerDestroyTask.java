/*
 * Tears down one AdMob banner selected by adSlot, then asks Adprofit to refill the container. Only
 * adSlot values 1, 24 and 65 match a branch, and each branch has its own owner flag. Every slot is
 * therefore torn down at most once until its flag is cleared elsewhere, and any other adSlot makes
 * run do nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class BannerDestroyTask implements Runnable {
    private final Adprofit owner;
    private final int adSlot;
    private final ViewGroup container;
    private final AdView adView;
    private final Activity activity;

    public BannerDestroyTask(Adprofit owner, int adSlot,
                             ViewGroup container, AdView adView,
                             Activity activity) {
        this.owner = owner;
        this.adSlot = adSlot;
        this.container = container;
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (adSlot == 1 && !owner.configReady) {
            // Flag set before showAd, so a nested trigger reached from showAd cannot rerun this
            // branch.
            owner.configReady = true;
            container.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            owner.bannerAds2.adMobBanner1 = null;
            owner.showAd(activity, container);
        }
        // Example: a first run with adSlot 24 and bannerEnabled false sets the flag, removes and
        // destroys the view, clears adMobBanner2 and reshows; a second run with 24 falls through
        // all three checks.
        if (adSlot == 24 && !owner.bannerEnabled) {
            owner.bannerEnabled = true;
            container.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            owner.bannerAds2.adMobBanner2 = null;
            owner.showAd(activity, container);
        }
        // These are separate ifs rather than else-if, but adSlot is final, so at most one branch
        // can ever match.
        if (adSlot == 65 && !owner.adLoaded) {
            owner.adLoaded = true;
            container.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            owner.bannerAds2.adMobBanner3 = null;
            owner.showAd(activity, container);
        }
    }
}
