/*
 * Runnable that defers one of three static calls on a stored owner: mode 0 calls f9_2.C, mode 1
 * calls f9_2.x, and any other mode calls f9_2.A.
 */
package app.tasks;

import com.inmobi.media.f9_2;

public final class OwnerActionTask implements Runnable {
    public final f9_2 owner;
    public final int mode;

    public OwnerActionTask(f9_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                f9_2.C(owner);
                return;
            case 1:
                f9_2.x(owner);
                return;
            default:
                f9_2.A(owner);
                return;
        }
    }
}
