/*
 * Implements several codec, cache, playback and logging interfaces with mostly fixed or empty
 * answers, and supplies static helpers for HTTP, gzip, paths and view wrapping. HTTP runs in two
 * steps. performHttpRequest opens and configures an HttpURLConnection, writes any body, and maps
 * each setup failure to a typed AdRequestResult. sendHttpRequest then connects, reads the status,
 * collects a success body, follows redirects recursively while sharing a set of already-requested
 * URLs, and disconnects before returning.
 */
package network.webview

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import app.events.AdCheckErrorType
import app.events.AdCheckResult
import coil.memory.MemoryCache.Key
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.i1_2
import diagnostics.DecoderCallbacks
import filesystem.OkioPath
import filesystem.PathBuffer
import filesystem.internal.PathFactory
import filesystem.internal.PathSeparators
import image.memory.MemoryCachePolicy
import image.memory.MemoryCacheSnapshot
import media.analytics.EventDispatcher
import media.codec.CodecCallbackListener
import media.codeclist.CodecRegistry
import media.drm.CodecConfig
import media.drm.CodecDecision
import media.drm.CodecFactory
import media.drm.CodecSelector
import media.format.MediaRecord
import media.result.DataFetcherResult
import media.source.LoadEventWrapper
import network.http.HttpConnectionHolder
import app.net.result.ResultData
import network.result.AdRequestResult
import playback.PlaybackListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

