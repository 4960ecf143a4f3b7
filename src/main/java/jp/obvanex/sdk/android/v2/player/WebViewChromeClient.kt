/*
 * Passes page console messages on to WebChromeClient's default handling and takes no action when
 * the page asks to close its window.
 */
package jp.obvanex.sdk.android.v2.player

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

class WebViewChromeClient : WebChromeClient() {

    private val TAG = WebChromeClient::class.java.simpleName

    // ＪＳのconsole.logの出力を受け取る
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        consoleMessage.message()
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onCloseWindow(window: WebView) {
    }

}
