/*
 * Shared click listener of the result popup's buttons: it plays a sound, starts a scroller that
 * moves the popup up off screen over 300 ms, and posts the animation-step runnable, which is given
 * $6$1 with the clicked view's id to run at the end.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Click handler of the result popup's retry and new-game buttons: slides the popup out, then
 * runs the chosen action.
 */
class PlaySolitaireActivity$6
  implements View.OnClickListener
{
  public final PlaySolitaireActivity this$0;

  public PlaySolitaireActivity$6(PlaySolitaireActivity activity)
  {
    this$0 = activity;
  }

  @Override
  public void onClick(View view)
  {
    PlaySolitaireActivity activity = this$0;
    // A click after the popup has been cleared does nothing.
    if (activity.popupView == null) {
      return;
    }
    AppBean.playSound("se_ok_s");
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)activity.popupView.getLayoutParams();
    int top = params.topMargin;
    Scroller scroller = new Scroller(activity);
    // The distance is the top margin plus the popup height, so the popup ends fully above the top;
    // e.g. top 60 and height 500 scroll by -560.
    scroller.startScroll(0, 0, 0, -(top + activity.popupView.getHeight()), 300);
    activity.popupView.post(new PlaySolitaireActivity$24(activity, scroller, new PlaySolitaireActivity$6$1(this, view.getId()), params, top));
  }
}
