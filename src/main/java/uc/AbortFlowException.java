/*
 * Cancellation that is thrown to stop a flow once no more elements are needed, and that records
 * the owner object that raised it.
 */
package uc;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
   
    public final transient Object owner;
    
    public AbortFlowException(Object owner) {
        
        super("Flow was aborted, no more elements needed");
        
        this.owner = owner;
    }
    
    /**
     * Sets an empty trace and skips stack capture, so creating and throwing the exception costs
     * little.
     */
    @Override
    public final Throwable fillInStackTrace() {
        
        setStackTrace(new StackTraceElement[0]);
        
        return this;
    }
}
