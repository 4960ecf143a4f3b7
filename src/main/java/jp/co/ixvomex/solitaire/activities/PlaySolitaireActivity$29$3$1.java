/*
 * Runnable that sets the view held by its PlaySolitaireActivity$29$3 to GONE, doing nothing when
 * that view is null.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

class PlaySolitaireActivity$29$3$1
  implements Runnable
{
  public final PlaySolitaireActivity$29$3 outer;
  
  public PlaySolitaireActivity$29$3$1(PlaySolitaireActivity$29$3 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    View localView = outer.view;
    if (localView != null) {
      localView.setVisibility(8);
    }
  }
}