open class PlatformCodecHelper : CodecSelector, CodecRegistry, CodecCallbackListener,
    PlaybackListener,
    MemoryCachePolicy,
    DecoderCallbacks {
    companion object {

        /**
         * Detaches the web view from any parent, because a view can have only one parent. It then
         * sets the platform's transparent color and VISIBLE value (both 0) and wraps the view in a
         * new FrameLayout that fills its parent (-1 is MATCH_PARENT) on both axes.
         */
        @JvmStatic
        fun clearNotification(context: Context, webView: i1_2): FrameLayout {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.setBackgroundColor(0)
            webView.visibility = 0
            val frameLayout = FrameLayout(context)
            frameLayout.addView(webView, ViewGroup.LayoutParams(-1, -1))

            return frameLayout
        }

        /**
         * A null from openConnection yields null. A non-HTTP connection makes the cast throw
         * ClassCastException, which performHttpRequest maps to its generic open failure.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(url: String): HttpURLConnection? = URL(url).openConnection() as HttpURLConnection?

        @JvmStatic
        fun performHttpRequest(
            url: String,
            method: String,
            body: String?,
            range: String?,
            acceptEncoding: String?,
            connectTimeout: Int,
            readTimeout: Int,
            contentType: String?,
        ): AdRequestResult<HttpConnectionHolder> {
            // Configures the connection but does not connect it. Every setup failure returns from
            // the whole method with a failed result whose error type matches the exception class,
            // so the success result below is reached only with a fully configured connection.
            val connection: HttpURLConnection =
                try {
                    // A null connection without any exception gets its own error type.
                    val openedConnection: HttpURLConnection =
                        openConnection(url) ?: return AdRequestResult(
                            success = false,
                            error =
                                AdCheckResult(
                                    errorType = AdCheckErrorType.HTTP_URL_CONNECTION_FAILS_TO_OPEN_WITHOUT_EXCEPTION,
                                    message = null,
                                    cause = null,
                                ),
                            data = null,
                        )
                    openedConnection.useCaches = false
                    // Timeouts are in milliseconds. A negative value throws
                    // IllegalArgumentException, which is caught below as an illegal parameter.
                    openedConnection.connectTimeout = connectTimeout
                    openedConnection.readTimeout = readTimeout
                    // An unsupported method name throws ProtocolException, which is mapped below.
                    openedConnection.requestMethod = method
                    // Each optional header is set only when its argument is non-null.
                    if (range != null) {
                        openedConnection.setRequestProperty("Range", range)
                    }
                    if (acceptEncoding != null) {
                        openedConnection.setRequestProperty("Accept-Encoding", acceptEncoding)
                    }
                    if (contentType != null) {
                        openedConnection.setRequestProperty("Content-Type", contentType)
                    }
                    // Getting the output stream implicitly connects. The body is sent as UTF-8,
                    // and an IOException while opening or writing returns a failed result.
                    if (body != null) {
                        openedConnection.doOutput = true
                        // Declared outside the try so that finally can close a stream that opened
                        // before the write threw.
                        var stream: OutputStream? = null
                        try {
                            val outputStream: OutputStream = openedConnection.outputStream
                            stream = outputStream
                            outputStream.write(body.toByteArray(StandardCharsets.UTF_8))
                        } catch (e: IOException) {
                            return AdRequestResult(
                                success = false,
                                error =
                                    AdCheckResult(
                                        errorType = AdCheckErrorType.HTTP_URL_CONNECTION_OUTPUT_STREAM_IO_EXCEPTION,
                                        message = "URL connection output stream io exception",
                                        cause = e,
                                    ),
                                data = null,
                            )
                        } finally {
                            stream?.close()
                        }
                    }
                    openedConnection
                } catch (e: MalformedURLException) {
                    // The URL constructor throws this for an unparseable string, and the string is
                    // echoed in the message.
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_MALFORMED_URL,
                                message = "malformed URL: $url",
                                cause = e,
                            ),
                        data = null,
                    )
                } catch (e: ProtocolException) {
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_PROTOCOL_EXCEPTION,
                                cause = e,
                                message = "protocol exception on create url connection",
                            ),
                        data = null,
                    )
                } catch (e: IllegalStateException) {
                    // HttpURLConnection throws this when a property is set on an already connected
                    // connection.
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_ILLEGAL_STATE_ON_INIT,
                                cause = e,
                                message = "illegal state exception on create url connection",
                            ),
                        data = null,
                    )
                } catch (e: IllegalArgumentException) {
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_ILLEGAL_PARAMETER,
                                cause = e,
                                message = "illegal timeout parameter",
                            ),
                        data = null,
                    )
                } catch (e: SecurityException) {
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_SECURITY_EXCEPTION,
                                cause = e,
                                message = "security exception on create url connection",
                            ),
                        data = null,
                    )
                } catch (e: NullPointerException) {
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_NULL_POINTER_EXCEPTION,
                                cause = e,
                                message = "null pointer exception on create url connection",
                            ),
                        data = null,
                    )
                } catch (e: Exception) {
                    // Any other exception, including a ClassCastException from openConnection,
                    // lands in this generic open failure.
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.HTTP_URL_CONNECTION_OPEN_CONNECTION,
                                cause = e,
                                message = "fail to open url connection",
                            ),
                        data = null,
                    )
                }
            // The holder carries the configured connection and a null stream; connecting and
            // reading are left to the caller.
            return AdRequestResult(
                success = true,
                error = null,
                data =
                    HttpConnectionHolder().also {
                        it.connection = connection
                        it.stream = null
                    },
            )
        }

        /**
         * The inner use closes the GZIPOutputStream first, which writes the gzip trailer, so
         * toByteArray sees complete compressed output.
         */
        @JvmStatic
        fun gzip(text: ByteArray): ByteArray {
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
                    gzipOutputStream.write(text)
                }
                return byteArrayOutputStream.toByteArray()
            }
        }

        /**
         * True when the path's string form has a non-whitespace character; an empty or all-blank
         * path gives false.
         */
        @JvmStatic
        fun hasPathText(path: OkioPath): Boolean {
            val root = PathSeparators.ROOT
            return path.pathString().isNotBlank()
        }

        /**
         * Copies the string into a fresh PathBuffer and builds the path from it, passing normalize
         * through to PathFactory.fromBuffer.
         */
        @JvmStatic
        fun String.toPath(normalize: Boolean): OkioPath {
            val fileSystem = PathFactory.DEFAULT
            val buffer = PathBuffer()
            buffer.writeString(this)
            return PathFactory.fromBuffer(buffer, normalize)
        }

        /**
         * Converts through the File's toString form with normalize set to false.
         */
        @JvmStatic
        fun File.fileToPath(): OkioPath {
            val separator = OkioPath.SEPARATOR
            val s = toString()
            return s.toPath(false)
        }
    }

    /**
     * This reset callback does nothing, like trimMemory, putCachedValue, attachListener,
     * onInputBufferReleased, prepare and release below.
     */
    override fun onReset() {
    }

    override fun trimMemory(level: Int) {
    }

    /**
     * Every codec is reported as unsupported, whatever its MIME type or capabilities.
     */
    override fun isCodecSupported(
        mimeType: String,
        capabilities: MediaCodecInfo.CodecCapabilities,
    ): Boolean = false

    /**
     * Returns null when the record has no codec. Otherwise it builds a new result with fixed
     * configuration arguments on each call.
     */
    override fun createFetcher(
        eventDispatcher: LoadEventWrapper,
        record: MediaRecord,
    ): DataFetcherResult? {
        if (record.codec == null) {
            return null
        }
        return DataFetcherResult(CodecConfig(CodecFactory(), 6001), 9)
    }

    /**
     * Lookups always miss here, and putCachedValue stores nothing.
     */
    override fun getCachedValue(key: Key): MemoryCacheSnapshot? = null

    /**
     * Gives 1 for records with a codec and 0 otherwise, matching the null check in createFetcher.
     */
    override fun getSourceType(record: MediaRecord) = if (record.codec != null) 1 else 0

    override fun currentLog(): String? = null

    /**
     * Delegates to the platform MediaCodecList, so valid indexes for getCodecInfoAt run from 0 to
     * getCodecCount() minus 1.
     */
    override fun getCodecCount(): Int = MediaCodecList.getCodecCount()

    override fun getCodecInfoAt(index: Int): MediaCodecInfo = MediaCodecList.getCodecInfoAt(index)

    /**
     * Every record gets the default decision.
     */
    override fun getPolicy(
        eventDispatcher: LoadEventWrapper,
        record: MediaRecord,
    ): CodecDecision = CodecDecision.DEFAULT

    override fun putCachedValue(
        key: Key,
        bitmap: Bitmap,
        extras: Map<*, *>,
        size: Int,
    ) {
    }

    /**
     * True only for the secure-playback feature on video/avc; capabilities are not consulted.
     */
    override fun isFeatureSupported(
        feature: String,
        mime: String,
        capabilities: MediaCodecInfo.CodecCapabilities,
    ) = "secure-playback" == feature && "video/avc" == mime

    override fun attachListener(
        looper: Looper,
        dispatcher: EventDispatcher,
    ) {
    }

    override fun onLogBundle(data: Bundle) {
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    override fun onInputBufferReleased(timestamp: Long, message: String) {
    }

    /**
     * Sends one request that accepts gzip and deflate and uses 10-second connect and read
     * timeouts, then handles the response by status class. The redirected set is passed through
     * recursive calls, so a redirect chain that returns to an earlier URL stops.
     */
    fun sendHttpRequest(
        url: String,
        method: String,
        body: String?,
        contentType: String?,
        redirected: MutableSet<String> = mutableSetOf(),
    ): AdRequestResult<ResultData> {
        if (body != null) {
            " with body " + body
        }

        val requestResult = performHttpRequest(url, method, body, null, "gzip, deflate", 10000, 10000, contentType)
        if (!requestResult.success) {
            return AdRequestResult(success = false, error = requestResult.error, data = null)
        }
        // When success is true, performHttpRequest always sets data to a holder.
        val connectionHolder = requestResult.data!!

        val connectResult = connectionHolder.connect()
        if (!connectResult.success) {
            return AdRequestResult(success = false, error = connectResult.error, data = null)
        }

        // If reading the status fails, the connection is released before the error is returned.
        val statusCodeResult = connectionHolder.responseCode
        if (!statusCodeResult.success) {
            val error = statusCodeResult.error!!
            val errorCode = error.errorType.code
            connectionHolder.disconnect()
            return AdRequestResult(success = false, error = error, data = null)
        }
        val statusCode = statusCodeResult.data!!

        val resultData: AdRequestResult<ResultData>
        when {
            // For a 2xx status, the body is read in chunks of at most 16384 bytes until read
            // returns 0 or less. For example, a 40000-byte body arrives as 16384 + 16384 + 7232 if
            // every read fills the buffer.
            statusCode in 200..299 -> {
                val outputStream = ByteArrayOutputStream()
                val buffer = ByteArray(16384)

                while (true) {
                    val readResult = connectionHolder.read(buffer)
                    // A failed read aborts the request and releases the connection; bytes gathered
                    // so far are dropped.
                    if (!readResult.success) {
                        connectionHolder.disconnect()
                        return AdRequestResult(success = false, error = readResult.error, data = null)
                    }
                    val bytesRead = readResult.data!!
                    if (bytesRead <= 0) break
                    outputStream.write(buffer, 0, bytesRead)
                }
                // ByteArrayOutputStream.flush is declared to throw IOException, so that case is
                // mapped to its own error type.
                try {
                    outputStream.flush()
                } catch (e: IOException) {
                    connectionHolder.disconnect()
                    return AdRequestResult(
                        success = false,
                        error =
                            AdCheckResult(
                                errorType = AdCheckErrorType.NET_UTIL_BYTE_ARRAY_OUTPUT_STREAM_FLUSH_EXCEPTION,
                                cause = e,
                                message = null,
                            ),
                        data = null,
                    )
                }

                val responseBytes = outputStream.toByteArray()
                // Any error while reading the header counts as an absent content type, which leads
                // to a byte-array body.
                val contentTypeHeader = try {
                    connectionHolder.connection.contentType
                } catch (throwable: Throwable) {
                    null
                }

                // Textual types are decoded as UTF-8 whatever charset parameter they carry. For
                // example, "application/json; charset=utf-8" gives a String body, while
                // "image/png" or a missing header gives the raw bytes.
                val resultDataObj =
                    if (contentTypeHeader != null &&
                        (
                            contentTypeHeader.contains("text/") ||
                                contentTypeHeader.contains("javascript") ||
                                contentTypeHeader.contains("ecmascript") ||
                                contentTypeHeader.contains("application/json")
                        )
                    ) {
                        ResultData(responseCode = statusCode, responseBody = String(responseBytes, Charsets.UTF_8))
                    } else {
                        ResultData(responseCode = statusCode, responseBody = responseBytes)
                    }
                resultData = AdRequestResult(success = true, error = null, data = resultDataObj)
            }

            // For a 3xx status, a missing Location header gives a successful result that carries
            // only the status code.
            statusCode in 300..399 -> {
                val redirectUrl = try {
                    connectionHolder.connection.getHeaderField("Location")
                } catch (throwable: Throwable) {
                    null
                }

                resultData = if (redirectUrl == null) {
                    AdRequestResult(
                        success = true,
                        error = null,
                        data = ResultData(responseCode = statusCode),
                    )
                } else {
                    try {
                        // Relative locations resolve against the current URL; for example, "next"
                        // from a URL whose path is /a/b becomes /a/next.
                        val resolved = URL(URL(url), redirectUrl).toString()
                        // The current URL is recorded before the check, so a redirect back to any
                        // URL already requested in this chain, this one included, ends the chain
                        // instead of looping.
                        redirected.add(url)
                        if (resolved in redirected) {
                            // A location already requested in this chain is returned as a plain status result.
                            AdRequestResult(
                                success = true,
                                error = null,
                                data = ResultData(responseCode = statusCode),
                            )
                        } else {
                            // Follow-ups always use GET with no body or content type. The
                            // recursive call closes its own connection, and this call's connection
                            // is closed after it returns.
                            sendHttpRequest(resolved, "GET", null, null, redirected)
                        }
                    } catch (e: MalformedURLException) {
                        // Raised when the Location value cannot be resolved against the current
                        // URL.
                        AdRequestResult(
                            success = false,
                            error =
                                AdCheckResult(
                                    errorType = AdCheckErrorType.NET_UTIL_REDIRECT_URL_IS_MALFORMED,
                                    cause = e,
                                    message = null,
                                ),
                            data = null,
                        )
                    }
                }
            }

            else -> {
                // Other codes, such as 1xx, 404 or 500, still count as a successful request that
                // carries only the status, so callers must check responseCode.
                resultData = AdRequestResult(
                    success = true,
                    error = null,
                    data = ResultData(responseCode = statusCode),
                )
            }
        }

        // Every path that does not return early, including the redirect path, releases this
        // connection here.
        connectionHolder.disconnect()
        return resultData
    }

    override fun prepare() {
    }

    override fun release() {
    }

    /**
     * True when this object is a SpecializedCodecHelper.
     */
    fun isSpecialized(): Boolean = this is SpecializedCodecHelper

    override fun secureDecodersExplicit(): Boolean = false

    /**
     * Identity conversion: the target time equals the input time in microseconds.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long = timeUs

    /**
     * The default edge is a straight line to (length, 0), and center and interpolation are not
     * used. The method is open, so subclasses can override it.
     */
    open fun appendEdge(
        length: Float,
        center: Float,
        interpolation: Float,
        path: EdgePath,
    ) {
        path.lineTo(length, 0.0f)
    }
}
