/*
 * Cancellation exception with a message; fillInStackTrace sets an empty trace instead of capturing
 * the stack.
 */
package uc;

import java.util.concurrent.CancellationException;

public final class StacklessCancellationException extends CancellationException {
    
    @Override
    public final Throwable fillInStackTrace() {
        
        this.setStackTrace(new StackTraceElement[0]);
        
        return this;
    }
    
    public StacklessCancellationException(String message) {
      
        super(message);
    }
}
