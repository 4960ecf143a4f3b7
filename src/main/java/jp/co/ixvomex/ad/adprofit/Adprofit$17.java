/*
 * When run, calls showAd with the stored activity and a null container. The activity is held by a
 * final field for as long as this Runnable is kept.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.util.HashMap;

  		class Adprofit$17 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** Activity **/
  			public final Activity activity;

  			/**
  			 * コンストラクタ
  			 * 
  			 * @param adprofit
  			 * @param activity
  			 */
  			public Adprofit$17(Adprofit adprofit, Activity activity) {
  				// Both references are stored as given and read only when run asks showAd for the
  				// next ad.
  				this.adprofit = adprofit;
  				this.activity = activity;
  			}
  			
  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				HashMap map = Adprofit.adsMap;
  				// showAd
            	adprofit.showAd(this.activity, null);
  			}
  		}
