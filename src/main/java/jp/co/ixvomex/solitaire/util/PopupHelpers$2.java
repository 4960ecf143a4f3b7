package jp.co.ixvomex.solitaire.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch, so views beneath receive none.
 */
class PopupHelpers$2
implements View.OnTouchListener {
    public boolean onTouch(View v, MotionEvent e) {
        return true;
    }
}
