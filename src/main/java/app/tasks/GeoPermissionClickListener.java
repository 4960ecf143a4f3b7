/*
 * Dialog click listener that forwards a geolocation permission callback, its origin, the dialog
 * and the clicked button to rc_2. Mode 0 calls rc_2.a and any other mode calls rc_2.b, so the mode
 * chosen at construction decides which handler answers the click.
 */
package app.tasks;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.rc_2;

public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final int mode;

    public GeoPermissionClickListener(GeolocationPermissions.Callback callback, String origin, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                rc_2.a(callback, origin, dialog, which);
                return;
            default:
                rc_2.b(callback, origin, dialog, which);
                return;
        }
    }
}
