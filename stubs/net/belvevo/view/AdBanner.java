// Stand-in for the Belvevo (Zucks) ad network's banner view, net.belvevo.view.AdBanner. load shows a plain
// placeholder after one main-looper post and reports it received, or reports a failure when a test has
// switched it to no fill.
package net.belvevo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import standin.AdPlaceholder;

public class AdBanner extends FrameLayout {
    /** Set by tests only: Belvevo banners then report no fill. */
    public static boolean noFill;

    @Nullable
    IBelvevoWebView currentFrontWebView;
    BannerStatus status;
    private Listener listener;

    public AdBanner(Context context, String frameId, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Listener listener = this.listener;
            if (status == BannerStatus.DESTROY || listener == null) return;
            if (noFill) {
                listener.onFailure(this, new Exception("no fill"));
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.view(getContext(), 0xFF2E7D32), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            status = BannerStatus.VIEW;
            listener.onReceiveAd(this);
        });
    }

    public void destroy() {
        status = BannerStatus.DESTROY;
        currentFrontWebView = null;
        listener = null;
        removeAllViews();
    }

    public interface Listener {
        void onReceiveAd(AdBanner banner);

        void onFailure(AdBanner banner, Exception e);
    }
}
