/*
 * Completes one auto-play step under the game lock. It removes the item from the queue head,
 * applies it, and starts the clear when the queue is empty. Otherwise it continues if the next
 * item can play, forces a run when animeTogether is nonzero, or falls back to post-move handling.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$8$1
  implements Runnable
{
  public final CardGame$8 outer;
  
  public CardGame$8$1(CardGame$8 param8)
  {
    this.outer = param8;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.outer.game)
    {
      if (this.outer.game.boardView == null) {
        return;
      }
      this.outer.game.autoPlayManager.removeHead(this.outer.playItem);
      this.outer.game.onPlayItem(this.outer.sourceList, this.outer.targetList, this.outer.playItem);
      if (this.outer.game.autoPlayManager.items.size() <= 0)
      {
        this.outer.game.startClear();
        return;
      }
      if (this.outer.game.canAutoPlayItem(this.outer.game.autoPlayManager.nextItem())) {
        this.outer.game.runNextAutoPlay(false);
      } else if (this.outer.playItem.animeTogether != 0) {
        this.outer.game.runNextAutoPlay(true);
      } else {
        this.outer.game.handleAutoPlayPostMove();
      }
    }
  }
}
