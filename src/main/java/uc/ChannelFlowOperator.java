/*
 * Channel-backed flow operator around the upstream flow d. Collecting it collects d directly into
 * the given collector. Fusing with a new context, capacity or overflow policy builds a fresh
 * operator around the same flow.
 */
package uc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ChannelFlowOperator extends i_2 {
    
    @Override
    public final tc.l_2 d() {
        return d;
    } 

    @Override
    public final Object f(tc.m_2 collector, Continuation continuation) {
      
        // Passes the suspension marker through so the caller suspends, and returns Unit once
        // collection completes.
        Object result = d.collect(collector, continuation);
        
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public final g c(CoroutineContext context, int capacity, sc.a_2 onBufferOverflow) {
        
        // Arguments go in the order capacity, context, overflow, flow, which matches the second
        // constructor.
        return new ChannelFlowOperator(capacity, context, onBufferOverflow, d);
    }

    /**
     * Bits of additionalInitialization replace arguments with defaults: bit 4 sets capacity to -3,
     * bit 2 sets the empty context and bit 8 sets SUSPEND. For example, a value of 6 keeps only
     * the overflow argument.
     */
    public ChannelFlowOperator(
            tc.l_2 flow, rc.c_2 coroutineContext, int capacity, sc.a_2 onBufferOverflow, int additionalInitialization) {
        
        super(
            
            (additionalInitialization & 4) != 0 ? -3 : capacity,
            (additionalInitialization & 2) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext,
            (additionalInitialization & 8) != 0 ? sc.a_2.SUSPEND : onBufferOverflow, 
            flow
            );
    }

    public ChannelFlowOperator(int capacity, CoroutineContext coroutineContext, sc.a_2 onBufferOverflow, tc.l_2 flow) {
        
        super(capacity, coroutineContext, onBufferOverflow, flow);
    }
}
