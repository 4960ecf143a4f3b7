/*
 * Builds memory-cache keys for URIs. For android.resource URIs it appends the night-mode bits of
 * the current UI mode, so the same resource gets different keys in day and night mode.
 */
package image.cache

import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.net.Uri
import image.request.FetchContext
import image.util.BitmapConfigs

class UriCacheKeyer : CacheKeyer<Uri?> {
    override fun key(
        uri: Uri?, context: FetchContext) =
         if (uri!!.scheme == "android.resource") {
            val configs = BitmapConfigs.configs
            "$uri-${context.context.resources.configuration.uiMode and UI_MODE_NIGHT_MASK}"
        } else {
            uri.toString()
        }
}
