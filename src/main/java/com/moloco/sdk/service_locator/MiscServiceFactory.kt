/*
 * Turns an integer id into a newly built object for the service locators. Each invoke constructs a
 * fresh value, so one shared instance exists only when the factory is wrapped in lazy. Most
 * branches pull their dependencies from other locators' lazy holders, so building one object can
 * trigger building others, and every caller must cast the Any? result.
 */
package com.moloco.sdk.service_locator

import androidx.compose.runtime.mutableStateOf
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.events.EventsConfig
import com.moloco.sdk.internal.services.events.EventsDefaults
import com.moloco.sdk.internal.services.usertracker.IdRepository
import com.moloco.sdk.internal.services.usertracker.UserIdProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.AdLoadTimeoutError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.BannerLoadError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.BannerRenderError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.BannerTimeoutError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.HtmlLoadError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.HtmlRenderError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.HtmlTimeoutError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.InterstitialLoadError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.InterstitialRenderError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.MraidLoadError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.MraidRenderError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.NativeAssetError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.NativeLoadError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.NativeRenderError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.StaticImageError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.StaticTimeoutError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.TemplateRendererError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastCompanionError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastMediaFileError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastNoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastParseError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastPlayerError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastTrackingError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.VastWrapperLimitError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors.WebViewCrashError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastElapsedTimerCallFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreComponents
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.BestAttemptHttpRequest
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequest
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.NonPersistentHttpRequest
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.NonPersistentHttpRequestHolder
import identity.IdGenerator
import kotlin.jvm.functions.Function0

/**
 * factoryId picks the branch in invoke; ids 0 to 28 are matched explicitly, and any other value,
 * such as 29 or -1, falls through to the else branch.
 */
class MiscServiceFactory(
    val factoryId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (factoryId) {
            // Reads DataStoreService through PreferencesLocator's lazy holder, so the repository
            // shares that instance; the cast throws ClassCastException if the holder yields
            // another type.
            0 -> IdRepository(PreferencesLocator.dataStoreServiceLazy.value as DataStoreService)
            // Takes the IdRepository from EventsLocator.idRepositoryLazy rather than building one,
            // so the provider and every other user of that holder see the same repository.
            1 -> UserIdProvider(
                IdGenerator(),
                EventsLocator.idRepositoryLazy.value as IdRepository,
            )
            // also sets the source to EventsDefaults.DEFAULT and then returns the config itself,
            // not the result of the assignment.
            2 -> EventsConfig().also { it.source = EventsDefaults.DEFAULT }
            3 -> EventsLocator.eventTracker()
            // Ids 4, 5, 7, 8, 13, 17, 18 and 19 all return Unit, which is non-null, so a lazy
            // built on one of them yields Unit rather than null.
            4 -> Unit
            5 -> Unit
            // Maps each of the 24 listed errors by its errorKey(); associateBy keeps the last
            // element when keys collide, so a duplicate key would leave only the later error
            // reachable and fewer than 24 entries.
            6 -> listOf<TemplateRendererError>(
                AdLoadTimeoutError,
                VastParseError,
                VastWrapperLimitError,
                VastNoAdError,
                VastMediaFileError,
                VastCompanionError,
                VastTrackingError,
                VastPlayerError,
                HtmlLoadError,
                HtmlRenderError,
                HtmlTimeoutError,
                MraidLoadError,
                BannerLoadError,
                BannerRenderError,
                BannerTimeoutError,
                InterstitialLoadError,
                InterstitialRenderError,
                StaticImageError,
                StaticTimeoutError,
                MraidRenderError,
                WebViewCrashError,
                NativeLoadError,
                NativeRenderError,
                NativeAssetError,
            ).associateBy { it.errorKey() }
            7 -> Unit
            8 -> Unit
            // Ids 9, 10, 14, 15 and 16 each return a new Compose MutableState, starting at 1f, 1f,
            // 0f, true and true, so two calls never share a state object.
            9 -> mutableStateOf(1f)
            10 -> mutableStateOf(1f)
            11 -> VastElapsedTimerCallFactory()
            // The tracker sends through the persistent request from NetworkLocator with no
            // fallback, unlike id 21, which falls back when that request cannot be built.
            12 -> VastTracker(NetworkLocator.persistentHttpRequest())
            13 -> Unit
            14 -> mutableStateOf(0f)
            15 -> mutableStateOf(true)
            16 -> mutableStateOf(true)
            17 -> Unit
            18 -> Unit
            19 -> Unit
            20 -> CoreComponents()
            // Prefers the persistent request and, if creating it throws an Exception, logs a
            // warning and uses the non-persistent one; either result is wrapped in
            // BestAttemptHttpRequest, so callers get the same type whichever path ran.
            21 -> {
                val httpRequest: HttpRequest = try {
                    NetworkLocator.persistentHttpRequest()
                } catch (e: Exception) {
                    MolocoLogger.warn(
                        "BestAttemptHttpRequest",
                        "Failed to create PersistentHttpRequest, invoking NonPersistendHttpRequest",
                        e,
                    )
                    // The fallback is the instance kept by NonPersistentHttpRequestHolder, not a
                    // new one, and it is read only when the persistent path has failed.
                    NonPersistentHttpRequestHolder.instanceLazy.value as NonPersistentHttpRequest
                }
                BestAttemptHttpRequest(httpRequest)
            }
            22 -> NonPersistentHttpRequest(NetworkLocator.httpClient())
            23 -> vb.d_2()
            24 -> id.w_2.b
            25 -> id.s_2.b
            26 -> id.q_2.b
            27 -> id.v_2.b
            28 -> id.e.b
            else -> od.b.b("io.ktor.client.plugins.SaveBody")
        }
    }
}
