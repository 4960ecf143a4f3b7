/*
 * Runnable that defers a static call on one stored owner: mode 0 calls K6.a, and any other mode
 * calls K6.b.
 */
package app.tasks;

import com.inmobi.media.K6;

public final class KeyOwnerActionTask implements Runnable {
    public final K6 owner;
    public final int mode;

    public KeyOwnerActionTask(K6 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                K6.a(owner);
                return;
            default:
                K6.b(owner);
                return;
        }
    }
}
