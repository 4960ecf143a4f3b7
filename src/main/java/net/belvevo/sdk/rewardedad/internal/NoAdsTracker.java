/*
 * Reports a response without an ad by passing the noAdErrors list from its VAST to an
 * AdEventTracker built for the same session.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

public class NoAdsTracker {
    private static final String TAG = "NoAdsTracker";

    @NonNull
    private final RewardedAd.NoAd ad;

    @NonNull
    private final AdEventTracker tracker;

    public NoAdsTracker(
            @NonNull final Context context,
            @NonNull final UUID sessionId,
            @NonNull final RewardedAd.NoAd ad,
            @NonNull final ConsoleLogger logger
    ) {
        this.ad = ad;
        // The tracker is bound to the main Looper taken from the context, whichever thread
        // constructs this object.
        this.tracker = new AdEventTracker(context, sessionId, context.getMainLooper(), logger);
    }

    public void send() {
        tracker.sendTrackingEvents(ad.getVast().noAdErrors);
    }
}
