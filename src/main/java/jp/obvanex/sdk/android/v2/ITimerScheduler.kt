/*
 * Declares a scheduler contract: start takes an interval and a TimerTask, stop takes nothing.
 */
package jp.obvanex.sdk.android.v2

import java.util.TimerTask

interface ITimerScheduler {
    fun start(interval: Long, task: TimerTask)
    fun stop()
}
