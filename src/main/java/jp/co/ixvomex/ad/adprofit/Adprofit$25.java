/*
 * Load callback for a Google Mobile Ads app-open ad in slot 1, 24 or 65. On a load failure it
 * clears that slot's stored ad once, guarded by a per-slot flag, and then always posts showAd with
 * a null container to the UI thread. On success it attaches full-screen and paid-event listeners,
 * stores the ad in the appOpenAds field for its slot and tells openAdCallback that the load
 * finished. Dismissal and failure to show both release all app-open ads and report completion
 * through the same callback.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

	class Adprofit$25 extends AppOpenAd.AppOpenAdLoadCallback {
	    /** Adprofit **/
	    public final Adprofit adprofit;
	    /** @Activity **/
	    public final Activity activity;
	    /** int **/
	    public final int slot;
	    
	    /**
	     * 
	     * @param slot
	     * @param activity
	     * @param adprofit
	     */
	    public Adprofit$25(int slot, Activity activity, Adprofit adprofit) {
	        this.adprofit = adprofit;
	        this.activity = activity;
	        this.slot = slot;
	    }

	    /**
	     * 資材ロード失敗コールバック
	     *
	     * @param adError エラー情報
	     */
	    @Override
	    public void onAdFailedToLoad(LoadAdError adError) {
	        // Handle the error
	        adError.getMessage();

	        // 資材が無い場合は次のアドを表示
	        if (this.slot == 1 && !this.adprofit.configReady) {
	            // Slot 1 uses configReady as its once-only failure flag, slot 24 uses
	            // bannerEnabled and slot 65 uses adLoaded. Each flag is set together with clearing
	            // the matching admobAppOpen field.
	            this.adprofit.appOpenAds.admobAppOpen1 = null;
	            this.adprofit.configReady = true;
	        }
	        if (this.slot == 24 && !this.adprofit.bannerEnabled) {
	            this.adprofit.appOpenAds.admobAppOpen2 = null;
	            this.adprofit.bannerEnabled = true;
	        }
	        if (this.slot == 65 && !this.adprofit.adLoaded) {
	            this.adprofit.appOpenAds.admobAppOpen3 = null;
	            this.adprofit.adLoaded = true;
	        }

	        // 終了として表示
	        Runnable o = new Runnable() {
	            /**
	             * run
	             */
	            @Override
				public void run() {
	                Adprofit adprofit = Adprofit$25.this.adprofit;
	                Activity activity = Adprofit$25.this.activity;
					// showAd
	                adprofit.showAd(activity, null);
	            }
	        };
	        // showAd is queued with runOnUiThread rather than called directly. Example: slot 24
	        // failing with bannerEnabled already true changes no field but still queues showAd, as
	        // does any slot outside the three.
	        this.activity.runOnUiThread(o);
	    }

	    /**
	     * 資材ロード成功コールバック
	     *
	     * @param appOpenAd 取得した広告
	     */
	    @Override
	    public void onAdLoaded(AppOpenAd appOpenAd) {
			Log.i("AppOpenAd","admob ad onAdLoaded adnw=" +appOpenAd.getResponseInfo().getMediationAdapterClassName());
	        // コールバック
	        appOpenAd.setFullScreenContentCallback(
	              new FullScreenContentCallback() {
	                         // 表示された時のコールバック
	                         @Override
	                         public void onAdShowedFullScreenContent() {
	                         }

	                         // 非表示の時のコールバック
	                         @Override
	                         public void onAdDismissedFullScreenContent() {
	                             // 資材の開放をする場合
	                        	 Adprofit.AppOpenAds.releaseAds(Adprofit$25.this.adprofit.appOpenAds);
	                        	 // Releasing runs before onComplete, so the callback sees
	                        	 // appOpenAds already released.
	                        	 Adprofit.AdprofitOpenAdCallback callback = Adprofit$25.this.adprofit.openAdCallback;
	                             if (callback != null) {
	                                 // オープニングアド終了時にコールバック
	                                 callback.onComplete();
	                             }
	                         }

	                         // 表示失敗の時のコールバック
	                         @Override
	                         public void onAdFailedToShowFullScreenContent(AdError adError) {
	                             // Called when ad fails to show.
	                             adError.getMessage();
	                             // 資材の開放をする場合
	                        	 Adprofit.AppOpenAds.releaseAds(Adprofit$25.this.adprofit.appOpenAds);
	                        	 // The failure-to-show path follows dismissal: release first, then
	                        	 // call onComplete if a callback is set.
	                        	 Adprofit.AdprofitOpenAdCallback callback = Adprofit$25.this.adprofit.openAdCallback;
	                             if (callback != null) {
	                                 // オープニングアド終了時にコールバック
	                                 callback.onComplete();
	                             }
	                         }
	                     });
	        appOpenAd.setOnPaidEventListener(
	                new OnPaidEventListener() {
	                    @Override
	                    public void onPaidEvent(AdValue adValue) {
	                        String.format("Paid event of value %d microcents in currency %s of" +
	                                " precision %s%n occurred for ad unit %s from ad network %s.",
							adValue.getValueMicros(),
	                        adValue.getCurrencyCode(),
	                        adValue.getPrecisionType(),
	                        appOpenAd.getAdUnitId(),
	                        appOpenAd.getResponseInfo().getMediationAdapterClassName());
	                    	// Revenue is recorded from the value in micros against the application
	                    	// context. With a null activity, nothing is recorded.
	                    	Context context =  Adprofit$25.this.activity;
						if(context != null){
							AdprofitAnalyzeAds.recordIaaRevenue(context.getApplicationContext(), adValue.getValueMicros());
						}
						}
	                });

	        // 資材をセット
			Adprofit ap = this.adprofit;
			// The listeners above are attached before the ad is stored here, so the stored ad
			// already carries them. A slot other than 1, 24 or 65 stores nothing but still
			// notifies the callback.
			int slot = this.slot;
			/**
			 * Open広告フォーマット1の広告の初期化/取得
			 */
			if (slot == 1) {
				ap.appOpenAds.admobAppOpen1 = appOpenAd;
			}
			/**
			 * Open広告フォーマット2の広告の初期化/取得
			 */
			if (slot == 24) {
				ap.appOpenAds.admobAppOpen2 = appOpenAd;
			}
			/**
			 * Open広告フォーマット3の広告の初期化/取得
			 */
			if (slot == 65) {
				ap.appOpenAds.admobAppOpen3 = appOpenAd;
			}
	        // openAdCallback is read at call time and may be null, in which case nothing is told
	        // of the load.
	        Adprofit.AdprofitOpenAdCallback callback = this.adprofit.openAdCallback;
	        if (callback != null) {
	            // ロード完了時にコールバック
	            callback.onAdLoaded();
	        }
	    }
	}
