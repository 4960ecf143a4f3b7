/*
 * Positive-button handler for the two-button alert. It logs a Click event with the ad type, index
 * "0" and the positive label, then opens clickUrl from the stored activity with an ACTION_VIEW
 * intent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.co.ixvomex.ad.util.MyHelpers;

  		class Adprofit$21$1 implements DialogInterface.OnClickListener {
  			/** outer **/
  			public final Adprofit$21 outer;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param outer
  			 */
  			public Adprofit$21$1(Adprofit$21 outer) {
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
  				MyHelpers.sendAlertEvent("Click", "" + this.outer.adType, "0", this.outer.positiveLabel);
  				
  				// The outer runnable installs this handler only when clickUrl is non-null, so
  				// Uri.parse always receives a value.
  				Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(this.outer.clickUrl));
  				this.outer.activity.startActivity(intent);
  			}
  		}
