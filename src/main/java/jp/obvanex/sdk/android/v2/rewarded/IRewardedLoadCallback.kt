package jp.obvanex.sdk.android.v2.rewarded

/**
 * All methods have empty defaults, so implementers override only the events they need.
 */
interface IRewardedLoadCallback {

    /**
     * Called when an ad is successfully retrieved and success to loaded.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received loaded callback.
     */
    fun loaded(rewarded: Rewarded) {

    }

    /**
     * Called when an ad is failed to retrieved and failed to load.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received failed callback.
     * @param errorCode The [jp.obvanex.sdk.android.v2.errorcode.ErrorCode] information indicating failed getting the ad
     */
    fun failed(rewarded: Rewarded, errorCode: Int) {

    }
}
