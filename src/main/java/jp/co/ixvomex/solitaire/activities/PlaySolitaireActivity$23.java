/*
 * Runnable that sets the view with one fixed id to GONE and logs "loaded"; when the view is
 * missing nothing happens, not even the log.
 */
package jp.co.ixvomex.solitaire.activities;

import android.util.Log;
import android.view.View;

class PlaySolitaireActivity$23
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$23(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    View localView = activity.findViewById(2131362607);
    if (localView != null)
    {
      localView.setVisibility(8);
      Log.i("useAlertADView", "loaded");
    }
  }
}
