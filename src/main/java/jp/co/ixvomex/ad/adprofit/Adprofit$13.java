package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.belvevo.view.AdBanner;

  		/**
  		 * Failure handler for a Belvevo banner: drops and destroys it, then shows the next ad.
  		 */
  		class Adprofit$13 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** AdBanner **/
  			public final AdBanner banner;
  			/** Activity **/
  			public final Activity activity;

  			/**
  			 * コンストラクタ
  			 * 
  			 * @param adprofit
  			 * @param container
  			 * @param banner
  			 * @param activity
  			 */
  			public Adprofit$13(Adprofit adprofit, ViewGroup container, AdBanner banner, Activity activity) {
  				this.adprofit = adprofit;
  				this.container = container;
  				this.banner = banner;
  				this.activity = activity;
  			}

  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				final Adprofit adprofit = this.adprofit;
  				// The flag is set first, before showAd runs, so that call sees this source as
  				// failed.
  				adprofit.belvevoFailed = true;
  				final ViewGroup container = this.container;
  				final AdBanner banner = this.banner;
  				container.removeView(banner);
  				// The banner is removed before it is destroyed so the container never holds a
  				// destroyed view.
  				banner.destroy();
  				adprofit.bannerAds2.belvevo = null;
  				
  				// showAd
            	adprofit.showAd(this.activity, container);
  			}
  		}
