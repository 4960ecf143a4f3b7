package jp.obvanex.sdk.android.v2.banner

/**
 * Ad size class used to control the size of the AdView
 *
 * @param width ad width
 * @param height ad height
 */
data class MaioBannerSize(
    val width: Int,
    val height: Int,
) {
    companion object {
        /**
         * 320x50
         */
        @JvmField
        val BANNER: MaioBannerSize = MaioBannerSize(320, 50)

        /**
         * 320x100
         */
        @JvmField
        val BIG_BANNER: MaioBannerSize = MaioBannerSize(320, 100)

        /**
         * 300x250
         */
        @JvmField
        val MEDIUM_RECTANGLE: MaioBannerSize = MaioBannerSize(300, 250)


        /**
         * Maps a size name to its size, falling back to [BANNER] for unknown names.
         */
        internal fun fromString(value: String): MaioBannerSize {
            // Names are matched case-sensitively; any unknown or empty name yields BANNER (320x50)
            // rather than failing.
            return when (value) {
                "BANNER" -> BANNER
                "BIG_BANNER" -> BIG_BANNER
                "MEDIUM_RECTANGLE" -> MEDIUM_RECTANGLE
                else -> BANNER
            }
        }
    }
}
