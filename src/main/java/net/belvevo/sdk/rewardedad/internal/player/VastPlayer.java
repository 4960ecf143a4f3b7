/*
 * Plays one VAST linear video through ExoPlayer in a PlayerView and turns player, load and
 * progress events into calls on its Listener. The constructor builds a paused player at full
 * volume and a progressive media source whose load events arrive on the given Handler, and load()
 * attaches and prepares it. The first ready state moves INITIALIZED to LOADED, builds a
 * VastProgressTracker from the player's duration and reports readiness, after which play() and
 * pause() are accepted. Playback end moves LOADED to ENDED, while release(), also run on player or
 * load errors, moves to RELEASED and drops the player.
 */
package net.belvevo.sdk.rewardedad.internal.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.belvevo.sdk.rewardedad.internal.Util;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.vast.ErrorContainer;
import net.belvevo.sdk.rewardedad.internal.vast.VastAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastHasOffsetTracking;

/**
 * Instances are single-use: release() nulls the ExoPlayer and media source and nothing here
 * rebuilds them.
 */
public class VastPlayer {
    /**
     * INITIALIZED until the first STATE_READY, LOADED while play and pause are allowed, ENDED
     * after playback end, RELEASED after release(); onReady and onEnded only advance from the
     * state they expect.
     */
    public enum State {
        INITIALIZED,
        LOADED,
        ENDED,
        RELEASED
    }

    /**
     * Levels passed to ExoPlayer.setVolume, from 0.0 for muted to 1.0 for full, with ON_DUCK at 30
     * percent.
     */
    public enum SoundState {
        OFF(0.0f),
        ON_DUCK(0.3f),
        ON_FULL(1.0f);

        private final float volume;

        SoundState(float volume) {
            this.volume = volume;
        }

        public float getVolume() {
            return this.volume;
        }
    }

    /**
     * Hook read by configurePlayer: when Util.exoPlayerFactory is non-null, its instance replaces
     * the default player.
     */
    public interface IExoPlayerFactory {
        @NonNull
        SimpleExoPlayer newInstance(@NonNull Context context);
    }

    private static final String TAG = "VastPlayer";

    private SimpleExoPlayer exoPlayer;

    /**
     * Null until the first ready state because it needs the duration; pause and play only touch it
     * in LOADED, which onReady sets right before building it.
     */
    @Nullable
    private VastProgressTracker progressTracker;

    /**
     * Relays each tracker event to the outer Listener with a log line; the start report comes from
     * the tracker's offset-0 event, not from play().
     */
    @NonNull
    private final VastProgressTracker.Listener progressListener = new VastProgressTracker.Listener() {
        @Override
        public void videoViewReachedComplete() {
            logger.prod().d(TAG, "videoViewReachedComplete");
            listener.vastPlayerReachedComplete();
        }

        @Override
        public void videoViewReachedFirstQuartile() {
            logger.prod().d(TAG, "videoViewReachedFirstQuartile");
            listener.vastPlayerReachedFirstQuartile();
        }

        @Override
        public void videoViewReachedMidpoint() {
            logger.prod().d(TAG, "videoViewReachedMidpoint");
            listener.vastPlayerReachedMidpoint();
        }

        @Override
        public void videoViewReachedProgressOffset(@NonNull List<String> uris) {
            logger.prod().d(TAG, "videoViewReachedProgressOffset");
            listener.vastPlayerReachedProgressOffset(uris);
        }

        @Override
        public void videoViewReachedThirdQuartile() {
            logger.prod().d(TAG, "videoViewReachedThirdQuartile");
            listener.vastPlayerReachedThirdQuartile();
        }

        @Override
        public void videoViewStarted() {
            logger.prod().d(TAG, "videoViewStarted");
            listener.vastPlayerStarted();
        }
    };

    /**
     * Position source polled by the tracker; release() stops the tracker before nulling exoPlayer,
     * and queued tracker updates check the stop flag before asking for a position.
     */
    @NonNull
    private final VastProgressTracker.VideoPlayer progressVideoPlayerDelegate = new VastProgressTracker.VideoPlayer() {
        @Override
        public long getCurrentPosition() {
            if (exoPlayer == null) {
                throw new IllegalStateException("Player already released");
            }
            return exoPlayer.getCurrentPosition();
        }
    };

