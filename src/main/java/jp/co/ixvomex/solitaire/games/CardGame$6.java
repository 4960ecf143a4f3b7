/*
 * Under the game lock, advances the auto-play queue and runs its next step unless the board is
 * gone or auto-play is blocked. It passes true only when the game has no fixed stock.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$6
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$6(CardGame paramCardGame)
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
      if (this.game.autoPlayBlocked) {
        return;
      }
      this.game.autoPlayManager.nextItem();
      this.game.runNextAutoPlay(!this.game.hasFixedStock());
    }
  }
}
