/*
 * Static helpers for an ad SDK. They cover a raw HTTP GET, building ad requests and serial
 * descriptors, resolving an image loader for a composable, query-string parsing, persistent-store
 * calls, buffer reads, cue and view styling, starting a coroutine block, remapping MRAID errors,
 * measuring vendor bit fields, lenient string formatting and turning a JSON ad response into an
 * i1.a_2 model. Most helpers stand alone, but some call each other: parseQueryString feeds
 * segments to parseQueryParam, which trims with the two whitespace helpers. refreshElevation
 * delegates to updateElevation, buildDefaultDescriptor goes through buildSerialDescriptorWithKind,
 * and parseAdResponse uses toOrientationType for every orientation code. The only shared mutable
 * state is the static cachedLoader field and the process-wide image loader that asyncImage stores
 * in k.a_2.b.
 */
package ad.response

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Patterns
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.ViewCompat

import b5.a1_2

import com.amazon.device.ads.DtbCommonUtils
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.d0_2
import com.moloco.sdk.internal.publisher.h0_2
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.e0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i2_2

import e9.n_2

import app.evrivik.x_2

import serialization.i1_2
import serialization.j1_2

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.ByteBuffer
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger

import jp.co.imobile.sdkads.android.o_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.serialization.descriptors.SerialDescriptor

import ui.q_2
import ui.y_2

import org.json.JSONException
import org.json.JSONObject

import p5.p_2

import qc.k0
import qc.l2_2
import qc.r0_2
import qc.v_2
import qc.w0_2

import rb.b0_2
import rb.c0_2

import u7.t1_2

import vc.t_2

abstract class AdResponseUtils {

    /**
     * Returns nothing, so an implementation has to report its outcome through signalCallbacks or
     * other side effects.
     */
    abstract fun loadInterstitialAd(
        context: Context,
        unityAdFormat: ha.c_2,
        scarAdMetadata: com.unity3d.scar.adapter.common.a_2,
        signalCallbacks: ia.b,
    )

    /**
     * Same contract as loadInterstitialAd, with a placementId added for the banner slot.
     */
    abstract fun loadBannerAd(
        context: Context,
        placementId: String,
        unityAdFormat: ha.c_2,
        scarAdMetadata: com.unity3d.scar.adapter.common.a_2,
        signalCallbacks: ia.b,
    )

