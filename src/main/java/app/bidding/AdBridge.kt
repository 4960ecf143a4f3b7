/*
 * Gathers several unrelated callbacks behind one class. Its no-arg constructor instantiates bidder
 * adapters by reflection from the SDKB template and stores them in a companion-level map. The
 * class opens and starts a MediaCodec, adds system window insets to view padding, and registers
 * listeners on shared DownloadTasks. It builds a per-priority SchedulerConfig and forwards ad
 * lifecycle events to a DTBAdListener. getInstance keeps one lazily created instance, but every
 * no-arg construction replaces the shared adapter map.
 */
package app.bidding

import android.content.Context
import android.media.MediaCodec
import android.view.View
import app.download.DownloadTask
import app.download.TaskRegistry
import app.media.AdSelectorRunner
import b0.ApsAdListener
import c0.MRAIDListenerAdapter
import com.amazon.aps.ads.util.adview.e
import com.amazon.device.ads.DTBAdListener
import com.amazon.device.ads.DtbCommonUtils
import com.amazon.device.ads.DtbSharedPreferences
import com.bykv.vk.openvk.qdl.qdl.qdl.lnr.a_2
import com.google.android.material.internal.ViewUtils
import d4.DefaultTrackResult
import d4.MediaTrackInfo
import d4.TrackResult
import d4.Tracker
import ads.util.PlayerState
import i0.ApsLogger
import i8.AdEventListener
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import logging.CodecHolder
import k3.Priority
import app.media2.AdEventTracker
import n7.ClockConfig
import org.json.JSONObject
import p3.VideoEventListener
import media.codec.CodecConfig
import media.codec.CodecFactory
import media.codec.CodecWrapper
import p5.Trace
import app.listener.ConfigProvider
import app.listener.StateListener
import t3.ConstraintFlag
import t3.PriorityConfig
import t3.SchedulerConfig
import u7.AdImpressionTracker
import app.media3.AdResponse
import app.media3.DebugLog

