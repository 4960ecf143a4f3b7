/*
 * Acts as one adapter object for several ad SDK callbacks and helpers. Each constructor stores a
 * fixed type code plus two objects in target and delegate, and every method casts those fields to
 * whatever its own case expects. A method is therefore only usable on instances built by the
 * matching constructor; any other pairing fails with a ClassCastException or NullPointerException.
 * Only delegate is mutable: some constructors overwrite it after the primary constructor runs, and
 * applyLayoutConfig replaces it later. The companion object is separate and runs a bid token HTTP
 * request against the client held in an instance's target.
 */
package app.ads.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaCodec
import android.os.Build
import android.util.Base64
import android.view.View

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.preference.PreferenceManager

import com.five_corp.ad.EvriVikNative.LoadImageCallback
import com.google.ads.mediation.mintegral.MintegralConstants
import com.google.protobuf.InvalidProtocolBufferException
import com.mbridge.msdk.out.SDKInitStatusListener
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.d0_2
import com.moloco.sdk.internal.e0_2
import com.moloco.sdk.internal.publisher.h0_2
import com.moloco.sdk.internal.publisher.i0_2
import com.moloco.sdk.internal.publisher.r1_2
import com.moloco.sdk.internal.publisher.t1_2
import com.moloco.sdk.internal.s_2
import com.moloco.sdk.internal.services.bidtoken.f_2
import com.moloco.sdk.internal.w_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.o1
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.i_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.z_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.g
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.y0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.k_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.t_2

import hd.m0_2
import hd.r_2
import hd.v0

import kb.a1_2

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

import kotlinx.serialization.KSerializer

import qc.k0

import rb.x_2

import tc.g1_2
import tc.l1_2
import tc.l_2
import tc.x1
import tc.z1_2

import java.io.IOException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared implementation of several ad SDK callbacks and helpers; [type] selects which one an
 * instance acts as, [target] and [delegate] hold the objects it works on.
 */