    companion object {
        // Does work only when the drawable's overlay object (outlineDrawable.a.b) exists and its
        // flag a is true. Any other drawable state is left untouched.
        @JvmStatic
        fun updateElevation(view: View, outlineDrawable: q6.h) {
            val elevationOverlay = outlineDrawable.a.b
            if (elevationOverlay != null && elevationOverlay.a) {
                // Sums the elevation of every View ancestor, so the overlay reflects how high the
                // view sits in the tree. For example, a parent at 4 and a grandparent at 2 give
                // 6.0.
                var elevation = 0.0f
                var parent = view.parent
                // The walk stops at the first parent that is not a View, such as the root's
                // non-View parent or null, so only real views contribute.
                while (parent is View) {
                    elevation += ViewCompat.getElevation(parent)
                    parent = parent.parent
                }
                // Writes to a.l and calls w() only when the sum changed, so repeated calls with an
                // unchanged hierarchy do no refresh work.
                if (outlineDrawable.a.l != elevation) {
                    outlineDrawable.a.l = elevation
                    outlineDrawable.w()
                }
            }
        }

        // Performs a blocking GET and returns the body as a UTF-8 string. Every failure is turned
        // into an o_2 carrying one of the a_2 reason codes, so callers handle one exception type.
        @JvmStatic
        fun fetchUrlContent(str: String): String {
            // -1 is PackageManager.PERMISSION_DENIED. Without network permission, nothing is
            // attempted and PERMISSION is thrown.
            if (jp.co.imobile.sdkads.android.d_2.j_2.e.checkCallingOrSelfPermission("android.permission.INTERNET") == -1) {
                jc.c_2.f()
                throw o_2(jp.co.imobile.sdkads.android.a_2.PERMISSION)
            } else if (jp.co.imobile.sdkads.android.j.m() != "") {
                var inputStream: InputStream? = null
                jc.c_2.d(null)
                try {
                    // URL parsing sits outside the inner try blocks, so a malformed address
                    // reaches the MalformedURLException handler and becomes NETWORK rather than
                    // RESPONSE.
                    val url = URL(str)
                    var httpURLConnection: HttpURLConnection? = null
                    var inputStreamReader: InputStreamReader? = null
                    try {
                        try {
                            httpURLConnection = url.openConnection() as HttpURLConnection
                            httpURLConnection.connect()
                            // On this success path the reader, stream and connection are closed
                            // before returning. No exception is raised, so the cleanup in the
                            // Throwable handler does not run.
                            return if (httpURLConnection.responseCode == 200) {
                                inputStream = httpURLConnection.inputStream
                                inputStreamReader = InputStreamReader(inputStream, "UTF-8")
                                val sb = StringBuilder()
                                // Reads in 1024-char chunks until read returns a negative count at
                                // end of stream. A 2500-char body takes reads of 1024, 1024 and
                                // 452, then -1.
                                val cArr = CharArray(1024)
                                while (true) {
                                    val read = inputStreamReader.read(cArr)
                                    if (read < 0) {
                                        break
                                    }
                                    // Appends only the chars actually read, because the last chunk
                                    // usually fills just part of cArr.
                                    sb.append(cArr, 0, read)
                                }
                                // Close failures are logged through jc.c_2.d and swallowed, since
                                // the body is already complete and still gets returned.
                                try {
                                    inputStreamReader.close()
                                } catch (e: IOException) {
                                    jc.c_2.d(e)
                                }
                                if (inputStream != null) {
                                    try {
                                        inputStream.close()
                                    } catch (e2: IOException) {
                                        jc.c_2.d(e2)
                                    }
                                }
                                httpURLConnection.disconnect()
                                sb.toString()
                            } else {
                                httpURLConnection.responseCode
                                jc.c_2.d(null)
                                // Any status other than exactly 200 is treated as a failure,
                                // including other 2xx codes such as 204.
                                throw o_2(jp.co.imobile.sdkads.android.a_2.RESPONSE)
                            }
                        } catch (e3: IOException) {
                            // I/O errors from connecting or reading are reported as RESPONSE, not
                            // NETWORK.
                            jc.c_2.d(e3)
                            throw o_2(jp.co.imobile.sdkads.android.a_2.RESPONSE)
                        }
                    } catch (failure: Throwable) {
                        // Only failed requests are cleaned up here; the success path closes its own resources.
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close()
                            } catch (e4: IOException) {
                                jc.c_2.d(e4)
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close()
                            } catch (e5: IOException) {
                                jc.c_2.d(e5)
                            }
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect()
                        }
                        // Rethrows the original exception unchanged after cleanup, so the o_2
                        // reason chosen inside still reaches the caller.
                        throw failure
                    }
                } catch (e6: MalformedURLException) {
                    // Only URL(str) can land here, so a bad address string is reported as NETWORK.
                    jc.c_2.d(e6)
                    throw o_2(jp.co.imobile.sdkads.android.a_2.NETWORK)
                }
            } else {
                jc.c_2.f()
                throw o_2(jp.co.imobile.sdkads.android.a_2.NETWORK_NOT_READY)
            }
        }

        // Builds a request object for the given ad unit and size, then copies the two privacy
        // strings from extras into it as custom targets.
        @JvmStatic
        fun buildAdRequest(adUnitId: String, bannerSize: d0.a_2, extras: Bundle): z.i_2 {
            val adRequest = z.i_2(adUnitId, z.h(d0.b.ADMOB))
            // A failure while reading this extra is only logged, and building continues.
            try {
                extras.getSerializable("amazon_custom_event_slot_info_extra")
            } catch (illegalFormatException : Exception) {
                i0.a_2.f(1, 1, "Exception while retrieving ADMOB_SLOT_INFO_EXTRA_KEY in Bundle", illegalFormatException)
            }
            // The size is applied before the extras are copied, so it is set even if copying them
            // fails.
            adRequest.f(bannerSize)
            try {
                // Each privacy key is copied only when it is present and non-empty. An empty
                // bundle skips both checks.
                if (!extras.isEmpty()) {
                    if (extras.containsKey("aps_privacy") && !DtbCommonUtils.isNullOrEmpty(extras.getString("aps_privacy"))) {
                        adRequest.putCustomTarget("aps_privacy", extras.getString("aps_privacy"))
                    }
                    if (extras.containsKey("us_privacy") && !DtbCommonUtils.isNullOrEmpty(extras.getString("us_privacy"))) {
                        adRequest.putCustomTarget("us_privacy", extras.getString("us_privacy"))
                    }
                }
            } catch (illegalFormatException: RuntimeException) {
                i0.a_2.f(1, 1, "Failed to get CCPA consent from customEventExtras", illegalFormatException)
            }
            return adRequest
        }

        // Delegates with a fixed builder action, so it inherits the blank-name check and the
        // rejection of the CLASS kind from buildSerialDescriptorWithKind.
        @JvmStatic
        fun buildDefaultDescriptor(serialName: String, kind: jc.c_2, typeParameters: Array<SerialDescriptor>): fd.g {
            return buildSerialDescriptorWithKind(serialName, kind, typeParameters, com.moloco.sdk.acm.http.c_2(26))
        }

        // Always uses the kind fd.l_2.g, which the check in buildSerialDescriptorWithKind names
        // StructureKind.CLASS. That function refuses this kind, so this is the only path here that
        // produces it.
        @JvmStatic
        fun buildSerialDescriptor(
            serialName: String,
            typeParameters: Array<SerialDescriptor>,
            builderAction: Function1<fd.a_2, Unit>,
        ): fd.g {
            // isBlank is true for both "" and whitespace-only names such as "  ", so neither can
            // name a descriptor.
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            val descriptorBuilder = fd.a_2(serialName)
            // The builder action runs before the descriptor is made. That is why the element count
            // read from descriptorBuilder.c.size includes every element the action added.
            builderAction.invoke(descriptorBuilder)
            // typeParameters is copied into a List, so later changes to the caller's array do not
            // reach the descriptor.
            return fd.g(serialName, fd.l_2.g, descriptorBuilder.c.size, typeParameters.toList(), descriptorBuilder)
        }

        @JvmStatic
        fun buildSerialDescriptorWithKind(
            serialName: String,
            kind: jc.c_2,
            typeParameters: Array<SerialDescriptor>,
            builder: Function1<fd.a_2, Unit>,
        ): fd.g {
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            } else if (kind == fd.l_2.g) {
                throw IllegalArgumentException(
                    "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead",
                )
            } else {
                // Same build order as buildSerialDescriptor: run the builder first, then count its
                // elements.
                val descriptorBuilder = fd.a_2(serialName)
                builder.invoke(descriptorBuilder)
                return fd.g(serialName, kind, descriptorBuilder.c.size, typeParameters.toList(), descriptorBuilder)
            }
        }

        // Creates a primitive descriptor with kind fd.e.o, after checking that the name is not
        // blank and not already used.
        @JvmStatic
        fun buildPrimitiveDescriptor(serialName: String): i1_2 {
            val kind = fd.e.o
            if (serialName.isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            // Scans the serializers in j1_2.a.values and rejects a name equal to any of their
            // descriptor names. This keeps each serial name tied to exactly one serializer.
            for (primitiveSerializer in j1_2.a.values) {
                if (serialName == primitiveSerializer.descriptor.h()) {
                    // trimIndent strips the shared leading indentation and the blank first and
                    // last lines, so the message prints as a compact paragraph.
                    throw IllegalArgumentException(
                        "\n                The name of serial descriptor should uniquely identify associated serializer.\n                For serial name $serialName there already exists ${primitiveSerializer::class.simpleName}.\n                Please refer to SerialDescriptor documentation for additional information.\n            ".trimIndent(),
                    )
                }
            }
            return i1_2(serialName, kind)
        }

        // Resolves an image loader, then delegates rendering to h0_2.a, turning the integer
        // filterQuality into a FilterQuality.
        @Composable
        @JvmStatic
        fun asyncImage(
            model: Any?,
            modifier: Modifier,
            transform: Function1<*, *>?,
            onState: Function1<*, *>?,
            alignment: Alignment,
            contentScale: ContentScale = ContentScale.Fit,
            alpha: Float,
            colorFilter: ColorFilter?,
            filterQuality: Int,
        ) {
            // A loader supplied through the composition local y_2.a wins. The shared loader is
            // used only when none is provided.
            var imageLoader: k.k_2? = y_2.a.current
            if (imageLoader == null) {
                val context = LocalContext.current
                imageLoader = k.a_2.b
                // Double-checked creation: the fast read skips the lock once a loader exists.
                if (imageLoader == null) {
                    synchronized(k.a_2.a) {
                        // The value is read again under the lock on k.a_2.a, so when several
                        // callers race, only the first builds a loader and stores it in k.a_2.b.
                        imageLoader = k.a_2.b
                        if (imageLoader == null) {
                            context.applicationContext
                            // The loader is built from the composition's LocalContext, read before
                            // entering the lock.
                            imageLoader = od.b.o(context)
                            k.a_2.b = imageLoader
                        }
                    }
                }
            }
            h0_2.a(
                model,
                imageLoader,
                modifier,
                q_2.p,
                onState,
                alignment,
                contentScale,
                alpha,
                colorFilter,
                listOf(FilterQuality.None, FilterQuality.Low, FilterQuality.Medium, FilterQuality.High)
                    .firstOrNull { it.value == filterQuality } ?: DrawScope.DefaultFilterQuality,
            )
        }

        // Forwards the message to the listener together with a fresh error object built with a
        // null argument.
        @JvmStatic
        fun reportError(errorListener: com.moloco.sdk.internal.error.b, errorMessage: String) {
            errorListener.a(errorMessage, com.moloco.sdk.internal.error.a_2(null))
        }

        /**
         * Notifies the init listener of the init status from a coroutine launched in the scheduling scope.
         */
        @JvmStatic
        fun notifyInitResult(
            initListener: MolocoInitializationListener,
            initStatus: MolocoInitStatus,
        ) {
            // Wraps the listener and status in a block that is run by the coroutine k0.r starts in
            // the scheduling scope c_2.a. This function itself never calls the listener directly.
            val notifyBlock = com.moloco.sdk.internal.b(1, initListener, initStatus)
            k0.r(
                com.moloco.sdk.internal.scheduling.c_2.a,
                null,
                null,
                com.moloco.sdk.internal.scheduling.b(notifyBlock, null),
                3,
            )
        }

        // Opens a fixed preferences file in MODE_PRIVATE (0). Going through the application
        // context means the same file is reached whichever Context the caller holds.
        @JvmStatic
        fun getMessagingPrefs(context: Context): SharedPreferences {
            var rawStorage = context.getApplicationContext()
            // Falls back to the given context when getApplicationContext returns null.
            if (rawStorage == null) {
                rawStorage = context
            }
            return rawStorage.getSharedPreferences("com.google.firebase.messaging", 0)
        }

        // Turns a wire code into an orientation type by a linear search over x_2.c(4), comparing
        // x_2.a(type) with the code.
        @JvmStatic
        @Throws(v1.a_2::class)
        fun toOrientationType(style: Int): Int {
            val types = x_2.c(4)
            for (type in types) {
                if (x_2.a(type) == style) {
                    return type
                }
            }
            // Reached only when no type maps to the code. v1.a_2 carries
            // ENUM_UNKNOWN_ORIENTATION_TYPE and the offending value.
            throw v1.a_2(h1.j.ENUM_UNKNOWN_ORIENTATION_TYPE, style)
        }

        // Checks the whole string against Patterns.WEB_URL. matches() requires the entire input to
        // match, so a URL surrounded by other text fails.
        @JvmStatic
        fun isValidUrl(input: String): Boolean {
            val matches = Patterns.WEB_URL.matcher(input).matches()
            if (!matches) {
                // Only failures are logged; a valid URL returns true silently.
                MolocoLogger.error("HttpRequestClient", "URL is invalid. $input")
            }
            return matches
        }

        // Adds one query segment, query[startPos, endPos), to queryParamsBuilder. equalsSignPos is
        // the first '=' in the segment, or -1 if there is none. When toLowercase is true, key and
        // value go through rb.d_2.d instead of a plain substring; parseQueryString always passes
        // false.
        @JvmStatic
        fun parseQueryParam(
            queryParamsBuilder: b0_2,
            query: String,
            startPos: Int,
            equalsSignPos: Int,
            endPos: Int,
            toLowercase: Boolean,
        ) {
            val key: String
            val value: String
            // A segment without '=' becomes a key with an empty value list. For example, "flag"
            // adds flag -> [].
            if (equalsSignPos == -1) {
                val paramStartTrimmed = skipLeadingWhitespace(startPos, endPos, query)
                val paramEndTrimmed = trimTrailingWhitespace(paramStartTrimmed, endPos, query)
                // A segment that is empty or only whitespace is dropped, so "a=1&&b=2" yields only
                // a and b.
                if (paramEndTrimmed > paramStartTrimmed) {
                    key = if (toLowercase) {
                        rb.d_2.d(paramStartTrimmed, paramEndTrimmed, 12, query, false)
                    } else {
                        query.substring(paramStartTrimmed, paramEndTrimmed)
                    }
                    queryParamsBuilder.g(key, emptyList())
                    return
                }
                return
            }

            // Key bounds are trimmed inside [startPos, equalsSignPos). For " x =5", the key is
            // "x".
            val keyStartTrimmed = skipLeadingWhitespace(startPos, equalsSignPos, query)
            val keyEndTrimmed = trimTrailingWhitespace(keyStartTrimmed, equalsSignPos, query)
            // An empty key drops the whole segment even if a value follows, so "=v" adds nothing.
            if (keyEndTrimmed <= keyStartTrimmed) {
                return
            }

            key = if (toLowercase) {
                rb.d_2.d(keyStartTrimmed, keyEndTrimmed, 12, query, false)
            } else {
                query.substring(keyStartTrimmed, keyEndTrimmed)
            }

            // The value spans from just after '=' to endPos and is trimmed the same way. In "x= 5
            // &y", the segment [0,5) with '=' at 1 gives key "x" and value "5".
            val valueStartTrimmed = skipLeadingWhitespace(equalsSignPos + 1, endPos, query)
            val valueEndTrimmed = trimTrailingWhitespace(valueStartTrimmed, endPos, query)

            // The value may be empty: "k=" adds k with value "".
            value = if (toLowercase) {
                rb.d_2.d(valueStartTrimmed, valueEndTrimmed, 8, query, true)
            } else {
                query.substring(valueStartTrimmed, valueEndTrimmed)
            }

            queryParamsBuilder.h(key, value)
        }

        // Returns the first non-whitespace index in [start, endPosition), or endPosition if every
        // char is whitespace. For "  ab  " with 0..6, the result is 2.
        @JvmStatic
        fun skipLeadingWhitespace(start: Int, endPosition: Int, query: String): Int {
            var index = start
            while (index < endPosition) {
                if (!query[index].isWhitespace()) {
                    break
                }
                index++
            }
            return index
        }

        // Returns the exclusive end just after the last non-whitespace char, never below start.
        // For "  ab  " with start 2 and end 6, the result is 4.
        @JvmStatic
        fun trimTrailingWhitespace(start: Int, endPosition: Int, query: String): Int {
            var index = endPosition
            while (index > start) {
                if (!query[index - 1].isWhitespace()) {
                    break
                }
                index--
            }
            return index
        }

        // Runs the store lookup on the xc.d_2.a dispatcher via k0.w and casts its result to
        // Boolean.
        @JvmStatic
        suspend fun isPersisted(persistentStore: eb.e, key: String): Boolean {
            return try {
                w0_2.a
                k0.w(
                    com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.g(persistentStore, key, null),
                    xc.d_2.a,
                ) as Boolean
            } catch (e: Exception) {
                false
            }
        }

        // Runs the save on the xc.d_2.a dispatcher via k0.w, passing key, baseUrl, data and target
        // together, and casts the outcome to Boolean.
        @JvmStatic
        suspend fun saveToPersistentStore(
            persistentStore: eb.e,
            key: String,
            data: ByteArray,
            target: rb.h,
            baseUrl: String,
        ): Boolean {
            return try {
                w0_2.a
                k0.w(
                    com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.i_2(
                        persistentStore,
                        key,
                        baseUrl,
                        data,
                        target,
                        null,
                    ),
                    xc.d_2.a,
                ) as Boolean
            } catch (e: Exception) {
                false
            }
        }

        // Splits a query string on '&' and builds an immutable parameter map. Only the first '='
        // of a segment separates key from value.
        @JvmStatic
        fun parseQueryString(query: String): rb.z_2 {
            // An empty string has lastIndex -1 and returns the shared rb.j.c result without
            // allocating a builder.
            if (query.lastIndex < 0) {
                return rb.j.c
            }
            val queryParamsBuilder = g7.b.a()
            var paramCount = 0
            var equalsSignPos = -1
            var startPos = 0
            val lastCharIndex = query.lastIndex

            for (i in 0..lastCharIndex) {
                // Caps parsing at 1000 '&'-terminated segments. Once the 1000th is added, the next
                // iteration stops the scan and the rest of the string is ignored.
                if (paramCount == 1000) {
                    break
                }
                val char = query[i]
                // Each '&' closes the current segment, then resets the start and the '=' position
                // for the next one.
                if (char == '&') {
                    parseQueryParam(queryParamsBuilder, query, startPos, equalsSignPos, i, false)
                    startPos = i + 1
                    ++paramCount
                    equalsSignPos = -1
                } else if (char == '=' && equalsSignPos == -1) {
                    equalsSignPos = i
                }
            }

            // The final segment after the last '&' is parsed only below the cap. With 999 '&'
            // chars all 1000 segments are kept, but with 1000 or more only the first 1000 survive.
            if (paramCount != 1000) {
                parseQueryParam(queryParamsBuilder, query, startPos, equalsSignPos, query.length, false)
            }
            // Wraps the builder's collected map in c0_2 for the caller.
            return c0_2(queryParamsBuilder.a)
        }

        // Offers the bytes of the head segment of source's buffer to block as a ByteBuffer, then
        // consumes from the buffer exactly as many bytes as block advanced the position.
        @JvmStatic
        fun useBufferedSource(source: ad.j, block: Function1<ByteBuffer, Unit>) {
            val buffer = source.getBuffer()
            // An exhausted buffer is rejected with IllegalArgumentException before anything is
            // wrapped.
            if (!buffer.exhausted()) {
                val segment = buffer.a!!
                // ByteBuffer.wrap shares the segment's array without copying, starting at position
                // segment.b. Block sees only that one segment, at most segment.c - segment.b
                // bytes.
                val byteBuffer = ByteBuffer.wrap(segment.a, segment.b, segment.c - segment.b)
                block.invoke(byteBuffer)
                // Progress is measured from the segment start. With b = 100 and c = 300, a block
                // that reads 50 bytes leaves position 150, so 50 bytes are skipped.
                val bytesRead = byteBuffer.position() - segment.b
                if (bytesRead != 0) {
                    // Moving the position backwards, or past what segment.a() reports, throws
                    // IllegalStateException and the buffer is not advanced.
                    if (bytesRead < 0) {
                        throw IllegalStateException("Returned negative read bytes count")
                    } else if (bytesRead > segment.a()) {
                        throw IllegalStateException("Returned too many bytes")
                    } else {
                        buffer.skip(bytesRead.toLong())
                    }
                }
            } else {
                throw IllegalArgumentException("Buffer is empty")
            }
        }

        // A mutable static slot that starts as null. @JvmField exposes it to Java as a plain
        // static field without accessors.
        @JvmField
        var cachedLoader: n7.c_2? = null

        /**
         * Resets the text size of the cue and removes size spans embedded in its text.
         */
        @JvmStatic
        fun removeTextSizeStyling(cueBuilder: d5.a_2) {
            // Resets both size fields to -Float.MAX_VALUE and Int.MIN_VALUE, the same no-value
            // sentinel computeScaledValue passes through.
            cueBuilder.k = -Float.MAX_VALUE
            cueBuilder.j = Int.MIN_VALUE
            val text = cueBuilder.a
            // Text that is not Spanned carries no spans and is left as is.
            if (text is Spanned) {
                // A Spanned that is not Spannable cannot have spans removed, so it is first copied
                // into a SpannableString and stored back on the builder.
                if (text !is Spannable) {
                    cueBuilder.a = SpannableString.valueOf(text)
                }
                val spannable = cueBuilder.a as Spannable
                for (span in spannable.getSpans(0, spannable.length, Any::class.java)) {
                    // Only the two size span types are removed. Color, style and other spans stay
                    // in the text.
                    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                        spannable.removeSpan(span)
                    }
                }
            }
        }

        // Applies the radius only when the background is a q6.h. Any other background, or none, is
        // ignored.
        @JvmStatic
        fun setBackgroundCornerRadius(lotView: ViewGroup, radius: Float) {
            val background = lotView.getBackground()
            if (background is q6.h) {
                background.n(radius)
            }
        }

        // Same background guard as setBackgroundCornerRadius, then recomputes the overlay
        // elevation from the view's ancestors.
        @JvmStatic
        fun refreshElevation(lotView: ViewGroup) {
            val background = lotView.getBackground()
            if (background is q6.h) {
                updateElevation(lotView, background)
            }
        }

        /**
         * Starts [block] in [coroutine] without dispatching and returns its result,
         * or [COROUTINE_SUSPENDED] if it has not completed yet.
         */
        @JvmStatic
        fun runWithContinuation(
            coroutine: t_2,
            alwaysThrow: Boolean,
            participatingCoroutine: t_2,
            block: suspend t_2.() -> Any?,
        ): Any? {
            // Starts block directly on the calling thread, with coroutine as its continuation and
            // participatingCoroutine as its receiver.
            val result = try {
                @Suppress("UNCHECKED_CAST")
                block.startCoroutineUninterceptedOrReturn(participatingCoroutine, coroutine as Continuation<Any?>)
            } catch (e: r0_2) {
                // For an r0_2, its inner cause is first passed to the coroutine through P as a
                // failed v_2 and then rethrown to the caller.
                val cause = e.a
                coroutine.P(v_2(cause, false))
                throw cause
            } catch (e: Throwable) {
                // Any other throwable becomes a v_2 value and flows through the same completion
                // path as a normal result.
                v_2(e, false)
            }

            // A suspended block resumes later through the coroutine continuation, so only the
            // marker is returned now.
            if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

            // Q hands the result to the coroutine. The k0.e reply is also turned into
            // COROUTINE_SUSPENDED for the caller.
            val res = coroutine.Q(result)
            if (res === k0.e) return COROUTINE_SUSPENDED

            coroutine.f0()

            // A failed state is rethrown unless alwaysThrow is false and the cause is an l2_2
            // whose owner a is this very coroutine. Otherwise the state is unwrapped by k0.v.
            return when (res) {
                is v_2 -> {
                    val cause = res.a
                    if (alwaysThrow || cause !is l2_2 || cause.a !== coroutine) {
                        throw res.a
                    }
                    // In the owned-cause case, the block's own failure, if any, is thrown in
                    // preference to returning its raw result.
                    if (result is v_2) {
                        throw result.a
                    }
                    result
                }
                else -> k0.v(res)
            }
        }

        /**
         * Maps an MRAID error to its banner-specific counterpart.
         */
        @JvmStatic
        fun mapBannerError(
            dtbError: d_2,
        ): d_2 {
            // Looks up the error's slot in the generated switch-map array by ordinal. Slots 1-4
            // and 6-9 become the matching banner variants, slot 5 becomes the shared timeout
            // error, and slots 10-14 are returned unchanged. For example, slot 7 yields the banner
            // render-process-gone error.
            return when (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.e.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$internal$errors$d_2`[dtbError.ordinal]) {
                1, 6 -> d_2.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
                2, 7 -> d_2.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
                3, 8 -> d_2.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
                4, 9 -> d_2.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
                5 -> d_2.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
                10, 11, 12, 13, 14 -> dtbError
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Maps an MRAID error to its fullscreen-specific counterpart.
         */
        @JvmStatic
        fun mapFullscreenError(
            dtbError: d_2,
        ): d_2 {
            // The mirror of mapBannerError. Slots 1-4 and 11-14 become fullscreen variants, 5 the
            // shared timeout, and 6-10 pass through. Slot 7 is therefore returned unchanged here
            // but rewritten by the banner mapper.
            return when (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.e.`$SwitchMap$com$moloco$sdk$xenoss$sdkdevkit$android$adrenderer$internal$errors$d_2`[dtbError.ordinal]) {
                1, 11 -> d_2.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
                2, 12 -> d_2.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
                3, 13 -> d_2.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
                4, 14 -> d_2.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
                5 -> d_2.MRAID_WEBVIEW_INTERNAL_TIMEOUT_ERROR
                6, 7, 8, 9, 10 -> dtbError
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Converts a size into absolute units by unit: 0 scales by height, 1 by width, 2 keeps the
        // value. For example, 0.25 with unit 0 and height 1080 gives 270.0.
        @JvmStatic
        fun computeScaledValue(unit: Int, baseValue: Float, width: Int, height: Int): Float {
            // The -Float.MAX_VALUE sentinel passes through unchanged, and unknown units also yield
            // it, so callers see one no-value marker.
            if (baseValue == -Float.MAX_VALUE) return -Float.MAX_VALUE
            return when (unit) {
                0 -> baseValue * height
                1 -> baseValue * width
                2 -> baseValue
                else -> -Float.MAX_VALUE
            }
        }

        // Pairs an ObjectAnimator that moves target's reveal property toward the final center and
        // radius with the platform circular reveal, and plays both together.
        @JvmStatic
        fun createRevealAnimation(target: b6.f_2, centerX: Float, centerY: Float, endRadius: Float): AnimatorSet {
            val animator = ObjectAnimator.ofObject(
                target, b6.c_2.a, b6.b.b,
                b6.e(centerX, centerY, endRadius)
            )

            // target must already hold reveal info, or error() throws IllegalStateException. Its c
            // field supplies the starting radius.
            val revealInfo = target.a()
                ?: error("Caller must set a non-null RevealInfo before calling this.")
            val startRadius = revealInfo.c

            // target must also be a View for the platform reveal. The center is truncated to int,
            // so 10.7 becomes 10.
            val revealAnimation = ViewAnimationUtils.createCircularReveal(
                target as View,
                centerX.toInt(),
                centerY.toInt(),
                startRadius,
                endRadius
            )

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animator, revealAnimation)
            return animatorSet
        }

        // Returns a new q6.d_2 for type 1 and a new q6.k_2 for every other value, including 0 and
        // unknown ones.
        @JvmStatic
        fun createTreatment(type: Int): g7.b {
            return when (type) {
                0 -> q6.k_2()
                1 -> q6.d_2()
                else -> q6.k_2()
            }
        }

        /**
         * Returns the number of bits taken by the vendor entries that start at [offset].
         */
        @JvmStatic
        fun vendorEntriesLength(bits: e9.a_2, offset: Int): Int {
            // The entry count is read at offset, and position then moves past the count field's
            // width.
            val entryCount = bits.d(offset)
            var position = n_2.NUM_ENTRIES.a(bits) + offset
            // Each entry adds the width of the start ID field and of the range flag, plus the end
            // ID width when the bit at the entry's start is set. With two entries, only the first
            // a range, the total is NUM_ENTRIES + 2*(IS_A_RANGE + START_OR_ONLY_VENDOR_ID) +
            // END_VENDOR_ID.
            for (i in 0 until entryCount) {
                val rangeFlagLength = n_2.IS_A_RANGE.a(bits)
                position += n_2.START_OR_ONLY_VENDOR_ID.a(bits) + rangeFlagLength +
                    (if (bits.b(position)) n_2.END_VENDOR_ID.a(bits) else 0)
            }
            // Returns the length relative to offset, not the absolute end position.
            return position - offset
        }

        // Replaces each "%s" in template with the next argument in order, never failing on a bad
        // argument.
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (i in values.indices) {
                val arg = values[i]
                // null becomes "null". A toString that throws is logged at WARNING and replaced by
                // "<Class@hash threw ExceptionClass>", so formatting continues.
                values[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // The capacity is only a size hint: 16 chars per argument plus the template length.
            val builder = StringBuilder(values.size * 16 + template.length)
            var templateStart = 0
            var argIndex = 0
            // Stops when arguments run out or no "%s" is left. Surplus placeholders stay literal:
            // ("%s + %s", 1) gives "1 + %s".
            while (argIndex < values.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[argIndex])
                templateStart = placeholderStart + 2
                argIndex++
            }
            builder.append(template, templateStart, template.length)
            // Arguments without a placeholder are appended in square brackets.
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (i in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[i])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        // Builds a new e0_2 for each call. All dependencies come from service-locator accessors,
        // except the last, which is built from context.
        @JvmStatic
        fun createRenderer(context: Context): e0_2 {
            return e0_2(
                i2_2.a.value as i0_2,
                com.moloco.sdk.service_locator.h.a(),
                com.moloco.sdk.service_locator.h.b.value as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.q_2,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l2_2.a(),
                com.moloco.sdk.service_locator.f_2.e.value as com.moloco.sdk.internal.services.e0_2,
                com.moloco.sdk.service_locator.j.a(),
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.g(context, 2)
            )
        }

        // Converts the JSON ad response into an i1.a_2. Keys read with getX are required and throw
        // JSONException when missing, while keys checked with has() are optional. Enum codes are
        // matched by linear search, and an unknown code throws v1.a_2 naming the enum.
        @JvmStatic
        fun parseAdResponse(obj: JSONObject): i1.a_2 {
            obj.toString()

            // Both keys are required; a missing one aborts the whole parse with JSONException.
            val assetsBaseUrl = obj.getString("ots")
            val impressionDataSentTime = obj.getLong("ts")

            val cacheParams = i1.c_2(obj.getInt("cm"), obj.getInt("cmv"), obj.getInt("cr"))

            // The two player types map to wire codes 1 and 3, so "mpt": 3 gives type 2, "mpt": 2
            // throws ENUM_UNKNOWN_MOVIE_PLAYER_TYPE, and a missing key defaults to 1.
            val moviePlayerType = if (obj.has("mpt")) {
                val value = obj.getInt("mpt")
                x_2.c(2).firstOrNull { type ->
                    val code = when (type) {
                        1 -> 1
                        2 -> 3
                        else -> throw NullPointerException()
                    }
                    code == value
                } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_MOVIE_PLAYER_TYPE, value)
            } else {
                1
            }

            // A structured "main" object wins. Otherwise the required "m" string builds the image,
            // flagged by whether the player type is 1.
            val mainImage = if (obj.has("main")) {
                h0_2.g(obj.getJSONObject("main"))
            } else {
                i1.i_2(obj.getString("m"), null, 0, 0, moviePlayerType == 1)
            }

            val maltmmEnabled = obj.getInt("mms")

            // Only validated: codes 1 and 2 pass, anything else throws
            // ENUM_UNKNOWN_MOVIE_PLAYER_VERSION.
            if (obj.has("mpv")) {
                val version = obj.getInt("mpv")
                x_2.c(2).firstOrNull { type ->
                    val code = when (type) {
                        1 -> 1
                        2 -> 2
                        else -> throw NullPointerException()
                    }
                    code == version
                } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_MOVIE_PLAYER_VERSION, version)
            }

            val mpc = if (obj.has("mpc")) {
                val temp = obj.getJSONObject("mpc")
                // "sto" is optional inside "mpc", giving a null timeout value when absent.
                h1.c_2(if (temp.has("sto")) temp.getLong("sto") else null, 3)
            } else null

            val maltms = if (obj.has("maltms")) obj.getLong("maltms") else null

            val singleProductImage = if (obj.has("pi")) {
                i1.i_2(obj.getString("pi"), null, 0, 0, false)
            } else null

            val itemCollage = if (obj.has("ic")) h0_2.g(obj.getJSONObject("ic")) else null

            val iic = if (obj.has("iic")) h0_2.g(obj.getJSONObject("iic")) else null

            // Redirect codes are matched through x_2.a over five types. A missing key defaults to
            // 1.
            val redirectType = if (obj.has("rt")) {
                val value = obj.getInt("rt")
                x_2.c(5).firstOrNull { x_2.a(it) == value }
                    ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_SDK_REDIRECT_TYPE, value)
            } else {
                1
            }

            // These two use optString with a null fallback, so a missing key gives null instead of
            // throwing.
            val ru = obj.optString("ru", null)
            val fbu = obj.optString("fbu", null)
            val au = if (obj.has("au")) obj.getString("au") else null

            val clickHandlingParams = p_2(redirectType, au, ru, fbu)

            val infoUrl = if (obj.has("iu")) obj.getString("iu") else null

            // The icon needs "ca" with an "at" action code of 1 or 2 and a "rf" report form. Its
            // choices are validated against the action type and against infoUrl.
            val infoIcon = if (obj.has("info_icon")) {
                val infoIconJson = obj.getJSONObject("info_icon")
                val clickActionJson = infoIconJson.getJSONObject("ca")
                val actionValue = clickActionJson.getInt("at")
                val actionType = x_2.c(2).firstOrNull { type ->
                    val code = when (type) {
                        1 -> 1
                        2 -> 2
                        else -> throw NullPointerException()
                    }
                    code == actionValue
                } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_INFORMATION_ICON_CLICK_ACTION_TYPE, actionValue)
                val choicesJson = clickActionJson.optJSONArray("chs")
                // Action type 2 requires a non-empty "chs" array. Both a missing array and []
                // throw JSONException.
                if (2 == actionType && (choicesJson == null || choicesJson.length() == 0)) {
                    throw JSONException("chs is required when informationIconClickActionType is SHOW_CHOICES")
                }
                val choices = if (choicesJson != null) {
                    val list = ArrayList<i1.f_2>()
                    for (i in 0 until choicesJson.length()) {
                        val choiceJson = choicesJson.getJSONObject(i)
                        val title = choiceJson.getString("t")
                        val choiceValue = choiceJson.getInt("cht")
                        // Choice codes 1-3 map directly to types 1-3. Any other "cht" throws
                        // ENUM_UNKNOWN_INFORMATION_ICON_CLICK_CHOICE_TYPE.
                        val choiceType = x_2.c(3).firstOrNull { type ->
                            val code = when (type) {
                                1 -> 1
                                2 -> 2
                                3 -> 3
                                else -> throw NullPointerException()
                            }
                            code == choiceValue
                        } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_INFORMATION_ICON_CLICK_CHOICE_TYPE, choiceValue)
                        val url = if (3 == choiceType) {
                            // isNull is true for a missing "url" and for an explicit JSON null, so
                            // choice type 3 rejects both.
                            if (choiceJson.isNull("url")) {
                                throw JSONException("url is required when informationIconClickChoiceType is OPEN_URL_OF_SPECIFIED")
                            }
                            choiceJson.getString("url")
                        } else null
                        list.add(i1.f_2(title, choiceType, url))
                    }
                    list
                } else null
                val clickAction = i1.e(actionType, choices)
                val reportFormJson = infoIconJson.getJSONObject("rf")
                val message = if (!reportFormJson.isNull("mes")) reportFormJson.getString("mes") else null
                val reportForm = ac.h(message, 2, false)
                val iconConfig = a3.a_2(29, clickAction, reportForm)
                // These checks run after the icon is fully built. An otherwise valid icon still
                // fails when action type 1, or any choice of type 1, appears without "iu".
                if (1 == actionType && infoUrl == null) {
                    throw JSONException("iu is required when informationIconClickActionType is OPEN_URL_OF_INFORMATION")
                }
                if (choices != null) {
                    for (choice in choices) {
                        if (1 == choice.b && infoUrl == null) {
                            throw JSONException("iu is required when informationIconClickChoiceType is OPEN_URL_OF_INFORMATION")
                        }
                    }
                }
                iconConfig
            } else null

            val advertiserName = if (obj.has("an")) obj.getString("an") else null
            val adTitle = if (obj.has("ti")) obj.getString("ti") else null
            val adBody = if (obj.has("bt")) obj.getString("bt") else null
            val adDisclaimer = if (obj.has("dt")) obj.getString("dt") else null
            if (obj.has("ldt")) {
                obj.getString("ldt")
            }

            // Defaults to an empty immutable list, so responses without "tr" still yield a usable
            // value.
            var extraTrackers: List<j1.b> = Collections.emptyList()
            if (obj.has("tr")) {
                val trackersJson = obj.getJSONArray("tr")
                val trackers = ArrayList<j1.b>()
                for (i in 0 until trackersJson.length()) {
                    val trackerJson = trackersJson.getJSONObject(i)
                    val eventValue = trackerJson.getInt("ev")
                    // The tracker event must match some j1.c_2 entry's code a, and "u" is required
                    // per tracker. The "c" condition is optional.
                    val eventType = j1.c_2.values().firstOrNull { it.a == eventValue }
                        ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_EXTRA_TRACKING_EVENT_TYPE, eventValue)
                    val url = trackerJson.getString("u")
                    val condition = if (trackerJson.has("c")) od.b.f(trackerJson.getJSONObject("c")) else null
                    trackers.add(j1.b(eventType, url, condition))
                }
                extraTrackers = trackers
            }

            // "scfg" is required, even if empty. Note that i1.j takes the count before the source.
            val spritesJson = obj.getJSONArray("scfg")
            val sprites = ArrayList<i1.j>()
            for (i in 0 until spritesJson.length()) {
                val spriteJson = spritesJson.getJSONObject(i)
                val source = spriteJson.getString("s")
                val count = spriteJson.getInt("c")
                sprites.add(i1.j(count, source))
            }

            // "cfgs" is required. Each entry needs an "id", while "lo" and "fs" are optional.
            val configsJson = obj.getJSONArray("cfgs")
            val layoutConfigs = ArrayList<l1.a_2>()
            for (i in 0 until configsJson.length()) {
                val configJson = configsJson.getJSONObject(i)
                val id = configJson.getInt("id")
                val layout = if (configJson.has("lo")) t1_2.O(configJson.getJSONObject("lo")) else null
                val fullscreen = if (configJson.has("fs")) {
                    val fullscreenJson = configJson.getJSONObject("fs")
                    // A missing "ori" defaults to 0. A present one must be a known orientation
                    // code.
                    val orientation = if (fullscreenJson.has("ori")) toOrientationType(fullscreenJson.getInt("ori")) else 0
                    val midJson = fullscreenJson.getJSONObject("fmid")
                    val midType = midJson.getInt("t")
                    // Mid type 1 is rejected up front with v1.b, so of the mapped codes only 2
                    // gets through. "t": 3 fails the lookup instead.
                    if (1 == midType) {
                        throw v1.b(h1.j.ENUM_UNKNOWN_MID_TYPE, "")
                    }
                    x_2.c(2).firstOrNull { type ->
                        val code = when (type) {
                            1 -> 1
                            2 -> 2
                            else -> throw NullPointerException()
                        }
                        code == midType
                    } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_MID_TYPE, midType)
                    val midConfigJson = midJson.getJSONObject("cf")
                    // The mid config requires "o" and "lo". "c" defaults to false, and the
                    // remaining keys are optional.
                    val midOrientation = toOrientationType(midConfigJson.getInt("o"))
                    val midClosable = if (midConfigJson.has("c")) midConfigJson.getBoolean("c") else false
                    val midExtra = if (midConfigJson.has("ex")) a.a_2.I(midConfigJson.getJSONObject("ex")) else null
                    val midBackground = if (midConfigJson.has("bg")) h0_2.g(midConfigJson.getJSONObject("bg")) else null
                    val midLayout = t1_2.O(midConfigJson.getJSONObject("lo"))
                    val midLandscapeBackground = if (midConfigJson.has("lbg")) h0_2.g(midConfigJson.getJSONObject("lbg")) else null
                    val midLandscapeLayout = if (midConfigJson.has("llo")) t1_2.O(midConfigJson.getJSONObject("llo")) else null
                    // Wraps the mid content in h1.c_2. The collection step below casts
                    // fullscreenConfig.b back to this shape.
                    val midContent = h1.c_2(
                        m1.b(midOrientation, midClosable, midExtra, midBackground, midLayout, midLandscapeBackground, midLandscapeLayout),
                        16,
                    )
                    val postJson = fullscreenJson.getJSONObject("fpost")
                    val postType = postJson.getInt("tp")
                    // Post type 1 is rejected as unsupported, and the second type's wire code is
                    // 5. So only "tp": 5 passes, and "tp": 2 throws ENUM_UNKNOWN_POST_TYPE.
                    if (1 == postType) {
                        throw v1.b(h1.j.ENUM_UNSUPPORT_POST_TYPE, "")
                    }
                    x_2.c(2).firstOrNull { type ->
                        val code = when (type) {
                            1 -> 1
                            2 -> 5
                            else -> throw NullPointerException()
                        }
                        code == postType
                    } ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_POST_TYPE, postType)
                    val postConfigJson = postJson.getJSONObject("cf")
                    // The post config's "o" is required and must be a known orientation code.
                    toOrientationType(postConfigJson.getInt("o"))
                    val postClosable = if (postConfigJson.has("c")) postConfigJson.getBoolean("c") else false
                    val postImage = if (postConfigJson.has("i")) h0_2.g(postConfigJson.getJSONObject("i")) else null
                    val postExtra = if (postConfigJson.has("ex")) a.a_2.I(postConfigJson.getJSONObject("ex")) else null
                    val postBackground = if (postConfigJson.has("bg")) h0_2.g(postConfigJson.getJSONObject("bg")) else null
                    val postLayout = t1_2.O(postConfigJson.getJSONObject("lo"))
                    val postLandscapeBackground = if (postConfigJson.has("lbg")) h0_2.g(postConfigJson.getJSONObject("lbg")) else null
                    val postLandscapeLayout = if (postConfigJson.has("llo")) t1_2.O(postConfigJson.getJSONObject("llo")) else null
                    // Fields a-g are filled in the same order the keys were read, from closable
                    // through landscape layout.
                    val postConfig = d0_2()
                    postConfig.a = postClosable
                    postConfig.b = postImage
                    postConfig.c = postExtra
                    postConfig.d = postBackground
                    postConfig.e = postLayout
                    postConfig.f = postLandscapeBackground
                    postConfig.g = postLandscapeLayout
                    val postContent = h1.c_2(postConfig, 17)
                    // Without "bg", a fixed default string is used.
                    val background = if (fullscreenJson.has("bg")) fullscreenJson.getString("bg") else "FF000000"
                    p_2(orientation, background, midContent, postContent)
                } else null
                layoutConfigs.add(l1.a_2(id, layout, fullscreen))
            }

            // Each viewability field falls back to its own default in j1.f_2.e when its key is
            // absent.
            val viewabilityDefaults = j1.f_2.e
            var viewabilityType = viewabilityDefaults.a
            if (obj.has("vvty")) {
                val value = obj.getInt("vvty")
                // Type and check-target codes are matched through different converters, gd.c_2.c
                // and gd.c_2.b, over the same two-entry list.
                viewabilityType = m.g.d(2).firstOrNull { gd.c_2.c(it) == value }
                    ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_VIEWABILITY_TYPE, value)
            }
            val viewableAreaRatio = if (obj.has("vtar")) obj.getDouble("vtar") else viewabilityDefaults.c
            val checkTarget = if (obj.has("vvct")) {
                val value = obj.getInt("vvct")
                m.g.d(2).firstOrNull { gd.c_2.b(it) == value }
                    ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_VIEWABILITY_CHECK_TARGET, value)
            } else {
                viewabilityDefaults.b
            }
            val viewability = j1.f_2(viewabilityType, checkTarget, viewableAreaRatio)

            // Both tracker objects are required.
            val impressionTrackers = od.b.j(obj.getJSONObject("imp"))
            val videoImpressionTrackers = od.b.j(obj.getJSONObject("vimp"))

            val beacons = if (obj.has("bcns")) {
                val beaconsJson = obj.getJSONArray("bcns")
                val list = ArrayList<j1.d_2>()
                for (i in 0 until beaconsJson.length()) {
                    list.add(od.b.j(beaconsJson.getJSONObject(i)))
                }
                list
            } else null

            // When "vc" is present, every "vlms" entry must read as an int, or parsing fails.
            if (obj.has("vc")) {
                val videoConfigJson = obj.getJSONObject("vc")
                val milestones = ArrayList<Int>()
                if (videoConfigJson.has("vlms")) {
                    val milestonesJson = videoConfigJson.getJSONArray("vlms")
                    for (i in 0 until milestonesJson.length()) {
                        milestones.add(milestonesJson.getInt(i))
                    }
                }
            }

            val externalVideoId = if (obj.has("ext")) obj.getString("ext") else null

            // Defaults to MOVIE. A present "ct" must match some g1.f_2 entry's code.
            var creativeType = g1.f_2.MOVIE
            if (obj.has("ct")) {
                val value = obj.getInt("ct")
                creativeType = g1.f_2.values().firstOrNull { it.a == value }
                    ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_CREATIVE_TYPE, value)
            }

            val debugConfig = if (obj.has("dmc")) {
                val debugJson = obj.getJSONObject("dmc")
                // A missing "vdm" leaves debug mode 0. An unknown code throws
                // ENUM_UNKNOWN_VIEWABILITY_DEBUG_MODE.
                val debugMode = if (debugJson.has("vdm")) {
                    val value = debugJson.getInt("vdm")
                    x_2.c(2).firstOrNull { x_2.a(it) == value }
                        ?: throw v1.a_2(h1.j.ENUM_UNKNOWN_VIEWABILITY_DEBUG_MODE, value)
                } else {
                    0
                }
                i1.d_2(debugMode, 0)
            } else null

            // Collects every image referenced by the response and its layouts.
            val iconUrls = ArrayList<i1.i_2?>()
            // Order is main image, then single product, collage and iic, then each layout config's
            // images. Duplicates are kept, and later additions from element content may be null.
            iconUrls.add(mainImage)
            singleProductImage?.let { iconUrls.add(it) }
            itemCollage?.let { iconUrls.add(it) }
            iic?.let { iconUrls.add(it) }
            for (layoutConfig in layoutConfigs) {
                val layouts = ArrayList<k1.b>()
                // The layouts to scan are the config's optional base layout plus, for fullscreen,
                // the mid and post portrait and landscape layouts.
                layoutConfig.b?.let { layouts.add(it) }
                val fullscreenConfig = layoutConfig.c
                if (fullscreenConfig != null) {
                    // These casts match the structure built earlier in this method: h1.c_2
                    // wrapping m1.b for the mid part and d0_2 for the post part.
                    val midContent = (fullscreenConfig.b as h1.c_2).b_3 as m1.b
                    val midExtra = midContent.c
                    if (midExtra != null) {
                        ((midExtra.d as a1_2).d as i1.i_2?)?.let { iconUrls.add(it) }
                    }
                    midContent.d?.let { iconUrls.add(it) }
                    midContent.f?.let { iconUrls.add(it) }
                    // The mid portrait layout is always present; the landscape one only when "llo"
                    // was given.
                    layouts.add(midContent.e)
                    midContent.g?.let { layouts.add(it) }
                    val postContent = (fullscreenConfig.c as h1.c_2).b_3 as d0_2
                    val postExtra = postContent.c as a1_2?
                    if (postExtra != null) {
                        ((postExtra.d as a1_2).d as i1.i_2?)?.let { iconUrls.add(it) }
                    }
                    (postContent.b as i1.i_2?)?.let { iconUrls.add(it) }
                    (postContent.d as i1.i_2?)?.let { iconUrls.add(it) }
                    (postContent.f as i1.i_2?)?.let { iconUrls.add(it) }
                    // The post portrait layout is required in the same way, while its landscape
                    // layout is optional.
                    layouts.add(postContent.e as k1.b)
                    (postContent.g as k1.b?)?.let { layouts.add(it) }
                }
                // Each element of every collected layout contributes its own images, image lists
                // and paired images.
                for (layout in layouts) {
                    @Suppress("UNCHECKED_CAST")
                    for (element in layout.c as ArrayList<k1.d_2>) {
                        element.a.c?.let { iconUrls.add(it) }
                        val content = element.a
                        content.e?.let {
                            @Suppress("UNCHECKED_CAST")
                            iconUrls.addAll(it.d as ArrayList<i1.i_2>)
                        }
                        content.d?.let { holder ->
                            @Suppress("UNCHECKED_CAST")
                            (holder.c as ArrayList<i1.i_2>?)?.let { iconUrls.addAll(it) }
                        }
                        // Both images of f are added even when one of them is null.
                        content.f?.let { iconUrls.add(it.b_3 as i1.i_2?) }
                        content.f?.let { iconUrls.add(it.c as i1.i_2?) }
                        content.h?.let {
                            @Suppress("UNCHECKED_CAST")
                            iconUrls.addAll(it.b_3 as ArrayList<i1.i_2>)
                        }
                    }
                }
            }

            // Assembles the model. iconUrls is passed as built, with repeats and possible nulls.
            return i1.a_2(
                creativeType,
                assetsBaseUrl,
                impressionDataSentTime,
                cacheParams,
                maltmmEnabled,
                moviePlayerType,
                mpc,
                clickHandlingParams,
                infoUrl,
                mainImage,
                maltms,
                singleProductImage,
                itemCollage,
                iic,
                infoIcon,
                advertiserName,
                adTitle,
                adBody,
                adDisclaimer,
                sprites,
                layoutConfigs,
                extraTrackers,
                viewability,
                impressionTrackers,
                videoImpressionTrackers,
                beacons,
                externalVideoId,
                iconUrls,
                debugConfig
            )
        }
    }
}
