/*
 * On each timer tick, while the video plays, tells the page in the WebView the current position in
 * whole seconds under the controller's update-time id.
 */
package jp.obvanex.sdk.android.v2.player

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.VideoView
import java.util.TimerTask

// 再生中イベントをPostするためのタイマタスク
class PlayerEventTimerTask(
    private val video: VideoView,
    private val web: WebView,
    private val controller: PlayerEventController
) : TimerTask() {

    companion object {
        private fun postPlaybackEvent(video: VideoView, web: WebView, controller: PlayerEventController) {
            if (video.isPlaying) {
                // Integer division drops the fraction, so 2500 ms becomes 2.
                val t = video.currentPosition / 1000
                web.evaluateJavascript("window.miraibox.eventback(${controller.updateTimeEventbackId}, $t, )", null)
            }
        }
    }

    override fun run() {
        // TimerTask runs on the timer's own thread, so reading the VideoView and calling the
        // WebView wait for the main looper.
        Handler(Looper.getMainLooper()).post { postPlaybackEvent(video, web, controller) }
    }

}
