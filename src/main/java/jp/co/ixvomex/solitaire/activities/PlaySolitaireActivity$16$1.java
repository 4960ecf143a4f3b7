/*
 * Runs on the main thread with a received Message and, if the game still exists, stores its
 * "ranking" value as pendingCount and refreshes the button count.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Message;

import java.util.HashMap;

class PlaySolitaireActivity$16$1
  implements Runnable
{
  public final PlaySolitaireActivity$16 outer;
  public final Message message;
  
  public PlaySolitaireActivity$16$1(PlaySolitaireActivity$16 outer, Message message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    PlaySolitaireActivity$16 outer = this.outer;
    if (outer.activity.game == null) {
      return;
    }
    Object obj = message.obj;
    if ((obj instanceof HashMap))
    {
      String ranking = (String)((HashMap<?, ?>)obj).get("ranking");
      if ((ranking != null) && (ranking.length() > 0))
      {
        // Integer.valueOf parses decimal text, so "12" gives 12; non-numeric text throws
        // NumberFormatException.
        outer.activity.pendingCount = Integer.valueOf(ranking);
        outer.activity.updateButtonCount();
      }
    }
  }
}
