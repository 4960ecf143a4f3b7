package uc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ChannelCollector implements tc.m_2 {
    
    public final sc.v_2 channel;
   
    public ChannelCollector(sc.v_2 channel) {
       
        this.channel = channel;
    }
   
    @Override
    public final Object emit(Object value, Continuation $completion) {
       
        // Passes the value into the channel. The suspended marker is returned as is; any other
        // result becomes Unit.
        Object result = ((sc.u_2) channel).d.r(value, $completion);
        
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
           
            return result;
        }
        
        return Unit.INSTANCE;
    }
}
