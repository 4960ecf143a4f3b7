/*
 * Builds the SDK's core services by integer id, each invoke returning a new object typed Any? that
 * callers cast. Context-bound services get the application context from
 * PlayerState.applicationContext(null), while the rest fetch dependencies through other locators'
 * lazy holders, so the first read of one holder can build others, such as InitManager reading
 * InitService through InitLocator. Sharing comes only from the lazy holders wrapping these
 * factories.
 */
package com.moloco.sdk.service_locator

import android.app.ActivityManager
import android.content.Context
import adtracking.AdEventTracker
import appcontext.PlayerState
import app.ads.util.AdBridge
import com.moloco.sdk.acm.recorder.DefaultRecorder
import com.moloco.sdk.internal.InternalServices
import com.moloco.sdk.internal.error.ErrorReportingService
import com.moloco.sdk.internal.error.crash.CrashHandlerService
import com.moloco.sdk.internal.error.crash.filters.SdkCrashFilter
import com.moloco.sdk.internal.http.HttpClientConfigurer
import com.moloco.sdk.internal.ilrd.IlrdService
import com.moloco.sdk.internal.services.AnalyticsEventHandler
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.ConnectionInfoService
import com.moloco.sdk.internal.services.ContextService
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.DeviceContextService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.DeviceStateService
import com.moloco.sdk.internal.services.EnvironmentInfoService
import com.moloco.sdk.internal.services.PlatformInfoService
import com.moloco.sdk.internal.services.ProcessLifecycleService
import com.moloco.sdk.internal.services.ResourceService
import com.moloco.sdk.internal.services.SystemInfoService
import com.moloco.sdk.internal.services.TimestampService
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.config.ConfigService
import com.moloco.sdk.internal.services.events.EventsConfig
import com.moloco.sdk.internal.services.init.InitCache
import com.moloco.sdk.internal.services.init.InitEventSender
import com.moloco.sdk.internal.services.init.InitManager
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.proto.ProtoSerializer
import com.moloco.sdk.internal.services.usertracker.UserIdProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheDirectory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheRepository
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfigDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptHttpRequest
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptHttpRequestHolder
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.RequestWorker
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.WorkerRequestDispatcher
import androidx.lifecycle.ProcessLifecycleOwner
import download.MediaDownloader
import qc.h0_2
import qc.k0
import kotlin.jvm.functions.Function0

/**
 * Ids 0 to 28 are matched explicitly; any other value, for example 29 or -1, builds the
 * DataStoreService over the moloco_sdk_preferences SharedPreferences file in private mode.
 */
