/*
 * Click handler for the other popup choice: it dismisses the popup and marks K1st2_Gautoyes done,
 * leaving the alignment option as it is.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.common.GameUser;

class PlaySolitaireActivity$21
  implements View.OnClickListener
{
  public final PlaySolitaireActivity activity;
  public final GoogleBackupActivity.MyPopup popup;
  public final View overlay;
  
  public PlaySolitaireActivity$21(PlaySolitaireActivity activity, GoogleBackupActivity.MyPopup popup, View overlay)
  {
    this.activity = activity;
    this.popup = popup;
    this.overlay = overlay;
  }
  
  @Override
  public void onClick(View view)
  {
    GoogleBackupActivity activity = this.activity;
    activity.dismissPopup();
    GameUser.getInstance().completeFirstFlow("K1st2_Gautoyes");
    // popup and popupOverlay are then set back to the captured pair.
    activity.popup = popup;
    activity.popupOverlay = overlay;
  }
}
