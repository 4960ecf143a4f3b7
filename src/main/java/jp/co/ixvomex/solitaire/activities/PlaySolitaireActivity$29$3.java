/*
 * Runs as the close callback of the interstitial ad. It clears the ad-ready flag, resets the
 * shared static interstitial and drops it, then on the UI thread replaces the play screen with the
 * top screen. It also makes a view looked up by id visible and posts a follow-up task one second
 * later. Separately it schedules the parent's fallback after one second.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$29$3
  implements Runnable
{
  public final PlaySolitaireActivity$29 parent;
  public final View view;

  public PlaySolitaireActivity$29$3(PlaySolitaireActivity$29 parent, View view)
  {
    this.parent = parent;
    this.view = view;
  }
  
  public void run()
  {
    Ad.ready = false;
    final PlaySolitaireActivity$29 callback = parent;
    Adprofit interstitialAd = PlaySolitaireActivity.interstitialAd;
    if (interstitialAd != null) {
      // Reset and cleared together, so a repeated close finds null and skips this step.
      interstitialAd.resetAds();
      PlaySolitaireActivity.interstitialAd = null;
    }
    Runnable uiTask = new Runnable()
    {
      public void run()
      {
        Intent localIntent = new Intent(callback.activity, TopActivity.class);
        callback.activity.startActivity(localIntent);
        callback.activity.finish();
      }
    };
    Activity localActivity = callback.activity;
    localActivity.runOnUiThread(uiTask);
    View shownView = localActivity.findViewById(2131362607);
    if (shownView != null)
    {
      shownView.setVisibility(0);
      MyHelpers.mainHandler.postDelayed(new PlaySolitaireActivity$29$3$1(this), 1000L);
    }
    // Posted whether or not the view above exists, so the fallback always gets its one-second run.
    MyHelpers.mainHandler.postDelayed(callback.fallback, 1000L);
  }
}