class ServiceFactory(
    val factoryId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (factoryId) {
            0 -> ContextService(PlayerState.applicationContext(null))
            // Combines the persistent HTTP request, the event tracker and the EventsConfig from
            // EventsLocator's holder; that cast throws ClassCastException if the holder yields
            // something else.
            1 -> AnalyticsService(
                NetworkLocator.persistentHttpRequest(),
                EventsLocator.eventTracker(),
                EventsLocator.eventsConfigLazy.value as EventsConfig
            )
            2 -> AnalyticsEventHandler(
                AnalyticsLocator.analyticsServiceLazy.value as AnalyticsService, TimestampLocator.timestampService()
            )
            // Uses the process-wide lifecycle from ProcessLifecycleOwner, not one tied to an
            // activity, together with the AnalyticsEventHandler from AnalyticsLocator.
            3 -> ProcessLifecycleService(
                ProcessLifecycleOwner.get().lifecycle,
                AnalyticsLocator.analyticsEventHandlerLazy.value as AnalyticsEventHandler
            )
            // The inner AdBridge joins the timestamp service with the BestAttemptHttpRequest kept
            // by BestAttemptHttpRequestHolder, which error reports are sent through.
            4 -> ErrorReportingService(
                ConfigLocator.configServiceLazy.value as ConfigService,
                AdBridge(
                    TimestampLocator.timestampService(),
                    BestAttemptHttpRequestHolder.instanceLazy.value as BestAttemptHttpRequest
                )
            )
            5 -> IlrdService(PlayerState.applicationContext(null))
            6 -> ConfigService()
            // Nests three parts in one AdBridge: a filter list holding only SdkCrashFilter, a
            // second AdBridge of timestamp service and BestAttemptHttpRequest built here rather
            // than shared with id 4, and a DefaultRecorder given null.
            7 -> CrashHandlerService(
                AdBridge(
                    listOf(SdkCrashFilter()),
                    AdBridge(
                        TimestampLocator.timestampService(),
                        BestAttemptHttpRequestHolder.instanceLazy.value as BestAttemptHttpRequest
                    ),
                    DefaultRecorder(null)
                ),
            )
            // Ids 8 to 14 each wrap the application context in a new info service, and none of
            // them reads another locator.
            8 -> AppInfoService(PlayerState.applicationContext(null))
            9 -> DeviceInfoService(PlayerState.applicationContext(null))
            10 -> DeviceStateService(PlayerState.applicationContext(null))
            11 -> SystemInfoService(PlayerState.applicationContext(null))
            12 -> ConnectionInfoService(PlayerState.applicationContext(null))
            13 -> PlatformInfoService(PlayerState.applicationContext(null))
            14 -> EnvironmentInfoService(PlayerState.applicationContext(null))
            // Sends init events through the BestAttemptHttpRequest from its holder rather than the
            // persistent request used by id 1.
            15 -> InitEventSender(BestAttemptHttpRequestHolder.instanceLazy.value as BestAttemptHttpRequest)
            // Needs device and app info, the UserIdProvider from EventsLocator's holder and the
            // HTTP client, so building it can first trigger creation of those services.
            16 -> InitService(
                DeviceLocator.deviceInfoService(),
                DeviceLocator.appInfoService(),
                EventsLocator.userIdProviderLazy.value as UserIdProvider,
                NetworkLocator.httpClient()
            )
            // Caches in the SharedPreferences file moloco_sdk_init_cache, opened with mode 0,
            // which is the value of Context.MODE_PRIVATE.
            17 -> InitManager(
                InitLocator.initServiceLazy.value as InitService,
                InitCache(
                    PlayerState.applicationContext(null).getSharedPreferences(
                        "moloco_sdk_init_cache", 0
                    ),
                    xc.d_2.a,
                ),
                h0_2.a(
                    xc.d_2.a.plus(
                        k0.d()
                    )
                )
            )
            // Asks ConfigService for a MediaConfig with MediaConfigDefaults.DEFAULT passed as the
            // default, then casts the returned value to MediaConfig.
            18 -> (ConfigLocator.configServiceLazy.value as ConfigService).getConfig(
                MediaConfig::class.java,
                MediaConfigDefaults.DEFAULT,
            ) as MediaConfig
            19 -> {
                // The downloader is built before the repository's other dependencies
                val mediaDownloader = MediaDownloader(
                    MediaLocator.mediaConfig(),
                    DeviceLocator.connectionInfoServiceLazy.value as ConnectionInfoService,
                    AnalyticsLocator.errorReportingService(),
                    NetworkLocator.httpClient()
                )
                // The downloader and the AdEventTracker each fetch the ConnectionInfoService,
                // error reporting service and HTTP client separately, and
                // MediaLocator.mediaConfig() is called again for the repository; the
                // MediaCacheDirectory gets the application context with 0 as its second argument.
                MediaCacheRepository(
                    MediaLocator.mediaConfig(),
                    AdEventTracker(
                        DeviceLocator.connectionInfoServiceLazy.value as ConnectionInfoService,
                        AnalyticsLocator.errorReportingService(),
                        NetworkLocator.httpClient(),
                    ),
                    mediaDownloader,
                    MediaCacheDirectory(
                        PlayerState.applicationContext(null),
                        0,
                    )
                )
            }
            20 -> TimestampService()
            21 -> ProtoSerializer()
            22 -> ResourceService(PlayerState.applicationContext(null))
            23 -> InternalServices()
            // The cast is to a non-null ActivityManager, so it throws if getSystemService returns
            // null.
            24 -> PlayerState.applicationContext(null).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // App and device info are read when this branch runs and passed to
            // HttpClientConfigurer along with 0.
            25 -> eb.h.a(
                HttpClientConfigurer(
                    DeviceLocator.appInfoService().appInfo(), DeviceLocator.deviceInfoService().deviceInfo(), 0
                )
            )
            26 -> DeviceContextService(
                PlayerState.applicationContext(null),
                DeviceLocator.deviceInfoService()
            )
            27 -> PersistentTransportService(
                PlayerState.applicationContext(null),
            )
            // The dispatcher wraps the RequestWorker from NetworkLocator.workerLazy, so it shares
            // that holder's worker.
            28 -> WorkerRequestDispatcher(NetworkLocator.workerLazy.value as RequestWorker)
            else -> DataStoreService(
                PlayerState.applicationContext(null).getSharedPreferences("moloco_sdk_preferences", Context.MODE_PRIVATE),
            )
        }
    }
}
