package jp.obvanex.sdk.android.v2.banner.container

import android.net.Uri
import android.webkit.WebView
import jp.obvanex.sdk.android.v2.banner.BannerAdError

/**
 * WebView bridge
 *
 */
internal interface BannerWebViewBridge {
    /**
     * Handle a URL request from the web view.
     */
    fun handleUrlRequest(webView: WebView, url: Uri): Boolean

    /**
     * Send an asynchronous response back to JS-world
     */
    fun sendCallback(webView: WebView, callbackId: String, result: String?, error: BannerAdError?)

    /**
     * Send an event back to JS-world
     */
    fun sendEventback(webView: WebView, eventbackId: String, result: String? = null, error: BannerAdError? = null)

    /**
     * Must be set before the page can send events, otherwise they have no receiver.
     */
    fun setEventListener(listener: BannerEventListener)
    fun startAd(webView: WebView)

    /**
     * Event listener
     */
    interface BannerEventListener {
        fun onLoad(container: AdContainer)
        fun onFailed(container: AdContainer, error: BannerAdError)
        fun onClick(container: AdContainer)
        fun onFinish(container: AdContainer)
        fun onImpression(container: AdContainer)
        fun onLeftApplication(container: AdContainer)
        fun onReward(container: AdContainer, reward: String)
    }
}
