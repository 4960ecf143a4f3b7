/*
 * Reveals the move counter while holding the game lock, and only if the board view still exists.
 * It makes sure the counter label exists, unhides it, refreshes its text and redraws the dirty
 * regions.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIObject;

class CardGame$10
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$10(CardGame paramCardGame)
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
      this.game.ensureCounterLabel();
      UIObject localUIObject = this.game.moveCounter;
      if (localUIObject != null)
      {
        localUIObject.hidden = false;
        this.game.updateCounterText();
        this.game.boardView.redrawDirty();
      }
    }
  }
}
