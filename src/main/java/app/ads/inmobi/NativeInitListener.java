/*
 * Relays the outcome of InMobi SDK initialization for one waterfall native ad. On success the
 * stored context and timeoutMillis go to the ad's a method. On failure the AdError reaches the
 * load callback held in the ad's field b.
 */
package app.ads.inmobi;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.ads.mediation.inmobi.waterfall.InMobiWaterfallNativeAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;

public final class NativeInitListener implements InMobiInitializer.Listener {

    public final Context context;
    public final InMobiWaterfallNativeAd ad;
    public final long timeoutMillis;

    public NativeInitListener(final InMobiWaterfallNativeAd ad,
                              final Context context,
                              long timeoutMillis) {
        this.ad = ad;
        this.context = context;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onInitializeError(final AdError error) {
        error.toString();

        final MediationAdLoadCallback loadCallback = ad.b;
        // If b is null, nothing is told of the failure.
        if (loadCallback != null)
            loadCallback.onFailure((AdError) error);

        return;
    }

    @Override
    public void onInitializeSuccess() {
        ad.a(context, timeoutMillis);
    }

}
