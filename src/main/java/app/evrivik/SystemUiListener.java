/*
 * Each time system UI visibility changes, applies one fixed visibility flag value to the window's
 * decor view. The value passed in is ignored, so the same flags are restored after every change.
 */
package app.evrivik;

import android.view.View;
import android.view.Window;

import com.five_corp.ad.AdReportDialogActivity;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final Window window;

    public SystemUiListener(Window window) {
        this.window = window;
    }

    @Override // android.view.View.OnSystemUiVisibilityChangeListener
    public final void onSystemUiVisibilityChange(int i) {
        int ignored = AdReportDialogActivity.b_3;
        this.window.getDecorView().setSystemUiVisibility(2822);
    }
}
