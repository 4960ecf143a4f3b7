/*
 * Runnable called when the slide-out animation ends; it maps the clicked button's id to one of
 * three follow-up runnables and posts that one to the main thread.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Runs the action of the result button that was clicked once the popup is out of sight.
 */
class PlaySolitaireActivity$6$1
  implements Runnable
{
  public final PlaySolitaireActivity$6 this$1;
  public final int viewId;

  public PlaySolitaireActivity$6$1(PlaySolitaireActivity$6 outer, int viewId)
  {
    this$1 = outer;
    this.viewId = viewId;
  }

  @Override
  public void run()
  {
    Runnable action;
    if (viewId == R.id.result_retry) {
      action = new PlaySolitaireActivity$6$1$1(this);
    } else if (viewId == R.id.result_winning_deal) {
      action = new PlaySolitaireActivity$6$1$3(this);
    } else {
      // Every id other than retry and winning deal takes this branch.
      action = new PlaySolitaireActivity$6$1$2(this);
    }
    // Posted rather than run directly, so the action runs in a later main-thread message after the
    // animation callback has returned.
    MyHelpers.mainHandler.post(action);
  }
}