class AdBridge(
    val type: Int,
    val target: Any?,
    var delegate: Any?
) : LoadImageCallback, a8.a_2, SDKInitStatusListener, OnApplyWindowInsetsListener,
    r1_2, t_2, k_2, g, l_2<Any?> {

    /**
     * Type 24 keeps a per-install user id in delegate. The id is read from default shared
     * preferences under a fixed key. When that key is missing, or holds a non-String value, a
     * random UUID is generated and written back, so later instances on the same preferences get
     * the same id.
     */
    constructor(context: Context) : this(24, context, null) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        var userId: String? = null
        try {
            userId = preferences.getString("com.five_corp.ad.user.id", null)
        } catch (e: ClassCastException) {
            // A value of another type is replaced by a fresh id below.
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString()
            val editor = preferences.edit()
            editor.putString("com.five_corp.ad.user.id", userId)
            // apply writes to disk asynchronously, but it updates the in-memory preferences at
            // once, so a read made right after this call in the same process already sees the new
            // id.
            editor.apply()
        }
        // delegate is assigned only after the null check, so for type 24 it always ends up as a
        // non-null String.
        delegate = userId
    }

    /**
     * Type 23 starts with an empty layouter list in target and the current layout config in
     * delegate; applyLayoutConfig compares incoming configs against this delegate value.
     */
    constructor(layout: f2.e) : this(23, ArrayList<com.five_corp.ad.internal.layouter.i_2>(), layout)

    /**
     * Type 7 pairs the metrics recorder in target with a fresh AtomicBoolean set to false in
     * delegate.
     */
    constructor(metricsRecorder: com.moloco.sdk.acm.recorder.c_2) : this(7, metricsRecorder, AtomicBoolean(false))

    /**
     * Type 8 keeps the time provider in target and the HTTP client in delegate.
     */
    constructor(
        timeProviderService: com.moloco.sdk.internal.services.k_2,
        httpClient: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.c_2
    ) : this(8, timeProviderService, httpClient)

    /**
     * Type 11 stores the object returned by ac.l_2.c, built from all seven arguments, in target.
     * The listener itself is also kept in delegate.
     */
    constructor(
        adShowListener: AdShowListener,
        appLifecycleTrackerService: com.moloco.sdk.internal.services.u_2,
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        provideSdkEvents: com.moloco.sdk.internal.publisher.h1_2,
        provideBUrlData: com.moloco.sdk.internal.publisher.h1_2,
        adFormatType: AdFormatType,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) : this(
        11,
        ac.l_2.c(
            adShowListener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            provideSdkEvents,
            provideBUrlData,
            adFormatType,
            metricsRecorder
        ),
        adShowListener
    )

    /**
     * Type 10 mirrors type 11 for banners: the combined object from ac.l_2.c goes in target, and
     * the possibly-null banner listener goes in delegate.
     */
    constructor(
        adShowListener: BannerAdShowListener?,
        appLifecycleTrackerService: com.moloco.sdk.internal.services.u_2,
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        provideSdkEvents: i0_2,
        provideBUrlData: i0_2,
        adType: AdFormatType,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) : this(
        10,
        ac.l_2.c(
            adShowListener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            provideSdkEvents,
            provideBUrlData,
            adType,
            metricsRecorder
        ),
        adShowListener
    )

    /**
     * Type 16 is the pairing precacheAppIcon depends on: the media cache repository in target and
     * the error reporting service in delegate.
     */
    constructor(
        mediaCacheRepository: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.q_2,
        errorReportingService: com.moloco.sdk.internal.error.b
    ) : this(16, mediaCacheRepository, errorReportingService)

    /**
     * Type 12 keeps the HTTP client in target, which requestBidToken reads through api.target, and
     * the device request info in delegate.
     */
    constructor(
        httpClient: eb.e,
        httpRequestInfo: com.moloco.sdk.internal.services.bidtoken.l_2,
        deviceRequestInfo: com.moloco.sdk.internal.services.bidtoken.h
    ) : this(12, httpClient, deviceRequestInfo)

    /**
     * Type 9 keeps the filter list in target and the metrics recorder in delegate.
     */
    constructor(
        exceptionFilters: List<*>,
        errorReporter: AdBridge,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) : this(9, exceptionFilters, metricsRecorder)

    /**
     * Type 18 keeps the playlist flow in target. It passes a flow built from that flow, together
     * with the scope, to l1_2.w. It then replaces the initial null delegate with the result of
     * l1_2.c, which l() returns whenever the playlist's current value is null.
     */
    constructor(currentPlaylistItem: z1_2<*>, scope: sb.a_2) : this(18, currentPlaylistItem, null) {
        val transform = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e(2, null)
        l1_2.w(ia.b(26, currentPlaylistItem, transform), scope, tc.o1.a, null)
        delegate = l1_2.c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.e.a)
    }

    /**
     * Type 20 keeps the asset loader in target, which buildMraidIframe reads the MRAID scripts
     * from. delegate gets a new j8.e.
     */
    constructor(
        localAssetLoader: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.g,
        contentEncoder: g0.a_2
    ) : this(20, localAssetLoader, j8.e())

    /**
     * Type 1 keeps the strategy array in target for j(), with a new j8.e in delegate as the final
     * fallback when the strategies leave the trace too long.
     */
    constructor(strategies: Array<a8.a_2>) : this(1, strategies, j8.e())

    /**
     * The caller chooses the type code. Code 27 gets a ConcurrentHashMap in delegate; any other
     * code gets an hd.s_2. getSerializer reads hd.s_2 only for type 25 and treats every other type
     * as a map, so the working pairings are 25 with hd.s_2 and 27 with the map.
     */
    constructor(compute: (KClass<*>) -> KSerializer<*>?, type: Int) : this(
        type,
        compute,
        when (type) {
            27 -> ConcurrentHashMap<Class<*>, Any>()
            else -> hd.s_2<Any?>()
        }
    )

    /**
     * Works like the single-argument variant, but the codes are 26 for hd.s_2 and 28 for the
     * ConcurrentHashMap, matching the branches in getSerializerWithArgs.
     */
    constructor(compute: (KClass<*>, List<KType>) -> KSerializer<*>?, type: Int) : this(
        type,
        compute,
        when (type) {
            28 -> ConcurrentHashMap<Class<*>, Any>()
            else -> hd.s_2<Any?>()
        }
    )

    /**
     * Type 2 keeps the codec crypto info in target and the result of androidx.media.a_2.e() in
     * delegate.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(2, cryptoInfo, androidx.media.a_2.e())

    /**
     * Type 21 starts with a false flag in delegate. instantiateExtractor sets the flag once the
     * extension class is found to be missing, and stops trying after that.
     */
    constructor(extensionLoader: com.applovin.impl.sdk.b0_2) : this(21, extensionLoader, AtomicBoolean(false))

    /**
     * Type 5 holds two fresh empty Rect instances, one in target and one in delegate.
     */
    constructor() : this(5, Rect(), Rect())

    /**
     * For types 13 to 15 the call goes to target using a safe call, so a null target makes it a
     * no-op. Every other type treats target as a template ad. It passes an i_2 built from that
     * ad's renderer and communication hub to k0.r on the renderer's d field, and then forwards a()
     * to delegate.
     */
    override fun a() {
        when (type) {
            13 -> (target as t_2?)?.a()
            14 -> (target as k_2?)?.a()
            15 -> (target as k_2?)?.a()
            else -> {
                val ad = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.c_2
                val renderer = ad.d
                val mraidCommunicationHub = ad.c
                k0.r(renderer.d, null, null, i_2(renderer, mraidCommunicationHub, null), 3)
                (delegate as k_2).a()
            }
        }
    }

    /**
     * Type 13 notifies target first and then destroys the object in delegate, so the listener
     * hears of the error before teardown. Types 14 and 15 forward to target. Other types forward
     * to delegate. These casts are non-null, so a null field throws here.
     */
    override fun a(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        when (type) {
            13 -> {
                (target as t_2).a(error)
                (delegate as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r_2).destroy()
            }
            14 -> (target as k_2).a(error)
            15 -> (target as k_2).a(error)
            else -> (delegate as k_2).a(error)
        }
    }

    /**
     * Forwards to target as t1_2 whatever the type code is.
     */
    override fun b(internalError: w_2) {
        val c1 = target as t1_2
        c1.b(internalError)
    }

    /**
     * The collector is never handed to the flow directly. Every value from the target flow passes
     * through an h wrapper that also holds delegate as q_2.
     */
    override suspend fun collect(collector: tc.m_2<Any?>) {
        (target as z1_2<*>).collect(
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.h(1, collector, delegate as q_2)
        )
    }

    /**
     * Returns dec unchanged when its app icon or icon URI is missing, or when caching fails. In
     * those cases an error is reported under the mtid, or under "UNKNOWN_MTID" when mtid is null.
     * On success it returns a copy in which only the icon differs: for example, an icon cached at
     * /cache/a.png yields a p1_2 whose middle value is "/cache/a.png" in place of the URI.
     */
    suspend fun precacheAppIcon(dec: o1, mtid: String?): o1 {
        val appIcon = dec.h
        val appIconUri = appIcon?.b
        if (appIcon == null || appIconUri == null) {
            (delegate as com.moloco.sdk.internal.error.b).a(
                "DEC_LOADED_WITH_NO_APP_ICON",
                if (mtid != null) com.moloco.sdk.internal.error.a_2(mtid)
                else com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
            )
            MolocoLogger.debug("DECLoaderImpl", "can't precache DEC: appIconUri is null")
            return dec
        }
        val mediaCache = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.q_2
        // The load is run through k0.w with xc.d_2.a, and its result is cast to the media result
        // type k_2; only the j case counts as a success.
        val result = k0.w(
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.l_2(appIconUri, mediaCache, null),
            xc.d_2.a
        ) as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.k_2
        var loaded: o1? = null
        // The absolutePath of the cached file taken from the j result becomes the new icon's
        // location, while the icon's other two values are kept.
        if (result is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.j) {
            val icon = p1_2(appIcon.a, result.a.absolutePath, appIcon.c)
            loaded = o1(dec.a, dec.b, dec.c, dec.d, dec.e, dec.f, dec.g, icon, dec.i)
        } else {
            (delegate as com.moloco.sdk.internal.error.b).a(
                "DEC_FAILED_TO_LOAD",
                if (mtid != null) com.moloco.sdk.internal.error.a_2(mtid)
                else com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
            )
            MolocoLogger.debug("DECLoaderImpl", "dec loading error: $result: `Not found` for $appIconUri")
        }
        // loaded stays null on every failure path, so the caller always receives a usable o1.
        return loaded ?: dec
    }

    /**
     * Types 14 and 15 ignore the incoming error and send a timeout error chosen by creative type.
     * Other types forward the error to delegate unchanged.
     */
    override fun e(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        when (type) {
            14 -> {
                val banner = delegate as y0_2
                val creativeType = banner.q
                // Position of the creative type in the timeout error mapping, -1 when unknown.
                val i1 = if (creativeType == null) {
                    -1
                } else {
                    // The creative type's ordinal is looked up in a switch map. Value 1 maps to
                    // the VAST error, 2 to MRAID and 3 to STATIC; any other value throws
                    // NoWhenBranchMatchedException.
                    q0_2.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$p_2`[creativeType.ordinal]
                }
                // With a null creative type nothing is forwarded to target; the case is only
                // logged.
                if (i1 != -1) {
                    val b1 = target as k_2
                    when (i1) {
                        1 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        2 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        3 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    // The Throwable is created only so the log entry carries a stack trace of this
                    // call.
                    val p0 = Throwable()
                    MolocoLogger.error(banner.p, "creativeType is null", p0)
                }
            }
            // Same mapping as type 14, but it reads the creative type from h1_2.f, uses a separate
            // switch map, and sends the fullscreen timeout errors.
            15 -> {
                val creativeType = (delegate as h1_2).f
                val i1 = if (creativeType == null) {
                    -1
                } else {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.a1_2.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$p_2`[creativeType.ordinal]
                }
                if (i1 != -1) {
                    val b1 = target as k_2
                    when (i1) {
                        1 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        2 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        3 -> b1.e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    // Unlike the banner branch, this log uses a fixed tag and passes no throwable.
                    MolocoLogger.error("AggregatedFullscreenAd", "creativeType is null")
                }
            }
            else -> (delegate as k_2).e(error)
        }
    }

    /**
     * Any IOException from loading either script through the asset loader propagates to the
     * caller.
     */
    @Throws(IOException::class)
    fun buildMraidIframe(html: String): String {
        val g = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.g
        val mraidJsString = g.b("mraid.js")
        val mraidBridgeJsString = g.b("mraid-bridge.js")

        val htmlString = j8.e.g(html)

        // Patch the mraid script to embed the mraid.js script directly.
        val motoMraidHtml = htmlString.replace(
            "<script src=\"mraid.js\"></script>",
            "<script>$mraidJsString</script>"
        )
        // trimIndent strips the common indentation and blank first and last lines before the text
        // is encoded as UTF-8 bytes.
        val mraidAdUriStringAsBytes = motoMraidHtml.trimIndent().toByteArray(Charsets.UTF_8)
        // NO_PADDING drops the trailing '=' characters. For example, 4 bytes encode to 6
        // characters instead of 8, and the result is placed directly in the data URI.
        val mraidAdUriString = Base64.encodeToString(mraidAdUriStringAsBytes, Base64.NO_PADDING)
        // The bridge script runs in the outer page, while the ad with its inlined mraid.js runs
        // inside a full-viewport iframe whose sandbox allows scripts and same-origin access.
        return """
            <script>${mraidBridgeJsString}</script>
            <iframe id="adFrame"
                style="width:100vw; height:100vh; border:none;"
                src="data:text/html;base64,$mraidAdUriString"
                sandbox="allow-scripts allow-same-origin"
            >
            </iframe>
        """.trimIndent()
    }

    /**
     * Any exception, including a missing package, is turned into a result with available set to
     * false, the wrapped error and a null version; the method itself never throws.
     */
    fun getPlayServicesVersion(): m0.a_2 {
        return try {
            val packageManager = (target as android.content.Context).packageManager
            val sdkInt = Build.VERSION.SDK_INT
            // Below API 33 the int flags overload is used; from API 33 on, the flags come from
            // com.vungle.ads.internal.platform.a_2.i().
            val pkg = if (sdkInt < 33) {
                packageManager.getPackageInfo("com.google.android.gms", 0x80)
            } else {
                packageManager.getPackageInfo("com.google.android.gms", com.vungle.ads.internal.platform.a_2.i())
            }

            // Below API 28 the int versionCode is used. From API 28 on, longVersionCode is masked
            // to its low 32 bits; for example, 0x100000005 becomes 5.
            if (sdkInt < 28) {
                m0.a_2(true, null, pkg.versionCode)
            } else {
                m0.a_2(true, null, pkg.longVersionCode.and(0xFFFFFFFFL).toInt())
            }
        } catch (e: Exception) {
            val opcError = h1.i_2(
                h1.j.INITIALIZATION_ERROR_FAIL_TO_FETCH_PLAY_SERVICE_VERSION,
                "Unknown error occurred when fetching Google Play Services version.",
                e
            )

            m0.a_2(false, opcError, null)
        }
    }

    /**
     * Traces of up to 1024 elements are returned as they are. Longer ones go to the strategies
     * first, and then to the j8.e in delegate if they are still too long.
     */
    override fun j(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = target as Array<a8.a_2>
        var trimmed = elements
        // The loop body only ever runs for index 0, so at most the first strategy is tried.
        for (i in 0 until 1) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.j(elements)
        }
        // Example: for 2000 elements, if the strategy returns 1500 the result is passed to
        // delegate's j; if it returns 900, those 900 are returned directly.
        return if (trimmed.size > 1024) (delegate as j8.e).j(trimmed) else trimmed
    }

    /**
     * Configs are compared with ==, so passing an equal config does nothing. Otherwise the new
     * config is stored and pushed to every layouter, and then to every k_2 value in that
     * layouter's e map.
     */
    fun applyLayoutConfig(lc: f2.e) {
        if (delegate as f2.e == lc) {
            return
        }
        delegate = lc
        // Every list element is cast to f2.c_2, so an element of another type throws partway
        // through the loop, after earlier layouters have already been updated.
        for (l in target as ArrayList<com.five_corp.ad.internal.layouter.i_2>) {
            val cc = l as f2.c_2
            // m is assigned before the inner loop runs, so the children receive cc.m, which
            // already holds the new config.
            cc.m = lc
            for (entry in (cc.e as Map<*, *>).entries) {
                val v = entry.value
                if (v is com.five_corp.ad.internal.layouter.k_2) {
                    v.a(cc.m)
                }
            }
            val loc = cc.a_5
            // Calls c with the width and height of the layouter's existing a_5, so its size stays
            // the same under the new config.
            cc.c(loc.width, loc.height)
        }
    }

    /**
     * Chooses which flow to return from the current state of the target flow. A null state falls
     * back to delegate, which is set by the type 18 constructor. Any other subtype of d0_2 throws
     * NoWhenBranchMatchedException.
     */
    override fun l(): x1<*> {
        val s = (target as z1_2<*>).value as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d0_2?
        return when (s) {
            is z_2 -> {
                s.a.g.d as g1_2<*>
            }
            is a0_2 -> {
                s.a.d.d as g1_2<*>
            }
            is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b0_2 -> {
                s.a.w.f as z1_2<*>
            }
            is c0_2 -> {
                s.a.l()
            }
            null -> {
                delegate as z1_2<*>
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * On API 31 and above this returns the bounds of the current window metrics. Below that it
     * returns the real size of the default display with its origin at 0,0, so the two paths can
     * differ when the app does not fill the display.
     */
    fun getScreenBounds(): Rect {
        val ctx: Context = target as android.content.Context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val windowManager =
                ctx.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager
            val windowMetrics: android.view.WindowMetrics = windowManager.currentWindowMetrics
            return windowMetrics.bounds
        } else {
            @Suppress("DEPRECATION")
            val windowManager =
                ctx.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager
            @Suppress("DEPRECATION")
            val display: android.view.Display = windowManager.defaultDisplay
            val size = android.graphics.Point()
            @Suppress("DEPRECATION")
            display.getRealSize(size)
            return Rect(0, 0, size.x, size.y)
        }
    }

    /**
     * These three show callbacks forward unchanged to target, so they only work when target is a
     * t1_2.
     */
    override fun onAdClicked(ad: MolocoAd) {
        (target as t1_2).onAdClicked(ad)
    }

    override fun onAdHidden(ad: MolocoAd) {
        (target as t1_2).onAdHidden(ad)
    }

    override fun onAdShowSuccess(ad: MolocoAd) {
        (target as t1_2).onAdShowSuccess(ad)
    }

    /**
     * The four fields are copied into a fresh k0 instead of passing delegate directly. This lets
     * the callee change its copy while every call starts again from the stored initial values.
     */
    override fun onApplyWindowInsets(
        view: View,
        rootInsetsCompat: androidx.core.view.WindowInsetsCompat
    ): androidx.core.view.WindowInsetsCompat {
        val k = com.google.android.material.internal.k0()
        val initial = delegate as com.google.android.material.internal.k0
        k.a = initial.a
        k.b = initial.b
        k.c = initial.c
        k.d = initial.d
        return (target as com.google.android.material.internal.j0_2).b(
            view,
            rootInsetsCompat,
            k
        )
    }

    /**
     * The context comes from the ad's a field via get() and may be null. A missing bitmap or
     * context resumes the continuation with false; otherwise the bitmap is set as the ad choices
     * view and the continuation resumes with true.
     */
    override fun onImageLoad(bitmap: Bitmap?) {
        val context: android.content.Context? =
            (target as com.google.ads.mediation.line.LineNativeAd).a.get() as android.content.Context?
        val m = delegate as qc.m_2<Boolean>

        if (bitmap == null || context == null) {
            m.resumeWith(Result.success(false))
        } else {
            val adChoicesView = android.widget.ImageView(context).apply {
                setImageBitmap(bitmap)
            }
            (target as com.google.ads.mediation.line.LineNativeAd).setAdChoicesContent(adChoicesView)
            m.resumeWith(Result.success(true))
        }

    }

    /**
     * The SDK's failure reason is wrapped into an error with code 105, and only that error's
     * message reaches the initialization callback.
     */
    override fun onInitFail(reason: String?) {
        val error =
            MintegralConstants.createSdkError(105, reason)
        (delegate as com.google.android.gms.ads.mediation.InitializationCompleteCallback).onInitializationFailed(error.message)
        com.google.ads.mediation.mintegral.MintegralMediationAdapter.TAG
        error.toString()
    }

    /**
     * COPPA status is set to true exactly when the global request configuration tags
     * child-directed treatment as true. This happens before the success callback, so the status is
     * already in place when the caller continues.
     */
    override fun onInitSuccess() {
        com.google.ads.mediation.mintegral.MintegralMediationAdapter.d.setCoppaStatus(
            target as android.content.Context,
            com.google.android.gms.ads.MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
        )
        (delegate as com.google.android.gms.ads.mediation.InitializationCompleteCallback).onInitializationSucceeded()
    }

    /**
     * Results are cached per Java class, and they are cached inside hd.k_2 wrappers, so a class
     * with no serializer (null) is not looked up again. Type 25 fills an hd.s_2 reference lazily
     * through hd.q_2. Other types use getOrPut on the concurrent map, where concurrent callers may
     * run the lookup more than once but only one entry is kept.
     */
    fun getSerializer(kClass: kotlin.reflect.KClass<*>): kotlinx.serialization.KSerializer<*>? {
        when (type) {
            25 -> {
                val reference = (delegate as hd.s_2<Any?>).get(kClass.java) as v0<Any?>
                val entry = reference.a.get() ?: reference.a(hd.q_2(this, kClass))
                return (entry as hd.k_2<*>).a
            }
            else -> {
                val k = delegate as java.util.concurrent.ConcurrentHashMap<Class<*>, Any>
                val entry = k.getOrPut(kClass.java) {
                    hd.k_2((target as (KClass<*>) -> KSerializer<*>?).invoke(kClass))
                }
                return (entry as hd.k_2<*>).a
            }
        }
    }

    /**
     * Uses two cache levels: a per-class hd.a1_2 holder, then a map keyed by the argument types.
     * Because runCatching stores failures as well as successes, a lookup that throws for List<Int>
     * is not retried for the same arguments, while List<String> gets its own entry.
     */
    fun getSerializerWithArgs(
        kClass: kotlin.reflect.KClass<*>,
        args: ArrayList<kotlin.reflect.KType>
    ): Result<KSerializer<*>?> {
        val a = when (type) {
            26 -> {
                val reference = (delegate as hd.s_2<Any?>).get(kClass.java) as v0<Any?>
                (reference.a.get() ?: reference.a(r_2())) as hd.a1_2<*>
            }
            else -> {
                val k = delegate as java.util.concurrent.ConcurrentHashMap<Class<*>, Any>
                k.getOrPut(kClass.java) { hd.a1_2<Any?>() } as hd.a1_2<*>
            }
        }
        // Each KType is wrapped in m0_2 to build the key, so two argument lists share an entry
        // exactly when their wrapped types are equal in order.
        val keys = args.map { m0_2(it) }
        val serializers = a.a as ConcurrentHashMap<List<m0_2>, Result<KSerializer<*>?>>
        return serializers.getOrPut(keys) {
            runCatching {
                (target as (KClass<*>, List<KType>) -> KSerializer<*>?).invoke(kClass, args)
            }
        }
    }

    /**
     * The missing-extension flag is checked and set while holding the AtomicBoolean's lock. After
     * a ClassNotFoundException every later call returns null without calling b() again. Any other
     * exception is rethrown as a RuntimeException and leaves the flag unset, so the next call
     * tries again.
     */
    fun instantiateExtractor(vararg constructorParams: Any?): d4.k_2? {
        val b1 = delegate as AtomicBoolean

        val constructor = synchronized(b1) {
            if (!(delegate as AtomicBoolean).get()) {
                try {
                    (target as com.applovin.impl.sdk.b0_2).b()
                } catch (e: ClassNotFoundException) {
                    // Extension not found.
                    (delegate as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        } ?: return null
        try {
            // The constructor returned by b() is called with the given parameters; any failure,
            // including wrong argument count or types, becomes an IllegalStateException.
            return constructor.newInstance(*constructorParams) as d4.k_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    companion object {

        /**
         * Sends a request built from url, a header step from
         * com.ironsource.sdk.controller.b0_2(api, 4) and the body from createBidTokenRequestBody
         * through the client in api.target. Failures come back as d0_2: a timeout gives -101, an
         * unknown host -102 and any other exception -100. The a1_2 and UnknownHostException
         * catches must stay before the generic one, or it would absorb them.
         */
        @JvmStatic
        suspend fun requestBidToken(api: AdBridge, url: String): Any {
            val response = try {
                val httpClient = api.target as eb.e
                val request = nb.c_2()
                request.c(rb.u_2.c)
                nb.e.b(request, url)
                nb.e.a(request, com.ironsource.sdk.controller.b0_2(api, 4))
                h0_2.v(request, rb.e.b)
                request.d = createBidTokenRequestBody()
                // Any Throwable from typeOf leaves bodyType null, and bc.a_2 is then built with
                // ByteArray::class and a null type.
                val bodyType = try {
                    typeOf<ByteArray>()
                } catch (e: Throwable) {
                    null
                }
                request.b(bc.a_2(ByteArray::class, bodyType))
                ac.l_2.i(request, 2800L)
                request.c(rb.u_2.c)
                ob.h(request, httpClient).b() as fb.h
            } catch (e: a1_2) {
                MolocoLogger.error("BidTokenApi", "Request timeout exception", e)
                return d0_2(s_2("bidtoken request failed due to timeout", -101))
            } catch (e: UnknownHostException) {
                MolocoLogger.error("BidTokenApi", "Unknown Host Request exception", e)
                return d0_2(s_2("bidtoken request failed due to not being able to connect to host", -102))
            } catch (e: Exception) {
                MolocoLogger.error("BidTokenApi", "Bid Token API Request exception", e)
                return d0_2(s_2("bidtoken request failed due to unknown exception", -100))
            }
            // Any status other than x_2.c is a failure, and that status's a value is used as the
            // error code.
            if (response.d() != x_2.c) {
                return d0_2(s_2("bidtoken request failed", response.d().a))
            }
            // Only InvalidProtocolBufferException is caught while reading and parsing the body;
            // any other exception propagates to the caller.
            return try {
                val call = response.b()
                val bodyType = try {
                    typeOf<ByteArray>()
                } catch (e: Throwable) {
                    null
                }
                val bytes = call.a(bc.a_2(ByteArray::class, bodyType)) as ByteArray
                val bidTokenResponse = com.moloco.sdk.g.f(bytes)
                val bidToken = bidTokenResponse.b()
                val pk = bidTokenResponse.d()
                e0_2(
                    com.moloco.sdk.internal.services.bidtoken.m_2(
                        bidToken,
                        pk,
                        if (bidTokenResponse.e()) {
                            // When the response's e() is true, the third field of m_2 is built
                            // from c().c(); otherwise the constant f_2.a is used.
                            com.moloco.sdk.internal.services.bidtoken.g(bidTokenResponse.c().c())
                        } else {
                            f_2.a
                        }
                    )
                )
            } catch (e: InvalidProtocolBufferException) {
                d0_2(s_2("Bidtoken parsing failed. Reason: $e", x_2.k.a))
            }
        }

        /**
         * Builds the message from com.moloco.sdk.c_2.b() and returns its protobuf serialization,
         * which requestBidToken sends as the body.
         */
        @JvmStatic
        fun createBidTokenRequestBody(): ByteArray {
            return (com.moloco.sdk.c_2.b().build() as com.moloco.sdk.c_2).toByteArray()
        }
    }
}
