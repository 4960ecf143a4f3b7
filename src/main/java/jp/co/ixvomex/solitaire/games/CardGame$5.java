/*
 * Updates the game's status text under its lock, skipped when the board view no longer exists.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$5
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$5(CardGame paramCardGame)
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
