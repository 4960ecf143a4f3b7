/*
 * Swaps out a type-64 child view once per Adprofit. The hiddenAdType64 flag is checked and set
 * before anything else, so later runs return at once.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

  		class Adprofit$14 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			/** ViewGroup **/
  			public final ViewGroup container;
  			/** ViewGroup **/
  			public final ViewGroup child;
  			/** Activity **/
  			public final Activity activity;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param activity
  			 * @param container
  			 * @param child
  			 * @param adprofit
  			 */
  			public Adprofit$14(Activity activity, ViewGroup container, ViewGroup child, Adprofit adprofit) {
  				this.adprofit = adprofit;
  				this.container = container;
  				this.child = child;
  				this.activity = activity;
  			}

  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
  				final Adprofit adprofit = this.adprofit;
  				if (adprofit.hiddenAdType64) return;
  				adprofit.hiddenAdType64 = true;
  				final ViewGroup child = this.child;
  				final ViewGroup container = this.container;
  				// The child is removed from the container before showAd fills that same container
  				// with the next ad.
  				container.removeView(child);

				// showAd
            	adprofit.showAd(activity, container);
  			}
  		}
