// Not a stand-in itself: what the full-screen ad stand-ins of Google Mobile Ads (AppOpenAd, InterstitialAd) share.
// show puts a plain placeholder full screen until it is tapped or dismissed; a test gives the paid event's value.
package standin;

import android.app.Activity;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final int color;
    private final ResponseInfo responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    protected FullScreenAd(String adUnitId, int color) {
        this.adUnitId = adUnitId;
        this.color = color;
    }

    public String getAdUnitId() { return adUnitId; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        AdPlaceholder.showFullScreen(activity, color,
                () -> { if (callback != null) callback.onAdShowedFullScreenContent(); },
                () -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
    }

    /** What the ad network would report when this ad earns: a test gives the value. */
    public void reportPaidEvent(AdValue value) {
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(value);
    }
}