class AdBridge : ConfigProvider, ApsAdListener, Tracker, AdEventListener, CodecFactory,
    VideoEventListener, ViewUtils.OnApplyWindowInsetsListener {
    /**
     * bidderAdapters is replaced by an empty map before the template is read, so adapters from an
     * earlier construction are dropped even when no template is stored. For example,
     * supportedBidders {"b1": {"apsBidderAdapterClass": name}} with a loadable class name stores a
     * new instance of that class under "b1".
     */
    constructor() {
        val sdkbConfig: JSONObject? = DtbSharedPreferences.getInstance().getSDKBTemplate()
        bidderAdapters = HashMap<String, Any>()
        if (sdkbConfig != null) {
            try {
                // A missing supportedBidders object throws JSONException here; the outer catch
                // logs it and leaves the map empty.
                val supportedBidders: JSONObject = sdkbConfig.getJSONObject("supportedBidders")
                val bidderKeys: MutableIterator<String> = supportedBidders.keys()
                while (bidderKeys.hasNext()) {
                    val bidderKey: String = bidderKeys.next()
                    val bidder: JSONObject = supportedBidders.getJSONObject(bidderKey)
                    // optString gives an empty string when the key is absent, so that bidder fails
                    // the emptiness check and no class is loaded.
                    val bidderAdapterClassName: String = bidder.optString("apsBidderAdapterClass")

                    if (!DtbCommonUtils.isNullOrEmpty(bidderAdapterClassName)) {
                        if (PlayerState.isClassAvailable(bidderAdapterClassName)) {
                            var bidderAdapter: Any? = null
                            // The class needs an accessible no-arg constructor; a failure here is
                            // logged, nothing is stored for this key, and the loop moves on to the
                            // next bidder.
                            try {
                                val clazz: Class<*> = Class.forName(bidderAdapterClassName)
                                val constructor: Constructor<*> = clazz.getDeclaredConstructor()
                                bidderAdapter = constructor.newInstance()
                            } catch (e: Exception) {
                                ApsLogger.logEvent(
                                    1, 1,
                                    "SDKB:Error during bidder adapter initialization", e
                                )
                            }

                            // A created adapter is stored under its bidder key.
                            if (bidderAdapter != null) {
                                bidderAdapters!![bidderKey] = bidderAdapter
                            }
                            // This skips DebugLog.log, which therefore runs only for bidders with
                            // no class name or an unavailable class.
                            continue
                        }
                    }
                    DebugLog.log()
                }
            } catch (e: Exception) {
                // Any parse failure stops the loop; adapters stored before it stay in the map.
                ApsLogger.logEvent(
                    1, 1,
                    "SDKB:Error while creating Bidder Adapter instance", e
                )
            }
        }
    }

    /**
     * This constructor sets no state and leaves the shared bidderAdapters untouched.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int)

    @Throws(IOException::class)
    override fun openCodec(config: CodecConfig): CodecWrapper {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(config)
            Trace.beginSection("configureCodec")
            codec!!.configure(config.mediaFormat, config.surface, config.crypto, 0)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()

            // Only a configured and started codec is wrapped and returned.
            return AdEventTracker(codec)
        } catch (e: Exception) {
            if (codec != null) {
                codec.release()
            }
            throw e
        }
    }

    override fun onApplyWindowInsets(
        view: android.view.View,
        windowInsets: androidx.core.view.WindowInsetsCompat,
        viewPadding: ViewUtils.RelativePadding,
    ): androidx.core.view.WindowInsetsCompat {
        // The bottom inset is added to the padding captured before any insets, so repeated calls
        // do not compound.
        viewPadding.bottom = viewPadding.bottom + windowInsets.getSystemWindowInsetBottom()
        // In RTL layouts the start edge is the right side, so start takes the right inset and end
        // takes the left. For example, with left 10, right 20 and start padding 4 in RTL, start
        // becomes 24 and end grows by 10.
        val isRtl: Boolean =
            androidx.core.view.ViewCompat.getLayoutDirection(view) == androidx.core.view.ViewCompat.LAYOUT_DIRECTION_RTL
        val systemWindowInsetLeft: Int = windowInsets.getSystemWindowInsetLeft()
        val systemWindowInsetRight: Int = windowInsets.getSystemWindowInsetRight()
        viewPadding.start =
            viewPadding.start + (if (isRtl) systemWindowInsetRight else systemWindowInsetLeft)
        viewPadding.end =
            viewPadding.end + (if (isRtl) systemWindowInsetLeft else systemWindowInsetRight)
        // The insets are returned unconsumed, so child views still receive them after this padding
        // is applied.
        androidx.core.view.ViewCompat.setPaddingRelative(
            view,
            viewPadding.start,
            viewPadding.top,
            viewPadding.end,
            viewPadding.bottom
        )
        return windowInsets
    }

    /**
     * Type 7 maps to 6, and every other type, such as 2, maps to 3.
     */
    fun toPriority(type: Int): Int {
        when (type) {
            7 -> return 6
            else -> return 3
        }
    }

    /**
     * Registers a component to the TaskRegistry, creating or reusing an
     * existing DownloadTask.
     *
     * @param context context used to create a new task
     * @param slot   slot whose key identifies the task
     * @param lnr   listener to attach
     */
    fun registerComponent(context: Context, slot: a_2?, lnr: StateListener) {
        // Locking on the TaskRegistry class makes the lookup and insertion one step, so two
        // callers with the same slot key share one DownloadTask. A null slot skips registration,
        // but the eviction below still runs.
        synchronized(TaskRegistry::class.java) {
            if (slot != null) {
                val tasks = TaskRegistry.tasks
                // An existing task under slot.yt() is reused; the listener is added in both cases,
                // so registering twice with one key attaches two listeners to one task.
                var task: DownloadTask? = tasks.get(slot.yt()) as DownloadTask?
                if (task == null) {
                    task = DownloadTask(context, slot)
                    tasks[slot.yt()] = task
                    slot.mo()
                    slot.yt()
                }
                task.addListener(lnr)
                slot.mo()
                slot.yt()
            }
        }
        // Eviction runs outside the lock, and only when CodecHolder.runner is set; a runner of
        // another type throws ClassCastException.
        val release = CodecHolder.runner
        if (release != null) {
            (release as AdSelectorRunner).evictOldFiles()
        }
    }

    /**
     * Each call builds a new SchedulerConfig with three entries. DEFAULT gets 30000 and 86400000
     * with no flags, HIGHEST gets 1000 and 86400000 with no flags, and VERY_LOW gets 86400000
     * twice with only DEVICE_IDLE.
     */
    override fun get(): Any {
        val clock = ClockConfig()
        val configs = HashMap<Priority, PriorityConfig>()
        val defaultFlags: Set<ConstraintFlag>? = Collections.emptySet()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.DEFAULT] = PriorityConfig(30000L, 86400000L, defaultFlags)
        val highestFlags: Set<ConstraintFlag>? = Collections.emptySet()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.HIGHEST] = PriorityConfig(1000L, 86400000L, highestFlags)
        val veryLowDefaultFlags: Set<ConstraintFlag>? = Collections.emptySet()
        if (veryLowDefaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        val veryLowFlags: Set<ConstraintFlag>? =
            Collections.unmodifiableSet(HashSet(Arrays.asList(ConstraintFlag.DEVICE_IDLE)))
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        configs[Priority.VERY_LOW] = PriorityConfig(86400000L, 86400000L, veryLowFlags)
        // Only three priorities are put in the map, so this throws IllegalStateException if
        // Priority declares any value beyond DEFAULT, HIGHEST and VERY_LOW.
        if (configs.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        HashMap<Any, Any>()
        return SchedulerConfig(clock, configs)
    }

    override fun onTrack(trackInfo: MediaTrackInfo) {
    }

    /**
     * Each call returns a new DefaultTrackResult whatever the type and id; onTrack and endTracks
     * do nothing.
     */
    override fun track(trackType: Int, trackId: Int): TrackResult {
        return DefaultTrackResult()
    }

    override fun endTracks() {
    }

    /**
     * Two chains are followed from the ad's internal object: its weak view reference to the view,
     * and its MRAID adapter to the DTBAdListener. A null link anywhere means no view or no
     * callback. The view may be null once collected, and the listener is still called with null.
     */
    override fun onAdClicked(adResponse: AdResponse) {
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onAdClicked(adView)
        }
    }

    /**
     * Same lookup as onAdClicked, ending in the listener's onAdClosed.
     */
    override fun onAdClosed(adResponse: AdResponse) {
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onAdClosed(adView)
        }
    }

    /**
     * Errors are not forwarded; no listener is told.
     */
    override fun onAdError(adResponse: AdResponse) {
    }

    /**
     * A load failure reaches the listener as onAdFailed, with the view found the same way as in
     * onAdClicked.
     */
    override fun onAdFailedToLoad(adResponse: AdResponse) {
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onAdFailed(adView)
        }
    }

    /**
     * Same lookup as onAdClicked, ending in onAdLoaded.
     */
    override fun onAdLoaded(adResponse: AdResponse) {
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onAdLoaded(adView)
        }
    }

    /**
     * Same lookup as onAdClicked, ending in onAdOpen.
     */
    override fun onAdOpen(adResponse: AdResponse) {
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onAdOpen(adView)
        }
    }

    /**
     * The impression is recorded first, so it is counted even when no view or listener is
     * reachable.
     */
    override fun onImpressionFired(adResponse: AdResponse) {
        AdImpressionTracker.record(adResponse)
        val adInternal: e? = adResponse.getAdInternal()
        val viewWeakReference =
            if (adInternal == null) null else adInternal.getViewWeakReference()
        val adView = if (viewWeakReference == null) null else viewWeakReference.get() as View?
        val adInternal1: e? = adResponse.getAdInternal()
        val adListener: MRAIDListenerAdapter? = if (adInternal1 == null) null else adInternal1.getMraidListenerAdapter()
        val adListener1: DTBAdListener? =
            if (adListener == null) null else adListener.getAdListener()
        if (adListener1 != null) {
            adListener1.onImpressionFired(adView)
        }
    }

    /**
     * Video completion is ignored.
     */
    override fun onVideoCompleted(adResponse: AdResponse?) {
    }

    companion object {
        /**
         * Set lazily by getInstance and never cleared here.
         */
        @JvmField
        var instance: AdBridge? = null
        @JvmField
        var cachedInstance: AdBridge? = null
        /**
         * Maps each bidder key from the SDKB template to its reflectively created adapter; null
         * until the first no-arg construction.
         */
        @JvmField
        var bidderAdapters: HashMap<String, Any>? = null

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(config: CodecConfig): MediaCodec {
            val name: String = config.codecInfo.name
            Trace.beginSection("createCodec:" + name)
            val codec: MediaCodec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): AdBridge {
            if (instance == null) {
                instance = AdBridge()
            }
            return instance!!
        }
    }
}
