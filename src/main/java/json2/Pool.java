/*
 * Holds a capacity and a shared state object for subclasses that report availability. release and
 * resetState clear the busy flag of a PoolState under its lock, so they act only on pools built
 * from a PoolState; the other constructors store null or an empty ArrayDeque, which both methods
 * skip.
 */
package json2;

import kotlin.collections.ArrayDeque;

import pooling.AdView;
import app.events.PoolItem;
import app.events.PoolState;

public abstract class Pool {
    public final Object pool;
    public int capacity;

    public Pool(int capacity) {
        this.capacity = capacity;
        this.pool = null;
    }

    public  void release() {
        PoolState poolState = pool instanceof PoolState ? (PoolState) pool : null;
        if (poolState != null) {
            synchronized (poolState.lock) {
                poolState.busy = false;
            }
            // A PoolItem also removes its newAdView from the state's items, outside the lock.
            if (this instanceof PoolItem) {
                AdView newAdView = ((PoolItem) this).newAdView;
                if (newAdView != null) {
                    poolState.items.remove(newAdView);
                }
            }
        }
    }

    public void resetState(){
        PoolState poolState = pool instanceof PoolState ? (PoolState) pool : null;
        if (poolState != null) {
            synchronized (poolState.lock) {
                poolState.busy = false;
            }
        }
    }

    public Pool() {
        this.pool = new ArrayDeque<>();
    }

    public Pool(PoolState pool) {
        this.capacity =3;
        this.pool = pool;

    }

    public abstract boolean isAvailable();
}
