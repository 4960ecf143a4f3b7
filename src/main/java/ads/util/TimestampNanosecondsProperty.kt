/*
 * Property reference that reads the Int nanoseconds of a Firebase Timestamp, built with the
 * getter's JVM signature.
 */
package ads.util

import com.google.firebase.Timestamp
import kotlin.jvm.internal.PropertyReference1Impl

class TimestampNanosecondsProperty(
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : PropertyReference1Impl(owner, name, signature, flags) {
    /**
     * A receiver that is not a Timestamp throws ClassCastException; the Int comes back boxed.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as Timestamp).nanoseconds
    }

    companion object {
        @JvmField
        val instance: TimestampNanosecondsProperty =
            TimestampNanosecondsProperty(Timestamp::class.java, "nanoseconds", "getNanoseconds()I", 0)
    }
}
