/*
 * Runnable that defers one of five static calls on a single stored owner. Modes 0 to 3 call O1.d,
 * O1.c, O1.e and O1.g in that order, and any other mode calls O1.f.
 */
package app.tasks;

import com.inmobi.media.O1;

public final class OwnerSwitchTask implements Runnable {
    public final O1 owner;
    public final int mode;

    public OwnerSwitchTask(O1 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                O1.d(owner);
                return;
            case 1:
                O1.c(owner);
                return;
            case 2:
                O1.e(owner);
                return;
            case 3:
                O1.g(owner);
                return;
            default:
                O1.f(owner);
                return;
        }
    }
}
