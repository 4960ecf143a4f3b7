/*
 * Relays the outcome of InMobi SDK initialization for one waterfall rewarded ad. Context and
 * configuration are kept from construction because onInitializeSuccess carries no arguments. On
 * success both are handed to the ad's a method. On failure the AdError goes to the load callback
 * in the ad's field b.
 */
package app.ads.inmobi;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.ads.mediation.inmobi.waterfall.InMobiWaterfallRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

public final class RewardedInitListener implements InMobiInitializer.Listener {
    public final Context context;
    public final MediationRewardedAdConfiguration adConfiguration;
    public final InMobiWaterfallRewardedAd ad;


    public RewardedInitListener(final InMobiWaterfallRewardedAd ad,
                                final Context context,
                                final MediationRewardedAdConfiguration adConfiguration) {
        this.ad = ad;
        this.context = context;
        this.adConfiguration = adConfiguration;
    }

    @Override
    public void onInitializeError(final AdError error) {
        error.toString();

        final MediationAdLoadCallback loadCallback = ad.b;
        // A null callback in b means the initialization error is dropped without notice.
        if (loadCallback != null)
            loadCallback.onFailure((AdError) error);

        return;
    }

    @Override
    public void onInitializeSuccess() {
        ad.a(context, adConfiguration);
    }
}
