/*
 * Posts every runnable to the supplied Handler with a fixed 100 ms delay, so it runs once on that
 * Handler's looper thread after the delay.
 */
package net.belvevo.sdk.rewardedad.internal.player;

import android.os.Handler;

/**
 * Handler を使って一定間隔後に実行する VastProgressTracker.Dispatcher の実装
 */
public class HandlerDispatcher implements VastProgressTracker.Dispatcher {

    private static final int INTERVAL_MS = 100;

    private final Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(Runnable runnable) {
        handler.postDelayed(runnable, INTERVAL_MS);
    }

}
