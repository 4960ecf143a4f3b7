/*
 * Dialog click listener that routes each click to one of four static handlers by mode. Modes 0, 1
 * and 2 call rc_2.b, rc_2.c and rc_2.a with the target cast to JsResult, and any other mode calls
 * b0_2.a. A target of the wrong type fails with ClassCastException only when the click arrives.
 */
package app.tasks;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.rc_2;
import com.vungle.ads.internal.presenter.b0_2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                rc_2.b((JsResult) target, dialog, which);
                return;
            case 1:
                rc_2.c((JsResult) target, dialog, which);
                return;
            case 2:
                rc_2.a((JsResult) target, dialog, which);
                return;
            default:
                b0_2.a((b0_2) target, dialog, which);
                return;
        }
    }
}
