/*
 * Shows the interstitial ad from the play screen. It marks the ad as not ready, makes a view
 * looked up by id visible, and arms a timeout task. It then attaches open and close callbacks to
 * the shared static ad. If the ad cannot be shown right away, the fallback runs at once instead.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.view.View;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$29
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  public final Runnable fallback;
  public final String tag;

  public PlaySolitaireActivity$29(PlaySolitaireActivity activity, Runnable fallback, String tag)
  {
    this.activity = activity;
    this.fallback = fallback;
    this.tag = tag;
  }
  
  public void run()
  {
    Ad.ready = false;
    Activity localActivity = activity;
    final View localView = localActivity.findViewById(2131362606);
    if (localView != null) {
      localView.setVisibility(0);
    }
    // The timeout converts seconds to milliseconds; for example, a 5 second setting posts the task
    // after 5000 ms.
    MyHelpers.mainHandler.postDelayed(new PlaySolitaireActivity$29$1(this, localView), Ad.getInstTimeoutSec() * 1000);
    Adprofit interstitialAd = PlaySolitaireActivity.interstitialAd;
    PlaySolitaireActivity$29$2 openCallback = new PlaySolitaireActivity$29$2(this);
    PlaySolitaireActivity$29$3 closeCallback = new PlaySolitaireActivity$29$3(this, localView);
    // Callbacks are attached before the show attempt so they are in place if the ad opens or
    // closes immediately.
    interstitialAd.openCallback = openCallback;
    interstitialAd.closeCallback = closeCallback;
    if (!interstitialAd.showInterstitialIfReady(localActivity)) {
      fallback.run();
    }
  }
}
