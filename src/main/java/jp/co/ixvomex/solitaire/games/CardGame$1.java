/*
 * When run, checks whether the activity recorded as current is the play screen and, if so, asks it
 * to possibly show an interstitial; the held game reference is never read.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$1
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$1(CardGame paramCardGame)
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
