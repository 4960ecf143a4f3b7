/*
 * Hosts a WebView that loads a fixed banner page and sends that page's URL navigations to a
 * RealBannerWebViewBridge. The bridge reports ad events through an event listener, which this
 * class forwards to the BannerAdListener it was given. Main-frame timeout and connection failures
 * from the WebView client are reported to the same listener, at most once. The bridge receives
 * this container together with the visible and active values and _scope. destroy passes _scope to
 * h0_2.c and then tears down the WebView on the UI thread.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import jp.obvanex.sdk.android.v2.Logger
import jp.obvanex.sdk.android.v2.banner.BannerAdError
import jp.obvanex.sdk.android.v2.banner.BannerAdListener
import jp.obvanex.sdk.android.v2.banner.BannerAdRequest
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import org.json.JSONObject
import qc.h0_2
import qc.k0
import tc.d1
import tc.l1_2
import tc.x1
import xc.d_2

/**
 * The class has only this custom constructor and no (Context, AttributeSet) one, so lint's
 * ViewConstructor check is suppressed.
 */
@SuppressLint("ViewConstructor")
class AdContainer(
    context: Context,
    val bannerAdRequest: BannerAdRequest,
    private val _visible: x1,
    internal val _active: x1,
    private val _listener: BannerAdListener)
    : FrameLayout(context)
{
    private val _webView = WebView(context)

    private val _scope = h0_2.a(k0.d() + d_2.a)
    /**
     * Property initializers run before the init block, so the bridge already exists when init
     * calls setEventListener on it.
     */
    private val webViewBridge = RealBannerWebViewBridge(context, bannerAdRequest, _visible, _active, this, _scope)
    /**
     * Set to true only by the bridge's onLoad callback and never reset afterwards.
     */
    var isLoaded = false
        private set
    /**
     * Stops onReceivedError from reporting more than one failure for this container.
     */
    private var isErrorNotified = false

    /**
     * Data-class equality uses only appId, so two Stores with the same appId are equal even though
     * each holds its own events instance.
     */
    data class Store(val appId: String) {
        val events : d1<StoreEvent> = l1_2.b(0, 0, null, 7)
    }

    enum class StoreEvent { opened, closed }
    data class SdkRequest(
        val method: String,
        val args: JSONObject?,
        val callbackId: String?)

    init {
        // Initialize web view
        this.webViewBridge.setEventListener(object : BannerWebViewBridge.BannerEventListener {
            override fun onFailed(container: AdContainer, error: BannerAdError) {
                _listener.onFailed(container, error)
            }

            // The flag is set before forwarding, so the listener already sees isLoaded as true
            // inside onLoad.
            override fun onLoad(container: AdContainer) {
                isLoaded = true
                _listener.onLoad(container)
            }

            override fun onClick(container: AdContainer) {
                _listener.onClick(container)
            }

            override fun onFinish(container: AdContainer) {
                _listener.onFinish(container)
            }

            override fun onImpression(container: AdContainer) {
                _listener.onImpression(container)
            }

            override fun onLeftApplication(container: AdContainer) {
                _listener.onLeftApplication(container)
            }

            override fun onReward(container: AdContainer, reward: String) {
                _listener.onReward(container, reward)
            }
        })

        Logger.debug("AdContainer constructor")

        /**
         * A transparent background lets the container show through until the page draws its own
         * content.
         */
        this._webView.setBackgroundColor(Color.TRANSPARENT)
        /**
         * Script and DOM storage must be enabled for the page to run, because the bridge talks to
         * the page's script through callbacks and eventbacks.
         */
        this._webView.settings.javaScriptEnabled = true
        this._webView.settings.domStorageEnabled = true
        this._webView.webChromeClient = AdContainerWebChromeClient()
        this._webView.webViewClient = InnerWebViewClient()
        this.addView(this._webView)

        // Start loading
        this.isErrorNotified = false
        /**
         * Loading starts in the constructor, so load and failure callbacks can reach the listener
         * soon after construction.
         */
        this._webView.loadUrl("https://res-creatives.example/ad/v1/platform/android/android-banner.html")
        Logger.debug("Start loading: ${this._webView.url}")
    }

    // ---------------------------------------------------------------------------------------------
    // Public functions
    // ---------------------------------------------------------------------------------------------
    fun destroy() {
        h0_2.c(this._scope, null)
        // WebViewの後処理はUIスレッドで行う
        this.post {
            // The WebView is detached from the container before it is destroyed.
            this.removeAllViews()
            this._webView.destroy()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Inner web view client
    // ---------------------------------------------------------------------------------------------
    inner class InnerWebViewClient : WebViewClient() {
        private val _stores = mutableListOf<Store>()

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            Logger.debug("Loading started: $url")
        }

        override fun onReceivedError(
            webView: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?) {
            // Only failures of the main page count, so a failed subresource is logged nowhere and
            // never reported.
            if (error != null && request?.isForMainFrame == true) {
                Logger.error("Receive error: ${error.errorCode}, ${error.description}")
                // Report a timeout or connection error to the listener only once
                if (!this@AdContainer.isErrorNotified) {
                    // Only three error codes are reported: a timeout maps to networkTimeout, and a
                    // connect or host-lookup failure maps to abortedDownload. Any other code is
                    // logged but leaves the flag unset, so a later matching error can still be
                    // reported. For example, a host-lookup failure reports abortedDownload, and a
                    // timeout that follows it is suppressed.
                    if (error.errorCode == WebViewClient.ERROR_TIMEOUT) {
                        val code = ErrorCode.networkTimeout
                        this@AdContainer._listener.onFailed(
                            this@AdContainer,
                            BannerAdError(code.value, code.toString())
                        )
                        this@AdContainer.isErrorNotified = true
                    } else if (error.errorCode == WebViewClient.ERROR_CONNECT
                        || error.errorCode == WebViewClient.ERROR_HOST_LOOKUP
                    ) {
                        val code = ErrorCode.abortedDownload
                        this@AdContainer._listener.onFailed(
                            this@AdContainer,
                            BannerAdError(code.value, code.toString())
                        )
                        this@AdContainer.isErrorNotified = true
                    }
                }
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            Logger.debug("Loading finished: $url")
        }

        /**
         * The bridge's result is returned to the WebView, where true keeps the WebView from
         * loading the URL itself. A request with no URL returns false, so the WebView loads it
         * normally.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest?): Boolean {
            val url = request?.url
            if (url == null) { return false }

            url.toString()
            val result = this@AdContainer.webViewBridge.handleUrlRequest(webView, url)
            return result
        }
    }
}

/**
 * Returns the value for the key as a string, or null when it is missing or JSON null.
 */
fun JSONObject.optNullableString(key: String): String? {
    // Non-string values are converted with toString, so a stored number 5 yields "5".
    return this.opt(key)?.takeIf { it != JSONObject.NULL }?.toString()
}