    @NonNull
    private final PlayerView playerView;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Listener listener;
    @NonNull
    private final VastAd vastAd;
    @NonNull
    private State state = State.INITIALIZED;
    @NonNull
    private final ConsoleLogger logger;

    /**
     * Only timeline changes, errors and the playbackState switch do work; the other callbacks are
     * empty.
     */
    private final Player.Listener eventListener = new Player.Listener() {
        @Override
        public void onAvailableCommandsChanged(Player.Commands availableCommands) {

        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackStateChanged(int state) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Released before reporting, so the listener already sees RELEASED and further play or
            // pause calls are ignored; the ad's own error URIs are passed along with a general
            // linear error.
            release();
            listener.vastPlayerErrorOccurred(new ErrorContainer(ErrorContainer.Code.VAST_ERROR_GENERAL_LINEAR_ERROR, error.getMessage()), vastAd.errors);
        }
        @Override
        public void onPlayerErrorChanged(@Nullable PlaybackException error) {}

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

        }

        @Override
        public void onEvents(Player player, Player.Events events) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            logger.prod().d(TAG, String.format(Locale.ROOT, "Timeline and/or manifest changed by reason of %d", reason));
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // READY and ENDED drive the state machine; the guards in onReady and onEnded make
            // repeated READY callbacks, such as after buffering, harmless.
            switch (playbackState) {
                case Player.STATE_READY:
                    onReady();
                    break;
                case Player.STATE_IDLE:
                    logger.devel().d(TAG, "STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    logger.devel().d(TAG, "STATE_BUFFERING");
                    break;
                case Player.STATE_ENDED:
                    onEnded();
                    break;
                default:
                    // Any value outside the four Player states throws.
                    throw new IllegalStateException("Anomaly pattern detected!");
            }
        }

    };

    private final MediaSourceEventListener sourceListener = new MediaSourceEventListener() {
        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // A load failure tears the player down first, then reports failed readiness with the
            // IOException.
            release();
            listener.vastPlayerFailedReady(error);
        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}

        @Override
        public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}
    };

    /**
     * Held from construction until release(), which removes its listener and nulls it.
     */
    private ProgressiveMediaSource mediaSource;

    /**
     * Separates the first accepted play(), which reports nothing here, from later ones that report
     * a resume.
     */
    private boolean isFirstPlayFired = false;

    public VastPlayer(
            @NonNull PlayerView playerView,
            @NonNull Uri source,
            @NonNull Handler handler,
            @NonNull Listener listener,
            @NonNull VastAd vastAd,
            @NonNull ConsoleLogger logger
    ) {
        this.playerView = playerView;
        this.handler = handler;
        this.listener = listener;
        this.vastAd = vastAd;
        this.logger = logger;

        // playWhenReady starts false, so prepare() in load() only buffers until play() is called;
        // setSoundState needs exoPlayer set, so it comes after this assignment.
        exoPlayer = configurePlayer(playerView.getContext());
        exoPlayer.addListener(eventListener);
        exoPlayer.setPlayWhenReady(false);
        setSoundState(SoundState.ON_FULL);
        playerView.setPlayer(exoPlayer);

        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(
            new DefaultDataSource.Factory(playerView.getContext()),
            new DefaultExtractorsFactory()
        );

        mediaSource = factory.createMediaSource(MediaItem.fromUri(source));


        // Load events, including errors that lead to release, are delivered on the given handler.
        mediaSource.addEventListener(
            handler,
            sourceListener
        );
    }

    @NonNull
    private static SimpleExoPlayer configurePlayer(@NonNull Context context) {
        // An injected factory, when set, skips the builder and track selector below.
        IExoPlayerFactory factory = Util.exoPlayerFactory;
        if (factory != null) {
            return factory.newInstance(context);
        }
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        builder.setTrackSelector(trackSelector);
        return builder.buildSimpleExoPlayer();
    }

    private void configureProgressTracker() {
        // Runs from onReady, so the duration is read once the player reached STATE_READY; the
        // quartile offsets are fixed from that value.
        progressTracker = new VastProgressTracker(progressListener, progressVideoPlayerDelegate, new HandlerDispatcher(handler), this.exoPlayer.getDuration());

        // Progress and timeSpentViewing offset events feed the same custom-progress list, progress
        // entries first.
        final List<VastHasOffsetTracking> joinedOffsetTrackingEventsList = createJoinedList(
                this.vastAd.getOffsetTrackingEventUris("progress"),
                this.vastAd.getOffsetTrackingEventUris("timeSpentViewing")
        );

        for (VastHasOffsetTracking it : joinedOffsetTrackingEventsList) {
            progressTracker.addCustomProgress(it.offset, it.uri);
        }
    }

    /**
     * Concatenates the lists in argument order into a new list, skipping null ones and keeping
     * duplicates, e.g. (null, [a, b]) gives [a, b] and all nulls give an empty list.
     */
    private static <T> List<T> createJoinedList(@Nullable List<T>... items) {
        List<T> result = new ArrayList<>();
        for (List<T> it : items) {
            if (it != null) {
                result.addAll(it);
            }
        }
        return result;
    }

    public long getCurrentTime() {
        // Returns 0 after release instead of touching the nulled player.
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public boolean isEnded() {
        return state == State.ENDED;
    }

    public boolean isReleased() {
        return state == State.RELEASED;
    }

    /**
     * Throws after release; readiness is reported later through onPlayerStateChanged, not by this
     * call.
     */
    public void load() {
        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
    }

    public void pause() {
        // Calls before readiness, after end or after release are logged and ignored.
        if (state != State.LOADED) {
            logger.prod().w(TAG, String.format(Locale.ROOT, "pause is not permitted, current state is %s", state));
            return;
        }

        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        exoPlayer.setPlayWhenReady(false);
        // Stopping the tracker halts quartile and offset checks while paused; play() restarts
        // them.
        progressTracker.stop();
        listener.vastPlayerPaused();
    }

    public void play() {
        if (state != State.LOADED) {
            logger.prod().w(TAG, String.format(Locale.ROOT, "play is not permitted, current state is %s", state));
            return;
        }

        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        // Playback and position polling start together; the tracker's start event fires on the
        // first update that reads a position above 0.
        exoPlayer.setPlayWhenReady(true);
        progressTracker.start();
        if (isFirstPlayFired) {
            listener.vastPlayerResumed();
        } else {
            isFirstPlayFired = true; // first play is not resume
        }
    }

    public void release() {
        // The state changes first so play, pause and onEnded refuse work from here on; each step
        // below checks for null, so a second call only detaches the view again.
        state = State.RELEASED;
        if (progressTracker != null) {
            progressTracker.stop();
        }

		// The view drops its player before that player is released.
		playerView.setPlayer(null);
        if (mediaSource != null) {
            mediaSource.removeEventListener(sourceListener);
            mediaSource = null;
        }

        if (exoPlayer != null) {
            exoPlayer.removeListener(this.eventListener);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public void setSoundState(SoundState state) {
        exoPlayer.setVolume(state.getVolume());
    }

    private void onReady() {
        // Only the first READY counts; later READY callbacks, e.g. after buffering, return here.
        if (state != State.INITIALIZED) {
            return;
        }
        state = State.LOADED;
        this.configureProgressTracker();
        listener.vastPlayerBecameReady();
    }

    private void onEnded() {
        // An end reported while not LOADED, e.g. after release, is logged and dropped.
        if (state != State.LOADED) {
            logger.prod().w(TAG, String.format(Locale.ROOT, "end is not permitted, current state is %s", state));
            return;
        }
        state = State.ENDED;
        listener.vastPlayerEnded();
    }

    /**
     * Both error callbacks run after release(), so the player can no longer be used when they
     * arrive.
     */
    public interface Listener {
        void vastPlayerBecameReady();
        void vastPlayerStarted();
        void vastPlayerPaused();
        void vastPlayerResumed();
        void vastPlayerEnded();
        void vastPlayerReachedFirstQuartile();
        void vastPlayerReachedMidpoint();
        void vastPlayerReachedThirdQuartile();
        void vastPlayerReachedComplete();
        void vastPlayerReachedProgressOffset(List<String> uris);
        void vastPlayerFailedReady(Exception exception);
        void vastPlayerErrorOccurred(@NonNull ErrorContainer errorContainer, @NonNull List<String> vastErrors);
    }
}
