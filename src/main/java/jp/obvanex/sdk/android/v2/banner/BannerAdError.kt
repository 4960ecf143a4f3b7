/*
 * Error code and message passed to BannerAdListener.onFailed when a banner fails.
 */
package jp.obvanex.sdk.android.v2.banner

data class BannerAdError(val code: Int, val message: String)
