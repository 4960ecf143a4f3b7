/*
 * Runnable that defers one of two static calls with an owner and a weak reference. Mode 0 calls
 * R0.b and any other mode calls R0.a, passing both unchanged.
 */
package app.tasks;

import com.inmobi.media.R0;
import com.inmobi.media.U0;

import java.lang.ref.WeakReference;

public final class OwnerWeakRefTask implements Runnable {
    public final U0 owner;
    public final WeakReference ref;
    public final int mode;

    public OwnerWeakRefTask(U0 owner, WeakReference ref, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.ref = ref;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                R0.b(owner, ref);
                return;
            default:
                R0.a(owner, ref);
                return;
        }
    }
}
