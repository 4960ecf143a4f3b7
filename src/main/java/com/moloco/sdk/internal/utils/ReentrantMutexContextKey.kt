/*
 * A context key whose data-class equality matches any key built from the same mutex.
 */
package com.moloco.sdk.internal.utils

import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext

internal data class ReentrantMutexContextKey(private val mutex: Mutex) : CoroutineContext.Key<ReentrantMutexElement>
