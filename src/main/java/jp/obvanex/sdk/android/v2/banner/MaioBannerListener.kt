package jp.obvanex.sdk.android.v2.banner

import androidx.annotation.UiThread

/**
 * Every method has an empty default body, so implementers override only the events they need.
 */
@UiThread

interface MaioBannerListener {

    /**
     * Called when a maio banner ad is loaded.
     */
    fun loaded(ad: MaioBannerView) {}

    /**
     * Called when a maio banner ad is displayed.
     */
    fun impression(ad: MaioBannerView) {}

    /**
     * Called when a maio banner ad is tapped.
     */
    fun clicked(ad: MaioBannerView) {}

    /**
     * Called when leaving the application by tapping a maio banner ad.
     */
    fun leftApplication(ad: MaioBannerView) {}

    /**
     * Called if failed to load the request to get maio advertising.
     *
     * @param errorCode error code that occurred
     */
    fun failedToLoad(ad: MaioBannerView, errorCode: Int) {}

    /**
     * Called when failing to display a maio banner ad.
     *
     * @param errorCode error code that occurred
     */
    fun failedToShow(ad: MaioBannerView, errorCode: Int) {}
}
