/*
 * Groups several unrelated jobs in six untyped slots, and each constructor fills the slots for one
 * job only. Each method casts the slots back to the types its job stored. A method therefore works
 * only on an instance built by the constructor whose types it expects. The jobs are: a per-request
 * cache of loader entries, a download client on its own handler thread, loading and sending crash
 * reports, building the extras for an RPC send, loading and showing banner or interstitial ads
 * through a view kept in fourth, keeping media-period timelines for a player, wrapping a generated
 * secret key with a public key, and a periodic task guarded by a mutex.
 */
@file:Suppress("UNCHECKED_CAST")

package app.media3

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.source.MediaSource
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.device.ads.AdType
import com.amazon.device.ads.DTBAdMRAIDController
import com.amazon.device.ads.SDKUtilities
import com.google.android.gms.cloudmessaging.Rpc
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.internal.g0_2
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.ironsource.mediationsdk.c0_2
import com.moloco.sdk.internal.publisher.d0_2
import com.moloco.sdk.internal.services.u_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.h0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.t_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.v1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l2_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject
import r7.r_2
import r7.x_2
import s8.q_2
import u7.b0_2
import u7.c1
import u7.d1
import u7.f0_2
import u7.f1
import u7.g1_2
import u7.j2
import u7.p0_2
import u7.q0_2
import app.media3.b
import app.media3.c_2
import app.media3.j
import app.media3.l_2
import app.media3.m_2
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

/**
 * Shared holder whose six slots are used differently depending on the constructor that built it.
 */
class InterstitialAd2 {
    /**
     * The only slot declared val, so each constructor sets it exactly once. The other five are var
     * because methods replace them later: fourth gets the ad view, third gets the rebuilt timeline
     * map, and fifth gets the scheduled future or the current ad.
     */
    @JvmField
    val first: Any?

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    @JvmField
    var fifth: Any? = null

    @JvmField
    var sixth: Any? = null

    /**
     * Cache constructor used by getOrCreate, getOrCreateAll, retainOnly and initializeDirectory.
     * sixth maps the string that ac.l_2.f derives from a request's a field to its entry, and the
     * map is read and changed only while holding fifth.
     */
    constructor(storage: h1.c_2, idGenerator: l2.c_2, threadPool: i1.e, errorReporter: u8.c_2) {
        // A fresh plain object used only as the monitor. Locking on a private object keeps outside
        // code from contending for the same lock as the cache.
        fifth = Any()
        sixth = HashMap<String, t1.d_2>()
        first = storage
        second = idGenerator
        third = threadPool
        fourth = errorReporter
    }

    /**
     * Key constructor used by encryptKey. first gives the KeyFactory algorithm and second gives
     * the Cipher transformation. The generated secret key is fixed here, so every encryptKey call
     * wraps the same key.
     */
    constructor() {
        first = lazy(c0_2(18))
        second = lazy(c0_2(19))
        val keyAlgorithm = lazy(c0_2(20))
        third = keyAlgorithm
        fourth = lazy(c0_2(21))
        // Reading keyAlgorithm.value forces that lazy during construction. An unsupported
        // algorithm name therefore makes the constructor itself throw NoSuchAlgorithmException.
        val keyGenerator = KeyGenerator.getInstance(keyAlgorithm.value as String)
        // A 256-bit size means the encoded key holds 32 bytes.
        keyGenerator.init(256)
        val encoded = keyGenerator.generateKey().encoded
        fifth = SecretKeySpec(encoded, keyAlgorithm.value as String)
        sixth = lazy(c0_2(22))
    }

    constructor(
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        firstItems: List<Any?>,
        secondItems: List<Any?>,
        thirdItems: List<Any?>
    ) {
        // Both trackers are created per instance, so trackers are never shared between instances.
        val buttonTracker = t_2()
        val vastTracker = l2_2.a()
        first = customUserEventBuilderService
        second = firstItems
        third = secondItems
        fourth = thirdItems
        fifth = buttonTracker
        sixth = vastTracker
    }

    /**
     * Download-client constructor used by startDownload, awaitConnect, failDownload, cancel and
     * releaseResources. fifth keeps the listener; sixth starts null and is only released if
     * something sets it.
     */
    constructor(request: i1.i_2, download: z1.d_2, listener: q6.e) {
        first = request
        second = download
        fifth = listener
        // Each client gets its own thread, named after the request's a field so the thread can be
        // picked out in thread dumps.
        val thread: Thread = HandlerThread("HttpDownloadClient for " + request.a)
        third = thread
        // The thread must start before its looper is read, because HandlerThread.getLooper returns
        // null for a thread that has not started.
        thread.start()
        // Every posted step runs in order on this one thread, and releaseResources later quits the
        // thread behind this handler.
        fourth = Handler((third as HandlerThread).looper)
    }

    constructor(
        adUnitId: String,
        bid: com.moloco.sdk.internal.ortb.model.i_2,
        ortbResponse: com.moloco.sdk.internal.publisher.nativead.model.h,
        appLifecycleTrackerService: u_2,
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        adFormatType: AdFormatType,
        persistentHttpRequest: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.n_2,
        externalLinkHandler: v1_2,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) {
        second = adUnitId
        first = bid
        third = ortbResponse
        fourth = externalLinkHandler
        // The helper receives this instance through a0.c_2(this, 5) while the constructor is still
        // running, so that callback can refer back to the instance.
        fifth = ac.l_2.c(
            null, appLifecycleTrackerService, customUserEventBuilderService, a0.c_2(bid, 4),
            a0.c_2(this, 5), adFormatType, metricsRecorder
        )
        sixth = q_2(ortbResponse.c, ortbResponse.d, persistentHttpRequest)
    }

