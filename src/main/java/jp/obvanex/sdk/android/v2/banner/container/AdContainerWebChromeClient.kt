/*
 * Routes the banner page's script console output into the SDK logger at verbose level.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import jp.obvanex.sdk.android.v2.Logger

/**
 * WebChromeClient that logs javascript console messages.
 */
internal class AdContainerWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger.verbose("Console(${consoleMessage.messageLevel()}): ${consoleMessage.message()}")
        // Returning the superclass result keeps the default console handling.
        return super.onConsoleMessage(consoleMessage)
    }
}
