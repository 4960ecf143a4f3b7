// Stand-in for Ad Generation's banner view (com.socdm.d.adgeneration.ADG, here com.socdm.sdk.adgeneration.ADG).
// start shows a plain placeholder and reports it received, or reports a failure when a test has switched
// it to no fill.
package com.socdm.sdk.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import standin.AdPlaceholder;

public class ADG extends FrameLayout {
    /** Set by tests only: Ad Generation ads then report no fill. */
    public static boolean noFill;

    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener adListener;
    private boolean enableTestMode;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) { this.locationId = locationId; }

    public String getLocationId() { return locationId; }

    public void setAdFrameSize(AdFrameSize adFrameSize) { this.adFrameSize = adFrameSize; }

    public void setAdListener(ADGListener adListener) { this.adListener = adListener; }

    public void setEnableTestMode(boolean enableTestMode) { this.enableTestMode = enableTestMode; }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            ADGListener listener = adListener;
            if (noFill) {
                if (listener != null) listener.onFailedToReceiveAd();
                return;
            }
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            addView(AdPlaceholder.view(getContext(), 0xFFE65100),
                    new LayoutParams((int) (adFrameSize.width * density), (int) (adFrameSize.height * density)));
            if (listener != null) listener.onReceiveAd();
        });
    }

    public void stop() { started = false; }

    public enum AdFrameSize {
        SP(320, 50), RECT(300, 250);

        public final int width;
        public final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
