/*
 * Bundles many unrelated handlers behind one `kind` tag and an untyped `payload`: each method
 * casts `payload` to the single type it needs, so a caller must build the instance with the
 * constructor (or `c`) that stores that type, or the cast throws ClassCastException. The handlers
 * cover map registration and lookups, analytics event forwarding as JSON, file channels, reward
 * callbacks, flow delegation, caption descriptor parsing with stream-type reader selection, EBML
 * element handling for an extractor, and perf-metric JSON. The EBML methods share state through
 * the extractor: `onElementStart` resets or creates the current track and flags that
 * `setElementInt` and `readElementData` then fill in or check.
 */
package app.events

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log

import com.five_corp.ad.AdReportDialogActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

import java.io.File
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.serialization.descriptors.SerialDescriptor

import n4.d0_2
import n4.y_2
import n4.z_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tc.e1
import tc.l_2
import tc.z1_2

import app.player.j1_2
import app.player.n0

/**
 * Every interface method here reads the one shared `payload`, so one instance only serves the
 * callbacks whose expected payload type it was built with.
 */
class AdPresenter : l_2<Any?>, OnUserEarnedRewardListener, org.chromium.net.d_2, p7.b, q7.a_2, p7.a_2 {
    /**
     * Fixed at construction; it picks the default payload in the `Int` constructor and the branch
     * taken in `commit` and `onUserEarnedReward`.
     */
    val kind: Int
    /**
     * Set by a constructor or replaced by `c`; no method here checks its type before casting.
     */
    var payload: Any? = null

    /**
     * Stores the given payload unchanged, so `kind` and `payload` must already agree.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Leaves `payload` null, so `onEvent` does nothing until `c` installs a handler; the `type`
     * flag is not stored.
     */
    constructor(kind: Int, type: Boolean) {
        this.kind = kind
    }

    /**
     * Tag 13 keeps the `ia.b` built from the file, its hash and the config as the payload.
     */
    constructor(file: File, fileHash: String, config: u8.c_2) {
        kind = 13
        payload = ia.b(file, fileHash, config)
    }

    /**
     * Tag 12 is the shape `buildMetricsJson` casts to; `buildPerfMetrics` builds a temporary
     * instance through this constructor.
     */
    constructor(metrics: l0.e) {
        this.kind = 12
        this.payload = metrics
    }

