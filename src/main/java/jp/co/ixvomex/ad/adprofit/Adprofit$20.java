/*
 * Moves to the next banner after an ADG failure in slot 89 or 87. The chain is if/else-if, so one
 * run handles at most one slot, and each slot's failed flag lets its branch fire only once. adView
 * may be null here. In that case the view is neither removed nor detached, but the flag, the
 * bannerAds2 field and the showAd call still take effect.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.sdk.adgeneration.ADG;

  		class Adprofit$20 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** slot **/
  			public final int slot;
  			/** ADG **/
  			public final ADG adView;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** Activity **/
  			public final Activity activity;

  			/**
  			 * コンストラクタ
  			 * 
  			 * @param slot
  			 * @param activity
  			 * @param container
  			 * @param adView
  			 * @param adprofit
  			 */
  			public Adprofit$20(int slot, Activity activity, ViewGroup container, ADG adView, Adprofit adprofit) {
  				this.adprofit = adprofit;
  				this.slot = slot;
  				this.adView = adView;
  				this.container = container;
  				this.activity = activity;
  			}

  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				// 次のバナーに移行
            	final Activity activity = this.activity;
  				final ViewGroup container = this.container;
  				final ADG adView = this.adView;
  				final Adprofit adprofit = this.adprofit;
  				
  				if (this.slot == 89 && !adprofit.adg89Failed) {
  					adprofit.adg89Failed = true;
  					// Example: a null adView for slot 87 skips removeView and setAdListener, then
  					// sets adg87Failed, nulls adg87 and shows the next ad.
  					if (adView != null) {
  						container.removeView(adView);
  						adView.setAdListener(null);
  					}
  					adprofit.bannerAds2.adg89 = null;
  					
  					// showAd
            		adprofit.showAd(activity, container);
  				} else if (this.slot == 87 && !adprofit.adg87Failed) {
  					adprofit.adg87Failed = true;
  					if (adView != null) {
  						container.removeView(adView);
  						adView.setAdListener(null);
  					}
  					adprofit.bannerAds2.adg87 = null;
  					
  					// showAd
            		adprofit.showAd(activity, container);
  				}
  			}
  		}
