/*
 * Animation listener for the rank banner in PlaySolitaireActivity$17: when the animation ends it
 * makes the group INVISIBLE, which keeps its measured height, and it ignores start and repeat
 * events.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.ViewGroup;
import android.view.animation.Animation;

class PlaySolitaireActivity$28
  implements Animation.AnimationListener
{
  public final PlaySolitaireActivity activity;
  public final ViewGroup group;
  
  public PlaySolitaireActivity$28(PlaySolitaireActivity activity, ViewGroup group)
  {
    this.activity = activity;
    this.group = group;
  }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    group.setVisibility(4);
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation) {}
}
