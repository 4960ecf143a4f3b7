/*
 * Handles a failed com.facebook.ads AdView for slot 73, 74 or 75. For the matching slot whose
 * failed flag is still false, it sets the flag, removes the view from the container and destroys
 * it. It then issues a load whose config carries a null listener, nulls the slot's bannerAds2
 * field and calls showAd for the same container. Other slot values, or a repeat for a slot already
 * marked failed, do nothing.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

  		class Adprofit$19 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** slot **/
  			public final int slot;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** AdView **/
  			public final AdView adView;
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
  			public Adprofit$19(Adprofit adprofit, int slot, ViewGroup container, AdView adView, Activity activity) {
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
  				final AdView adView = this.adView;
  				final Activity activity = this.activity;
  				final ViewGroup container = this.container;
  				final Adprofit adprofit = this.adprofit;
  				
  				// Example: slot 74 skips this branch and finds facebook74Failed false in the next,
  				// so only that branch runs. The flag is set before any view work, so a second run
  				// for 74 does nothing.
  				if (this.slot == 73 && !adprofit.facebook73Failed) {
  					adprofit.facebook73Failed = true;
  					container.removeView(adView);
  					adView.destroy();
  					
  					// loadAd
      		    	AdView.AdViewLoadConfig settings = adView.buildLoadAdConfig().withAdListener(null).build();
      		    	adView.loadAd(settings);
      		    	adprofit.bannerAds2.facebook73 = null;
      		    	
            		// showAd
            		adprofit.showAd(activity, container);
  				}
  				
  				if (this.slot == 74 && !adprofit.facebook74Failed) {
  					adprofit.facebook74Failed = true;
  					container.removeView(adView);
  					adView.destroy();
  					
  					// loadAd
      		    	AdView.AdViewLoadConfig settings = adView.buildLoadAdConfig().withAdListener(null).build();
      		    	adView.loadAd(settings);
      		    	adprofit.bannerAds2.facebook74 = null;
      		    	
            		// showAd
            		adprofit.showAd(activity, container);
  				}
  				
  				if (this.slot == 75 && !adprofit.facebook75Failed) {
  					adprofit.facebook75Failed = true;
  					container.removeView(adView);
  					adView.destroy();
  					
  					// loadAd
      		    	AdView.AdViewLoadConfig settings = adView.buildLoadAdConfig().withAdListener(null).build();
      		    	adView.loadAd(settings);
      		    	adprofit.bannerAds2.facebook75 = null;
      		    	
            		// showAd
            		adprofit.showAd(activity, container);
  				}
  			}
  		}
