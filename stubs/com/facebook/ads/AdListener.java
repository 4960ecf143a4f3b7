// Stand-in for Facebook Audience Network's com.facebook.ads.AdListener (banner load events).
package com.facebook.ads;

/**
 * Facebook's version adds onAdClicked and onLoggingImpression.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
