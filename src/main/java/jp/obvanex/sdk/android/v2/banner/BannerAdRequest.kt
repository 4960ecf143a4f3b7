/*
 * Parameters for one banner ad request; size and bidData may be null.
 */
package jp.obvanex.sdk.android.v2.banner

data class BannerAdRequest(
    val zoneId: String,
    val size: MaioBannerSize?,
    val test: Boolean,
    val bidData: String?,
)
