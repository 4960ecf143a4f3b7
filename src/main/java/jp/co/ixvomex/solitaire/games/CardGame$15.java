/*
 * Under the game lock and while the board exists, refreshes the move counter text, redraws dirty
 * regions, then updates the status text.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$15
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$15(CardGame paramCardGame)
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
      this.game.updateCounterText();
      this.game.boardView.redrawDirty();
      this.game.updateStatusText();
    }
  }
}
