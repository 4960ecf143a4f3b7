/*
 * Flow that can merge a new context, capacity and overflow policy into itself.
 */
package uc;

import kotlin.coroutines.CoroutineContext;

public interface FusableFlow extends kotlinx.coroutines.flow.Flow {
    kotlinx.coroutines.flow.Flow fuse(CoroutineContext ctx, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow);
}
