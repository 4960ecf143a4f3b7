/*
 * Holds the SDK version numbers and formats them as major.minor.patch, plus an optional
 * pre-release suffix.
 */
package jp.obvanex.sdk.android.v2

data class Version private constructor(
    val major: Int = 2,
    val minor: Int = 0,
    val patch: Int = 7,
    val preRelease: String = "",
) {
    override fun toString(): String {
        // An empty preRelease adds nothing; "beta" would give "2.0.7-beta".
        val preReleaseStr = when (preRelease) {
            "" -> preRelease
            else -> "-${preRelease}"
        }
        return String.format(
            "%s.%s.%s%s",
            major, minor, patch, preReleaseStr
        )
    }

    companion object {
        /**
         * Built from the defaults, so this instance's toString() gives "2.0.7".
         */
        val instance = Version()
    }
}
