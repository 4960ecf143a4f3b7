/*
 * Under the game lock, refreshes the score display, doing nothing once the board view has been
 * cleared.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$3
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$3(CardGame paramCardGame)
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
      this.game.scoreModel.refresh();
    }
  }
}
