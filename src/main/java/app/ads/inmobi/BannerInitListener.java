/*
 * Relays the outcome of InMobi SDK initialization for one waterfall banner ad. The constructor
 * stores the context, ad size and mediation configuration because onInitializeSuccess takes no
 * arguments. On success these go to the ad's a method. On failure the AdError goes to onFailure on
 * the ad's field a.
 */
package app.ads.inmobi;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.ads.mediation.inmobi.waterfall.InMobiWaterfallBannerAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class BannerInitListener implements InMobiInitializer.Listener {
    public final Context context;
    public final AdSize adSize;
    public final MediationBannerAdConfiguration adConfiguration;
    public final InMobiWaterfallBannerAd ad;

    public BannerInitListener(final InMobiWaterfallBannerAd ad,
                              final Context context,
                              final AdSize adSize,
                              final MediationBannerAdConfiguration adConfiguration) {
        this.ad = ad;
        this.context = context;
        this.adSize = adSize;
        this.adConfiguration = adConfiguration;
    }

    @Override
    public void onInitializeError(final AdError error) {
        error.toString();

        // The ad's field a is dereferenced with no null check, so it must be set before
        // initialization can fail.
        ad.a.onFailure((AdError) error);

        return;
    }

    @Override
    public void onInitializeSuccess() {
        ad.a(context, adSize, adConfiguration);
    }
}
