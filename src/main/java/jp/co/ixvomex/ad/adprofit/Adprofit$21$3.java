/*
 * Click handler for the single-button alert. The logged index is "0" when the outer positiveLabel
 * exists and "1" otherwise, matching the label picked for the button. The label itself is passed
 * in because either one may be the label shown.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

import jp.co.ixvomex.ad.util.MyHelpers;

  		class Adprofit$21$3 implements DialogInterface.OnClickListener {
  			/** outer **/
  			public final Adprofit$21 outer;
  			/** String **/
  			public final String label;

  			/**
  			 * コンストラクタ
  			 * 
  			 * @param outer
  			 * @param label
  			 */
  			public Adprofit$21$3(Adprofit$21 outer, String label) {
  				this.outer = outer;
  				this.label = label;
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
  				MyHelpers.sendAlertEvent("Click", "" + this.outer.adType,
  						this.outer.positiveLabel != null ? "0" : "1", label);
  			}
  		}
