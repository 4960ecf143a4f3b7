/*
 * Delays a banner pause by one second on the main handler, so that a resume within that second
 * cancels it. Only a pause that is left standing sets pauseFired and resets the Adprofit ads.
 */
package jp.co.ixvomex.solitaire.ad;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The banner's Adprofit and its pause state. A pause that is not followed by a resume within a second (the
 * app went to the background rather than to another screen) stops the banner; the next screen's
 * onStartAd then starts it again.
 */
public class MyAdprofit {
    public Adprofit adprofit;
    public boolean pauseFired;
    public boolean resumed;
    public Runnable pendingPause;

    public void onPause() {
        resumed = false;
        if (pendingPause != null) MyHelpers.mainHandler.removeCallbacks(pendingPause);
        // Replacing the pending runnable means only the latest pause counts. If resumed was set to
        // true before the runnable runs, it returns without stopping the banner.
        pendingPause = new Runnable() {
            @Override
            public void run() {
                pendingPause = null;
                if (resumed) return;
                pauseFired = true;
                adprofit.resetAds();
            }
        };
        MyHelpers.mainHandler.postDelayed(pendingPause, 1000);
    }
}
