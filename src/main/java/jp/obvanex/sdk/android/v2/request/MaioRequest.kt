/*
 * Carries the zone ID, test-mode flag and bid data used to request an ad.
 */
package jp.obvanex.sdk.android.v2.request

data class MaioRequest(val zoneId: String, val testMode: Boolean, val bidData: String = "") {
    override fun toString() = "%s %s %s".format(zoneId, testMode, bidData)
}
