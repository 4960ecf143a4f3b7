/*
 * Provides an abstract kotlinx.serialization encoder and a companion of unrelated static helpers.
 * In the encoder, every element write first calls a beginElement hook and then the matching
 * single-value method. Those single-value methods throw unless a subclass overrides them. The
 * companion methods cover decoding a tiled watermark bitmap, parsing an overlay config from JSON,
 * detecting pointer taps, merging cached and network HTTP headers, reading response bodies and
 * charsets, validating an audio frame header with a CRC-8, ASCII case helpers, and picking
 * serializers for collection and tuple types. None of these helpers keeps state of its own;
 * destroyWebViews acts only on the static views held by AdHtmlLoader.
 */
package app.support

import adview.AdHtmlLoader
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.util.Log
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import builders.ParameterBuilders
import bytes.ByteReader
import checksum.Crc8Table
import client.ClientResponse
import com.moloco.sdk.a4_2
import com.moloco.sdk.internal.ortb.model.r_2
import com.moloco.sdk.internal.publisher.h0_2
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.k_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.z_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.f_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.c_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h
import com.moloco.sdk.y3_2
import app.events.AdCheckErrorType
import errors.InvalidMetricParametersException
import flac.StallDeadline
import flac.StreamMetadata
import groups.TagGroup
import http.EncodedParameters
import http.EncodedParametersImpl
import http.HeaderBuilder
import http.HeaderValue
import http.ParameterValues
import http.UrlCodec
import io.ktor.utils.io.ByteReadChannel
import json.JsonFormatDecoder
import json.JsonFormatEncoder
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import layout.TextSource
import logging.AdInstanceList
import observers.StartedStateObserver
import okhttp3.Headers
import org.json.JSONObject
import overlay.OverlayConfig
import plugins.PluginDefinition
import reflection.ReflectArgumentException
import request.ClientRequest
import app.media.AdSelectorRunner
import serialization.BuiltinSerializers
import serialization.CollectionSerializer
import serialization.KeyValueSerializer
import serialization.MapCollectionSerializer
import serialization.ObjectArraySerializer
import serialization.SerializerLookup
import serialization.TripleValueSerializer
import serialization.TypeSupport
import stream.ByteSource
import text.TextContent
import typeinfo.TypeDescriptor
import app.evrivik.ArrayUtils
import util.StringValueMap
import java.nio.charset.Charset
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Each *Element method calls beginElement(descriptor, index) and then the plain encode method, so
 * a format that needs element names or positions overrides only beginElement and the primitives it
 * supports. beginStructure returns this and endStructure does nothing, so nested objects and
 * collections are written into this same instance with no framing. Any state a subclass keeps is
 * therefore shared across every nesting level.
 */
