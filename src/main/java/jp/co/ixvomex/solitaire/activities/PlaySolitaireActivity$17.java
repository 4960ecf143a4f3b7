/*
 * Shows a banner for a daily rank of 1, 5 or 10. It picks an image and two texts for the rank,
 * makes the banner group visible, and runs a slide-in, hold and slide-out animation whose
 * listener, PlaySolitaireActivity$28, hides the group at the end.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$17
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$17(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    PlaySolitaireActivity activity = this.activity;
    // Skips the banner unless a game and a game view exist and this activity is the current one.
    if ((activity.game == null) || (activity.gameView == null) || (MyHelpers.currentActivity != activity)) {
      return;
    }
    ViewGroup localViewGroup = (ViewGroup)activity.findViewById(2131362557);
    TextView localTextView1 = (TextView)localViewGroup.findViewById(2131362802);
    TextView localTextView2 = (TextView)localViewGroup.findViewById(2131362757);
    ImageView localImageView = (ImageView)localViewGroup.findViewById(2131362206);
    // Any other rank leaves the image and texts from the previous showing.
    int i = activity.dailyRank;
    if (i == 1)
    {
      localImageView.setImageResource(2131231085);
      localTextView1.setText(activity.getString(2131886692) + activity.getString(2131886350));
      localTextView2.setText(activity.getString(2131886842));
    }
    else if (i == 5)
    {
      localImageView.setImageResource(2131231084);
      localTextView1.setText(activity.getString(2131886351) + activity.getString(2131886350));
      localTextView2.setText(activity.getString(2131886844));
    }
    else if (i == 10)
    {
      localImageView.setImageResource(2131231083);
      localTextView1.setText(activity.getString(2131886254) + activity.getString(2131886350));
      localTextView2.setText(activity.getString(2131886843));
    }
    localViewGroup.setVisibility(0);
    AnimationSet localAnimationSet = new AnimationSet(true);
    // Fill-after is off, so when the set ends the group would be drawn back in place;
    // PlaySolitaireActivity$28 makes it invisible at that point.
    localAnimationSet.setFillAfter(false);
    // slide in from above, then slide back out after two seconds
    Animation slideIn = new TranslateAnimation(0.0F, 0.0F, -localViewGroup.getHeight(), 0.0F);
    slideIn.setDuration(300L);
    localAnimationSet.addAnimation(slideIn);
    Animation slideOut = new TranslateAnimation(0.0F, 0.0F, 0.0F, -localViewGroup.getHeight());
    slideOut.setDuration(300L);
    // With a 300 ms slide-in and a 2000 ms offset, the banner rests for 1700 ms and is gone at
    // 2300 ms.
    slideOut.setStartOffset(2000L);
    localAnimationSet.addAnimation(slideOut);
    localAnimationSet.setAnimationListener(new PlaySolitaireActivity$28(activity, localViewGroup));
    localViewGroup.startAnimation(localAnimationSet);
  }
}
