/*
 * Touch listener that forwards each touch to one of four static e4_2 handlers chosen by mode: 0 to
 * b, 1 to c, 2 to a, and any other value to d. The handler's boolean becomes onTouch's return
 * value, which tells Android whether the event was consumed.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.e4_2;

public final class TouchListenerProxy implements View.OnTouchListener {
    public final e4_2 owner;
    public final int mode;

    public TouchListenerProxy(e4_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                return e4_2.b(owner, view, event);
            case 1:
                return e4_2.c(owner, view, event);
            case 2:
                return e4_2.a(owner, view, event);
            default:
                return e4_2.d(owner, view, event);
        }
    }
}
