/*
 * Defers a call to one of WebViewCallbacks' runArgsCallback methods until run, passing the
 * controller, the shared holders and the callbacks object on.
 */
package jp.obvanex.sdk.android.v2.player

import android.webkit.WebView
import kotlin.jvm.internal.Ref

// WebViewCallbacks の runArgsCallback を遅延して実行する
class WebCallbackArgsRunnable(
    val playerEventController: PlayerEventController,
    val args: Ref.ObjectRef<MutableList<Any?>?>,
    val webViewCallbacks: WebViewCallbacks,
    val callback: Ref.ObjectRef< WebView.() -> Unit>,
    val i: Int
) : Runnable {

    /**
     * Without an index the value is 2, which selects runArgsCallback2.
     */
    constructor(playerEventController: PlayerEventController, args: Ref.ObjectRef<MutableList<Any?>?>, eventBack: WebViewCallbacks, callback: Ref.ObjectRef< WebView.() -> Unit>):this(playerEventController,args,eventBack,callback,2)
    override fun run() {
        // The Ref holders go on as they are, so callees read what they hold at run time; 0 and 1
        // pick their own method, any other index runArgsCallback2.
        when(i){
            0 -> webViewCallbacks.runArgsCallback0(playerEventController,args,webViewCallbacks,callback)
            1 -> webViewCallbacks.runArgsCallback1(playerEventController,args,webViewCallbacks,callback)
            else -> webViewCallbacks.runArgsCallback2(playerEventController,args,webViewCallbacks,callback)
        }
    }
}
