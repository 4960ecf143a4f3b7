/*
 * Runnable that defers one of three static calls on a stored owner. Mode 0 calls M0.a and mode 1
 * calls M0.b, while any other mode calls U0.e instead.
 */
package app.tasks;

import com.inmobi.media.M0;
import com.inmobi.media.U0;

public final class UnitOwnerActionTask implements Runnable {
    public final U0 owner;
    public final int mode;

    public UnitOwnerActionTask(U0 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                M0.a(owner);
                return;
            case 1:
                M0.b(owner);
                return;
            default:
                U0.e(owner);
                return;
        }
    }
}
