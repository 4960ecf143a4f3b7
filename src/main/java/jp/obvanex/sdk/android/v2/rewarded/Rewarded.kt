package jp.obvanex.sdk.android.v2.rewarded

import android.content.Context
import jp.obvanex.sdk.android.v2.fullscreenad.FullScreenAd
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAd
import jp.obvanex.sdk.android.v2.request.MaioRequest
import kotlin.jvm.JvmStatic

/**
 * Wraps a full-screen ad and exposes it through the rewarded callback interfaces.
 */
class Rewarded(
    private val fullScreenAd: IFullScreenAd,
    rewardedLoadCallback: IRewardedLoadCallback
) : IRewarded {

    companion object {
        /**
         * Load a [Rewarded].
         * @param request [MaioRequest] used to request an ad.
         * @param context The context.
         * @param callback The [IRewardedLoadCallback] will be notified of ad requests loaded or failed event.
         */
        @JvmStatic
        fun loadAd(
            request: MaioRequest,
            context: Context,
            callback: IRewardedLoadCallback
        ): Rewarded {
            val ad: IFullScreenAd = FullScreenAd(request)
            val rewarded =
                Rewarded(
                    ad,
                    callback
                )
            // Loading starts only after the constructor has attached the load callback, so early
            // load events have a listener.
            ad.loadAd(context, request)
            return rewarded
        }
    }

    /**
     * The load adapter is attached during construction so it exists before loadAd is called.
     */
    init {
        val adapter = FullscreenAdLoadCallbackRewardedLoadCallbackAdapter(this)
        adapter.destination = rewardedLoadCallback
        fullScreenAd.setLoadCallback(adapter)
    }

    private val isReady
        get() = fullScreenAd.isReady

    /**
     * Display a Rewarded
     * @param context The context of the presenting view controller
     * @param callback The [IRewardedShowCallback] will be notified of ad open and close events
     */
    override fun show(context: Context, callback: IRewardedShowCallback?) {
        // A new adapter is made on each show, so each call reports only to its own callback.
        val adapter = FullscreenAdShowCallbackRewardedShowCallbackAdapter(this)
        adapter.destination = callback
        fullScreenAd.show(context, adapter)
    }
}
