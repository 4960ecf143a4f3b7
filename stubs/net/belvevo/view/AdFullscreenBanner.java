// Stand-in for the Belvevo (Zucks) ad network's full-screen ad view, net.belvevo.view.AdFullscreenBanner.
// load fills it with a plain placeholder after one main-looper post and reports it received (the app then
// shows the view full screen), or reports a failure when a test has switched it to no fill.
package net.belvevo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import standin.AdPlaceholder;

public class AdFullscreenBanner extends FrameLayout {
    /** Set by tests only: Belvevo full-screen ads then report no fill. */
    public static boolean noFill;

    @Nullable
    IBelvevoWebView webView;
    BannerStatus status;
    private final Listener listener;

    public AdFullscreenBanner(Context context, String frameId, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onFailure(this, new Exception("no fill"));
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), 0xFF1B5E20), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            status = BannerStatus.VIEW;
            listener.onReceiveAd(this);
        });
    }

    public interface Listener {
        void onReceiveAd(AdFullscreenBanner banner);

        void onFailure(AdFullscreenBanner banner, Exception e);
    }
}
