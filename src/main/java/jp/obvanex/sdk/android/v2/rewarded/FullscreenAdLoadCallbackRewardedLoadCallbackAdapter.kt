/*
 * Passes full-screen ad load events on to an optional rewarded load callback, adding the owning
 * Rewarded to each one; while destination is null, events are dropped.
 */
package jp.obvanex.sdk.android.v2.rewarded

import jp.obvanex.sdk.android.v2.errorcode.ErrorCode
import jp.obvanex.sdk.android.v2.fullscreenad.IFullScreenAdLoadCallback

class FullscreenAdLoadCallbackRewardedLoadCallbackAdapter(val rewarded: Rewarded) : IFullScreenAdLoadCallback {

    var destination: IRewardedLoadCallback? = null

    override fun loaded() {
        destination?.loaded(rewarded)
    }

    override fun failed(errorCode: ErrorCode) {
        destination?.failed(rewarded, errorCode.value)
    }
}
