/*
 * Wraps a reward value string, which toString returns as is.
 */
package jp.obvanex.sdk.android.v2.rewarddata

data class RewardData(val value: String) {

    override fun toString() : String {
        return "%s".format(value)
    }
}
