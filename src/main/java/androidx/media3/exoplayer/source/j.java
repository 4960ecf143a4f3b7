/*
 * Packages one EventDispatcher call as a Runnable so it can be posted and run later. The
 * constructor captures the dispatcher, listener, load event info, media load data and a mode.
 * run() passes all four objects, in that order, to one of three static EventDispatcher helpers
 * chosen by the mode.
 */
package androidx.media3.exoplayer.source;

public final class j implements Runnable {
    public final MediaSourceEventListener.EventDispatcher b;
    public final MediaLoadData e;
    public final LoadEventInfo d;
    public final MediaSourceEventListener c;
    // Selects which EventDispatcher call run() makes.
    public final int a;

    public j(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener mediaSourceEventListener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int i) {
        this.a = i;
        this.b = eventDispatcher;
        this.c = mediaSourceEventListener;
        this.d = loadEventInfo;
        this.e = mediaLoadData;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                MediaSourceEventListener.EventDispatcher.c(this.b, this.c, this.d, this.e);
                return;
            case 1:
                MediaSourceEventListener.EventDispatcher.d(this.b, this.c, this.d, this.e);
                return;
            // Every mode other than 0 and 1 falls through to this helper.
            default:
                MediaSourceEventListener.EventDispatcher.a(this.b, this.c, this.d, this.e);
                return;
        }
    }
}
