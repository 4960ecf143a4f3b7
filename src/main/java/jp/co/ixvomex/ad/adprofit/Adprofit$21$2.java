/*
 * Negative-button handler for the two-button alert. It only logs a Click event with the ad type,
 * index "1" and the negative label, and starts no intent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

import jp.co.ixvomex.ad.util.MyHelpers;

  		class Adprofit$21$2 implements DialogInterface.OnClickListener {
  			/** outer **/
  			public final Adprofit$21 outer;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param outer
  			 */
  			public Adprofit$21$2(Adprofit$21 outer) {
  				this.outer = outer;
  			}

  			/**
  			 * onClick
  			 * 
  			 * @param dialog
  			 * @param which
  			 */
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// Click
  				MyHelpers.sendAlertEvent("Click", "" + this.outer.adType, "1", this.outer.negativeLabel);
  			}
  		}
