package jp.co.ixvomex.solitaire.games;

import java.util.TimerTask;

/**
 * Timer task that forwards each tick to the game, under the game lock while the board exists.
 */
class CardGame$2
  extends TimerTask
{
  public final CardGame game;
  
  public CardGame$2(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.game)
    {
      if (this.game.boardView == null) {
        return;
      }
      this.game.updateStatusText();
    }
  }
}
