/*
 * Shows or hides one view of the current activity by resource id. The view becomes visible (0)
 * when isExtra is true and gone (8) otherwise, and the undo buttons are refreshed only when it is
 * shown.
 */
package jp.co.ixvomex.solitaire.games;

import android.view.View;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$18
  implements Runnable
{
  public final CardGame game;
  public final boolean isExtra;
  
  public CardGame$18(CardGame paramCardGame, boolean paramBoolean)
  {
    this.game = paramCardGame;
    this.isExtra = paramBoolean;
  }
  
  @Override
  public final void run()
  {
    View localView = MyHelpers.currentActivity.findViewById(2131361927);
    if (localView != null)
    {
      int i;
      if (this.isExtra) {
        i = 0;
      } else {
        i = 8;
      }
      localView.setVisibility(i);
      if (this.isExtra) {
        this.game.updateUndoButtons();
      }
    }
  }
}
