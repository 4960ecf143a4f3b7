/*
 * Final step of the deal animation, run as a board end action under the game lock. It clears the
 * deal-animating flag, unhides the first stock card and, if openLast is set, opens the last card
 * of allCards. It then re-lays out the board if the draw width changed, resets the shared undo
 * manager and restarts the game.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class CardGame$16$1
  implements Runnable
{
  public final CardGame$16 outer;
  public final int boardWidth;
  
  public CardGame$16$1(CardGame$16 param16, int paramInt)
  {
    this.outer = param16;
    this.boardWidth = paramInt;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.outer.game)
    {
      if (this.outer.game.boardView == null) {
        return;
      }
      this.outer.game.dealAnimating = false;
      if (this.outer.game.stock.size() > 0) {
        ((TCard)this.outer.game.stock.get(0)).hidden = false;
      }
      if (this.outer.openLast)
      {
        ArrayList localArrayList = this.outer.game.allCards;
        ((TCard)localArrayList.get(localArrayList.size() - 1)).toOpen(false);
      }
      // boardWidth was captured when the deal began, so a mismatch means the view was resized
      // while the cards were moving.
      if (this.boardWidth != this.outer.game.boardView.getDrawWidth())
      {
        this.outer.game.onSizeChanged(this.outer.game.boardView.getDrawWidth(), this.outer.game.boardView.getDrawHeight());
        this.outer.game.boardView.invalidateAll();
      }
      MyUndoManager localMyUndoManager = CardGame.undoManager;
      if (localMyUndoManager != null) {
        localMyUndoManager.reset();
      }
      this.outer.game.restartGame();
    }
  }
}
