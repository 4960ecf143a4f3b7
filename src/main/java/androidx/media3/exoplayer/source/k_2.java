/*
 * Wraps one load-error callback as a Runnable. The constructor stores four untyped objects, the
 * IOException, the canceled flag and a mode, and run() casts the objects to whatever types the
 * chosen branch expects.
 */
package androidx.media3.exoplayer.source;

import loadevents.LoadDataDetails;
import loadevents.LoadErrorListener;
import loadevents.LoadEventDetails;
import loadevents.LoadEventWrapper;

import java.io.IOException;

public final class k_2 implements Runnable {
    public final boolean c;
    public final Object e;
    public final IOException b;
    public final Object g;
    public final Object d;
    public final Object f;
    // Selects which load error callback run() makes.
    public final int a;

    public k_2(Object first, Object second, Object third, Object fourth, IOException exception, boolean canceled, int i) {
        this.a = i;
        this.d = first;
        this.e = second;
        this.f = third;
        this.g = fourth;
        this.b = exception;
        this.c = canceled;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                // Mode 0 reads first as the dispatcher, second as the listener, and third and
                // fourth as the load info and media data.
                MediaSourceEventListener.EventDispatcher.f((MediaSourceEventListener.EventDispatcher) this.d, (MediaSourceEventListener) this.e, (LoadEventInfo) this.f, (MediaLoadData) this.g, this.b, this.c);
                return;
            // Any other mode reads second as the listener and first as a LoadEventWrapper. The
            // wrapper's window index and period id go ahead of third and fourth. If the objects
            // don't match the mode, the cast throws ClassCastException.
            default:
                ((LoadErrorListener) this.e).onLoadError(((LoadEventWrapper) this.d).windowIndex, ((LoadEventWrapper) this.d).periodId, (LoadEventDetails) this.f, (LoadDataDetails) this.g, this.b, this.c);
                return;
        }
    }
}
