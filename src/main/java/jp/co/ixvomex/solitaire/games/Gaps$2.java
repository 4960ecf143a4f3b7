/*
 * Runnable that clears undo history, if an undo manager exists, before calling onFinishTap, so
 * moves made before a stock redeal can no longer be undone.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;

class Gaps$2 implements Runnable{

  public final Gaps gaps;
  @Override
  public final void run()
  {
    MyUndoManager undoManager = CardGame.undoManager;
    if (undoManager != null)
      undoManager.reset();
    gaps.onFinishTap();
  }

  public Gaps$2(Gaps gaps)
  {
    this.gaps = gaps;
  }
}