    /**
     * Copies a source, using fallbacks. When source.g is null, fourth becomes the same object as
     * third (source.e). When source.f is null, sixth becomes the same object as fifth (source.d).
     * So fourth and sixth are null only if e or d is.
     */
    constructor(source: m1.b) {
        first = source.b
        second = source.c
        val defaultBounds: k1.b = source.e
        third = defaultBounds
        fourth = source.g ?: defaultBounds
        val defaultRequest: i1.i_2 = source.d
        fifth = defaultRequest
        sixth = source.f ?: defaultRequest
    }

    constructor(source: d0_2) {
        first = source.a
        second = source.c as b5.a1_2
        val defaultBounds = source.e as k1.b
        third = defaultBounds
        // Casting to the nullable type lets a missing g pass without an exception; the elvis
        // operator then swaps in the default bounds.
        fourth = (source.g as k1.b?) ?: defaultBounds
        val defaultRequest = source.d as i1.i_2
        fifth = defaultRequest
        sixth = (source.f as i1.i_2?) ?: defaultRequest
    }

    /**
     * Scheduler constructor. fifth is left null, so the first scheduleIfNeeded call always
     * schedules. sixth is the mutex that startScheduler and restartScheduler hold while they check
     * and replace fifth.
     */
    constructor(
        dbWorkRequest: com.moloco.sdk.acm.eventprocessing.c_2,
        opsConfig: com.moloco.sdk.acm.n_2,
        coroutineScope: CoroutineScope
    ) {
        // A single thread means runs of the scheduled task never overlap each other.
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        first = dbWorkRequest
        second = opsConfig
        third = scheduler
        fourth = coroutineScope
        sixth = Mutex()
    }

    /**
     * Ad-controller constructor. fourth stays null until a load method creates the view, so
     * getAdView, and therefore showInterstitialAd, fail before any load call.
     */
    constructor(context: Context, listener: b0.a_2) {
        first = context
        second = InterstitialAd2::class.simpleName
        third = listener
        j.a(context, listener)
        val adListener = y.e()
        // The listener gets a back-reference to this controller before it is stored in sixth,
        // where every load method passes it to the new view.
        adListener.a = this
        sixth = adListener
    }

    /**
     * Crash-report constructor. sendReports reads second for stored report files, third for the
     * sender queue and sixth for installation ids. fourth and fifth are kept for the same
     * pipeline.
     */
    constructor(
        dataCapture: r_2,
        persistence: x7.a_2,
        sender: y7.a_2,
        logStore: t7.e,
        userData: x7.c_2,
        idProvider: x_2,
        worker: s7.e
    ) {
        first = dataCapture
        second = persistence
        third = sender
        fourth = logStore
        fifth = userData
        sixth = idProvider
    }

    constructor(
        app: g7.h,
        metadata: s8.m_2,
        userAgentProvider: l8.b,
        heartBeatProvider: l8.b,
        installations: m8.d_2
    ) {
        // app.a() is called before the field a is read. setDefaultAttributes repeats this order
        // each time it reads from the app object.
        app.a()
        val context = app.a
        // The RPC client is bound to the app's context once and reused by every startRpc call.
        val rpc = Rpc(context)
        first = app
        second = metadata
        third = rpc
        fourth = userAgentProvider
        fifth = heartBeatProvider
        sixth = installations
    }

    /**
     * Timeline constructor. It starts with an empty queue and an empty map. fourth, fifth and
     * sixth start null, and addTimeline skips null ids, so they add nothing until they are set.
     */
    constructor(period: Timeline.Period) {
        first = period
        second = ImmutableList.of<MediaSource.MediaPeriodId>()
        third = ImmutableMap.of<MediaSource.MediaPeriodId, Timeline>()
    }

    fun startDownload() {
        val download = second as z1.d_2
        // A false result.a means the first step failed: its error goes to download.d and no handle
        // is kept. In both cases the next step is still posted to the client's thread.
        val result = download.b.a(0, download)
        if (!result.a) {
            download.d(result.b as h1.i_2)
        } else {
            // download.f guards h and j. awaitConnect and failDownload take the same lock, so a
            // concurrent failure either sees the new handle or runs before it is stored.
            synchronized(download.f) {
                download.h = result.c as l2.b
                download.j = true
            }
        }
        (fourth as Handler).post(a2.b(this, 2))
    }

    /**
     * Checks the whole length reported in the "Content-Range" header against the expected file size.
     */
    fun awaitConnect() {
        val response = sixth as b2.a_2
        var contentRange: String? = null
        try {
            // Any throwable while reading the header is swallowed and leaves contentRange null.
            // What that gives depends on a2.c_2.a.
            contentRange = response.a.getHeaderField("Content-Range")
        } catch (ignored: Throwable) {
        }
        val wholeLength = a2.c_2.a(contentRange, a2.c_2.b, 1)
        // A negative length goes through failDownload, which reports the 416-specific error and
        // releases the thread and response. The return skips the size check and the call to
        // download.a().
        if (wholeLength < 0) {
            failDownload(h1.i_2(h1.j.HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_416, null, null))
            return
        }
        val download = second as z1.d_2
        var matched = false
        synchronized(download.f) {
            // The whole length must equal download.i exactly. For example, 5000 against 5000 sets
            // j. 5000 against 4800 leaves matched false and reports the size-mismatch error
            // outside the lock.
            if (download.i == wholeLength) {
                download.j = true
                matched = true
            }
        }
        if (!matched) {
            download.d(
                h1.i_2(
                    h1.j.AUXILIARY_RESOURCE_CACHE_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE, null,
                    null
                )
            )
        }
        (second as z1.d_2).a()
        releaseResources()
    }

