/*
 * Stateless dialog listener that passes the dialog and the clicked button index to
 * ADGWebViewClientBase.handleDialogClick.
 */
package com.socdm.sdk.adgeneration;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public DialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ADG.ADGWebViewClientBase.handleDialogClick(dialog, which);
    }
}
