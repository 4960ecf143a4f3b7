/*
 * Runs once a new banner view is ready: clears older banners out of the container, raises the new
 * view, then promotes the pending banner group and starts a fresh one, in that order.
 */
package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

/**
 * 把新加载的横幅移到视图最前端，并轮换横幅广告组
 */
class BannerSwapTask implements Runnable {
    private final Adprofit owner;
    private final ViewGroup container;
    private final ViewGroup bannerView;

    public BannerSwapTask(Adprofit owner, ViewGroup container, ViewGroup bannerView) {
        this.owner = owner;
        this.container = container;
        this.bannerView = bannerView;
    }

    @Override
    public final void run() {
        // Also true for an empty container, not only for more than one child.
        if (!(container.getChildCount() == 1)) {
            // 子视图不止一个时才处理旧横幅
            Adprofit.removeBanners(container, owner.bannerAds, bannerView);
        }
        container.bringChildToFront(bannerView);
        // 丢弃第一广告位的广告例子
        owner.bannerAds = owner.bannerAds2;
        // 为下一次加载准备新的横幅广告组
        owner.bannerAds2 = new Adprofit.BannerAds();
        // 重置开关
        owner.resetFlags();
    }
}
