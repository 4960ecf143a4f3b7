/*
 * Seven static hooks, each taking an interstitial listener and event data. Every body is empty, so
 * a call neither touches the listener nor reads the data.
 */
package app.evrivik;

import com.five_corp.ad.EvriVikInterstitialEventListener;

/**
 * Abstract with only static members, so it is called through the class name.
 */
public abstract class InterstitialEvents
{
    public static void dispatchInterstitialEvent1(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent2(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent3(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent4(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent5(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent6(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }

    public static void dispatchInterstitialEvent7(final EvriVikInterstitialEventListener listener, final InterstitialEventData data) {
    }
}
