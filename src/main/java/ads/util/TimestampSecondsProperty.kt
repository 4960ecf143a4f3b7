/*
 * Property reference that reads the Long seconds of a Firebase Timestamp, built with the getter's
 * JVM signature.
 */
package ads.util

import com.google.firebase.Timestamp
import kotlin.jvm.internal.PropertyReference1Impl

class TimestampSecondsProperty(
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : PropertyReference1Impl(owner, name, signature, flags) {
    /**
     * A receiver that is not a Timestamp throws ClassCastException; the Long comes back boxed.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Timestamp).seconds
    }

    companion object {
        @JvmField
        val instance: TimestampSecondsProperty =
            TimestampSecondsProperty(Timestamp::class.java, "seconds", "getSeconds()J", 0)
    }
}
