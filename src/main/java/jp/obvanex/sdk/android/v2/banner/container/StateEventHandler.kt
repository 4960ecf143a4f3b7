package jp.obvanex.sdk.android.v2.banner.container

import android.webkit.WebView
import jp.obvanex.sdk.android.v2.banner.BannerAdError
import qc.g0_2
import qc.k0
import tc.x1
import vc.p_2

/**
 * Watches the visible and active states and sends the eventback to the page each time a value
 * equals checkActive.
 */
class StateEventHandler(private val coroutineScope: g0_2,
                        internal var webView: WebView?,
                        internal val eventbackId: String,
                        private val visibleState: x1?,
                        private val activeState: x1?,
                        internal val checkActive: Boolean,
                        internal val sendEventback: (WebView, String, String?, BannerAdError?) -> Unit
) {

    /**
     * Lets the target WebView be attached after construction; events raised while it is null are
     * dropped.
     */
    fun setWebView(webView: WebView) {
        this.webView = webView
    }
    /**
     * A null state is not monitored; each non-null state gets its own coroutine in the given
     * scope, ended when that scope is cancelled.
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
        k0.r(coroutineScope, p_2.a, null) {
            visibleState?.collect(VisibleStateCollector(this@StateEventHandler))
        }
    }

    private fun monitorActiveState() {
        k0.r(coroutineScope, p_2.a, null) {
            activeState?.collect(ActiveStateCollector(this@StateEventHandler))
        }
    }
}
