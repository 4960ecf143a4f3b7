/*
 * Collector that delivers values to a downstream collector under a fixed coroutine context. The
 * constructor computes the thread-context value once and wraps the downstream collector in f0_2
 * once, so each emit reuses both instead of rebuilding them.
 */
package uc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ContextPreservingCollector implements tc.m_2 {
    
    public final CoroutineContext context;

    public final Object threadContext;
    
    public final f0_2 collector;
   
    public ContextPreservingCollector(tc.m_2 downstream, CoroutineContext context) {
        
        this.context = context;
        this.threadContext = vc.x_2.b(context);
        this.collector = new f0_2(downstream, null);
    }
   
    // Hands each value to the downstream collector within the stored context
    @Override
    public final Object emit(Object value, Continuation $completion) {
      
        // The suspension marker passes through unchanged, and any other result becomes Unit.
        Object result = c_2.b(this.context, value, this.threadContext, this.collector, $completion);
        
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
