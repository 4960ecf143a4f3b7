/*
 * Show listener that reports an impression through the shared helper, tagged with the ad type as a
 * string, each time the web alert is shown.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;
import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * Sends the impression event of the web alert when it shows.
 */
class AdprofitWebAlertDialog$1 implements DialogInterface.OnShowListener {
    public final int adType;

    public AdprofitWebAlertDialog$1(int adType) {
        this.adType = adType;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Imp
        MyHelpers.sendAlertEvent("Imp", "" + adType, null, null);
    }
}