    /**
     * Chooses a default container by tag, for example 8 gives the concurrent map `getValue` reads
     * and any unlisted tag gives the insertion-ordered map `putElement` writes to.
     */
    constructor(kind: Int) {
        this.kind = kind
        payload = when (kind) {
            8 -> ConcurrentHashMap<Any, Any>(16)
            // Tag 9 starts an empty `l0.m_2` builder with `b` cleared, which `setTimestamp`,
            // `setLabel` and `buildPerfMetrics` then use.
            9 -> l0.m_2().apply { b = null }
            20 -> {
                a7.p0_2.b_3
                a7.r1_2.e
            }
            23 -> CopyOnWriteArrayList<Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    }

    /**
     * Tag 14 keeps only the UUID; `id` and `bytes` are not stored.
     */
    constructor(uuid: UUID, id: Int, bytes: ByteArray) {
        kind = 14
        payload = uuid
    }

    /**
     * Registers `request.d` in the map `b` of `request.c`, keyed by field `a` of `request.b`; the
     * value is cast to `la.e` for tags 6 and 7 and to `pa.c_2` otherwise, so a value of the other
     * type throws ClassCastException.
     */
    fun commit() {
        when (this.kind) {
            6 -> {
                val request = payload as ja.a_2
                (request.c as ja.b).b.put((request.b as ha.b).a, request.d as la.e)
            }

            7 -> {
                val request = payload as ja.a_2
                (request.c as ja.b).b.put((request.b as ha.b).a, request.d as la.e)
            }

            21 -> {
                val request = payload as ja.a_2
                (request.c as ja.b).b.put((request.b as ha.b).a, request.d as pa.c_2)
            }

            else -> {
                val request = payload as ja.a_2
                (request.c as ja.b).b.put((request.b as ha.b).a, request.d as pa.c_2)
            }
        }
    }

    /**
     * Two-level lookup: the descriptor selects an inner map and `key` selects the value in it; a
     * missing inner map or a missing key both yield null.
     */
    fun getValue(descriptor: SerialDescriptor, key: jd.n_2<*>): Any? {
        val map: Map<*, *>? = (payload as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        return (map?.get(key)
            ?: null)
    }

    /**
     * Returns the element previously stored under `key` cast to `json.b`, or null when the key was
     * new.
     */
    fun putElement(key: String, element: kotlinx.serialization.json.d_2): kotlinx.serialization.json.b? {
        return (payload as LinkedHashMap<String, kotlinx.serialization.json.d_2>).put(key, element) as kotlinx.serialization.json.b?
    }

    /**
     * Reads an entry for the editor's key while holding the cache's monitor, so `editor.b(true)`
     * and the lookup `cache.d` cannot interleave with other code that locks the same cache object.
     */
    fun getCachedItem(): n.i_2? {
        val editor = payload as n.b
        val cache = editor.d as n.g
        var entry: n.d_2? = null
        synchronized(cache) {
            editor.b(true)
            entry = cache.d((editor.b as n.c_2).a)
        }
        // A found entry is wrapped in a new `n.i_2`; a missing one gives null to the caller.
        return if (entry != null) {
            n.i_2(entry!!)
        } else {
            null
        }
    }

    /**
     * Installs the handler that `onEvent` posts to, replacing whatever payload the constructor
     * stored.
     */
    override fun c(handler: r7.o_2) {
        payload = handler
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    /**
     * Forwards the bundle under event name "_ae" with origin "clx" to the `i7.b` held in the
     * payload.
     */
    override fun k(bundle: Bundle) {
        (payload as i7.a_2 as i7.b).a("clx", "_ae", bundle)
    }

    /**
     * Does nothing when no handler has been installed; otherwise it serialises the event and
     * queues it on the handler's controller with the time elapsed since `controller.d`.
     */
    override fun onEvent(str: String, bundle: Bundle) {
        val handler = this.payload as r7.o_2?
        if (handler != null) {
            try {
                // For name "buy" and a bundle holding value=3 the message is
                // `$A$:{"name":"buy","parameters":{"value":3}}`; a JSONException from serialising
                // drops the event silently.
                val message = "\$A\$:" + eventToJson(bundle, str)
                val controller = handler.a
                // Milliseconds since `controller.d`, taken when the event is posted, not when it
                // runs.
                val elapsed = System.currentTimeMillis() - controller.d
                // Builds an `r7.p_2` task from the controller, elapsed time, message and 0, and
                // hands it to `controller.o.a` instead of running it here.
                controller.o.a.a(r7.p_2(controller, elapsed, message, 0))
            } catch (unused: JSONException) {
            }
        }
    }

    /**
     * `statSize` is -1 when the descriptor is not a regular file; the descriptor is closed before
     * throwing so it does not leak.
     */
    override fun a(): FileChannel {
        val parcelFileDescriptor = payload as ParcelFileDescriptor
        if (parcelFileDescriptor.statSize == -1L) {
            parcelFileDescriptor.close()
            throw IllegalArgumentException("Not a file: $parcelFileDescriptor")
        }
        // Wrapping in AutoCloseInputStream makes closing the returned channel also close the
        // descriptor, so the caller owns that close.
        return ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).channel
    }

    /**
     * The reward details are ignored; tag 15 notifies the listener in the `la.j` payload and every
     * other tag notifies the one in a `pa.e` payload.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (this.kind) {
            15 -> (payload as la.j).c.onUserEarnedReward()

            else -> (payload as pa.e).c.onUserEarnedReward()
        }
    }

    /**
     * Delegates collection to the upstream flow in the payload, passing each item through the
     * `t_2` wrapper built with argument 6.
     */
    override suspend fun collect(collector: tc.m_2<Any?>) {
        val wrapped = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.t_2(collector, 6)
        (payload as e1 as z1_2).collect(wrapped)
    }

    /**
     * Scans the descriptor bytes in `esInfo.d` as tag, length, body records; only tag 134 is
     * decoded, any other tag is skipped, and the default list held in the payload is returned when
     * no tag 134 appears.
     */
    fun parseCaptionTracks(esInfo: lb.d_2): List<Any?> {
        val data = app.audio.a_2(esInfo.d as ByteArray)

        // If several tag-134 descriptors occur, each replaces this list, so only the last one's
        // formats are returned.
        var captionFormats: List<Any?> = payload as a7.p0_2<Any?>

        while (data.a() > 0) {
            val descriptorTag: Int = data.q()
            val descriptorLength: Int = data.q()
            // Records where this descriptor ends so the jump at the bottom realigns on the next
            // tag even if the body was only partly read.
            val endPosition: Int = data.a + descriptorLength
            if (descriptorTag == 134) {
                val formats = ArrayList<Any?>()
                captionFormats = formats
                // Only the low five bits hold the service count, so a byte of 0xE2 gives 2
                // services and the maximum is 31.
                val captionServiceCount: Int = data.q() and 31
                for (index in 0 until captionServiceCount) {
                    // Each service begins with a three-byte language code decoded with the charset
                    // `z6.e.c`.
                    val languageCode: String = data.o(3, z6.e.c)
                    var captionServiceNumber: Int = data.q()
                    // The top bit selects 708 against 608; for 0xC5 the bit is set and the low six
                    // bits give service number 5, while 608 services are always numbered 1.
                    val isDigital: Boolean = (captionServiceNumber and 128) != 0
                    val mimeType: String
                    if (isDigital) {
                        mimeType = "application/cea-708"
                        captionServiceNumber = captionServiceNumber and 63
                    } else {
                        mimeType = "application/cea-608"
                        captionServiceNumber = 1
                    }
                    val flags: Byte = data.q().toByte()
                    // Skips one byte that follows the flags and is not used.
                    data.B(1)
                    val list: List<ByteArray>? =
                        if (isDigital) listOf(byteArrayOf(if ((flags.toInt() and 64) != 0) 1.toByte() else 0.toByte())) else null
                    val formatBuilder = n0()
                    formatBuilder.k = mimeType
                    formatBuilder.c = languageCode
                    formatBuilder.C = captionServiceNumber
                    formatBuilder.m = list
                    formats.add(y3.o0_2(formatBuilder))
                }
            }
            // Always moves to the recorded end, which also skips any bytes left over inside a
            // tag-134 body.
            data.A(endPosition)
        }
        return captionFormats
    }

    /**
     * Maps a stream type to a reader: most are wrapped in `n4.t_2`, types 134 and 257 get a `y_2`
     * with a MIME type, and any unlisted type returns null.
     */
    fun createSampleReader(
        captionType: Int,
        esInfo: lb.d_2
    ): d0_2? {
        // Type 2 never enters the switch and goes straight to the `n4.h` reader at the end.
        if (captionType != 2) {
            // The language may be null and is passed on unchanged.
            val language = esInfo.b_3 as String?
            when (captionType) {
                3, 4 -> return n4.t_2(n4.r_2(language))

                15 -> return n4.t_2(n4.c_2(false, language))

                // Types 16, 27, 36, 2 and 128 pass the parsed caption formats to their readers;
                // the second argument to `z_2` is 1 for 16, 2 and 128 and 0 for 27 and 36.
                16 -> return n4.t_2(n4.k_2(z_2(parseCaptionTracks(esInfo), 1)))

                17 -> return n4.t_2(n4.q_2(language))

                21 -> return n4.t_2(n4.e())

                27 -> return n4.t_2(n4.n_2(z_2(parseCaptionTracks(esInfo), 0), false, false))

                36 -> return n4.t_2(n4.p_2(z_2(parseCaptionTracks(esInfo), 0)))

                89 -> return n4.t_2(n4.e(esInfo.c as List<*>))

                // shares the reader built for type 2 below
                128 -> { }

                129, 135 -> return n4.t_2(n4.a_2(language, 0))

                // Returns a `y_2` built on an `lb.d_2` of "application/x-scte35" and 19 instead of
                // a `t_2` wrapper.
                134 -> return y_2(lb.d_2("application/x-scte35", 19))

                138 -> return n4.t_2(n4.d_2(language))

                172 -> return n4.t_2(n4.a_2(language, 1))

                // Returns a `y_2` built on an `lb.d_2` of "application/vnd.dvb.ait" and 19.
                257 -> return y_2(lb.d_2("application/vnd.dvb.ait", 19))

                else -> return null
            }
        }

        // Reached for type 2 and for 128, which falls out of the switch through its empty branch.
        return n4.t_2(n4.h(z_2(parseCaptionTracks(esInfo), 1)))
    }


    companion object {
        @JvmStatic
        fun eventToJson(bundle: Bundle, str: String?): String {
            val jSONObject = JSONObject()
            val jSONObject2 = JSONObject()
            for (obj in bundle.keySet()) {
                jSONObject2.put(obj, bundle[obj])
            }
            jSONObject.put("name", str)
            jSONObject.put("parameters", jSONObject2)
            return jSONObject.toString()
        }
    }

    /**
     * Handles an unsigned-integer element by id: most ids call `extractor.e(id)` and then write
     * into the current track `u`, version ids throw `j1_2.a` for unsupported values, and unknown
     * ids are ignored.
     */
    fun setElementInt(id: Int, longValue: Long) {
        val extractor = payload as j4.d_2

        // Ids 20529 and 20530 are checked first: 20529 must be 0 and 20530 must be 1, or a parser
        // error names the value.
        if (id != 20529) {
            if (id != 20530) {

                when (id) {
                    131 -> {
                        extractor.e(id)
                        extractor.u.d = longValue.toInt()
                    }
                    136 -> {
                        extractor.e(id)
                        // True only for exactly 1; any other value, including 2, gives false.
                        extractor.u.V = longValue == 1.toLong()
                    }
                    // Ids 155 and 231 store values converted through `extractor.j`; 231 becomes
                    // the base `B` that block times in `readElementData` add to.
                    155 -> extractor.I = extractor.j(longValue)
                    159 -> {
                        extractor.e(id)
                        extractor.u.O = longValue.toInt()
                    }
                    176 -> {
                        extractor.e(id)
                        extractor.u.m = longValue.toInt()
                    }
                    179 -> {
                        extractor.d(id)
                        // Appends the converted value to the list `C`, which `onElementStart`
                        // replaces at id 475249515.
                        extractor.C.a(extractor.j(longValue))
                    }
                    186 -> {
                        extractor.e(id)
                        extractor.u.n = longValue.toInt()
                    }
                    215 -> {
                        extractor.e(id)
                        extractor.u.c = longValue.toInt()
                    }
                    231 -> extractor.B = extractor.j(longValue)
                    // Stored in `P`; `readElementData` keeps supplemental block data only when it
                    // equals 4 for a "V_VP9" track.
                    238 -> extractor.P = longValue.toInt()
                    241 -> {
                        // Only the first value after `E` was cleared is kept; `onElementStart`
                        // clears `E` at id 187, so repeats inside one group are ignored.
                        if (!extractor.E) {
                            extractor.d(id)
                            extractor.D.a(longValue)
                            extractor.E = true
                        }
                    }
                    // Set here and reset to false by `onElementStart` at id 160.
                    251 -> extractor.Q = true
                    30321 -> {
                        extractor.e(id)
                        // Values 0 to 3 are stored as given; any other value leaves `r` unchanged.
                        when (longValue.toInt()) {
                            0 -> {
                                extractor.u.r = 0
                                return
                            }
                            1 -> {
                                extractor.u.r = 1
                                return
                            }
                            2 -> {
                                extractor.u.r = 2
                                return
                            }
                            3 -> {
                                extractor.u.r = 3
                                return
                            }
                            else -> return
                        }
                    }
                    17029 -> {
                        // Only versions 1 and 2 are accepted; 0 or 3 throws.
                        if (longValue < 1 || longValue > 2) {
                            val sb = StringBuilder()
                            sb.append("DocTypeReadVersion ")
                            sb.append(longValue)
                            sb.append(" not supported")
                            throw j1_2.a(sb.toString(), null)
                        }
                    }
                    17143 -> if (longValue != 1.toLong()) {
                        val sb2 = StringBuilder()
                        sb2.append("EBMLReadVersion ")
                        sb2.append(longValue)
                        sb2.append(" not supported")
                        throw j1_2.a(sb2.toString(), null)
                    }
                    18401 -> if (longValue != 5.toLong()) {
                        val sb3 = StringBuilder()
                        sb3.append("ContentEncAlgo ")
                        sb3.append(longValue)
                        sb3.append(" not supported")
                        throw j1_2.a(sb3.toString(), null)
                    }
                    18408 -> if (longValue != 1.toLong()) {
                        val sb4 = StringBuilder()
                        sb4.append("AESSettingsCipherMode ")
                        sb4.append(longValue)
                        sb4.append(" not supported")
                        throw j1_2.a(sb4.toString(), null)
                    }
                    16871 -> {
                        extractor.e(id)
                        extractor.u.g = longValue.toInt()
                    }
                    16980 -> if (longValue != 3.toLong()) {
                        val sb5 = StringBuilder()
                        sb5.append("ContentCompAlgo ")
                        sb5.append(longValue)
                        sb5.append(" not supported")
                        throw j1_2.a(sb5.toString(), null)
                    }
                    // Adds the segment content position `q`, recorded by `onElementStart`, turning
                    // the stored offset into an absolute one.
                    21420 -> extractor.x = longValue + extractor.q
                    21947 -> {
                        extractor.e(id)
                        extractor.u.x = true
                        // Marks `x` and sets `y` only when `q5.b.a` maps the value; a -1 result
                        // keeps the previous `y`.
                        val colorSpace = q5.b.a(longValue.toInt())
                        if (colorSpace != -1) {
                            extractor.u.y = colorSpace
                        }
                    }
                    21945 -> {
                        extractor.e(id)
                        val intValue = longValue.toInt()
                        // Swaps the codes: 1 becomes 2, 2 becomes 1, and any other value leaves
                        // `A` unchanged.
                        if (intValue != 1) {
                            if (intValue == 2) {
                                extractor.u.A = 1
                            }
                        } else {
                            extractor.u.A = 2
                        }
                    }
                    21946 -> {
                        extractor.e(id)
                        // 1, 6 and 7 map to 3, 16 to 6, 18 to 7; any other value leaves `z`
                        // unchanged.
                        var colorTransfer = 3
                        when (longValue.toInt()) {
                            1, 6, 7 -> {
                            }
                            16 -> {
                                colorTransfer = 6
                            }
                            18 -> {
                                colorTransfer = 7
                            }
                            else -> {
                                colorTransfer = -1
                            }
                        }
                        if (colorTransfer != -1) {
                            extractor.u.z = colorTransfer
                        }
                    }
                    21948 -> {
                        extractor.e(id)
                        extractor.u.B = longValue.toInt()
                    }
                    21949 -> {
                        extractor.e(id)
                        extractor.u.C = longValue.toInt()
                    }
                    2352003 -> {
                        extractor.e(id)
                        extractor.u.e = longValue.toInt()
                    }
                    21432 -> {
                        val intValue2 = longValue.toInt()
                        extractor.e(id)
                        // Remaps 0, 1, 3 and 15 to 0, 2, 1 and 3; other values leave `w`
                        // unchanged.
                        when (intValue2) {
                            0 -> {
                                extractor.u.w = 0
                                return
                            }
                            1 -> {
                                extractor.u.w = 2
                                return
                            }
                            3 -> {
                                extractor.u.w = 1
                                return
                            }
                            15 -> {
                                extractor.u.w = 3
                                return
                            }
                            else -> return
                        }
                    }
                    21680 -> {
                        extractor.e(id)
                        extractor.u.o = longValue.toInt()
                    }
                    21682 -> {
                        extractor.e(id)
                        extractor.u.q = longValue.toInt()
                    }
                    21690 -> {
                        extractor.e(id)
                        extractor.u.p = longValue.toInt()
                    }
                    21930 -> {
                        extractor.e(id)
                        // True only when the value is exactly 1.
                        extractor.u.U = longValue == 1.toLong()
                    }
                    21998 -> {
                        extractor.e(id)
                        extractor.u.f = longValue.toInt()
                    }
                    22186 -> {
                        extractor.e(id)
                        extractor.u.R = longValue
                    }
                    22203 -> {
                        extractor.e(id)
                        extractor.u.S = longValue
                    }
                    25188 -> {
                        extractor.e(id)
                        extractor.u.P = longValue.toInt()
                    }
                    // Ids 2807729 and 30114 store the raw value with no track check; `R` is reset
                    // to 0 by `onElementStart` at id 160.
                    2807729 -> extractor.r = longValue
                    30114 -> extractor.R = longValue
                }
            } else if (longValue != 1.toLong()) {
                val sb6 = StringBuilder()
                sb6.append("ContentEncodingScope ")
                sb6.append(longValue)
                sb6.append(" not supported")
                throw j1_2.a(sb6.toString(), null)
            }
        } else if (longValue != 0.toLong()) {
            val sb7 = StringBuilder()
            sb7.append("ContentEncodingOrder ")
            sb7.append(longValue)
            sb7.append(" not supported")
            throw j1_2.a(sb7.toString(), null)
        }
    }

    /**
     * Creates the builder's `h` event on first use and then sets its `b`, so later calls reuse the
     * same event; once `h` exists, `buildPerfMetrics` picks "ae" unless `i` is set.
     */
    fun setTimestamp(timestamp: Long) {
        val builder = payload as l0.m_2
        var event = builder.h
        if (event == null) {
            event = l0.j()
        }
        builder.h = event
        event.b = timestamp
    }

    /**
     * A null label is ignored, keeping the builder's current `c`.
     */
    fun setLabel(label: String?) {
        if (label != null) {
            (payload as l0.m_2).c = label
        }
    }

    /**
     * Finishes the activity; below API 34 it then calls overridePendingTransition(0, 0), which
     * must come after `finish` to affect the closing transition.
     */
    fun closeActivity() {
        val activity: Activity = payload as AdReportDialogActivity
        activity.finish()
        if (Build.VERSION.SDK_INT < 34) {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Wraps the per-metric JSON in an envelope whose event name comes from the first non-null
     * builder field checked in the order `i`, `h`, `k`, `g`, `j`, `l`; with both `h` and `g` set
     * the name is "ae", and with none set it stays empty.
     */
    fun buildPerfMetrics(): JSONObject? {
        val builder = payload as l0.m_2
        try {
            // A temporary tag-12 instance over `l0.e(builder)` supplies the "eventProperties"
            // object.
            val jsonObject = AdPresenter(l0.e(builder)).buildMetricsJson()
            var eventName = ""
            if (builder.i != null) {
                eventName = "fe"
            } else if (builder.h != null) {
                eventName = "ae"
            } else if (builder.k != null) {
                eventName = "ce"
            } else if (builder.g != null) {
                eventName = "be"
            } else if (builder.j != null) {
                eventName = "ie"
            } else if (builder.l != null) {
                eventName = "vce"
            }
            return JSONObject().apply {
                put("Data", JSONObject().apply {
                    put("eventSource", "aps_android_sdk")
                    put("eventTime", System.currentTimeMillis())
                    put("eventName", eventName)
                    put("eventCategory", "funnel")
                    put("eventProperties", jsonObject)
                })
                // Reads the clock separately from "eventTime", so the two values can differ by a
                // few milliseconds.
                put("PartitionKey", System.currentTimeMillis())
            }
        } catch (runtimeException: RuntimeException) {
            // A RuntimeException from building is logged through `i0.a_2.f` and turned into a null
            // result.
            i0.a_2.f(1, 1, "Error building the perf metrics object from builder", runtimeException)
            return null
        }
    }

    /**
     * Produces `{"v":1,"aps":{"t":now,"id":uuid,"di":{...},"s":{...},"m":[{name:value}]}}`, where
     * "di" and "s" appear only when `metric.b()` is true and each call uses a new random id.
     */
    fun buildMetricsJson(): JSONObject {
        val root = JSONObject()
        root.put("v", 1)
        val aps = JSONObject()
        aps.put("t", System.currentTimeMillis())
        aps.put("id", UUID.randomUUID().toString())
        val metric = (payload as l0.e).a
        if (metric.b()) {
            val deviceInfo = i0.a_2.a
            val device = JSONObject()
            device.put("os", deviceInfo.f)
            device.put("dp", deviceInfo.g)
            device.put("ov", Build.VERSION.SDK_INT.toString())
            device.put("dm", Build.MANUFACTURER)
            device.put("md", Build.MODEL)
            // Optional device fields are added only when non-null, so a field may be absent from
            // the device object.
            val pcv = deviceInfo.e
            if (pcv != null) {
                device.put("pcv", pcv)
            }
            val pc = deviceInfo.a
            if (pc != null) {
                device.put("pc", pc)
            }
            val ds = deviceInfo.b
            if (ds != null) {
                device.put("ds", ds)
            }
            val dt = deviceInfo.c
            if (dt != null) {
                device.put("dt", dt)
            }
            val ct = deviceInfo.d
            if (ct != null) {
                device.put("ct", ct)
            }
            aps.put("di", device)
            val sdkInfo = i0.a_2.b_3
            val session = JSONObject()
            val cv = sdkInfo.a
            if (cv != null) {
                session.put("cv", cv)
            }
            // The "av" value comes from the static `i0.a_2.f` field, not from the session info
            // object.
            val av = i0.a_2.f
            if (av != null) {
                session.put("av", av)
            }
            val aid = sdkInfo.b
            if (aid != null) {
                session.put("aid", aid)
            }
            aps.put("s", session)
        }
        val array = JSONArray()
        val entry = JSONObject()
        // Exactly one metric per payload: key `metric.a()` with value `metric.c()`.
        entry.put(metric.a(), metric.c())
        array.put(entry)
        // `put` returns the same `aps` object, so "m" is added to it before it is stored under
        // "aps".
        root.put("aps", aps.put("m", array))
        return root
    }

    /**
     * Handles a binary element of `size` bytes; ids 161 and 163 go through a block state machine
     * in `extractor.G` (0 reads the track number, 1 reads header and lace sizes, 2 reads samples),
     * and any unlisted id throws.
     */
    fun readElementData(id: Int, size: Int, input: d4.h) {
        val extractor = payload as j4.d_2
        val tracks = extractor.c
        // Starts after three header bytes plus the lace-count byte; the Xiph and EBML lace loops
        // advance it as they read.
        var offset = 4

        when (id) {
            161, 163 -> {
                val blockState = extractor.G
                val scratch = extractor.g_2
                if (blockState == 0) {
                    val varintReader = extractor.b_3
                    // Reads the track number as a varint of at most 8 bytes; `N` then takes the
                    // reader's `c`, which the later `size - N` sums subtract.
                    extractor.M = varintReader.c(input, false, true, 8).toInt()
                    extractor.N = varintReader.c
                    extractor.I = -9223372036854775807L
                    extractor.G = 1
                    scratch.x(0)
                }
                // An unknown track number skips the rest of the block and resets the state to 0
                // below.
                val track = tracks.get(extractor.M) as j4.c_2?
                if (track != null) {
                    java.util.Objects.requireNonNull(track.X)
                    if (extractor.G == 1) {
                        // Makes sure the two time bytes and the flags byte are in the scratch
                        // buffer.
                        extractor.h(input, 3)
                        // lacing type from the block flags
                        val lacing = ((scratch.c as ByteArray)[2].toInt() and 6) shr 1
                        if (lacing == 0) {
                            // no lacing
                            extractor.K = 1
                            // The sizes array only grows: at least double its old length, for
                            // example 8 entries growing to 16 when 10 are needed.
                            var sizes = extractor.L
                            if (sizes == null) {
                                sizes = IntArray(1)
                            } else if (sizes.size < 1) {
                                sizes = IntArray(Math.max(sizes.size * 2, 1))
                            }
                            extractor.L = sizes
                            // One sample fills the block after the track number and three header
                            // bytes.
                            sizes[0] = size - extractor.N - 3
                        } else {
                            extractor.h(input, 4)
                            // The count byte stores samples minus one, so 0 means 1 sample and 255
                            // means 256.
                            val sampleCount = ((scratch.c as ByteArray)[3].toInt() and 255) + 1
                            extractor.K = sampleCount
                            var sizes = extractor.L
                            if (sizes == null) {
                                sizes = IntArray(sampleCount)
                            } else if (sizes.size < sampleCount) {
                                sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                            }
                            extractor.L = sizes
                            if (lacing != 2) {
                                if (lacing == 1) {
                                    // Xiph lacing
                                    var sampleIndex = 0
                                    var totalSize = 0
                                    // Every size except the last is a run of bytes summed until
                                    // one is below 255; bytes 255, 255, 10 give 520.
                                    while (sampleIndex < extractor.K - 1) {
                                        extractor.L[sampleIndex] = 0
                                        while (true) {
                                            val nextOffset = offset + 1
                                            extractor.h(input, nextOffset)
                                            val byteValue = (scratch.c as ByteArray)[offset].toInt() and 255
                                            extractor.L[sampleIndex] += byteValue
                                            val laceSize = extractor.L[sampleIndex]
                                            offset = nextOffset
                                            if (byteValue != 255) {
                                                totalSize += laceSize
                                                sampleIndex++
                                                break
                                            }
                                        }
                                    }
                                    // The last sample takes whatever remains after the header, the
                                    // lace bytes and all earlier samples.
                                    extractor.L[extractor.K - 1] = size - extractor.N - offset - totalSize
                                } else {
                                    if (lacing != 3) {
                                        throw j1_2.a("Unexpected lacing value: $lacing", null)
                                    }
                                    // EBML lacing
                                    var sampleIndex = 0
                                    var totalSize = 0
                                    // The first size is a plain varint; each later one is a signed
                                    // difference from the previous size.
                                    while (sampleIndex < extractor.K - 1) {
                                        extractor.L[sampleIndex] = 0
                                        var readPosition = offset + 1
                                        extractor.h(input, readPosition)
                                        // A zero first byte has no length-marker bit, so no varint
                                        // length can be found.
                                        if ((scratch.c as ByteArray)[offset].toInt() == 0) {
                                            throw j1_2.a("No valid varint length mask found", null)
                                        }
                                        var maskIndex = 0
                                        var value = 0L
                                        while (true) {
                                            if (maskIndex >= 8) {
                                                value = 0L
                                                offset = readPosition
                                                break
                                            }
                                            // The first set bit from the top gives the varint
                                            // length; its position `maskIndex` is the number of
                                            // extra bytes.
                                            val lengthMask = 1 shl (7 - maskIndex)
                                            if (((scratch.c as ByteArray)[offset].toInt() and lengthMask) == 0) {
                                                maskIndex++
                                                continue
                                            }
                                            val endPosition = readPosition + maskIndex
                                            extractor.h(input, endPosition)
                                            // The marker bit is cleared and the following bytes
                                            // are appended big-endian.
                                            value = ((scratch.c as ByteArray)[offset].toInt() and 255 and lengthMask.inv()).toLong()
                                            while (readPosition < endPosition) {
                                                value = (value shl 8) or ((scratch.c as ByteArray)[readPosition].toInt() and 255).toLong()
                                                readPosition++
                                            }
                                            if (sampleIndex > 0) {
                                                // Removes the bias that makes differences signed; a
                                                // one-byte 0x81 gives 1 - 63 = -62, so that sample
                                                // is 62 bytes smaller than the previous one.
                                                value -= (1L shl (maskIndex * 7 + 6)) - 1L
                                            }
                                            offset = endPosition
                                            break
                                        }
                                        // Sizes must fit in an Int before they are summed into
                                        // lace sizes.
                                        if (value < -2147483648L || value > 2147483647L) {
                                            throw j1_2.a("EBML lacing sample size out of range.", null)
                                        }
                                        var laceSize = value.toInt()
                                        val laceSizes = extractor.L
                                        if (sampleIndex != 0) {
                                            laceSize += laceSizes[sampleIndex - 1]
                                        }
                                        laceSizes[sampleIndex] = laceSize
                                        totalSize += laceSize
                                        sampleIndex++
                                    }
                                    extractor.L[extractor.K - 1] = size - extractor.N - offset - totalSize
                                }
                            } else {
                                // fixed-size lacing
                                val laceSize = size - extractor.N - 4
                                val count = extractor.K
                                // Every sample gets an equal share of the payload after four
                                // header bytes; with size 1003, N 1 and 2 samples each gets 499.
                                Arrays.fill(sizes, 0, count, laceSize / count)
                            }
                        }
                        val header = scratch.c as ByteArray
                        // The high byte is not masked, so the relative time is signed: bytes 0xFF
                        // 0xFE give -2.
                        val timecode = (header[1].toInt() and 255) or (header[0].toInt() shl 8)
                        val clusterTimecode = extractor.B
                        // Block time is the converted relative time plus the cluster base `B` set
                        // by `setElementInt`.
                        extractor.H = extractor.j(timecode.toLong()) + clusterTimecode
                        // Flag 1 when the track's `d` is 2 or when id 163 has bit 128 of its flags
                        // set; 0 otherwise.
                        extractor.O = if (track.d != 2 && (id != 163 || ((scratch.c as ByteArray)[2].toInt() and 128) != 128)) 0 else 1
                        // State 2 with sample index 0, so a repeated call skips the header stages
                        // already done.
                        extractor.G = 2
                        extractor.J = 0
                    }
                    // Id 163 reads and commits each sample in turn, offsetting its time by `J *
                    // track.e / 1000`, and then resets the state.
                    if (id == 163) {
                        while (true) {
                            val sampleIndex = extractor.J
                            if (sampleIndex >= extractor.K) {
                                break
                            }
                            val sampleSize: Int = extractor.k(input, track, extractor.L[sampleIndex], false)
                            val blockTime: Long = extractor.H
                            // With `J` 2 and `track.e` 20000 the sample time is 40 after the block
                            // time.
                            extractor.f(track, extractor.J * track.e / 1000 + blockTime, extractor.O, sampleSize, 0)
                            extractor.J++
                        }
                        extractor.G = 0
                        return
                    }
                    // Id 161 only reads samples and keeps their returned sizes; the state stays 2,
                    // which is what id 165 checks.
                    while (true) {
                        val sampleIndex = extractor.J
                        if (sampleIndex >= extractor.K) {
                            return
                        }
                        val sizes = extractor.L
                        sizes[sampleIndex] = extractor.k(input, track, sizes[sampleIndex], true)
                        extractor.J++
                    }
                }
                // Reached only for an unknown track: skips everything after the track number.
                input.skipFully(size - extractor.N)
                extractor.G = 0
            }

            165 -> {
                // Data is read only while a block is in state 2; otherwise nothing is consumed
                // here.
                if (extractor.G == 2) {
                    val track = tracks.get(extractor.M) as j4.c_2
                    if (extractor.P == 4 && "V_VP9" == track.b) {
                        val supplementalData = extractor.n
                        supplementalData.x(size)
                        input.readFully(supplementalData.c as ByteArray, 0, size, false)
                    } else {
                        input.skipFully(size)
                    }
                }
            }

            16877 -> {
                extractor.e(id)
                val track = extractor.u
                val blockAddIdType = track.g
                // The bytes are kept only for two values of `u.g`, set by id 16871 in
                // `setElementInt`; others are skipped.
                if (blockAddIdType != 1685485123 && blockAddIdType != 1685480259) {
                    input.skipFully(size)
                } else {
                    val configBytes = ByteArray(size)
                    track.N = configBytes
                    input.readFully(configBytes, 0, size, false)
                }
            }

            16981 -> {
                extractor.e(id)
                val strippedBytes = ByteArray(size)
                extractor.u.i = strippedBytes
                input.readFully(strippedBytes, 0, size, false)
            }

            18402 -> {
                val keyId = ByteArray(size)
                input.readFully(keyId, 0, size, false)
                extractor.e(id)
                // Wraps the key id in a `d4.v_2` with mode 1 and zeros for the last two arguments.
                extractor.u.j = d4.v_2(1, keyId, 0, 0)
            }

            21419 -> {
                val seekEntryIdBytes = extractor.i
                Arrays.fill(seekEntryIdBytes.c as ByteArray, 0.toByte())
                // Right-aligns the bytes in a zeroed 4-byte buffer and reads it as an unsigned
                // int, so two bytes 0x12 0x34 give 0x1234.
                input.readFully(seekEntryIdBytes.c as ByteArray, 4 - size, size, false)
                seekEntryIdBytes.A(0)
                extractor.w = seekEntryIdBytes.r().toInt()
            }

            25506 -> {
                extractor.e(id)
                val codecPrivate = ByteArray(size)
                extractor.u.k = codecPrivate
                input.readFully(codecPrivate, 0, size, false)
            }

            30322 -> {
                extractor.e(id)
                val projectionData = ByteArray(size)
                extractor.u.v = projectionData
                input.readFully(projectionData, 0, size, false)
            }

            else -> throw j1_2.a("Unexpected id: $id", null)
        }
    }

    /**
     * Runs when an element starts, before its children: creates a fresh track, resets per-group
     * fields, and records where the segment begins.
     */
    fun onElementStart(id: Int, contentPosition: Long, contentSize: Long) {
        val extractor = payload as j4.d_2
        p5.a_2.k(extractor.b0)
        when (id) {
            160 -> {
                // Clears `Q` and `R` before the children that `setElementInt` sets them from at
                // ids 251 and 30114.
                extractor.Q = false
                extractor.R = 0L
            }

            174 -> {
                // Each new track starts from these defaults; later track-level ids overwrite only
                // the fields they carry.
                val track = j4.c_2()
                track.m = -1
                track.n = -1
                track.o = -1
                track.p = -1
                track.q = 0
                track.r = -1
                track.s = 0.0f
                track.t = 0.0f
                track.u = 0.0f
                track.v = null
                track.w = -1
                track.x = false
                track.y = -1
                track.z = -1
                track.A = -1
                track.B = 1000
                track.C = 200
                track.D = -1.0f
                track.E = -1.0f
                track.F = -1.0f
                track.G = -1.0f
                track.H = -1.0f
                track.I = -1.0f
                track.J = -1.0f
                track.K = -1.0f
                track.L = -1.0f
                track.M = -1.0f
                track.O = 1
                track.P = -1
                track.Q = 8000
                track.R = 0L
                track.S = 0L
                track.V = true
                track.W = "eng"
                extractor.u = track
            }

            // Lets the next id 241 value be recorded again in `setElementInt`.
            187 -> extractor.E = false

            19899 -> {
                // Clears `w` and `x`, set by `readElementData` id 21419 and `setElementInt` id
                // 21420, for the next entry.
                extractor.w = -1
                extractor.x = -1L
            }

            20533 -> {
                extractor.e(id)
                extractor.u.h = true
            }

            21968 -> {
                extractor.e(id)
                extractor.u.x = true
            }

            408125543 -> {
                val segmentPosition = extractor.q
                // Starting again at the same position is accepted; a second segment at another
                // position throws.
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw j1_2.a("Multiple Segment elements not supported", null)
                }
                extractor.q = contentPosition
                extractor.p = contentSize
            }

            475249515 -> {
                // Fresh lists for `C` and `D`, which ids 179 and 241 in `setElementInt` append to.
                extractor.C = com.unity3d.scar.adapter.common.a_2(4)
                extractor.D = com.unity3d.scar.adapter.common.a_2(4)
            }

            524531317 -> {
                // Runs at most once, because `v` stays true once set; when `d` is set and `z` is
                // not -1 it only sets `y` instead.
                if (!extractor.v) {
                    if (extractor.d && extractor.z != -1L) {
                        extractor.y = true
                    } else {
                        // Otherwise passes a `d4.o_2` built from `t` to the output `b0` and marks
                        // it done.
                        extractor.b0.d(d4.o_2(extractor.t))
                        extractor.v = true
                    }
                }
            }
        }
    }
}
