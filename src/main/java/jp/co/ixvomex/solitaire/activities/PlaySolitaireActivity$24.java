/*
 * One frame of a Scroller-driven move of the popup. Each run sets the top margin to baseTop plus
 * the current Y and reposts itself, and once the scroll is finished it runs next.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.FrameLayout;
import android.widget.Scroller;

class PlaySolitaireActivity$24
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  public final Scroller scroller;
  public final Runnable next;
  public final FrameLayout.LayoutParams layoutParams;
  public final int baseTop;
  
  public PlaySolitaireActivity$24(PlaySolitaireActivity activity, Scroller scroller, Runnable next, FrameLayout.LayoutParams layoutParams, int baseTop)
  {
    this.activity = activity;
    this.scroller = scroller;
    this.next = next;
    this.layoutParams = layoutParams;
    this.baseTop = baseTop;
  }
  
  @Override
  public final void run()
  {
    if (scroller.isFinished())
    {
      next.run();
    }
    else
    {
      boolean bool = scroller.computeScrollOffset();
      int j = scroller.getCurrY();
      // For example, baseTop 100 and currY -40 give a top margin of 60.
      layoutParams.topMargin = (baseTop + j);
      activity.popupView.setLayoutParams(layoutParams);
      // On the last frame computeScrollOffset still returns true at the final Y, so the repost
      // sees isFinished and calls next.
      if (bool) {
        activity.popupView.post(this);
      }
    }
  }
}
