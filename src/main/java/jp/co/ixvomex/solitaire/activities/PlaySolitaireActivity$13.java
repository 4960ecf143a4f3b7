/*
 * Handler callback handed to the ranking registration; it only forwards the message to a runnable
 * posted on the main handler.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Handler;
import android.os.Message;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Handler callback for the ranking registration; the reply is shown on the main thread.
 */
class PlaySolitaireActivity$13
  implements Handler.Callback
{
  public final PlaySolitaireActivity activity;

  public PlaySolitaireActivity$13(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean handleMessage(Message message)
  {
    MyHelpers.mainHandler.post(new PlaySolitaireActivity$13$1(this, message));
    // false marks the message as not consumed, so the Handler's own handleMessage still runs after
    // this callback.
    return false;
  }
}
