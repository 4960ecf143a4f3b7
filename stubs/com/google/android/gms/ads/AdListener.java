// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (banner load events).
package com.google.android.gms.ads;

/**
 * Lacks the real class's click, open, close and impression callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
