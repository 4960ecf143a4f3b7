/*
 * Handles a failed ADG banner for slot 45, 76 or 77. It marks that slot failed, detaches the view,
 * forgets it in bannerAds2 and asks showAd for the next ad in the same container. Each slot's
 * failed flag lets its branch run at most once per Adprofit, so a second failure report for the
 * same slot does nothing. A slot outside these three is ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.sdk.adgeneration.ADG;

  		class Adprofit$12 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** slot **/
  			public final int slot;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** ADG **/
  			public final ADG adView;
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
  			public Adprofit$12(int slot, Activity activity, ViewGroup container, ADG adView, Adprofit adprofit) {
  				this.adprofit = adprofit;
  				this.slot = slot;
  				this.container = container;
  				this.adView = adView;
  				this.activity = activity;
  			}

  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				final ADG adView = this.adView;
  				final Activity activity = this.activity;
  				final ViewGroup container = this.container;
  				Adprofit adprofit = this.adprofit;

  				// Example: slot 76 with adg76Failed false takes only the second branch. The flag
  				// is set first, so a repeat run finds it true and skips.
  				if (this.slot == 45 && !adprofit.adg45Failed) {
  					adprofit.adg45Failed = true;
  					container.removeView(adView);
  					// With the listener cleared, the removed view no longer reports to it.
  					adView.setAdListener(null);
  					adprofit.bannerAds2.adg45 = null;
  					
  					// showAd
  	            	adprofit.showAd(activity, container);
  				}
  				if (this.slot == 76 && !adprofit.adg76Failed) {
  					adprofit.adg76Failed = true;
  					container.removeView(adView);
  					adView.setAdListener(null);
  					adprofit.bannerAds2.adg76 = null;
  					
  					// showAd
  	            	adprofit.showAd(activity, container);
  				}
  				if (this.slot == 77 && !adprofit.adg77Failed) {
  					adprofit.adg77Failed = true;
  					container.removeView(adView);
  					adView.setAdListener(null);
  					adprofit.bannerAds2.adg77 = null;
  					
  					// showAd
  	            	adprofit.showAd(activity, container);
  				}
  			}
  		}
