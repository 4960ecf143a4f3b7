/*
 * Runnable that defers one of two static z2 calls with the same name, flag, target and handler.
 * Mode 0 calls z2.a and any other mode calls z2.b, so only the mode chosen at construction decides
 * which call is made.
 */
package app.tasks;

import com.inmobi.media.F5;
import com.inmobi.media.b2_2;
import com.inmobi.media.z2;

public final class ZCallbackTask implements Runnable {
    public final String name;
    public final boolean flag;
    public final F5 target;
    public final b2_2 handler;
    public final int mode;

    public ZCallbackTask(String name, boolean flag, F5 target, b2_2 handler, int mode) {
        this.mode = mode;
        this.name = name;
        this.flag = flag;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                z2.a(name, flag, target, handler);
                return;
            default:
                z2.b(name, flag, target, handler);
                return;
        }
    }
}
