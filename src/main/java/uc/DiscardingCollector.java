/*
 * Flow collector that ignores every value and completes at once without suspending, used through a
 * shared instance.
 */
package uc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DiscardingCollector implements kotlinx.coroutines.flow.FlowCollector {
   
    public static final DiscardingCollector instance = new DiscardingCollector();
   
    @Override
    public final Object emit(Object value, Continuation $completion) {
        return Unit.INSTANCE;
    }
}
