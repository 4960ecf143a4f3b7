/*
 * Load listener for a Pangle app-open ad in slot 63, 96 or 97, built like the Google Mobile Ads
 * callback. An error clears that slot's pangleAppOpen field once, guarded by its failed flag, then
 * always posts showAd with a null container to the UI thread. A loaded ad gets an interaction
 * listener whose dismissal releases all app-open ads and calls onComplete. The ad is then stored
 * in its slot field, and openAdCallback.onAdLoaded is called if a callback is set.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;

	class Adprofit$26 implements PAGAppOpenAdLoadListener {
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
	    public Adprofit$26(int slot, Activity activity, Adprofit adprofit) {
	        this.adprofit = adprofit;
	        this.slot = slot;
	        this.activity = activity;
	    }

	    /**
	     * failed
	     *
	     * @param errorCode
	     * @param errorMessage
	     */
	    @Override
	    public void onError(int errorCode, String errorMessage) {
	        // Handle the error

	        // 資材が無い場合は次のアドを表示
	        if (this.slot == 63 && !this.adprofit.pangle63Failed) {
	            // Slot 63 maps to pangleAppOpen1, 96 to pangleAppOpen2 and 97 to pangleAppOpen3.
	            // The same mapping is used when a loaded ad is stored.
	            this.adprofit.appOpenAds.pangleAppOpen1 = null;
	            this.adprofit.pangle63Failed = true;
	        }
	        if (this.slot == 96 && !this.adprofit.pangle96Failed) {
	            this.adprofit.appOpenAds.pangleAppOpen2 = null;
	            this.adprofit.pangle96Failed = true;
	        }
	        if (this.slot == 97 && !this.adprofit.pangle97Failed) {
	            this.adprofit.appOpenAds.pangleAppOpen3 = null;
	            this.adprofit.pangle97Failed = true;
	        }

	        // 終了として表示
	        Runnable o = new Runnable() {
	            /**
	             * run
	             */
	            @Override
				public void run() {
	                Adprofit adprofit = Adprofit$26.this.adprofit;
	                Activity activity = Adprofit$26.this.activity;
					// showAd
	                adprofit.showAd(activity, null);
	            }
	        };
	        // Any error, whatever its code or slot, ends with showAd queued on the UI thread.
	        this.activity.runOnUiThread(o);
	    }

	    /**
	     * success
	     *
	     * @param appOpenAd 取得した広告
	     */
	    @Override
	    public void onAdLoaded(PAGAppOpenAd appOpenAd) {
	        // コールバック
	        appOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
	            /**
	             * onAdShowed
	             *
	             */
	            @Override
				public void onAdShowed() {
	            }

	            /**
	             * onAdDismissed
	             *
	             */
	            @Override
				public void onAdDismissed() {
	                // 資材の開放をする場合
	           	 	Adprofit.AppOpenAds.releaseAds(Adprofit$26.this.adprofit.appOpenAds);
	           	 	// Only dismissal releases the ads and reports completion; the showed and
	           	 	// clicked callbacks do nothing.
	           	 	Adprofit.AdprofitOpenAdCallback callback = Adprofit$26.this.adprofit.openAdCallback;
	                if (callback != null) {
	                    // オープニングアド終了時にコールバック
	                    callback.onComplete();
	                }
	            }

	            /**
	             * onAdClicked
	             *
	             */
	            @Override
				public void onAdClicked() {
	            }
	        });

	        // 資材をセット
			Adprofit ap = this.adprofit;
			// The interaction listener is attached before storing, so the ad in appOpenAds already
			// carries it.
			int slot = this.slot;
			/**
			 * Open広告フォーマット1の広告の初期化/取得
			 */
			if (slot == 63) {
				ap.appOpenAds.pangleAppOpen1 = appOpenAd;
			}
			/**
			 * Open広告フォーマット2の広告の初期化/取得
			 */
			if (slot == 96) {
				ap.appOpenAds.pangleAppOpen2 = appOpenAd;
			}
			/**
			 * Open広告フォーマット3の広告の初期化/取得
			 */
			if (slot == 97) {
				ap.appOpenAds.pangleAppOpen3 = appOpenAd;
			}
	        // With no openAdCallback set, the load completes without notifying anything.
	        Adprofit.AdprofitOpenAdCallback callback = this.adprofit.openAdCallback;
	        if (callback != null) {
	            // ロード完了時にコールバック
	            callback.onAdLoaded();
	        }
	    }
	}
