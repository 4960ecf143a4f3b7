/*
 * Creates banner, rewarded and interstitial ad loaders from one of two loader families chosen by
 * adType: 0 selects the scarads classes, and any other value selects the scarads2 classes. Each
 * method builds its loader from the context, metadata, adSource and provider, attaches a delegate
 * that passes results to the given handler, and schedules the load on the UI thread. Banners are
 * started through g0_2 jobs, while rewarded and interstitial loads go through AdWorkTask.
 */
package ads.task;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.material.internal.g0_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

import helpers.AdHelper;

import java.util.concurrent.ConcurrentHashMap;

import scarads.BannerAd;
import scarads.BannerAdLoadDelegate;
import scarads.BidLoader;
import scarads.InterstitialAdLoadDelegate;
import scarads.RewardedAdLoadDelegate;

import utils.SdkUtils;

public final class ScarAdLoaderFactory implements f_2 {
    public final ConcurrentHashMap handlers;
    public final d_2 provider;
    public final int adType;
    public AdHelper helper;
    public scarmodel.AdSettings adSettings;
    /**
     * Cast to scarsignals.SignalsStorage when adType is 0 and to scarsignals2.SignalsCache
     * otherwise, so it must be set to the matching type before any loader is built, or the cast
     * fails.
     */
    public Object adSource;

    public ScarAdLoaderFactory(d_2 provider, int adType) {
        this.adType = adType;
        this.handlers = new ConcurrentHashMap();
        this.provider = provider;
    }

    @Override
    public final void a(Context context, BannerView bannerView, scarmodel.AdMetadata adMetadata, int width, int height, ScarBannerAdHandler handler) {
        // Size, a new AdView and the delegate are all assigned before the job is posted, so the
        // code that later runs on the UI thread sees a complete banner.
        switch (adType) {
            case 0:
                BannerAd bannerAd = new BannerAd(context, adMetadata, (scarsignals.SignalsStorage) this.adSource, this.provider, 1);
                bannerAd.bannerView = bannerView;
                bannerAd.width = width;
                bannerAd.height = height;
                bannerAd.adView = new AdView(context);
                bannerAd.listener = new BannerAdLoadDelegate(handler, bannerAd);
                SdkUtils.runOnUiThread(new g0_2(bannerAd, 1));
                return;
            default:
                scarads2.BannerAdLoader bannerAdLoader = new scarads2.BannerAdLoader(context, adMetadata, (scarsignals2.SignalsCache) adSource, provider, 2);
                bannerAdLoader.bannerView = bannerView;
                bannerAdLoader.width = width;
                bannerAdLoader.height = height;
                bannerAdLoader.adView = new AdView(context);
                bannerAdLoader.listener = new scarads2.BannerLoadDelegate(handler, bannerAdLoader);
                SdkUtils.runOnUiThread(new g0_2(bannerAdLoader, 9));
        }
    }

    @Override
    public final void b(Context context, scarmodel.AdMetadata adMetadata, ScarRewardedAdHandler handler) {
        switch (adType) {
            case 0:
                // In both families the last constructor argument is 1 for rewarded loaders and 0
                // for interstitials.
                BidLoader rewardedAd = new BidLoader(context, adMetadata, (scarsignals.SignalsStorage) this.adSource, this.provider, 1);
                rewardedAd.listener = new RewardedAdLoadDelegate(handler, rewardedAd);
                // The AdWorkTask type (1 or 5 here, 0 or 4 below) selects which loadAd call runs;
                // run() reads only source for these types, so the metadata in extra is not used
                // there.
                SdkUtils.runOnUiThread(new AdWorkTask(1, this, rewardedAd, adMetadata));
                return;
            default:
                scarads2.FullScreenAdLoader rewardedAdLoader = new scarads2.FullScreenAdLoader(context, adMetadata, (scarsignals2.SignalsCache) this.adSource, this.provider, 1);
                rewardedAdLoader.listener = new scarads2.RewardedLoadDelegate(handler, rewardedAdLoader);
                SdkUtils.runOnUiThread(new AdWorkTask(5, this, rewardedAdLoader, adMetadata));
        }
    }

    @Override
    public final void c(Context context, scarmodel.AdMetadata adMetadata, ScarInterstitialAdHandler handler) {
        switch (adType) {
            case 0:
                BidLoader interstitialAd = new BidLoader(context, adMetadata, (scarsignals.SignalsStorage) this.adSource, this.provider, 0);
                interstitialAd.listener = new InterstitialAdLoadDelegate(handler, interstitialAd);
                SdkUtils.runOnUiThread(new AdWorkTask(0, this, interstitialAd, adMetadata));
                return;
            default:
                scarads2.FullScreenAdLoader interstitialAdLoader = new scarads2.FullScreenAdLoader(context, adMetadata, (scarsignals2.SignalsCache) this.adSource, this.provider, 0);
                interstitialAdLoader.listener = new scarads2.InterstitialLoadDelegate(handler, interstitialAdLoader);
                SdkUtils.runOnUiThread(new AdWorkTask(4, this, interstitialAdLoader, adMetadata));
        }
    }
}
