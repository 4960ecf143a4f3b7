/*
 * Logs under one tag, and each level method first checks that Log.isLoggable allows that level for
 * the tag. Exceptions are appended as a suffix whose detail depends on whether DEBUG is enabled.
 */
package jp.obvanex.sdk.android.v2

import android.util.Log

class Logger {
    companion object {
        /**
         * Every level check and every written line uses this tag.
         */
        private const val TAG = "maioSDK"

        // Only builds the exception text; nothing is written to the log
        fun debug(message: String, e: Exception? = null) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                buildExceptionMessage(e)
            }
        }

        /**
         * Writes the message plus any exception suffix, and only when INFO is loggable; verbose
         * and error follow the same pattern.
         */
        fun info(message: String, e: Exception? = null) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "${message}${buildExceptionMessage(e)}")
            }
        }

        fun verbose(message: String, e: Exception? = null) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "${message}${buildExceptionMessage(e)}")
            }
        }

        // Only builds the exception text; nothing is written to the log
        fun warn(message: String, e: Exception? = null) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                buildExceptionMessage(e)
            }

        }

        fun error(message: String, e: Exception? = null) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "${message}${buildExceptionMessage(e)}")
            }
        }

        /**
         * A null e gives "", so the message is logged unchanged. Otherwise the suffix holds the
         * full stack trace when DEBUG is loggable, or only e.message; for example, a message of
         * "timeout" with DEBUG off gives " Exception: timeout".
         */
        private fun buildExceptionMessage(e: Exception? = null) =
            if (e != null) " Exception: ${if (Log.isLoggable(TAG, Log.DEBUG)) e.stackTraceToString() else e.message}"
            else ""
    }
}
