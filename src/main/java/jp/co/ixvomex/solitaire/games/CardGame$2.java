package jp.co.ixvomex.solitaire.games;

import java.util.TimerTask;

/**
 * Timer task that forwards each tick to the game.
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
    this.game.updateStatusText();
  }
}
