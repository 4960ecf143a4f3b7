/*
 * Handles a failed banner from the EvriVikInterface view for slot 68, 101 or 112. For the matching
 * slot whose failed flag is still false, it sets the flag and removes the view from the container.
 * It then clears both the load and view-event listeners, nulls the slot's bannerAds2 field and
 * runs showAd for the same container. Other slots, or a slot already marked failed, leave
 * everything unchanged.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.EvriVikInterface;

  		class Adprofit$15 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** slot **/
  			public final int slot;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** EvriVikInterface **/
  			public final EvriVikInterface adView;
  			/** Activity **/
  			public final Activity activity;

  			/**
  			 * コンストラクタ
  			 * 
  			 * @param adprofit
  			 * @param slot
  			 * @param container
  			 * @param adView
  			 * @param activity
  			 */
  			public Adprofit$15(Adprofit adprofit, int slot, ViewGroup container, EvriVikInterface adView, Activity activity) {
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
  				final Activity activity = this.activity;
  				final ViewGroup container = this.container;
  				final Adprofit adprofit = this.adprofit;
  				final EvriVikInterface adView = this.adView;
  				
  				// The slot value matches at most one of the three tests, so each run makes at most
  				// one showAd call.
  				if (this.slot == 68 && !adprofit.five68Failed) {
  					adprofit.five68Failed = true;
  					// The interface type is cast to View for removeView, so the object passed in
  					// must be a View or this throws ClassCastException.
  					container.removeView((View)adView);
  					adView.setLoadListener(null);
  					adView.setViewEventListener(null);
  					adprofit.bannerAds2.five68 = null;
  					
  					// showAd
            		adprofit.showAd(activity, container);
  				}
  				
  				if (this.slot == 101 && !adprofit.five101Failed) {
  					adprofit.five101Failed = true;
  					container.removeView((View)adView);
  					adView.setLoadListener(null);
  					adView.setViewEventListener(null);
  					adprofit.bannerAds2.five101 = null;
  					
  					// showAd
            		adprofit.showAd(activity, container);
  				}
  				
  				if (this.slot == 112 && !adprofit.five112Failed) {
  					adprofit.five112Failed = true;
  					container.removeView((View)adView);
  					adView.setLoadListener(null);
  					adView.setViewEventListener(null);
  					adprofit.bannerAds2.five112 = null;
  					
  					// showAd
            		adprofit.showAd(activity, container);
  				}
  			}
  		}
