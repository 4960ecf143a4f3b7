/*
 * A delayed tap handler that acts only while it is still the latest Adprofit.pendingRunnable and
 * an ad is still showing. It takes the stored adParams once, clearing them. It then calls
 * onAdTapped with the activity and container they reference, unless either reference has gone.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

  		class Adprofit$2 implements Runnable {
  			/** Adprofit **/
  			public final Adprofit adprofit;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param adprofit
  			 */
  			public Adprofit$2(Adprofit adprofit) {
  				this.adprofit = adprofit;
  			}
  			
  			/**
  			 * run
  			 */
  			@Override
  			public final void run() {
          		// この pendingRunnable が最新のもので無ければ何もしません。
          		if (this != Adprofit.pendingRunnable) return;


          		// すでに広告が非表示になっていれば何もしません。
          		if (!Adprofit.adShowing) {
  					return;
  				}

          		// onAdTapped
          		if (adprofit.adParams != null) {
	          		// AdParams取り出し
	          		Activity activity = (Activity)adprofit.adParams.adObjectRefOne.get();
	          		ViewGroup container = (ViewGroup)adprofit.adParams.activityRef.get();
	          		// adParams is cleared before the null check, so the same params are never used
	          		// twice, even when a reference is gone.
	          		adprofit.adParams = null;
	          		
	          		if (activity == null || container == null) {
	          			return;
	          		}
	          		
	          		// AdsTapped
	          		adprofit.onAdTapped(activity, container);
          		}
          	}
  		}
