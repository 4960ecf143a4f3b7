/*
 * Runnable that, unless adPending is set, hides its view on the UI thread, runs the outer fallback
 * and releases the shared static interstitial ad.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.ad.adprofit.Adprofit;

class PlaySolitaireActivity$29$1
  implements Runnable
{
  public final PlaySolitaireActivity$29 outer;
  public final View view;
  
  public PlaySolitaireActivity$29$1(PlaySolitaireActivity$29 outer, View view)
  {
    this.outer = outer;
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    PlaySolitaireActivity$29 outer = this.outer;
    PlaySolitaireActivity activity = outer.activity;
    if (activity.adPending) {
      return;
    }
    // runOnUiThread runs the hide at once when called on the UI thread and queues it otherwise.
    activity.runOnUiThread(new PlaySolitaireActivity$29$1$1(this));
    outer.fallback.run();
    Adprofit interstitialAd = PlaySolitaireActivity.interstitialAd;
    // The ad is reset and the static field cleared together, so a later run finds null and skips
    // the reset.
    if (interstitialAd != null)
    {
      interstitialAd.resetAds();
      PlaySolitaireActivity.interstitialAd = null;
    }
  }
}
