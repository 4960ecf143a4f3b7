/*
 * Defers a call to one of six runCallback methods on WebViewCallbacks, chosen by index, passing
 * the WebView and callback holders on unchanged.
 */
package jp.obvanex.sdk.android.v2.player

import android.webkit.WebView
import kotlin.jvm.internal.Ref

// WebViewCallbacks の runCallback を遅延して実行する
class WebCallbackRunnable(
    val webViewCallbacks: WebViewCallbacks,
    val webView: Ref.ObjectRef<WebView?>,
    val callback: Ref.ObjectRef< WebView.() -> Unit>,
    val i : Int
) : Runnable {

    override fun run() {
        // Indexes 0 to 4 map one to one; 5 and any other value, negative included, run
        // runCallback5.
        when(i){
            0 -> webViewCallbacks.runCallback0(webView,callback)
            1 -> webViewCallbacks.runCallback1(webView,callback)
            2 -> webViewCallbacks.runCallback2(webView,callback)
            3 -> webViewCallbacks.runCallback3(webView,callback)
            4 -> webViewCallbacks.runCallback4(webView,callback)
            else ->webViewCallbacks.runCallback5(webView,callback)
        }
    }
}
