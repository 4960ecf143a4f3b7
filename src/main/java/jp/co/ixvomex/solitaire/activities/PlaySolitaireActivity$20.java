/*
 * Click handler for one choice in a popup: it dismisses the popup, marks the first-flow step
 * K1st2_Gautono done, and turns off automatic card alignment.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$20
  implements View.OnClickListener
{
  public final PlaySolitaireActivity activity;
  public final GoogleBackupActivity.MyPopup popup;
  public final View overlay;
  
  public PlaySolitaireActivity$20(PlaySolitaireActivity activity, GoogleBackupActivity.MyPopup popup, View overlay)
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
    GameUser.getInstance().completeFirstFlow("K1st2_Gautono");
    GameOptions.INSTANCE.autoAlignmentCard = false;
    // The option is saved as the string "false" under options_auto_alignment_card.
    MyHelpers.putStringPref("options_auto_alignment_card", new Boolean(false).toString());
    // After dismissPopup, popup and popupOverlay are set back to the ones this handler was built
    // with.
    activity.popup = popup;
    activity.popupOverlay = overlay;
  }
}
