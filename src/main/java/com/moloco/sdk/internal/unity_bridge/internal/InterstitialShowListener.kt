/*
 * Forwards interstitial show events to the Unity show callback by posting each one to the handler
 * rather than calling it directly. Click, hide and show success all use ShowEventRunnable, told
 * apart by an event constant.
 */
package com.moloco.sdk.internal.unity_bridge.internal

import android.os.Handler
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

/**
 * Listener for interstitial ad show events
 */
internal class InterstitialShowListener(
    private val handler: Handler,
    private val callback: MolocoUnityShowCallback
) : InterstitialAdShowListener {

    override fun onAdClicked(molocoAd: MolocoAd) {
        handler.post(ShowEventRunnable(callback, molocoAd, ShowEventRunnable.ClickEvent))
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        handler.post(ShowEventRunnable(callback, molocoAd, ShowEventRunnable.HideEvent))
    }

    /**
     * No ad is available here, so only the error is passed on.
     */
    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        handler.post(ErrorRunnable(callback, molocoAdError))
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        handler.post(ShowEventRunnable(callback, molocoAd, ShowEventRunnable.ShowEvent))
    }
}
