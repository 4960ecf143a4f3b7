package jp.obvanex.sdk.android.v2.banner.container

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends the handler's eventback each time the visible flow emits a value equal to checkActive, and
 * only while a WebView is set.
 */
internal class VisibleStateCollector(private val handler: StateEventHandler) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value == handler.checkActive) {
            if (handler.webView != null) {
                handler.sendEventback.invoke(handler.webView!!, handler.eventbackId, null, null)
            }
        }
    }
}
