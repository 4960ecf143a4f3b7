/*
 * Runnable that defers one of two calls to com.inmobi.media.p0_2.a with the same owner, timestamp,
 * flag and config. The two calls differ only in how the stored callback is typed.
 */
package app.tasks;

import android.app.Activity;
import android.view.KeyEvent;

import com.inmobi.media.dc;
import com.inmobi.media.yc_2;

public final class KeyEventTask implements Runnable {
    public final com.inmobi.media.p0_2 owner;
    /**
     * Held as a KeyEvent.Callback so that either argument type fits. Mode 0 casts it to yc_2 and
     * any other mode casts it to Activity, throwing ClassCastException on a mismatch.
     */
    public final KeyEvent.Callback callback;
    public final long timestamp;
    public final boolean flag;
    public final dc config;
    public final int mode;

    public KeyEventTask(com.inmobi.media.p0_2 owner, KeyEvent.Callback callback, long timestamp, boolean flag, dc config, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
        this.timestamp = timestamp;
        this.flag = flag;
        this.config = config;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                com.inmobi.media.p0_2.a(owner, (yc_2) callback, timestamp, flag, config);
                return;
            default:
                com.inmobi.media.p0_2.a(owner, (Activity) callback, timestamp, flag, config);
                return;
        }
    }
}
