/*
 * Abstract contract to offer a waiter b and to get a Continuation array for it.
 */
package uc;

import kotlin.coroutines.Continuation;

public abstract class WaiterSet {
    
    public abstract boolean offer(b waiter);

    public abstract Continuation[] collectWaiters(b waiter);
}
