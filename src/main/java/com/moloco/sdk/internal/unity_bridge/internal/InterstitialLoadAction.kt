package com.moloco.sdk.internal.unity_bridge.internal

import android.os.Handler
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError

/**
 * An action to invoke when the interstitial ad is created.
 * It will load the ad with the bid response.
 */
internal class InterstitialLoadAction(
    private val handler: Handler,
    private val registry: InterstitialAdRegistry,
    private val adUnitId: String,
    private val bidResponse: String,
    private val callback: MolocoUnityLoadCallback
) : Function2<InterstitialAd?, MolocoAdError.AdCreateError?, Unit> {

    /**
     * Invoked when the interstitial ad is created or failed to create.
     *
     * @param ad the interstitial ad.
     * @param createAdError Null if created successfully, otherwise an error with detailed information about the failure.
     */
    override fun invoke(ad: InterstitialAd?, createAdError: MolocoAdError.AdCreateError?) {
        if (createAdError != null) {
            // Ad failed to create
            handler.post(ErrorRunnable(callback, adUnitId, createAdError))
            return
        }
        // Reached only when createAdError is null, where ad is expected non-null; a null ad throws
        // here.
        val adObject = ad as InterstitialAd
        val loadedAd = registry.ads[adUnitId]
        // Reports success for the already loaded ad without loading bidResponse.
        if (loadedAd?.isLoaded == true) {
            handler.post(InterstitialLoadSuccessRunnable(callback, adUnitId))
            // If the ad is already loaded, we don't need to load it again.
        } else {
            // Load the interstitial ad
            loadedAd?.destroy()
            val loadListener = InterstitialLoadListener(
                registry = registry,
                adUnitId = adUnitId,
                ad = adObject,
                handler = handler,
                callback = callback
            )
            // The listener stores adObject in the registry only on success, so a failed load
            // leaves no usable entry.
            adObject.load(bidResponse, loadListener)
        }
    }
}
