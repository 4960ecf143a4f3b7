// Stand-in for Amazon Publisher Services' com.amazon.device.ads.AdRegistration (SDK start-up and settings).
package com.amazon.device.ads;

import android.content.Context;

/**
 * Context is ignored here, so no SDK start-up runs, unlike the real class.
 */
public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean testing;
    private static boolean logging;

    public final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) instance = new AdRegistration(appKey);
        return instance;
    }

    public static boolean isInitialized() { return instance != null; }

    public static void enableTesting(boolean enabled) { testing = enabled; }

    public static void enableLogging(boolean enabled) { logging = enabled; }

    public static boolean isTestMode() { return testing; }
}
