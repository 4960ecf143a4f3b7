/*
 * Producer coroutine that treats a StacklessCancellationException as handled by returning true
 * without calling x, and passes any other exception to x.
 */
package uc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ProducerCoroutine extends vc.t_2 {
  
    @Override
    public final boolean B(Throwable exception) {
      
        return exception instanceof StacklessCancellationException ? true : x(exception);
    }

    public ProducerCoroutine(Continuation continuation, CoroutineContext context) {
      
        super(continuation, context);
    }
}
