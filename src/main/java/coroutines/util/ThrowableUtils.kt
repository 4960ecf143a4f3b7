/*
 * Holds five shared sentinel token instances, plus an extension that walks a throwable's cause
 * chain past nested CancellationException wrappers to the first cause that is not a cancellation.
 */
package coroutines.util

import coroutines.util.SentinelToken
import java.util.concurrent.CancellationException

object ThrowableUtils {
    @JvmField
    val primaryToken = SentinelToken()

    @JvmField
    val secondaryToken = SentinelToken()

    @JvmField
    val tertiaryToken = SentinelToken()

    @JvmField
    val quaternaryToken = SentinelToken()

    @JvmField
    val quinaryToken = SentinelToken()

    @JvmStatic
    fun Throwable.unwrapCancellation(): Throwable {
        var throwable: Throwable? = this
        while (throwable is CancellationException) {
            // a cancellation that is its own cause cannot be unwrapped further
            if (throwable == throwable.cause) {
                return this
            }
            throwable = throwable.cause
        }
        // A chain that ends in a null cause returns the receiver itself rather than null.
        return throwable ?: this
    }
}
