package uc;

import kotlin.coroutines.CoroutineContext;

public interface FusableFlow extends tc.l_2 {
    /**
     * Returns a flow for the given context, buffer capacity and overflow policy.
     */
    tc.l_2 fuse(CoroutineContext ctx, int capacity, sc.a_2 onBufferOverflow);
}
