/*
 * Relays the outcome of InMobi SDK initialization for one waterfall interstitial ad. Context and
 * configuration are stored at construction because onInitializeSuccess gets no arguments. On
 * success they are passed to the ad's a method. On failure the AdError is forwarded to the load
 * callback held in the ad's field b.
 */
package app.ads.inmobi;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.ads.mediation.inmobi.waterfall.InMobiWaterfallInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public final class InterstitialInitListener implements InMobiInitializer.Listener {
    public final Context context;
    public final MediationInterstitialAdConfiguration adConfiguration;
    public final InMobiWaterfallInterstitialAd ad;

    public InterstitialInitListener(final InMobiWaterfallInterstitialAd ad,
                                    final Context context,
                                    final MediationInterstitialAdConfiguration adConfiguration) {
        this.ad = ad;
        this.context = context;
        this.adConfiguration = adConfiguration;
    }

    @Override
    public void onInitializeError(final AdError error) {
        error.toString();

        final MediationAdLoadCallback loadCallback = ad.b;
        // When the ad's field b is null, the error is dropped and no callback hears of the
        // failure.
        if (loadCallback != null)
            loadCallback.onFailure((AdError) error);

        return;
    }

    @Override
    public void onInitializeSuccess() {
        ad.a(context, adConfiguration);
    }

}
