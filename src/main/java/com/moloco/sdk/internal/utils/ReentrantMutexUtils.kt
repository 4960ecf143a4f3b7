package com.moloco.sdk.internal.utils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Utility object for handling reentrant locks using Mutex in coroutines.
 */
object ReentrantMutexUtils {
    /**
     * Executes the provided suspend function within a reentrant lock context.
     */
    suspend fun <T> withReentrantMutex(mutex: Mutex, block: suspend () -> T): T {
        // Keys are data classes, so equal keys come from the same mutex and are found in the
        // context.
        val key = ReentrantMutexContextKey(mutex)
        // Already holding this mutex in this coroutine: run directly, as locking again would
        // deadlock.
        return if (coroutineContext[key] != null) {
            block()
        } else {
            // The element marks the context so nested calls skip the lock.
            withContext(ReentrantMutexElement(key)) {
                mutex.withLock { block() }
            }
        }
    }
}
