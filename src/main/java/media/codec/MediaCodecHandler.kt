/*
 * Handles Looper messages in one of two modes fixed at construction. In mode 0, BufferInfo records
 * are queued into the session's codec, the first failure is kept in the session's shared error
 * reference, and each record is recycled afterward. In mode 1, session-update messages on the main
 * looper launch a coroutine in a scope built from the stored context.
 */
package media.codec

import android.os.Handler
import android.os.Looper
import android.os.Message
import coroutines.core.CoroutineBuilders
import coroutines.core.CoroutineScopeFactory
import sessions.SessionUpdateCoroutine
import kotlin.coroutines.CoroutineContext

class MediaCodecHandler : Handler {
    // 0: queues buffers into a codec session, 1: forwards session updates to a coroutine
    @JvmField
    val mode: Int

    /**
     * Holds a CodecSession in mode 0 and a CoroutineContext in mode 1, and handleMessage casts it
     * by mode, so this pairing must hold.
     */
    @JvmField
    val target: Any

    /**
     * Messages run on the main thread, and each session update launches in the given context.
     */
    constructor(backgroundDispatcher: CoroutineContext) : super(Looper.getMainLooper()) {
        mode = 1
        target = backgroundDispatcher
    }

    /**
     * Messages run on the supplied looper and act on the given session.
     */
    constructor(
        session: CodecSession,
        looper: Looper,
    ) : super(looper) {
        mode = 0
        target = session
    }

    override fun handleMessage(message: Message) {
        when (mode) {
            0 -> {
                val session = target as CodecSession
                // Stays null for signal and unknown codes, so only records taken from message.obj
                // get recycled.
                var queuedBuffer: BufferInfo? = null
                when (message.what) {
                    0 -> {
                        val bufferInfo = message.obj as BufferInfo
                        queuedBuffer = bufferInfo
                        val index = bufferInfo.index
                        val size = bufferInfo.size
                        val presentationTimeUs = bufferInfo.presentationTimeUs
                        val flags = bufferInfo.flags
                        try {
                            session.codec.queueInputBuffer(index, 0, size, presentationTimeUs, flags)
                        } catch (e: RuntimeException) {
                            val errorRef = session.errorRef
                            // Retries while the compare-and-set fails and the reference still
                            // reads null, and stops once any error is present, so the earliest
                            // failure wins.
                            while (!errorRef.compareAndSet(null, e) &&
                                errorRef.get() == null
                            ) {
                            }
                        }
                    }

                    1 -> {
                        val bufferInfo = message.obj as BufferInfo
                        queuedBuffer = bufferInfo
                        val index = bufferInfo.index
                        val cryptoInfo = bufferInfo.cryptoInfo
                        val presentationTimeUs = bufferInfo.presentationTimeUs
                        val flags = bufferInfo.flags
                        try {
                            // Secure queuing is serialized on the class-wide CodecSession.lock,
                            // unlike plain queuing.
                            synchronized(CodecSession.lock) {
                                session.codec.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
                            }
                        } catch (e: RuntimeException) {
                            val errorRef = session.errorRef
                            while (!errorRef.compareAndSet(null, e) &&
                                errorRef.get() == null
                            ) {
                            }
                        }
                    }

                    2 -> {
                        session.listener.signal()
                    }

                    else -> {
                        val errorRef = session.errorRef
                        // Unknown codes are recorded with the code as the message; for example,
                        // what 7 yields "7".
                        val illegalStateException = IllegalStateException(message.what.toString())
                        while (!errorRef.compareAndSet(null, illegalStateException) &&
                            errorRef.get() == null
                        ) {
                        }
                    }
                }
                // Runs whether or not the codec call threw, because exceptions are caught above.
                if (queuedBuffer != null) {
                    CodecSession.recycle(queuedBuffer)
                }
            }

            else -> {
                if (message.what == SESSION_UPDATE_MESSAGE) {
                    val data = message.data
                    // A missing bundle or extra falls back to an empty extra.
                    val extra = data?.getString("SessionUpdateExtra") ?: ""
                    CoroutineBuilders.launch(
                        CoroutineScopeFactory.create(target as CoroutineContext),
                        null,
                        null,
                        SessionUpdateCoroutine(extra, null),
                        3,
                    )
                } else {
                    message.toString()
                    super.handleMessage(message)
                }
            }
        }
    }

    companion object {
        const val SESSION_UPDATE_MESSAGE: Int = 3
    }
}
