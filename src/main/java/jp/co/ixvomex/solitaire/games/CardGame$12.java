/*
 * Checks whether the activity recorded as current is the play screen and, only then, lets it
 * decide whether to show an interstitial; it takes no lock on the game.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$12
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$12(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    MyBaseActivity localMyBaseActivity = MyHelpers.currentActivity;
    if ((localMyBaseActivity instanceof PlaySolitaireActivity)) {
      ((PlaySolitaireActivity)localMyBaseActivity).maybeShowInterstitial();
    }
  }
}
