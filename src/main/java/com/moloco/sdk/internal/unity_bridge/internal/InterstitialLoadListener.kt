/*
 * Passes an interstitial ad's load result to the Unity load callback by posting runnables to the
 * handler. Only a successful load records the ad in the registry.
 */
package com.moloco.sdk.internal.unity_bridge.internal

import android.os.Handler
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

/**
 * Listener for interstitial ad loading
 */
internal class InterstitialLoadListener(
    private val registry: InterstitialAdRegistry,
    private val adUnitId: String,
    private val ad: InterstitialAd,
    private val handler: Handler,
    private val callback: MolocoUnityLoadCallback
) : AdLoad.Listener {

    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        handler.post(ErrorRunnable(callback, adUnitId, molocoAdError))
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        // The ad is registered before the success runnable is posted, so the registry already
        // holds the ad when the callback runs.
        registry.ads[adUnitId] = ad
        handler.post(InterstitialLoadSuccessRunnable(callback, adUnitId))
    }
}
