/*
 * Turns off the stuck check, even when the board is gone, then tries a redeal under the game lock
 * if the board view exists.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$25
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$25(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    this.game.stuckCheckDisabled = true;
    synchronized (this.game)
    {
      if (this.game.boardView == null) {
        return;
      }
      this.game.tryRedeal();
    }
  }
}
