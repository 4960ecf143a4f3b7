/*
 * Holds a lazily built ContextService and, on each call, builds a new AdBridge that pairs the
 * media cache repository from MediaLocator with the error reporting service.
 */
package com.moloco.sdk.service_locator

import app.ads.util.AdBridge
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheRepository

abstract class MediaCacheProvider {

    companion object {

        @JvmField
        val contextServiceLazy = lazy(ServiceFactory(factoryId = 0))

        @JvmStatic
        fun createMediaCacheService(): AdBridge =
            AdBridge(
                MediaLocator.mediaCacheRepositoryLazy.value as MediaCacheRepository,
                AnalyticsLocator.errorReportingService(),
            )
    }
}
