/*
 * Shared continuation whose context is the empty coroutine context and whose resumeWith ignores
 * any result, success or failure alike.
 */
package uc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Continuation that does nothing.
 */
public final class EmptyContinuation implements Continuation {
   
    public static final EmptyContinuation instance = new EmptyContinuation();
   
    public static final EmptyCoroutineContext context = EmptyCoroutineContext.INSTANCE;
   
    @Override
    public final CoroutineContext getContext() {
        return context;
    }
   
    /**
     * Results are dropped, so a coroutine resumed through this continuation delivers nothing and
     * reports no exception.
     */
    @Override
    public final void resumeWith(Object result) {}
}