abstract class BaseEncoder : Encoder, CompositeEncoder {
    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        // The hook runs before the value, so a format can write the element's key first; swapping
        // the two calls would put the key after its value.
        beginElement(descriptor, index)
        encodeBoolean(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        beginElement(descriptor, index)
        encodeByte(value)
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        beginElement(descriptor, index)
        encodeShort(value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        beginElement(descriptor, index)
        encodeInt(value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        beginElement(descriptor, index)
        encodeLong(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        beginElement(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        beginElement(descriptor, index)
        encodeDouble(value)
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        beginElement(descriptor, index)
        encodeChar(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        beginElement(descriptor, index)
        encodeString(value)
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        // encodeInline returns this, so the inline value goes through this same encoder, described
        // by the element's own descriptor rather than the parent's.
        beginElement(descriptor, index)
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        beginElement(descriptor, index)
        // serializer.serialize(this, value) calls back into this encoder, so a nested object's
        // elements pass through beginElement again.
        encodeSerializableValue(serializer, value)
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        // Through the library default, a null value whose serializer descriptor is not nullable
        // ends in encodeNull, which throws here unless a subclass overrides it.
        beginElement(descriptor, index)
        encodeNullableSerializableValue(serializer, value)
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = true

    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }

    override fun encodeNull() {
        // Formats that can represent null must override this method; otherwise every null reaching
        // the encoder throws.
        throw ReflectArgumentException("'null' is not supported by default")
    }

    // region implemented by primitives
    override fun encodeByte(value: Byte) = encodeUnsupported(value)
    /**
     * Each primitive routes to encodeUnsupported; for example, encodeInt(5) throws a
     * ReflectArgumentException naming the Int class and this encoder's class.
     */
    override fun encodeShort(value: Short) = encodeUnsupported(value)
    override fun encodeInt(value: Int) = encodeUnsupported(value)
    override fun encodeLong(value: Long) = encodeUnsupported(value)
    override fun encodeFloat(value: Float) = encodeUnsupported(value)
    override fun encodeDouble(value: Double) = encodeUnsupported(value)
    override fun encodeChar(value: Char) = encodeUnsupported(value)
    override fun encodeBoolean(value: Boolean) = encodeUnsupported(value)
    override fun encodeString(value: String) = encodeUnsupported(value)
    /**
     * Only the ordinal index is passed on, so the error names Int rather than the enum type.
     */
    @ExperimentalSerializationApi
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = encodeUnsupported(index)
    // endregion

    /**
     * Handler for all unsupported operations in primitives,
     * unless their implementations are specially overridden in specific format implementation.
     */
    open fun encodeUnsupported(value: Any): Unit = throw ReflectArgumentException(
        "Non-serializable ${value::class} is not supported by ${this::class} encoder"
    )

    /**
     * No-op by default; it runs before every element value written through the *Element methods.
     */
    open fun beginElement(descriptor: SerialDescriptor, index: Int) {}


    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        // The same instance is returned, so any per-structure state must be tracked by the
        // subclass itself.
        return this
    }

    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        // collectionSize is ignored; collections are treated exactly like structures.
        return beginStructure(descriptor)
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    /**
     * The static helpers below do not touch encoder instance state and can be called without an
     * encoder.
     */
    companion object {
        @JvmStatic
        fun createWatermarkDrawable(
            source: String?,
            resources: Resources,
            adResponse: AdInstanceList
        ): BitmapDrawable? {
            // A null source returns null silently; only decode failures below are logged, once to
            // every target in adResponse.loggers.
            if (source == null) return null
            val imageBytes: ByteArray
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which is
                // caught here, logged with its stack trace, and turned into a null result.
                imageBytes = Base64.decode(source, Base64.DEFAULT)
            } catch (ex: Exception) {
                val errorMsg = "WatermarkDrawableBuilder.build Base64.decode failed, input: [$source], exception: ${Log.getStackTraceString(ex)}"
                for (target in adResponse.loggers) ArrayUtils.log(4, target.category, errorMsg, target.delegate)
                return null
            }
            // BitmapFactory.decodeByteArray returns null, rather than throwing, when the bytes are
            // not a supported image, so this needs its own null check.
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            if (bitmap == null) {
                val errorMsg = "WatermarkDrawableBuilder.build BitmapFactory.decodeByteArray failed, input: [$source]"
                for (target in adResponse.loggers) ArrayUtils.log(4, target.category, errorMsg, target.delegate)
                return null
            }
            return BitmapDrawable(resources, bitmap).apply {
                // REPEAT on both axes tiles the bitmap over the drawable's bounds instead of
                // stretching it, and the target density scales the tiles to the screen's density.
                setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                setTargetDensity(resources.displayMetrics)
            }
        }

        /**
         * Wraps a k_2 built from these arguments in a tracked composable lambda. The constructor
         * order (buttonType before afterCountdownButtonPart, timeout after parseConfigString)
         * differs from this method's parameter order, so both must be kept in step. The integer
         * key must stay constant so the composer can match this group across recompositions.
         */
        @JvmStatic
        @Composable
        fun countdownButtonContent(
            alignment: Alignment,
            padding: PaddingValues,
            timeout: Long,
            hasShownDuration: Long,
            passthroughContentElementPosition: Long,
            afterCountdownButtonPart: z_2,
            buttonType: c_2,
            parseConfigString: (() -> Unit)?,
            tagPrefixes: r_2?,
        ): ComposableLambda = composableLambda(
            currentComposer,
            -563618292,
            true,
            k_2(
                alignment,
                padding,
                buttonType,
                afterCountdownButtonPart,
                parseConfigString,
                timeout,
                hasShownDuration,
                passthroughContentElementPosition,
                tagPrefixes,
            )
        )

        /**
         * Reads "p" and looks for a value from ArrayUtils.valuesOf(10) whose codeOf equals it. It
         * then builds four ratios from "s" and, from "o", matches "t" against the values of
         * ArrayUtils.valuesOf(2). The result is an outer OverlayConfig holding the matched
         * position, the ratios and an inner OverlayConfig. For example, "t": 2 matches the value
         * 2, which becomes the inner config's first argument. An unmatched position or type throws
         * InvalidMetricParametersException carrying the raw code, and missing required keys throw
         * JSONException from org.json.
         */
        @JvmStatic
        fun parseElementConfig(no: JSONObject): OverlayConfig {
            val position = no.getInt("p")
            for (realPosition in ArrayUtils.valuesOf(10)) {
                if (ArrayUtils.codeOf(realPosition) == position) {
                    // "s" is read only after a position matches, so an unknown position is
                    // reported even when "s" is missing.
                    val synsetObject = no.getJSONObject("s")
                    val synsetConfig = TextSource(
                        portraitWrapRatio = synsetObject.getDouble("pw"),
                        portraitOverflowRatio = synsetObject.getDouble("pr"),
                        landscapeWrapRatio = synsetObject.getDouble("lw"),
                        landscapeOverflowRatio = synsetObject.getDouble("lr")
                    )

                    val contentObject = no.getJSONObject("o")
                    val contentType = contentObject.getInt("t")
                    for (realContentType in ArrayUtils.valuesOf(2)) {
                        // Values 1 and 2 map to themselves; any other value yielded by valuesOf(2)
                        // throws NullPointerException.
                        val typeCode = when (realContentType) {
                            1 -> 1
                            2 -> 2
                            else -> throw NullPointerException()
                        }
                        if (typeCode == contentType) {
                            // "tx" is optional, but once it is present all three keys "bg", "t"
                            // and "tc" are required.
                            val text = if (contentObject.has("tx")) {
                                val textObject = contentObject.getJSONObject("tx")
                                TextContent(
                                    backgroundText = textObject.getString("bg"),
                                    descriptionText = textObject.getString("t"),
                                    descriptionColor = textObject.getString("tc")
                                )
                            } else null
                            // The image is built only when "iu" is present and otherwise stays
                            // null.
                            val image = if (contentObject.has("iu")) h0_2.g(contentObject.getJSONObject("iu")) else null
                            // The last argument selects which kind of config is built
                            val objectConfig = OverlayConfig(realContentType, text, image, 7)
                            // The outer config stores the matched value from valuesOf(10), not
                            // necessarily the raw "p" integer.
                            return OverlayConfig(realPosition, synsetConfig, objectConfig, 8)
                        }
                    }
                    // Reached when the position matched but no content type did, so the error
                    // reports the type code, not the position.
                    throw InvalidMetricParametersException(AdCheckErrorType.ENUM_UNKNOWN_ELEMENT_OBJECT_TYPE, contentType)
                }
            }
            throw InvalidMetricParametersException(AdCheckErrorType.ENUM_UNKNOWN_ELEMENT_POSITION, position)
        }

        @JvmStatic
        fun toProtoConfig(value: g): y3_2 {
            // Copies value.a into setter a and value.b into setter b, then builds the message.
            val out = y3_2.d()
                .apply {
                    a(value.a)
                    b(value.b)
                }
                .build()
            return out
        }

        @JvmStatic
        fun toProtoEntry(value: h): a4_2 {
            // The pairing is crossed compared with toProtoConfig: value.a goes to setter b and
            // value.b to setter a.
            val out = a4_2.d()
                .apply {
                    b(value.a)
                    a(value.b)
                }
                .build()
            return out
        }

        /**
         * Returns the first change once every pointer in an Initial-pass event has lifted. It
         * returns null as soon as any change is consumed or leaves the bounds widened by
         * extendedTouchPadding. With two pointers where only one lifts, the loop keeps waiting.
         */
        @JvmStatic
        suspend fun awaitTapUp(scope: AwaitPointerEventScope): PointerInputChange? = with(scope) {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.changes.all { it.changedToUp() }) {
                    return event.changes[0]
                }
                if (event.changes.any { it.isConsumed || it.isOutOfBounds(size, extendedTouchPadding) }) {
                    return null
                }
                // The Final-pass await sees the same event after other handlers have processed it,
                // so consumption by a parent or child cancels the tap.
                val finalEvent = awaitPointerEvent(PointerEventPass.Final)
                if (finalEvent.changes.any { it.isConsumed }) {
                    return null
                }
            }
            @Suppress("UNREACHABLE_CODE")
            null
        }

        /**
         * A single c_2 is created per call and shared by every iteration. forEachGesture reruns
         * the block for each new gesture after all pointers are up.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun PointerInputScope.detectTouchGestures(
            onEvent: Function2<Any?, Any?, Any?>,
        ) {
            val touchEventsDetector =
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.c_2(this)
            forEachGesture(f_2(touchEventsDetector, onEvent, null) as suspend PointerInputScope.() -> Unit)
        }

        /**
         * Joins the two fields with a colon and no escaping; a = "x", b = 3 gives "x:3".
         */
        @JvmStatic
        fun formatKeyValue(kv: com.moloco.sdk.acm.i_2): String {
            return "${kv.a}:${kv.b}"
        }

        /**
         * Builds semicolon-terminated tokens: a fixed SDK token, then "Mediator/<name>;" only when
         * md is non-null, then "Android/<appVersion>;" only when appVersion is non-null. With name
         * "M" and version "7", the value ends in "Mediator/M;Android/7;".
         */
        @JvmStatic
        fun addUserAgentHeader(
            builder: HeaderBuilder,
            appVersion: String?,
            md: MediationInfo?,
        ) {
            val userAgentString = StringBuilder().apply {
                append("MolocoSDK/4.2.1;")
                md?.also {
                    append("Mediator/${it.name};")
                }
                appVersion?.also {
                    append("Android/$it;")
                }
            }.toString()
            builder.header("X-Moloco-User-Agent", userAgentString)
        }

        /**
         * The safe cast yields null for any other Decoder, and error() then throws
         * IllegalStateException naming the actual class.
         */
        @JvmStatic
        public fun asJsonDecoder(decoder: Decoder): JsonFormatDecoder =
            decoder as? JsonFormatDecoder ?: error(
                "This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${decoder::class}"
            )

        /**
         * Mirrors asJsonDecoder for encoders, throwing IllegalStateException for any non-JSON
         * encoder.
         */
        @JvmStatic
        public fun asJsonEncoder(encoder: Encoder): JsonFormatEncoder =
            encoder as? JsonFormatEncoder ?: error(
                "This serializer can be used only with Json format." +
                        "Expected Encoder to be JsonEncoder, got ${encoder::class}"
            )

        /**
         * Suspends until the lifecycle is at least started, removing the temporary observer afterwards.
         */
        @JvmStatic
        suspend fun awaitLifecycleStarted(lifecycle: Lifecycle) {
            // Returning early avoids registering an observer when the lifecycle is already STARTED
            // or RESUMED.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            // The observer is held outside the suspend block so the finally clause can remove it
            // on normal resumption, on cancellation, or on an exception.
            var observer: LifecycleObserver? = null
            try {
                suspendCancellableCoroutine<Unit> { continuation ->
                    observer = StartedStateObserver(continuation)
                    lifecycle.addObserver(observer!!)
                }
            } finally {
                observer?.let { lifecycle.removeObserver(it) }
            }
        }

        @JvmStatic
        suspend fun readByteChannel(response: ClientResponse): ByteReadChannel {
            // typeOf can throw when full reflection type data is unavailable; a null KType still
            // lets TypeDescriptor carry the KClass.
            val type = try {
                typeOf<ByteReadChannel>()
            } catch (_: Throwable) {
                null
            }
            // If the pipeline produces another type, the cast throws ClassCastException.
            return response.call.receive(TypeDescriptor(ByteReadChannel::class, type)) as ByteReadChannel
        }

        @JvmStatic
        suspend fun readTextBody(
            response: ClientResponse,
            fallback: Charset
        ): String {
            // The charset taken from the response wins, and fallback is used only when that lookup
            // returns null.
            val charset = h0_2.q(response) ?: fallback
            // A fresh decoder is created per call because a CharsetDecoder keeps state between
            // decode calls.
            val decoder = charset.newDecoder()
            val type = try {
                typeOf<ByteSource>()
            } catch (_: Throwable) {
                null
            }
            val source = response.call.receive(TypeDescriptor(ByteSource::class, type)) as ByteSource
            // The whole source is decoded, with Int.MAX_VALUE passed as the limit argument.
            return h0_2.y(decoder, source, Int.MAX_VALUE)
        }

        /**
         * Returns null when the header has no charset parameter. Charset.forName signals illegal
         * or unsupported names with subclasses of IllegalArgumentException, so those also give
         * null. For example, "text/html; charset=utf-8" yields UTF-8.
         */
        @JvmStatic
        fun getCharsetParameter(headerValue: HeaderValue): Charset? {
            val charsetName = headerValue.parameter("charset") ?: return null
            return try {
                Charset.forName(charsetName)
            } catch (_: IllegalArgumentException) {
                null
            }
        }

        /**
         * Parses one frame header from input's current position and checks it against context. The
         * upper 16 bits of the first word must equal currentPosition, and bit 16 selects variable
         * block size. Bits 12–15 are passed to getBlockSize, bits 8–11 hold the sample-rate code,
         * bits 4–7 the channel code, bits 1–3 the sample size, and bit 0 must be clear. For
         * example, low bits 0xC918 give a block size of 4096, rate code 9, 2 channels and 16-bit
         * samples. The reader is left wherever the last read stopped, including when the result is
         * false.
         */
        @JvmStatic
        fun isValidFrame(input: ByteReader, context: StreamMetadata, currentPosition: Int, remainingLimit: StallDeadline): Boolean {
            // The start offset is kept so the CRC below covers every header byte read from here
            // on.
            var pos = input.position
            // Check the first 32 bits in the frame header
            val headerData = input.readUInt32()
            val syncCode = headerData ushr 16

            // Reject if the sync code doesn't match, the channel or sample size settings differ from the stream,
            // or the reserved bit is set
            if (syncCode != currentPosition.toLong()) {
                return false
            }
            val variableBlockSize = (syncCode and 0x1L) == 0x1L
            val frameSize = ((headerData shr 8) and 0xFL).toInt()
            val sampleRate = ((headerData shr 4) and 0xFL).toInt()
            val sideChannelAssignment = ((headerData shr 12) and 0xFL).toInt()
            val sampleSize = ((headerData shr 1) and 0x7L).toInt()
            val reservedBit = (headerData and 0x1L) == 0x1L
            // Channel codes 0–7 must equal channels − 1, codes 8–10 require exactly 2 channels,
            // and codes above 10 are rejected.
            val channelsMatch = if (sampleRate <= 0b0111) {
                sampleRate == context.channels - 1
            } else {
                sampleRate <= 0b1010 && context.channels == 2
            }
            // A sample-size field of 0 is accepted for any stream and defers to the metadata. Any
            // other value must equal the code for bitsPerSample.
            val sampleSizeCode = when (context.bitsPerSample) {
                // A bitsPerSample value outside this table maps to -1, which no 3-bit field can
                // equal.
                8 -> 0b001
                12 -> 0b010
                16 -> 0b100
                20 -> 0b101
                24 -> 0b110
                32 -> 0b111
                else -> -1
            }
            if (!channelsMatch || (sampleSize != 0b000 && sampleSize != sampleSizeCode) || reservedBit) {
                return false
            }

            // Check the encoded number
            val number = try {
                // A malformed coded number makes readUtf8EncodedLong throw NumberFormatException,
                // which is treated as an invalid frame.
                input.readUtf8EncodedLong()
            } catch (ex: NumberFormatException) {
                return false
            }
            // A fixed-block frame stores a frame index that is scaled to samples. For example,
            // number 3 with maxBlockSize 4096 gives 12288. The offset is written to remainingLimit
            // before the remaining checks, so it holds even when false is returned.
            val offset = if (variableBlockSize) number else number * context.maxBlockSize
            remainingLimit.sampleNumber = offset

            // Check the actual blocksize
            val blockSize = getBlockSize(sideChannelAssignment, input)
            if (blockSize == -1 || blockSize > context.maxBlockSize) {
                return false
            }

            // Check the actual sampleRate
            if (frameSize != 0) {
                if (frameSize <= 0b1011) {
                    if (frameSize != context.sampleRateCode) {
                        return false
                    }
                } else {
                    val contextSampleRate = context.sampleRate
                    if (frameSize == 0b1100) {
                        val blockSampleRate = input.readUInt8() * 1000
                        if (blockSampleRate != contextSampleRate) {
                            return false
                        }
                    } else if (frameSize <= 0b1110) {
                        val sr = input.readUInt16()
                        val tmpBlockSampleRate = if (frameSize == 0b1110) sr * 10 else sr
                        if (tmpBlockSampleRate != contextSampleRate) {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            }

            // Check CRC
            val blockCRC = input.readUInt8()
            // Indexes input.data directly with positions from input, so the reader's position must
            // index that same array.
            val data = input.data
            // The CRC byte just read is excluded: the running CRC-8 starts at 0 and covers bytes
            // from the saved start up to, but not including, that byte.
            val endOffset = input.position - 1
            var calculatedCRC = 0
            while (pos < endOffset) {
                calculatedCRC = Crc8Table.table[calculatedCRC xor (data[pos].toInt() and 0xFF)]
                pos++
            }
            return blockCRC == calculatedCRC
        }

        /**
         * require throws IllegalArgumentException with a message such as "size (-1) must be >= 0";
         * zero passes.
         */
        @JvmStatic
        fun requireNonNegative(value: Long, name: String) {
            require(value >= 0) { "$name ($value) must be >= 0" }
        }

        /**
         * Clears and destroys the shared web view and playable view, and stops and detaches the video view.
         */
        @JvmStatic
        fun destroyWebViews() {
            AdHtmlLoader.webView?.apply {
                // Each web view loads a blank page and drops its history and children before
                // destroy(), since a destroyed WebView must not be used again.
                loadUrl("about:blank")
                clearHistory()
                removeAllViews()
                destroy()
            }
            AdHtmlLoader.playableView?.apply {
                loadUrl("about:blank")
                clearHistory()
                removeAllViews()
                destroy()
            }
            AdHtmlLoader.videoViewWrapper?.apply {
                // Playback stops, the URI is cleared and all three listeners are nulled, so no
                // prepare, completion or error callback reaches the old handlers.
                stopPlayback()
                setVideoURI(null)
                clearFocus()
                suspend()
                setOnPreparedListener(null)
                setOnCompletionListener(null)
                setOnErrorListener(null)
            }
        }

        /**
         * Cached headers come first. Warning values starting with "1" are dropped. The three
         * Content-* headers are always kept from the cache, and hop-by-hop headers are kept from
         * the cache. Any other cached header is kept only when the network response lacks that
         * name. Network headers are then appended except the three Content-* and hop-by-hop ones.
         * For example, cached ETag a with network ETag b yields only b, while a cached
         * Content-Type survives and a network Content-Type is ignored.
         */
        @JvmStatic
        public fun mergeHeaders(
            cacheHeaders: Headers,
            networkHeaders: Headers
        ): Headers {
            val result = Headers.Builder()

            for (i in 0 until cacheHeaders.size) {
                val fieldName = cacheHeaders.name(i)
                val value = cacheHeaders.value(i)
                if (fieldName.equals("Warning", ignoreCase = true) && value.startsWith("1")) {
                    continue
                }
                if ("Content-Length".equals(fieldName, ignoreCase = true)
                    || "Content-Encoding".equals(fieldName, ignoreCase = true)
                    || "Content-Type".equals(fieldName, ignoreCase = true)
                    || !isEndToEndHeader(fieldName)
                    || networkHeaders[fieldName] == null
                ) {
                    result.add(fieldName, value)
                }
            }

            for (i in 0 until networkHeaders.size) {
                val fieldName = networkHeaders.name(i)
                if ("Content-Length".equals(fieldName, ignoreCase = true)
                    || "Content-Encoding".equals(fieldName, ignoreCase = true)
                    || "Content-Type".equals(fieldName, ignoreCase = true)
                ) {
                    continue
                }
                if (isEndToEndHeader(fieldName)) {
                    result.add(fieldName, networkHeaders.value(i))
                }
            }

            return result.build()
        }


        /**
         * Returns the request attached to the response's call; no copy is made here.
         */
        @JvmStatic
        fun getPipelineConfig(
            from: ClientResponse
        ): ClientRequest = from.call.request

        @JvmStatic
        fun createNamedPlugin(
            name: String,
            createConfiguration: () -> Any,
            body: (Any) -> Unit
        ): PluginDefinition = PluginDefinition(name, createConfiguration, body)

        /**
         * The configuration factory returns Unit, so body receives Unit as its argument.
         */
        @JvmStatic
        public fun createPlugin(
            name: String,
            body: (Any) -> Unit
        ): PluginDefinition = createNamedPlugin(name, { }, body)

        @JvmStatic
        public fun forEachEntry(
            values: StringValueMap,
            body: (String, List<String>) -> Unit
        ) {
            // Each key is visited once, in the order entries() yields them, with its whole value
            // list.
            for (entry in values.entries()) {
                body(entry.key, entry.value)
            }
        }

        /**
         * Each name and each of its values is encoded separately, with different flags for names
         * and values. A name whose getAll returns null is still appended, with an empty value
         * list.
         */
        @JvmStatic
        public fun toParameters(
            parameters: ParameterValues,
        ): EncodedParameters {
            val builder = ParameterBuilders.create()
            for (name in parameters.names()) {
                val values = parameters.getAll(name) ?: emptyList()
                val encodedName = UrlCodec.encodeQueryComponent(0, 0, 15, name, false)
                builder.appendAll(encodedName, values.map { UrlCodec.encodeQueryComponent(0, 0, 11, it, true) })
            }
            return EncodedParametersImpl(builder.values)
        }

        /**
         * Case-insensitively rejects the eight hop-by-hop names. For example, "keep-alive" gives
         * false and "ETag" gives true.
         */
        @JvmStatic
        fun isEndToEndHeader(header: String): Boolean {
            return !header.equals("Connection", ignoreCase = true)
                    && !header.equals("Keep-Alive", ignoreCase = true)
                    && !header.equals("Proxy-Authenticate", ignoreCase = true)
                    && !header.equals("Proxy-Authorization", ignoreCase = true)
                    && !header.equals("TE", ignoreCase = true)
                    && !header.equals("Trailers", ignoreCase = true)
                    && !header.equals("Transfer-Encoding", ignoreCase = true)
                    && !header.equals("Upgrade", ignoreCase = true)
        }

        /**
         * Tries the class's compiled serializer first and then the built-in table, returning null
         * if neither has one.
         */
        @JvmStatic
        public fun builtinSerializerOrNull(
            kc: KClass<*>,
        ): KSerializer<*>? = SerializerLookup.compiledSerializer(kc) ?: BuiltinSerializers.serializers[kc]


        /**
         * With no current group: null impIds gives null, one id gives the mapped group as is (null
         * if absent), and several ids give a new TagGroup of every lookup, including nulls. An
         * empty array falls through to null. With a current group, each looked-up id is added to
         * it and that same instance is returned, for example ["a", "b"] adds map["a"] and
         * map["b"].
         */
        @JvmStatic
        fun mergeGroups(
            currentGroup: TagGroup?,
            impIds: Array<String>?,
            existingGroupsMap: Map<String, TagGroup>
        ): TagGroup? {
            if (currentGroup == null) {
                if (impIds == null) return null
                if (impIds.size == 1) return existingGroupsMap[impIds[0]]
                if (impIds.size > 1) {
                    val newGroup = TagGroup()
                    impIds.forEach { newGroup.add(existingGroupsMap[it]) }
                    return newGroup
                }
            } else {
                if (impIds?.size == 1) {
                    currentGroup.add(existingGroupsMap[impIds[0]])
                    return currentGroup
                }
                // Elvis binds tighter than the comparison, so this reads as (size ?: 0) > 1.
                if (impIds?.size ?: 0 > 1) {
                    impIds?.forEach { currentGroup.add(existingGroupsMap[it]) }
                }
            }
            return currentGroup
        }

        /**
         * In strict mode every type argument goes through serializerForType, which fails for a
         * missing one. Otherwise the first missing serializer makes the whole method return null,
         * because the return inside the elvis exits the function. The list keeps the order of
         * typeArguments.
         */
        @JvmStatic
        public fun typeArgumentSerializers(
            module: AdSelectorRunner,
            typeArguments: List<KType>,
            failOnMissingTypeArgSerializer: Boolean,
        ): ArrayList<KSerializer<*>>? {
            val result = ArrayList<KSerializer<*>>(typeArguments.size)
            if (failOnMissingTypeArgSerializer) {
                typeArguments.mapTo(result) { serializerForType(module, it) }
            } else {
                for (type in typeArguments) {
                    result.add(AdHtmlLoader.serializerOrNull(module, type, false) ?: return null)
                }
            }
            return result
        }


        /**
         * Uses AdHtmlLoader.serializerOrNull with true as the last argument; a null result is
         * handed to TypeSupport.serializerNotRegistered with the type's class.
         */
        @JvmStatic
        public fun serializerForType(module: AdSelectorRunner, type: KType): KSerializer<*> =
            AdHtmlLoader.serializerOrNull(module, type, true)
                ?: TypeSupport.serializerNotRegistered(TypeSupport.kclassOf(type))


        /**
         * Exact class matches pick a built-in serializer, and the integer argument distinguishes
         * variants: HashSet gets 1 while Set and LinkedHashSet get 2. serializers must hold one
         * entry for collections and arrays, two for maps, entries and pairs, and three for Triple,
         * or indexing throws. Any other class, for example TreeSet, falls through to
         * serializerWithTypeArgs.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun createSerializer(
            kc: KClass<*>,
            serializers: ArrayList<KSerializer<*>>,
            elementClassifierIfArray: () -> KClassifier?
        ): KSerializer<*>? {
            val serializer: KSerializer<*>? = when (kc) {
                Collection::class, List::class, MutableList::class, ArrayList::class -> CollectionSerializer(serializers[0], 0)
                HashSet::class -> CollectionSerializer(serializers[0], 1)
                Set::class, MutableSet::class, LinkedHashSet::class -> CollectionSerializer(serializers[0], 2)
                HashMap::class -> MapCollectionSerializer(serializers[0], serializers[1], 0)
                Map::class, MutableMap::class, LinkedHashMap::class -> MapCollectionSerializer(serializers[0], serializers[1], 1)
                Map.Entry::class -> KeyValueSerializer(serializers[0], serializers[1], 0)
                Pair::class -> KeyValueSerializer(serializers[0], serializers[1], 1)
                Triple::class -> TripleValueSerializer(serializers[0], serializers[1], serializers[2])
                else -> if (kc.java.isArray) {
                    ObjectArraySerializer(elementClassifierIfArray() as KClass<Any>, serializers[0])
                } else null
            }
            return serializer ?: SerializerLookup.serializerWithTypeArgs(kc, *serializers.toTypedArray())
        }



        @JvmStatic
        public fun toAsciiUpperCase(s: String): String {
            // Scans up to the first a–z character. If none is found, the original instance is
            // returned without copying.
            for (index in s.indices) {
                val c = s[index]
                if (c !in 'a'..'z') {
                    continue
                }

                // Only one copy is made, and conversion starts at the first lowercase index.
                // Clearing bit 0x20 via XOR turns ASCII a–z into A–Z, so "abC1" becomes "ABC1" and
                // non-ASCII letters are left untouched.
                val charArray = s.toCharArray()
                for (currentIndex in index..charArray.lastIndex) {
                    val cc = charArray[currentIndex]
                    if (cc in 'a'..'z') {
                        val code = cc.code
                        val upperCode = code.xor(0x20)
                        charArray[currentIndex] = upperCode.toChar()
                    }
                }
                return String(charArray)
            }

            return s
        }

        @JvmStatic
        public fun toAsciiLowerCase(s: String): String {
            // Mirrors toAsciiUpperCase: the string is returned as is when it has no A–Z, and
            // otherwise one copy is made from the first match.
            for (index in s.indices) {
                val c = s[index]
                if (c !in 'A'..'Z') {
                    continue
                }

                val charArray = s.toCharArray()
                for (currentIndex in index..charArray.lastIndex) {
                    val cc = charArray[currentIndex]
                    if (cc in 'A'..'Z') {
                        val code = cc.code
                        // Setting bit 0x20 turns ASCII A–Z into a–z; other characters are never
                        // touched.
                        val lowerCode = code.or(0x20)
                        charArray[currentIndex] = lowerCode.toChar()
                    }
                }
                return String(charArray)
            }

            return s
        }

        @JvmStatic
        public fun equalsIgnoreAsciiCase(a: String, b: String): Boolean {
            val aLength = a.length
            // The identity and length checks return early before any per-character work.
            if (a === b) {
                return true
            }
            if (aLength != b.length) {
                return false
            }

            for (index in 0..<aLength) {
                val ca = a[index]
                val cb = b[index]

                if (ca != cb) {
                    // Offset from 'a' after folding to lower case; only letters fall below 26
                    val lowercaseCa = ((ca.code or 0x20) - 97).toChar()
                    val lowercaseCb = ((cb.code or 0x20) - 97).toChar()
                    if (lowercaseCa >= '\u001a' || lowercaseCb != lowercaseCa) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Code 1 gives 192. Codes 2–5 give 576, 1152, 2304 and 4608. Code 6 reads one byte plus 1
         * (1–256), and code 7 reads 16 bits plus 1 (1–65536). Codes 8–15 give 256 up to 32768.
         * Code 0 and anything else give -1. Codes 6 and 7 advance input.
         */
        @JvmStatic
        fun getBlockSize(blockSizeIdentifier: Int, input: ByteReader): Int {
            return when (blockSizeIdentifier) {
                1 -> 192
                2, 3, 4, 5 -> 576 shl (blockSizeIdentifier - 2)
                6 -> input.readUInt8() + 1
                7 -> input.readUInt16() + 1
                in 8..15 -> 256 shl (blockSizeIdentifier - 8)
                else -> -1
            }
        }
    }
}
