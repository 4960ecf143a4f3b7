/*
 * End action of the queued auto-play animation. It notifies game start, clears autoPlayAdds, then
 * handles post-move auto-play, all without the game lock.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$7$1
  implements Runnable
{
  public final CardGame$7 outer;
  
  public CardGame$7$1(CardGame$7 param7)
  {
    this.outer = param7;
  }
  
  @Override
  public final void run()
  {
    this.outer.game.onGameStart();
    this.outer.game.autoPlayAdds = null;
    this.outer.game.handleAutoPlayPostMove();
  }
}
