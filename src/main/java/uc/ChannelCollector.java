/*
 * Flow collector that forwards each emitted value into a send channel.
 */
package uc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ChannelCollector implements kotlinx.coroutines.flow.FlowCollector {
    
    public final kotlinx.coroutines.channels.SendChannel channel;
   
    public ChannelCollector(kotlinx.coroutines.channels.SendChannel channel) {
       
        this.channel = channel;
    }
   
    /**
     * The send may suspend, so the suspension marker is returned unchanged and the caller suspends
     * as well; otherwise Unit signals that the value was handed to the channel.
     */
    @Override
    public final Object emit(Object value, Continuation $completion) {
       
        Object result = channel.send(value, $completion);
        
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
           
            return result;
        }
        
        return Unit.INSTANCE;
    }
}
