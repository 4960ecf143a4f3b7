/*
 * Turns periodic position readings from a VideoPlayer into one-shot VAST progress events delivered
 * through a Dispatcher. Five quartile holders at 0, 25, 50, 75 and 100 percent of the duration are
 * consumed front to back, at most one per update, while custom offsets from addCustomProgress fire
 * in batches once reached. start() begins a self-rescheduling update chain that stop() halts
 * through forceStop; the chain also ends after the last quartile fires.
 */
package net.belvevo.sdk.rewardedad.internal.player;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class VastProgressTracker {
    public interface VideoPlayer {
        long getCurrentPosition();
    }

    public interface Dispatcher {
        void dispatch(Runnable callback);
    }

    public interface Listener {
        void videoViewStarted();
        void videoViewReachedFirstQuartile();
        void videoViewReachedMidpoint();
        void videoViewReachedThirdQuartile();
        void videoViewReachedComplete();
        void videoViewReachedProgressOffset(@NonNull List<String> uris);
    }

    public static class QuartileHolder {
        private final long offset;
        private final Runnable callback;

        public QuartileHolder(long offset, Runnable runnable) {
            this.offset = offset;
            this.callback = runnable;
        }
    }

    /**
     * One tracking URI and the position at which it is due; removed once reported.
     */
    public static class CustomProgressHolder {
        private final long offset;
        private final String uri;

        public CustomProgressHolder(long offset, String uri) {
            this.offset = offset;
            this.uri = uri;
        }
    }

    @NonNull
    private final Listener listener;
    @NonNull
    private final VideoPlayer videoPlayer;
    @NonNull
    private final Dispatcher dispatcher;
    @NonNull
    private final List<QuartileHolder> quartileList;
    @NonNull
    private final List<CustomProgressHolder> customProgressHolderList = new ArrayList<>();
    /**
     * Checked first in every update, so updates already queued do nothing after stop().
     */
    private boolean forceStop = false;

    public VastProgressTracker(final Listener listener,
                               final VideoPlayer videoPlayer,
                               final Dispatcher dispatcher,
                               final long duration) {
        this.listener = listener;
        this.videoPlayer = videoPlayer;
        this.dispatcher = dispatcher;

        // dispatcherUpdate only looks at the head, so offsets must ascend; the casts truncate,
        // e.g. duration 10001 gives 0, 2500, 5000, 7500 and 10001.
        quartileList = new ArrayList<>();
        quartileList.add(new QuartileHolder(0, new Runnable() {
            @Override
            public void run() {
                listener.videoViewStarted();
            }
        }));
        quartileList.add(new QuartileHolder((long) (duration * 0.25d), new Runnable() {
            @Override
            public void run() {
                listener.videoViewReachedFirstQuartile();
            }
        }));
        quartileList.add(new QuartileHolder((long) (duration * 0.5d), new Runnable() {
            @Override
            public void run() {
                listener.videoViewReachedMidpoint();
            }
        }));
        quartileList.add(new QuartileHolder((long) (duration * 0.75d), new Runnable() {
            @Override
            public void run() {
                listener.videoViewReachedThirdQuartile();
            }
        }));
        quartileList.add(new QuartileHolder(duration, new Runnable() {
            @Override
            public void run() {
                listener.videoViewReachedComplete();
            }
        }));
    }

    private void dispatcherUpdate() {
        if (forceStop) {
            return;
        }

        dispatcherUpdate(videoPlayer.getCurrentPosition());
    }

    private void handleCustomProgressTracking(final long position) {
        // Each reached holder is removed and its URI collected, so several due offsets go out in
        // one callback and none is reported twice.
        ListIterator<CustomProgressHolder> holders = customProgressHolderList.listIterator();
        final List<String> triggeredList = new ArrayList<>();
        while (holders.hasNext()) {
            CustomProgressHolder holder = holders.next();
            if (holder.offset <= position) {
                triggeredList.add(holder.uri);
                holders.remove();
            }
        }

        if (triggeredList.size() > 0) {
            dispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    listener.videoViewReachedProgressOffset(triggeredList);
                }
            });
        }
    }

    public void addCustomProgress(long offset, String uri) {
        this.customProgressHolderList.add(new CustomProgressHolder(offset, uri));
    }

    public void start() {
        // Clears the stop flag and queues the first update; each update then queues the next.
        this.forceStop = false;
        dispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                dispatcherUpdate();
            }
        });
    }

    public void stop() {
        this.forceStop = true;
    }

    @VisibleForTesting
    public void dispatcherUpdate(final long position) {
        if (forceStop) {
            return;
        }
        // Once all five quartile events have fired, updates stop rescheduling, so custom offsets
        // are only checked until then.
        if (quartileList.size() == 0) {
            return;
        }

        // schedule the next update before handling this one
        dispatcher.dispatch(new Runnable() {
            @Override
            public void run() {
                dispatcherUpdate();
            }
        });

        handleCustomProgressTracking(position);
        // One quartile per update: with duration 20000 and a jump to 12000, start fires now, first
        // quartile and midpoint on the next two updates.
        final QuartileHolder holder = quartileList.get(0);

        // A holder fires once the position reaches its offset; the start event at offset 0 needs the
        // position to be above 0.
        if (position > 0 && holder.offset <= position) {
            // Removed before dispatch so the event cannot fire again.
            quartileList.remove(0);
            dispatcher.dispatch(holder.callback);
        }
    }
}
