/*
 * Runnable that defers one of three static calls with the same callback and owner. Mode 0 calls
 * Ib.a, mode 1 calls Ob.a, and any other mode calls Ob.b. Both arguments are passed through
 * unchanged.
 */
package app.tasks;

import com.inmobi.media.Ib;
import com.inmobi.media.Ob;

import kotlin.jvm.functions.Function1;

public final class FunctionActionTask implements Runnable {
    public final Function1 callback;
    public final Ob owner;
    public final int mode;

    public FunctionActionTask(Function1 callback, Ob owner, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Ib.a(callback, owner);
                return;
            case 1:
                Ob.a(callback, owner);
                return;
            default:
                Ob.b(callback, owner);
                return;
        }
    }
}
