/*
 * Coroutine context that pairs a wrapped context with a Throwable. Every context operation
 * delegates to the wrapped context, so lookups behave exactly as if the wrapper were absent.
 */
package uc;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailureContext implements CoroutineContext {
    
    public final Throwable failure;
    
    public final CoroutineContext context;

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return context.get(key);
    }

    @Override
    public final CoroutineContext minusKey(Key<?> key) {
        return context.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // Combining returns the wrapped context's result, so the stored failure is not carried
        // into the new context.
        return this.context.plus(context);
    }

    public FailureContext(CoroutineContext context, Throwable failure) {
        
        this.context = context;
        this.failure = failure;
    }
}
