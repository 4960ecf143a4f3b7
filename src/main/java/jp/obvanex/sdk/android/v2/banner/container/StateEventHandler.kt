/*
 * Watches optional visible and active boolean StateFlows and sends an eventback into the WebView
 * when a watched value matches checkActive. The collectors read webView, eventbackId and
 * sendEventback from this handler each time a value arrives, so setWebView affects later
 * emissions.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.webkit.WebView
import jp.obvanex.sdk.android.v2.banner.BannerAdError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StateEventHandler(private val coroutineScope: CoroutineScope,
                        internal var webView: WebView?,
                        internal val eventbackId: String,
                        private val visibleState: StateFlow<Boolean>?,
                        private val activeState: StateFlow<Boolean>?,
                        internal val checkActive: Boolean,
                        internal val sendEventback: (WebView, String, String?, BannerAdError?) -> Unit
) {

    fun setWebView(webView: WebView) {
        this.webView = webView
    }
    /**
     * Launches one main-thread coroutine for each non-null flow. Because a StateFlow delivers its
     * current value first, a matching current value sends the eventback at once. Calling start
     * twice launches duplicate collectors.
     */
    fun start() {
        if (visibleState != null) {
            monitorVisibleState()
        }

        if (activeState != null) {
            monitorActiveState()
        }
    }

    private fun monitorVisibleState() {
        coroutineScope.launch(Dispatchers.Main) {
            visibleState?.collect(VisibleStateCollector(this@StateEventHandler))
        }
    }

    private fun monitorActiveState() {
        coroutineScope.launch(Dispatchers.Main) {
            activeState?.collect(ActiveStateCollector(this@StateEventHandler))
        }
    }
}
