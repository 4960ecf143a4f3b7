/*
 * Shows the game's title as a message only when the current activity is the play screen and its
 * resumed2 flag is set; otherwise it does nothing. No game lock is taken.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$14
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$14(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    MyBaseActivity localMyBaseActivity = MyHelpers.currentActivity;
    if (((localMyBaseActivity instanceof PlaySolitaireActivity)) && (((PlaySolitaireActivity)localMyBaseActivity).resumed2)) {
      MyHelpers.showMessage(this.game.getGameTitle());
    }
  }
}
