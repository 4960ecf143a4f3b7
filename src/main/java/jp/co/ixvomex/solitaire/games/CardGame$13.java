/*
 * Under the game lock, records the game as finished with argument 0, but only while the board view
 * still exists.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$13
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$13(CardGame paramCardGame)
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
      this.game.recordFinishedGame(0);
    }
  }
}
