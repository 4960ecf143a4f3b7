/*
 * Runnable that reaches the activity through outer.parent and sets the view with one fixed id to
 * GONE, if that view exists.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

class PlaySolitaireActivity$29$3$2
  implements Runnable
{
  public final PlaySolitaireActivity$29$3 outer;
  
  public PlaySolitaireActivity$29$3$2(PlaySolitaireActivity$29$3 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    View localView = outer.parent.activity.findViewById(2131362607);
    if (localView != null) {
      localView.setVisibility(8);
    }
  }
}
