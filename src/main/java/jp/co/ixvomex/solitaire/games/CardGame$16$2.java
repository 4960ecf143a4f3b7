/*
 * Second deal stage, run under the game lock as an end action. It queues the finishing task as the
 * next end action, then animates every stock card except index 0 to the target point with duration
 * argument 0.3.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$16$2
  implements Runnable
{
  public final CardGame$16 outer;
  public final Runnable fin;
  
  public CardGame$16$2(CardGame$16 param16, Runnable paramRunnable)
  {
    this.outer = param16;
    this.fin = paramRunnable;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.outer.game)
    {
      UIBaseView localUIBaseView = this.outer.game.boardView;
      if (localUIBaseView == null) {
        return;
      }
      localUIBaseView.addEndAction(this.fin);
      ArrayList localArrayList = new ArrayList();
      localArrayList.addAll(this.outer.game.stock);
      // The outer task schedules this stage only when the stock holds more than one card, so the
      // copy stays non-empty after removing index 0.
      localArrayList.remove(0);
      PointF localPointF = this.outer.target;
      this.outer.game.boardView.animateMove(localArrayList, localPointF.x, localPointF.y, 0.3F);
    }
  }
}
