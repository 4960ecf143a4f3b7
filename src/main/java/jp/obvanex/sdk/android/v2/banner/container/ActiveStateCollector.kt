/*
 * Sends the handler's eventback with no result or error each time the active flow emits a value
 * equal to checkActive, and only while the handler holds a WebView.
 */
package jp.obvanex.sdk.android.v2.banner.container

import kotlinx.coroutines.flow.FlowCollector

internal class ActiveStateCollector(private val handler: StateEventHandler): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value == handler.checkActive) {
            if (handler.webView != null) {
                handler.sendEventback.invoke(handler.webView!!, handler.eventbackId, null, null)
            }
        }
    }
}
