// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (SDK start-up).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {}

    /**
     * Only sets a flag here, while the real SDK starts its initialization.
     */
    public static void initialize(Context context) { initialized = true; }

    public static boolean isInitialized(Context context) { return initialized; }
}
