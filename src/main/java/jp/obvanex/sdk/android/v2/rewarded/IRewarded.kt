/*
 * Declares how a rewarded ad is shown, with an optional callback for its show events.
 */
package jp.obvanex.sdk.android.v2.rewarded

import android.content.Context

interface IRewarded {
    fun show(context: Context, callback: IRewardedShowCallback?)
}
