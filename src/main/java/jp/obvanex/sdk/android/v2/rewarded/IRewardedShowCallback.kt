package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.rewarddata.RewardData

/**
 * Every event has an empty default body, so callers may handle any subset of events.
 */
interface IRewardedShowCallback {

    /**
     * Called when ad is opened.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received opened callback.
     */
    fun opened(rewarded: Rewarded) {

    }

    /**
     * Called when ad is closed.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received closed callback.
     */
    fun closed(rewarded: Rewarded) {

    }

    /**
     * Called when ad is clicked.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received clicked callback.
     */
    fun clicked(rewarded: Rewarded) {

    }

    /**
     * Called when ad is failed to show.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received failed callback.
     * @param errorCode The [jp.obvanex.sdk.android.v2.errorcode.ErrorCode] information indicating failed showing the ad
     */
    fun failed(rewarded: Rewarded, errorCode: Int) {

    }

    /**
     * Called when ad is rewarded.
     * @param rewarded [jp.obvanex.sdk.android.v2.rewarded.Rewarded] that received rewarded callback.
     * @param rewardData The [jp.obvanex.sdk.android.v2.rewarddata.RewardData] information indicating rewarded things
     */
    fun rewarded(rewarded: Rewarded, rewardData: RewardData) {

    }
}
