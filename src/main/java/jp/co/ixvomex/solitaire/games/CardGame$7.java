/*
 * Under the game lock, registers CardGame$7$1 as the board's end action before starting the
 * animation. It then animates the pending auto-play cards to their pending points and nulls both
 * pending lists so each batch is used once.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$7
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$7(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.game)
    {
      UIBaseView localUIBaseView = this.game.boardView;
      if (localUIBaseView == null) {
        return;
      }
      localUIBaseView.addEndAction(new CardGame$7$1(this));
      this.game.boardView.animateToPoints(this.game.pendingAutoPlays, this.game.pendingAutoPlayPoints, 0.5F, 0.0F, true, false);
      this.game.pendingAutoPlays = null;
      this.game.pendingAutoPlayPoints = null;
    }
  }
}
