/*
 * Measures the default display once at construction, reading its pixel width, height and density
 * from the window manager's metrics and exposing them as a single Display value.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context.WINDOW_SERVICE
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager

import jp.obvanex.sdk.android.v2.IContextWrapper

class DisplayProvider(contextWrapper: IContextWrapper): IDisplayProvider{
    override val display: IDisplay

    private var displayHeight = 0
    private var displayWidth = 0
    private var displayResolution = 0f

    init{
        // The metrics describe the display in its current rotation, so a 1080x2400 phone held
        // sideways reports width 2400 and height 1080.
        val metrics = getDisplayMetrics(contextWrapper)
        if (getDisplayOrientation(contextWrapper)
                == Configuration.ORIENTATION_LANDSCAPE
        ) {
            displayHeight = metrics.heightPixels
            displayWidth = metrics.widthPixels
        } else {
            displayWidth = metrics.widthPixels
            displayHeight = metrics.heightPixels
        }
        // Density is the scale from dp to pixels, so 2.75 means one dp spans 2.75 pixels.
        displayResolution = metrics.density

        display = Display(displayWidth, displayHeight, displayResolution)
    }

    /**
     * Fills a new DisplayMetrics from the window manager's default display; init needs this before
     * it can assign any field.
     */
    private fun getDisplayMetrics(contextWrapper: IContextWrapper): DisplayMetrics {
        val metrics = DisplayMetrics()
        val windowManager = contextWrapper.getGetContext().getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        return metrics
    }

    /**
     * 端末の向き取得
     * @return 端末の向き
     */
    private fun getDisplayOrientation(contextWrapper: IContextWrapper): Int {
        // Returns one of the Configuration orientation constants, which init compares against
        // landscape.
        val configuration = contextWrapper.getGetContext().resources.configuration
        return configuration.orientation
    }
}
