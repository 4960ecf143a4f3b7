/*
 * Runnable, built with a Message, that fills in a popup once a result arrives. It hides the
 * progress bar and one other view, shows the rows that hold two buttons, and puts a ranking text
 * from the message on the first button. The second button is disabled when the game has no
 * positive winning deal id, and the button count is refreshed last.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$13$1
  implements Runnable
{
  public final PlaySolitaireActivity$13 outer;
  public final Message message;
  
  public PlaySolitaireActivity$13$1(PlaySolitaireActivity$13 outer, Message message)
  {
    this.outer = outer;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    PlaySolitaireActivity activity = outer.activity;
    // Does nothing once the game or the popup view is gone.
    if ((activity.game == null) || (activity.popupView == null)) {
      return;
    }
    ((ProgressBar)activity.popupView.findViewById(2131362610)).setVisibility(8);
    activity.popupView.findViewById(2131362627).setVisibility(8);
    ArrayList<View> buttons = new ArrayList<>();
    buttons.add(activity.popupView.findViewById(2131362622));
    buttons.add(activity.popupView.findViewById(2131362624));
    Iterator<View> iterator = buttons.iterator();
    while (iterator.hasNext())
    {
      ViewGroup parent = (ViewGroup)iterator.next().getParent();
      parent.setVisibility(0);
      // Each pass adds 2.0 to the Z of the raised children, so in a parent with 3 children,
      // children 1 and 2 go up by 2.0, and repeated runs add up.
      int childCount = parent.getChildCount();
      // lift every child after the first one above the button
      for (int i = 1; i < childCount; i++)
      {
        View child = parent.getChildAt(i);
        child.setTranslationZ(child.getTranslationZ() + 2.0F);
      }
    }
    if (activity.game.winningDealId <= 0) {
      buttons.get(1).setEnabled(false);
    }
    Object obj = message.obj;
    // Only a HashMap with a non-empty "ranking" changes the first button; any other non-null
    // object leaves it as it is.
    if ((obj instanceof HashMap))
    {
      String ranking = (String)((HashMap<?, ?>)obj).get("ranking");
      if ((ranking != null) && (ranking.length() > 0))
      {
        Button button = (Button)activity.popupView.findViewById(2131362622);
        button.setText(ranking);
        PlaySolitaireActivity.arrangeButtons(button, ranking);
      }
    }
    else if (obj == null)
    {
      // A null obj shows an alert instead of a ranking.
      MyHelpers.showAlertMessage(null, activity.getString(2131886121));
    }
    activity.updateButtonCount();
  }
}
