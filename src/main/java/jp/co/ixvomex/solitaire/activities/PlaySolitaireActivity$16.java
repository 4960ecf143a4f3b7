/*
 * Handler callback that hands each Message to PlaySolitaireActivity$16$1, posted on
 * MyHelpers.mainHandler.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Handler;
import android.os.Message;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$16
  implements Handler.Callback
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$16(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean handleMessage(Message message)
  {
    MyHelpers.mainHandler.post(new PlaySolitaireActivity$16$1(this, message));
    // Returning false lets the Handler go on to its own handleMessage as well.
    return false;
  }
}
