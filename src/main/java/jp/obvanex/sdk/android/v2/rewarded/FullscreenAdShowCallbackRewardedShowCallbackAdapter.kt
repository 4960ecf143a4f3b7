/*
 * Relays each full-screen ad show event (open, close, click, failure, reward) to an optional
 * rewarded show callback, adding the owning Rewarded to each one. A failure passes only the
 * ErrorCode's integer value.
 */
package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAdShowCallback
import jp.obvanex.sdk.android.v2.rewarddata.RewardData

class FullscreenAdShowCallbackRewardedShowCallbackAdapter(val rewarded: Rewarded) : IFullScreenAdShowCallback {

    /**
     * Rewarded.show sets this to its callback argument, so it stays null when show gets no
     * callback.
     */
    var destination: IRewardedShowCallback? = null

    override fun opened() {
        destination?.opened(rewarded)
    }

    override fun closed() {
        destination?.closed(rewarded)
    }

    override fun clicked() {
        destination?.clicked(rewarded)
    }

    override fun failed(errorCode: ErrorCode) {
        destination?.failed(rewarded, errorCode.value)
    }

    override fun rewarded(rewardData: RewardData) {
        destination?.rewarded(rewarded, rewardData)
    }
}
