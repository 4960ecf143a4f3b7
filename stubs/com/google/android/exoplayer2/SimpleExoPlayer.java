// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): SimpleExoPlayer, as a plain player that
// decodes nothing. prepare() loads the media source; once loaded the player is READY with the duration the
// source read; while playWhenReady is set its position advances with the clock (SystemClock.uptimeMillis),
// and at the duration it is ENDED. Listeners are called on the looper of the thread that built the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private ProgressiveMediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    /**
     * An unknown duration is -1 here, where ExoPlayer reports C.TIME_UNSET.
     */
    private long durationMs = -1;
    private long positionMs;
    private long playingSinceMs = -1;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            playingSinceMs = -1;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = (ProgressiveMediaSource) mediaSource;
    }

    public void prepare() {
        setState(STATE_BUFFERING);
        final ProgressiveMediaSource source = mediaSource;
        source.load(handler, new ProgressiveMediaSource.LoadCallback() {
            @Override
            public void onLoaded(long duration) {
                if (source != mediaSource) return;
                durationMs = duration;
                setState(STATE_READY);
                startClock();
            }

            @Override
            public void onUnplayable(String reason) {
                if (source != mediaSource) return;
                PlaybackException error = new PlaybackException(reason);
                setState(STATE_IDLE);
                for (Player.Listener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    /**
     * Tells listeners nothing here, unlike ExoPlayer, which calls onPlayWhenReadyChanged and
     * onIsPlayingChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            startClock();
        } else if (playingSinceMs >= 0) {
            positionMs = getCurrentPosition();
            playingSinceMs = -1;
            handler.removeCallbacks(end);
        }
    }

    /**
     * Only stores the value here; ExoPlayer applies it to the audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getCurrentPosition() {
        if (playingSinceMs < 0) return positionMs;
        return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - playingSinceMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public void release() {
        handler.removeCallbacks(end);
        playingSinceMs = -1;
        mediaSource = null;
        listeners.clear();
        state = STATE_IDLE;
    }

    private void startClock() {
        if (!playWhenReady || state != STATE_READY || playingSinceMs >= 0) return;
        playingSinceMs = SystemClock.uptimeMillis();
        handler.postDelayed(end, durationMs - positionMs);
    }

    private void setState(int state) {
        this.state = state;
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(state);
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