    fun sendReports(executor: s7.b, sessionId: String?): Task<Void> {
        // A file that throws IOException while being read or parsed is deleted. A corrupt report
        // is therefore dropped for good instead of failing every later call.
        val reportFiles = (second as x7.a_2).b() as ArrayList<File>
        val reports = ArrayList<r7.a_2>()
        for (file in reportFiles) {
            try {
                val json = x7.a_2.e(file)
                val report: b0_2 = v7.a_2.i(json)
                val name = file.name
                reports.add(r7.a_2(report, name, file))
            } catch (e: IOException) {
                Objects.toString(file)
                file.delete()
            }
        }
        val tasks = ArrayList<Task<*>>()
        for (report in reports) {
            var current = report
            // With a session id, only reports whose stored name equals it are sent. A null session
            // id sends every loaded report.
            if (sessionId != null && !sessionId.equals(current.b)) {
                continue
            }
            val sender = third as y7.a_2
            val crashlyticsReport = current.a
            val installationId = crashlyticsReport.f
            var hasRoom = true
            // A report missing either f or g is rebuilt with ids fetched from the id provider:
            // ids.a goes into the outer builder and ids.b into the nested one. The new report
            // keeps its name and file.
            if (installationId == null || crashlyticsReport.g == null) {
                val ids = (sixth as x_2).b(true)
                val builder = current.a.a()
                builder.e = ids.a
                val rebuilt = builder.a().a()
                rebuilt.f = ids.b
                val updated = rebuilt.a()
                current = r7.a_2(updated, current.b, current.c)
            }
            // A non-null session id takes the on-demand branch below. Otherwise the queue's own b
            // method decides when the completion is set.
            val isOnDemand = sessionId != null
            val queue = sender.a
            val source = synchronized(queue.f) {
                val completion = TaskCompletionSource<r7.a_2>()
                if (isOnDemand) {
                    (queue.i.b_3 as AtomicInteger).getAndIncrement()
                    // The queue is full once queue.f holds queue.e items. For example, with e = 10
                    // and ten items already queued, the report is not executed: queue.a() runs,
                    // counter c is incremented, and the task still resolves with the report.
                    if (queue.f.size >= queue.e) {
                        hasRoom = false
                    }
                    if (hasRoom) {
                        Log.isLoggable("FirebaseCrashlytics", 3)
                        queue.f.size
                        Log.isLoggable("FirebaseCrashlytics", 3)
                        // When there is room, the send is handed to executor g. The completion is
                        // resolved straight away, so the returned task can finish before the send
                        // does.
                        queue.g.execute(ja.a_2(7, queue, current, completion))
                        Log.isLoggable("FirebaseCrashlytics", 3)
                        completion.trySetResult(current)
                    } else {
                        queue.a()
                        Log.isLoggable("FirebaseCrashlytics", 3)
                        (queue.i.c as AtomicInteger).getAndIncrement()
                        completion.trySetResult(current)
                    }
                } else {
                    queue.b(current, completion)
                }
                completion
            }
            // Every completion is continued on the given executor. whenAll completes once all
            // continuations finish, and when no report passes the filter the list is empty and the
            // task is already complete.
            tasks.add(source.task.continueWith(executor, i9.r0_2(this, 10)))
        }
        return Tasks.whenAll(tasks)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun setDefaultAttributes(sender: String, scope: String, extras: Bundle) {
        // "subtype" deliberately repeats the sender value.
        extras.putString("scope", scope)
        extras.putString("sender", sender)
        extras.putString("subtype", sender)
        val app = first as g7.h
        app.a()
        extras.putString("gmp_app_id", app.c.b)
        val metadata = second as s8.m_2
        // The GMS version is cached in metadata.d under the metadata monitor, and 0 means not yet
        // found. If the package is not installed, d stays 0, "0" is sent, and the lookup runs
        // again on the next call.
        val gmsVersion = synchronized(metadata) {
            if (metadata.d == 0) {
                var packageInfo: PackageInfo?
                try {
                    packageInfo = metadata.a.packageManager.getPackageInfo("com.google.android.gms", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.toString()
                    packageInfo = null
                }
                if (packageInfo != null) {
                    metadata.d = packageInfo.versionCode
                }
            }
            metadata.d
        }
        extras.putString("gmsv", Integer.toString(gmsVersion))
        extras.putString("osv", Integer.toString(Build.VERSION.SDK_INT))
        extras.putString("app_ver", (second as s8.m_2).a())
        extras.putString("app_ver_name", (second as s8.m_2).b())
        val namedApp = first as g7.h
        namedApp.a()
        val appName = namedApp.b
        // The app name is hashed with SHA-1 and encoded as Base64. The placeholder string is sent
        // only if SHA-1 is unavailable.
        var appNameHash = "[HASH-ERROR]"
        try {
            appNameHash = Base64.encodeToString(
                MessageDigest.getInstance("SHA-1").digest(appName.toByteArray(Charset.defaultCharset())), 11
            )
        } catch (ignored: NoSuchAlgorithmException) {
        }
        extras.putString("firebase-app-name-hash", appNameHash)
        try {
            // Tasks.await blocks the calling thread, and it throws IllegalStateException if called
            // on the main thread. A failed token fetch is only logged and the header is left out.
            val token = (Tasks.await((sixth as m8.c_2).e()) as m8.a_2).a
            if (!TextUtils.isEmpty(token)) {
                extras.putString("Goog-Firebase-Installations-Auth", token)
            }
        } catch (e: ExecutionException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        } catch (e: InterruptedException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        }
        // This wait is not caught. Its ExecutionException or InterruptedException leaves the
        // method, and startRpc turns it into a failed task.
        extras.putString("appid", Tasks.await((sixth as m8.c_2).d()) as String?)
        extras.putString("cliv", "fcm-24.1.1")
        val heartBeatInfo = (fifth as l8.b).get() as j8.g?
        val userAgentPublisher = (fourth as l8.b).get() as u8.b?
        if (heartBeatInfo != null && userAgentPublisher != null) {
            val heartBeatCode = (heartBeatInfo as j8.d_2).a()
            if (heartBeatCode != 1) {
                extras.putString("Firebase-Client-Log-Type", Integer.toString(m.g.c(heartBeatCode)))
                extras.putString("Firebase-Client", userAgentPublisher.a())
            }
        }
    }

    fun showInterstitialAd() {
        val context = first as Context
        try {
            // Without an MRAID handler, the problem is logged and no activity is launched.
            if (getAdView().getMraidHandler() == null) {
                i0.a_2.f(1, 1, "There is no controller before showing the interstitial ad", null)
                return
            }
            val mraidHandler: DTBAdMRAIDController? = getAdView().getMraidHandler()
            mraidHandler?.startOMSDKSession()
            m_2.a()
            // The activity reads the view from this static field, so the field is set before
            // startActivity. Holding it weakly keeps the static field from keeping the view alive.
            ApsInterstitialActivity.e = WeakReference(getAdView())
            context.startActivity(Intent(context, ApsInterstitialActivity::class.java))
            m_2.a()
        } catch (e: RuntimeException) {
            i0.a_2.f(1, 1, "API failure:ApsAdController - show", e)
        }
    }

    fun startRpc(sender: String, scope: String, extras: Bundle): Task<Bundle> {
        try {
            // The extras are completed first, and a failed blocking wait inside becomes a failed
            // Task instead of a thrown exception. The Bundle passed in is changed in place.
            setDefaultAttributes(sender, scope, extras)
        } catch (e: InterruptedException) {
            return Tasks.forException(e)
        } catch (e: ExecutionException) {
            return Tasks.forException(e)
        }
        return (third as Rpc).send(extras)
    }

    fun updateMediaPeriodTimelines(timeline: Timeline) {
        // The map is rebuilt from scratch on every call and then replaces third. An id that gets
        // no timeline here is dropped from the map.
        val builder = ImmutableMap.builder<MediaSource.MediaPeriodId, Timeline>()
        val queue = second as ImmutableList<MediaSource.MediaPeriodId>
        // With an empty queue, fifth is added first. sixth is added only when h0_2.B(sixth, fifth)
        // is false, and fourth only when B is false against both. buildOrThrow fails on a repeated
        // key, so these guards keep the same id from being put twice.
        if (queue.isEmpty()) {
            addTimeline(builder, fifth as MediaSource.MediaPeriodId?, timeline)
            if (!com.moloco.sdk.internal.publisher.h0_2.B(
                    sixth as MediaSource.MediaPeriodId?,
                    fifth as MediaSource.MediaPeriodId?
                )
            ) {
                addTimeline(builder, sixth as MediaSource.MediaPeriodId?, timeline)
            }
            if (!com.moloco.sdk.internal.publisher.h0_2.B(
                    fourth as MediaSource.MediaPeriodId?,
                    fifth as MediaSource.MediaPeriodId?
                ) && !com.moloco.sdk.internal.publisher.h0_2.B(
                    fourth as MediaSource.MediaPeriodId?,
                    sixth as MediaSource.MediaPeriodId?
                )
            ) {
                addTimeline(builder, fourth as MediaSource.MediaPeriodId?, timeline)
            }
        } else {
            for (i in 0 until queue.size) {
                addTimeline(builder, queue[i], timeline)
            }
            // fourth is added only when the queue does not already contain it (by equals). This
            // keeps the key from being repeated for buildOrThrow.
            if (!queue.contains(fourth as MediaSource.MediaPeriodId?)) {
                addTimeline(builder, fourth as MediaSource.MediaPeriodId?, timeline)
            }
        }
        third = builder.buildOrThrow()
    }

    /** Cancels the pending scheduled work, if any, and schedules it again. */
    suspend fun restartScheduler() {
        (sixth as Mutex).withLock {
            val future: Future<*>? = fifth as ScheduledFuture<*>?
            if (future != null) {
                // cancel(false) lets a run already in progress finish. The future is then
                // cancelled, so scheduleIfNeeded sees isCancelled and schedules a new one.
                future.cancel(false)
            }
            scheduleIfNeeded()
        }
    }

    fun getOrCreateAll(requests: ArrayList<i1.i_2>): HashMap<i1.i_2, t1.d_2> {
        // All lookups happen under one hold of the lock, so the result is a consistent snapshot.
        // Equal requests collapse into one key of the returned map.
        return synchronized(fifth!!) {
            val map = HashMap<i1.i_2, t1.d_2>()
            for (request in requests) {
                map[request] = getOrCreateLocked(request)
            }
            map
        }
    }

    fun initializeDirectory(): p2.a_2 {
        val storage = first as h1.c_2
        val directory = (storage.b_3 as ia.b).b_3 as File
        // The checks run in order and the first failure decides the error code. An existing
        // directory is accepted as it is, with no permission changes. The false second argument
        // grants each permission to all users, not only the owner.
        val result: p2.a_2 = try {
            if (directory.exists()) {
                p2.a_2(true, null, null)
            } else if (!directory.mkdirs()) {
                val error = h1.i_2(
                    h1.j.FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED,
                    "Data directory path: " + directory.absolutePath, null
                )
                p2.a_2(false, error, null)
            } else if (!directory.setReadable(true, false)) {
                val error = h1.i_2(
                    h1.j.FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED,
                    "Data directory path: " + directory.absolutePath, null
                )
                p2.a_2(false, error, null)
            } else if (!directory.setWritable(true, false)) {
                val error = h1.i_2(
                    h1.j.FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED,
                    "Data directory path: " + directory.absolutePath, null
                )
                p2.a_2(false, error, null)
            } else if (!directory.setExecutable(true, false)) {
                val error = h1.i_2(
                    h1.j.FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED,
                    "Data directory path: " + directory.absolutePath, null
                )
                p2.a_2(false, error, null)
            } else {
                p2.a_2(true, null, null)
            }
        } catch (e: SecurityException) {
            val error = h1.i_2(
                h1.j.FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION,
                "Data directory path: " + directory.absolutePath, e
            )
            p2.a_2(false, error, null)
        }
        if (!result.a) {
            return result
        }
        val directoryHolder = storage.b_3 as ia.b
        val dataDirectory = directoryHolder.b_3 as File
        val listResult: m0.a_2 = run {
            val files = try {
                dataDirectory.listFiles()
            } catch (e: SecurityException) {
                val error = h1.i_2(
                    h1.j.FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION,
                    "Data directory path: " + dataDirectory.absolutePath, e
                )
                return@run m0.a_2(false, error, null)
            }
            val names = ArrayList<String>()
            for (file in files) {
                names.add(file.name)
            }
            m0.a_2(true, null, names)
        }
        if (!listResult.a) {
            return p2.a_2(false, listResult.b as h1.i_2, null)
        }
        // Each listed name goes to directoryHolder.j. A failure there is reported through g1.x_2.b
        // but does not change the result, so once listing succeeds the method returns success.
        for (name in listResult.c as List<String>) {
            val fileResult = directoryHolder.j(name)
            if (!fileResult.a) {
                g1.x_2.b(
                    5, null, (fileResult.b as h1.i_2).a(),
                    (fourth as u8.c_2).b_3 as com.google.android.material.datepicker.d_2
                )
            }
        }
        return p2.a_2(true, null, null)
    }

    fun getOrCreate(request: i1.i_2): t1.d_2 {
        // This takes the same monitor as getOrCreateAll and retainOnly, so creating an entry never
        // overlaps with removing entries.
        synchronized(fifth!!) {
            return getOrCreateLocked(request)
        }
    }

    fun scheduleIfNeeded() {
        // The task is scheduled only when none exists or the last one was cancelled, so repeated
        // calls do not stack duplicate tasks. With c = 60, the first run comes after 60 seconds,
        // and each later run starts 60 seconds after the previous one ends.
        val future: Future<*>? = fifth as ScheduledFuture<*>?
        if (future == null || future.isCancelled) {
            val task = unnamed.a_2(this, 28)
            val interval = (second as com.moloco.sdk.acm.n_2).c
            val unit = TimeUnit.SECONDS
            fifth = (third as ScheduledExecutorService).scheduleWithFixedDelay(task, interval, interval, unit)
        }
    }

    fun failDownload(error: h1.i_2) {
        val download = second as z1.d_2
        // The pending handle is read and cleared inside the lock. So only one caller gets it and
        // posts its callback, even if failDownload races with startDownload.
        val callback = synchronized(download.f) {
            download.g = null
            val pending = download.h
            download.h = null
            pending
        }
        if (callback != null) {
            // The callback object is posted to its own handler d instead of running on this
            // thread.
            callback.d.post(g0_2(callback, 6))
        }
        download.d(error)
        releaseResources()
    }

    /** Releases every cached entry whose key does not belong to one of the given requests. */
    fun retainOnly(requests: HashSet<i1.i_2>) {
        // The keys are computed before the lock is taken, to keep the locked section short.
        val keys = HashSet<String>()
        for (request in requests) {
            keys.add(ac.l_2.f(request.a))
        }
        synchronized(fifth!!) {
            val iterator = (sixth as HashMap<String, t1.d_2>).entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (!keys.contains(entry.key)) {
                    // Each removed entry's b method runs before the entry leaves the map. Removing
                    // through the iterator avoids ConcurrentModificationException.
                    entry.value.b()
                    iterator.remove()
                }
            }
        }
    }

    /** Encrypts the generated AES key with the given Base64-encoded RSA public key. */
    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    fun encryptKey(rsaPublicKey: String): ByteArray {
        val secretKey = fifth as SecretKeySpec
        val encoded = secretKey.encoded
        // The transformation comes from the second lazy, and the key algorithm comes from the
        // first.
        val cipher = Cipher.getInstance((second as Lazy<*>).value as String)
        val keyBytes = Base64.decode(rsaPublicKey, 0)
        // The decoded bytes must be a DER SubjectPublicKeyInfo. Otherwise generatePublic throws
        // InvalidKeySpecException.
        val spec = X509EncodedKeySpec(keyBytes)
        val key: PublicKey = KeyFactory.getInstance((first as Lazy<*>).value as String).generatePublic(spec)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // The output is the fixed constructor-time key wrapped for that public key, so calls with
        // the same key material wrap the same secret.
        return cipher.doFinal(secretKey.encoded)
    }

    /**
     * Posts to the front of the queue, so the cancel step runs before any step still waiting, such
     * as the one startDownload posted.
     */
    fun cancel() {
        (fourth as Handler).postAtFrontOfQueue(a2.b(this, 0))
    }

    fun addTimeline(
        builder: ImmutableMap.Builder<MediaSource.MediaPeriodId, Timeline>,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        timeline: Timeline
    ) {
        // Null ids are skipped, so unset slots add nothing.
        if (mediaPeriodId == null) {
            return
        }
        // A period the new timeline still contains is mapped to the new timeline. Otherwise the
        // timeline stored for that id by the previous update is kept, and with neither, the id
        // gets no entry. For example, an id whose period was removed keeps its old timeline.
        if (timeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
            builder.put(mediaPeriodId, timeline)
        } else {
            val knownTimeline = (third as ImmutableMap<MediaSource.MediaPeriodId, Timeline>)[mediaPeriodId]
            if (knownTimeline != null) {
                builder.put(mediaPeriodId, knownTimeline)
            }
        }
    }

    suspend fun startScheduler() {
        (sixth as Mutex).withLock {
            scheduleIfNeeded()
        }
    }

    /** Returns the cached entry for the request, creating it on one of the pooled handler threads if missing. */
    fun getOrCreateLocked(request: i1.i_2): t1.d_2 {
        val key = ac.l_2.f(request.a)
        val cache = sixth as HashMap<String, t1.d_2>
        var entry = cache[key]
        if (entry == null) {
            // The random value is below 2^30, so "%08X" always gives eight hex digits: 255 becomes
            // "000000FF" and the largest value becomes "3FFFFFFF". This suffix keeps file names
            // for the same URL apart.
            val randomValue = (second as l2.c_2).a.nextInt(1073741824)
            val url = request.a
            val urlKey = ac.l_2.f(url)
            val suffix = String.format("%08X", randomValue)
            val matcher = l2.c_2.b.matcher(url)
            // The last part is the first capture group of l2.c_2.b when it matches the URL, and
            // the empty string otherwise.
            val fileName = androidx.compose.foundation.layout.a_2.r(
                "res6=", urlKey, "=", suffix,
                if (!matcher.find()) "" else matcher.group(1)
            )
            val directoryHolder = (first as h1.c_2).b_3 as ia.b
            val loader = lb.d_2(16, directoryHolder, fileName, directoryHolder.c as u8.c_2)
            val pool = third as i1.e
            val index = pool.b
            val threads = pool.a
            val size = threads.size
            var handler: Handler? = null
            val looper: Looper?
            if (index < size) {
                val thread = threads[pool.b] as HandlerThread
                pool.b++
                looper = thread.looper
            } else if (threads.isEmpty()) {
                looper = null
            } else {
                val thread = threads[0] as HandlerThread
                pool.b = 1
                looper = thread.looper
            }
            if (looper != null) {
                handler = Handler(looper)
            }
            // The loader is posted to the chosen thread before the entry is cached. The entry
            // keeps the handler and loader together so that retainOnly can release them.
            handler!!.post(g0_2(loader, 5))
            entry = t1.d_2(handler, loader)
            cache[key] = entry
        }
        return entry
    }

    fun releaseResources() {
        // Both releases clear their slot, so calling this again does nothing. quit() drops
        // messages still waiting on the thread.
        val response = sixth as b2.a_2?
        if (response != null) {
            response.d()
            sixth = null
        }
        val thread = third as HandlerThread?
        if (thread != null) {
            thread.quit()
            third = null
        }
    }

    fun continueWithHandler(task: Task<Any?>): Task<Any?> {
        return task.continueWith(androidx.media3.exoplayer.offline.a_2(), i9.r0_2(this, 14))
    }

    fun fetchAd(apsAd: b) {
        j.a(apsAd)
        try {
            // The ad is stored before dispatch, so the controller keeps it even when loading
            // fails.
            fifth = apsAd
            val adFormat = apsAd.b()
            // A null format maps to -1 and reaches the else branch. NoWhenBranchMatchedException
            // is a RuntimeException, so the catch below logs it. Values 1–4 load a banner, 5–6 an
            // interstitial, and 7 is logged as unsupported.
            when (if (adFormat == null) -1 else c_2.`$SwitchMap$d0$a_2`[adFormat.ordinal]) {
                1, 2, 3, 4 -> loadBannerAd(apsAd)
                5, 6 -> loadInterstitial(apsAd)
                7 -> i0.a_2.f(2, 1, "InStream video adFormat not supported", null)
                else -> throw NoWhenBranchMatchedException()
            }
        } catch (e: RuntimeException) {
            i0.a_2.f(1, 1, "API failure:ApsAdController - fetchAd", e)
        }
    }

    fun loadBanner(width: Int, height: Int, extraInfo: Bundle) {
        // Each call creates a new view and overwrites fourth, so an earlier view is no longer
        // reachable from this controller.
        val adFormat = od.b.s(height, width, AdType.DISPLAY)
        fifth = b(extraInfo, adFormat)
        val bannerFormat = d0.a_2.BANNER
        val listener = sixth as y.e
        val context = first as Context
        fourth = l_2(context, bannerFormat, listener)
        val apsAd = fifth as b
        val adView = getAdView()
        // The ad and the view reference each other weakly, and the links are set before fetchAd so
        // callbacks during the fetch can find each other.
        apsAd.b_3 = WeakReference(adView)
        val linkedView = getAdView()
        linkedView.a = WeakReference(fifth as b)
        getAdView().fetchAd(extraInfo)
    }

    fun loadBannerAd(apsAd: b) {
        val bannerFormat = d0.a_2.BANNER
        val listener = sixth as y.e
        val context = first as Context
        fourth = l_2(context, bannerFormat, listener)
        val adView = getAdView()
        j.a(apsAd)
        try {
            apsAd.b_3 = WeakReference(adView)
            adView.a = WeakReference(apsAd)
            // The catch covers the linking and the fetch. The view itself is created before the
            // try, so a failure there leaves this method.
            adView.fetchAd(SDKUtilities.getBidInfo(apsAd), apsAd.getRenderingBundle())
        } catch (e: RuntimeException) {
            i0.a_2.f(1, 1, "Error in ApsAdView - fetchAd", e)
        }
    }

    @Throws(JSONException::class)
    fun loadInterstitial(extraInfo: Bundle) {
        val interstitialFormat = d0.a_2.INTERSTITIAL
        val context = first as Context
        val listener = sixth as y.e
        fourth = l_2(context, interstitialFormat, listener)
        val adFormat = od.b.s(9999, 9999, AdType.INTERSTITIAL)
        fifth = b(extraInfo, adFormat)
        // When j.e accepts the extras, the bidder, the bridging extra (parsed as JSON) and the
        // impression URL are copied onto the ad, and j.b takes over. The new view is created but
        // no fetch is made.
        if (j.e(extraInfo)) {
            (fifth as b).setBidder(extraInfo.getString("amznbdr"))
            val bidderAd = fifth as b
            val bridgingExtra = extraInfo.getString("sdkb")
            // A malformed "sdkb" string makes JSONObject throw JSONException, which the method
            // declares.
            bidderAd.setBridgingBidderExtra(if (bridgingExtra != null) JSONObject(bridgingExtra) else null)
            (fifth as b).setImpressionUrl(extraInfo.getString("impUrl"))
            j.b(context, fifth as b, listener)
            return
        }
        val apsAd = fifth as b
        val adView = getAdView()
        apsAd.b_3 = WeakReference(adView)
        val linkedView = getAdView()
        linkedView.a = WeakReference(fifth as b)
        getAdView().fetchAd(extraInfo)
    }

    fun loadInterstitial(apsAd: b) {
        val interstitialFormat = d0.a_2.INTERSTITIAL
        val context = first as Context
        val listener = sixth as y.e
        fourth = l_2(context, interstitialFormat, listener)
        // The bidder rendering flow hands off to j.b before any view fetch. The view created above
        // stays in fourth.
        if (apsAd.bidderRenderingFlowEnabled()) {
            j.b(context, apsAd, listener)
            m_2.a()
            return
        }
        val adView = getAdView()
        adView.a = WeakReference(apsAd)
        getAdView().fetchAd(SDKUtilities.getBidInfo(apsAd), apsAd.getRenderingBundle())
        val linkedView = getAdView()
        apsAd.b_3 = WeakReference(linkedView)
    }

    fun getAdView(): l_2 {
        // The ad view exists only after a load method has run. Until then, this throws the same
        // exception type a lateinit read would.
        val adView = fourth as l_2?
        if (adView != null) {
            return adView
        }
        throw UninitializedPropertyAccessException("lateinit property apsAdView has not been initialized")
    }

    companion object {
        @JvmStatic
        fun isMatchingMediaPeriod(
            mediaPeriodId: MediaSource.MediaPeriodId,
            periodUid: Any?,
            isPlayingAd: Boolean,
            adGroupIndex: Int,
            adIndexInAdGroup: Int,
            nextAdGroupIndex: Int
        ): Boolean {
            // The period uid must match first. An ad period then needs the same ad group and
            // index. A content period needs adGroupIndex -1 and the same next ad group. For
            // example, content at group -1 with next group 2 matches only when nextAdGroupIndex is
            // 2.
            if (!mediaPeriodId.periodUid.equals(periodUid)) {
                return false
            }
            return isPlayingAd && mediaPeriodId.adGroupIndex == adGroupIndex &&
                mediaPeriodId.adIndexInAdGroup == adIndexInAdGroup ||
                !isPlayingAd && mediaPeriodId.adGroupIndex == -1 &&
                mediaPeriodId.nextAdGroupIndex == nextAdGroupIndex
        }

        @JvmStatic
        fun safeCall(action: () -> Unit) {
            // AbstractMethodError is an Error, not an Exception, so it needs its own catch. Other
            // Errors still propagate.
            try {
                action.invoke()
            } catch (e: AbstractMethodError) {
                i0.a_2.f(1, 1, "AbstractMethodError listener method not implemented:ApsAdController - safeCall", null)
            } catch (e: Exception) {
                i0.a_2.f(1, 1, "Unexpected exception:ApsAdController - safeCall", e)
            }
        }

        @JvmStatic
        fun addLogsAndCustomKeys(event: p0_2, logStore: t7.e, userData: x7.c_2, eventKeys: Map<*, *>): p0_2 {
            val builder = event.a()
            // The current log text is attached only when there is one. Without it, the event keeps
            // its existing log part.
            val logString = (logStore.b as t7.c_2).g()
            if (logString != null) {
                builder.e = c1(logString)
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "No log data to include with this event.", null)
            }
            val customKeys = userData.d as n.b
            val keys: Map<*, *>
            if (eventKeys.isEmpty()) {
                keys = ((customKeys.b as AtomicMarkableReference<*>).reference as t7.d_2).a()
            } else {
                val storedKeys = ((customKeys.b as AtomicMarkableReference<*>).reference as t7.d_2).a()
                val merged = HashMap<Any?, Any?>(storedKeys)
                // With 64 keys already stored, a new event key is skipped, but an event key that
                // is already stored is still replaced with the event's value.
                for (entry in eventKeys.entries) {
                    val key = t7.d_2.b(1024, entry.key as String?)
                    // Only new keys count against the limit; existing keys may still be overwritten.
                    if (merged.size >= 64 && !merged.containsKey(key)) {
                        continue
                    }
                    merged[key] = t7.d_2.b(1024, entry.value as String?)
                }
                keys = Collections.unmodifiableMap(merged)
            }
            val customAttributes = toCustomAttributes(keys)
            val internalAttributes = toCustomAttributes(
                (((userData.e as n.b).b as AtomicMarkableReference<*>).reference as t7.d_2).a()
            )
            // The application part is rebuilt only when there are custom or internal attributes.
            // Otherwise the event keeps its original application data.
            if (!customAttributes.isEmpty() || !internalAttributes.isEmpty()) {
                val application = event.c
                val execution = application.a
                val processList = application.f
                val orientationValue = application.g
                val backgroundFlag = application.d
                val processInfo = application.e
                builder.c = q0_2(
                    execution, customAttributes, internalAttributes, backgroundFlag, processInfo,
                    processList, orientationValue
                )
            }
            return builder.a()
        }

        @JvmStatic
        fun addRollouts(event: p0_2, userData: x7.c_2): j2 {
            val rollouts = (userData.f as i1.e).a()
            val assignments = ArrayList<Any?>()
            for (i in 0 until rollouts.size) {
                val rollout = rollouts[i] as t7.m_2
                val builder = d1()
                val assignment = rollout as t7.b
                // Each rollout must have all four fields. A single missing field throws and stops
                // the whole method.
                val variantId = assignment.e ?: throw NullPointerException("Null variantId")
                val rolloutId = assignment.b ?: throw NullPointerException("Null rolloutId")
                builder.a = f1(rolloutId, variantId)
                val parameterKey = assignment.c ?: throw NullPointerException("Null parameterKey")
                builder.b_3 = parameterKey
                val parameterValue = assignment.d ?: throw NullPointerException("Null parameterValue")
                builder.c = parameterValue
                builder.d = assignment.f
                builder.e = (builder.e.toInt() or 1).toByte()
                assignments.add(builder.a())
            }
            // With no rollouts, the same event object is returned without being rebuilt.
            if (assignments.isEmpty()) {
                return event
            }
            val eventBuilder = event.a()
            eventBuilder.f = g1_2(assignments)
            return eventBuilder.a()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun streamToString(stream: InputStream): String {
            // Both streams are closed on exit, and closing the buffered stream also closes the
            // stream passed in.
            BufferedInputStream(stream).use { input ->
                ByteArrayOutputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    // Decoding happens once, after all bytes are collected, so a multibyte UTF-8
                    // character split across two 8192-byte reads still comes out whole.
                    return output.toString(StandardCharsets.UTF_8.name())
                }
            }
        }

        @JvmStatic
        fun create(
            context: Context,
            idProvider: x_2,
            settingsData: x7.c_2,
            appData: com.google.android.material.datepicker.d_2,
            logStore: t7.e,
            userData: x7.c_2,
            traceTrimmer: a3.a_2,
            settingsProvider: h0_2,
            sendLimiter: ia.b,
            persistenceConfig: r7.j,
            worker: s7.e
        ): InterstitialAd2 {
            val dataCapture = r_2(context, idProvider, appData, traceTrimmer, settingsProvider)
            val persistence = x7.a_2(settingsData, settingsProvider, persistenceConfig)
            // n3.r_2.b(context) must run before n3.r_2.a() is read on the next line.
            n3.r_2.b(context)
            val transport = n3.r_2.a().c(l3.a_2(y7.a_2.c, y7.a_2.d))
                .a("FIREBASE_CRASHLYTICS_REPORT", k3.c_2("json"), y7.a_2.e)
            // The queue that sendReports uses is built from the transport, the value of
            // settingsProvider.c() and the send limiter.
            val queue = y7.b(transport, settingsProvider.c(), sendLimiter)
            val sender = y7.a_2(queue)
            return InterstitialAd2(dataCapture, persistence, sender, logStore, userData, idProvider, worker)
        }

        /** Finds the queued media period that the player is currently playing, if any. */
        @JvmStatic
        fun findCurrentMediaPeriod(
            player: Player,
            mediaPeriodQueue: ImmutableList<MediaSource.MediaPeriodId>,
            playingMediaPeriod: MediaSource.MediaPeriodId?,
            period: Timeline.Period
        ): MediaSource.MediaPeriodId? {
            val currentTimeline = player.currentTimeline
            val currentPeriodIndex = player.currentPeriodIndex
            val periodUid: Any?
            if (currentTimeline.isEmpty()) {
                periodUid = null
            } else {
                periodUid = currentTimeline.getUidOfPeriod(currentPeriodIndex)
            }
            val nextAdGroupIndex: Int
            if (!player.isPlayingAd && !currentTimeline.isEmpty()) {
                // The position is converted to microseconds and shifted into period time. For
                // example, 10,000 ms with a positionInWindowUs of 0 looks up the ad group after
                // 10,000,000 µs.
                nextAdGroupIndex = currentTimeline.getPeriod(currentPeriodIndex, period, false)
                    .getAdGroupIndexAfterPositionUs(Util.msToUs(player.currentPosition) - period.positionInWindowUs)
            } else {
                nextAdGroupIndex = -1
            }
            for (i in 0 until mediaPeriodQueue.size) {
                val mediaPeriodId = mediaPeriodQueue[i]
                if (isMatchingMediaPeriod(
                        mediaPeriodId, periodUid, player.isPlayingAd, player.currentAdGroupIndex,
                        player.currentAdIndexInAdGroup, nextAdGroupIndex
                    )
                ) {
                    return mediaPeriodId
                }
            }
            // The playing period is a fallback only when the queue is empty. A non-empty queue
            // with no match returns null.
            if (mediaPeriodQueue.isEmpty() && playingMediaPeriod != null &&
                isMatchingMediaPeriod(
                    playingMediaPeriod, periodUid, player.isPlayingAd, player.currentAdGroupIndex,
                    player.currentAdIndexInAdGroup, nextAdGroupIndex
                )
            ) {
                return playingMediaPeriod
            }
            return null
        }

        @JvmStatic
        fun toCustomAttributes(map: Map<*, *>): List<f0_2> {
            val list = ArrayList<f0_2>()
            list.ensureCapacity(map.size)
            for (entry in map.entries) {
                // Null keys or values throw instead of being skipped.
                val key = entry.key as String? ?: throw NullPointerException("Null key")
                val value = entry.value as String? ?: throw NullPointerException("Null value")
                list.add(f0_2(key, value))
            }
            // The list is sorted by the a_2(23) comparator and returned read-only, so callers
            // cannot change the attributes.
            Collections.sort(list, androidx.compose.ui.node.a_2(23))
            return Collections.unmodifiableList(list)
        }
    }
}
