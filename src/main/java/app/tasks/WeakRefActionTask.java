/*
 * Runnable that defers a static call with a weak reference: mode 0 calls N8.b, and any other mode
 * calls N8.a. The constructor takes the mode first.
 */
package app.tasks;

import com.inmobi.media.N8;

import java.lang.ref.WeakReference;

public final class WeakRefActionTask implements Runnable {
    public final WeakReference ref;
    public final int mode;

    public WeakRefActionTask(int mode, WeakReference ref) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                N8.b(ref);
                return;
            default:
                N8.a(ref);
                return;
        }
    }
}
