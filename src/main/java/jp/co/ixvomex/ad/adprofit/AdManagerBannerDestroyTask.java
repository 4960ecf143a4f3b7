/*
 * Tears down one Ad Manager banner view, then asks Adprofit to fill the same container again. The
 * owner's dfpInterstitialFailed flag makes the teardown run at most once until something clears
 * it, so repeated posts of this task do nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;

class AdManagerBannerDestroyTask implements Runnable {
    private final Adprofit owner;
    private final ViewGroup container;
    private final AdManagerAdView adView;
    private final Activity activity;

    public AdManagerBannerDestroyTask(Adprofit owner, ViewGroup container,
                                      AdManagerAdView adView, Activity activity) {
        this.owner = owner;
        this.container = container;
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (owner.dfpInterstitialFailed) {
            return;
        }
        // Set before showAd runs, so any nested trigger reached from showAd finds it true and
        // skips.
        owner.dfpInterstitialFailed = true;
        container.removeView(adView);
        adView.destroy();
        adView.setAdListener(null);
        // Drops the pending group's reference to the view just destroyed.
        owner.bannerAds2.adManagerBanner1 = null;
        owner.showAd(activity, container);
    }
}
