/*
 * Show listener for the plain alert. Each time the dialog is shown, it logs an Imp event with the
 * ad type and a null index and label.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

import jp.co.ixvomex.ad.util.MyHelpers;

  		class Adprofit$21$4 implements DialogInterface.OnShowListener {
  			/** outer **/
  			public final Adprofit$21 outer;
  			
  			/**
  			 * コンストラクタ
  			 * 
  			 * @param outer
  			 */
  			public Adprofit$21$4(Adprofit$21 outer) {
  				this.outer = outer;
  			}

  			/**
  			 * onShow
  			 * 
  			 * @param dialog
  			 */
  			@Override
  			public void onShow(DialogInterface dialog) {
  				// Imp
  				MyHelpers.sendAlertEvent("Imp", "" + this.outer.adType, null, null);
  			}
  		}
