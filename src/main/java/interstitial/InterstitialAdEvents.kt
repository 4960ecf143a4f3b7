/*
 * Exposes four static entry points for interstitial ad events (ready, opened, show failed,
 * closed), each taking a nullable listener and the ad info. Every body is empty, so each call
 * returns without touching the listener.
 */
package interstitial

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

object InterstitialAdEvents {

    @JvmStatic
    fun onAdReady(
        listener: LevelPlayInterstitialAdListener?,
        adInfo: LevelPlayAdInfo
    ) {
    }

    @JvmStatic
    fun onAdOpened(
        listener: LevelPlayInterstitialAdListener?,
        adInfo: LevelPlayAdInfo
    ) {
    }

    /**
     * The error argument is accepted alongside the ad info but is not read.
     */
    @JvmStatic
    fun onAdShowFailed(
        listener: LevelPlayInterstitialAdListener?,
        error: LevelPlayAdError,
        adInfo: LevelPlayAdInfo
    ) {
    }

    @JvmStatic
    fun onAdClosed(
        listener: LevelPlayInterstitialAdListener?,
        adInfo: LevelPlayAdInfo
    ) {
    }


}
