/*
 * Callbacks for banner ad events, each given the AdContainer the event concerns; onFailed also
 * receives a BannerAdError and onReward a reward string.
 */
package jp.obvanex.sdk.android.v2.banner

import jp.obvanex.sdk.android.v2.banner.container.AdContainer

interface BannerAdListener {
    fun onClick(container: AdContainer): Any

    fun onFailed(container: AdContainer, error: BannerAdError): Any

    fun onFinish(container: AdContainer): Any

    fun onImpression(container: AdContainer): Any

    fun onLeftApplication(container: AdContainer): Any

    fun onLoad(container: AdContainer): Any

    fun onReward(container: AdContainer, reward: String): Any
}
