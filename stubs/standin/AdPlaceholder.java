// Not a stand-in for any one class: the plain placeholder the ad SDK stand-ins in stubs/ show in place of
// a real ad (a solid view with the word AD), and the full-screen dialog their interstitial and app-open
// stand-ins show it in. A tap on the full-screen placeholder closes it.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {
    private AdPlaceholder() {}

    /** A solid view with the word AD; the colour tells the networks apart. */
    public static TextView view(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /** Shows the placeholder full screen; onShown runs once shown, onClosed once dismissed. */
    public static Dialog showFullScreen(Activity activity, int color, final Runnable onShown, final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = view(activity, color);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        if (onShown != null) dialog.setOnShowListener(d -> onShown.run());
        if (onClosed != null) dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return dialog;
    }
}
