// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): ProgressiveMediaSource. load() reads the
// whole media through the factory's DataSource on a worker thread, asks the extractors for its duration
// and reports the load to the event listeners and the outcome to the player, on their handlers.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ProgressiveMediaSource implements MediaSource {
    /** How a load ends for the player: a duration, or media the extractors can't read. */
    public interface LoadCallback {
        void onLoaded(long durationMs);

        void onUnplayable(String reason);
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    private final List<Pair<Handler, MediaSourceEventListener>> eventListeners = new ArrayList<>();

    private ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public synchronized void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventListeners.add(Pair.create(handler, eventListener));
    }

    @Override
    public synchronized void removeEventListener(MediaSourceEventListener eventListener) {
        for (int i = eventListeners.size() - 1; i >= 0; i--) {
            if (eventListeners.get(i).second == eventListener) eventListeners.remove(i);
        }
    }

    /**
     * Reads the whole media into memory before reporting anything, unlike ExoPlayer, which streams
     * it while playing; onLoadStarted is never called here.
     */
    public void load(final Handler playerHandler, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaLoadData loadData = new MediaLoadData();
                byte[] data;
                try (InputStream in = dataSourceFactory.createDataSource().open(mediaItem.uri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    data = out.toByteArray();
                } catch (final IOException e) {
                    final LoadEventInfo info = new LoadEventInfo(mediaItem.uri, 0);
                    forEachListener(new ListenerCall() {
                        @Override
                        public void call(MediaSourceEventListener listener) {
                            listener.onLoadError(0, null, info, loadData, e, false);
                        }
                    });
                    return;
                }
                final LoadEventInfo info = new LoadEventInfo(mediaItem.uri, data.length);
                forEachListener(new ListenerCall() {
                    @Override
                    public void call(MediaSourceEventListener listener) {
                        listener.onLoadCompleted(0, null, info, loadData);
                    }
                });
                final long durationMs = extractorsFactory.readDurationMs(data);
                playerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (durationMs > 0) {
                            callback.onLoaded(durationMs);
                        } else {
                            // Media without a readable duration fails here, though ExoPlayer plays
                            // media whose duration is unknown.
                            callback.onUnplayable("No extractor could read the media's duration");
                        }
                    }
                });
            }
        }, "ProgressiveMediaSource").start();
    }

    private interface ListenerCall {
        void call(MediaSourceEventListener listener);
    }

    private synchronized void forEachListener(final ListenerCall call) {
        for (final Pair<Handler, MediaSourceEventListener> pair : eventListeners) {
            pair.first.post(new Runnable() {
                @Override
                public void run() {
                    call.call(pair.second);
                }
            });
        }
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private final DefaultExtractorsFactory extractorsFactory;

        public Factory(DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem, dataSourceFactory, extractorsFactory);
        }
    }
}
