/*
 * When a popup is dismissed, removes the current overlay from its parent and clears the current
 * popup and overlay through dismissCurrent.
 */
package jp.co.ixvomex.solitaire.util;

import android.view.View;
import android.widget.PopupWindow;

class PopupHelpers$1
implements PopupWindow.OnDismissListener {
    public void onDismiss() {
        PopupHelpers.MyPopup myPopup = PopupHelpers.currentPopup;
        if (myPopup != null) {
            View.OnClickListener onClickListener = myPopup.listener;
        }
        PopupHelpers.dismissCurrent();
    }
}
