// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): Player, the listener interface and
// the playback states. The stand-in player is SimpleExoPlayer.
package com.google.android.exoplayer2;

/**
 * Only listener registration is declared here; the real Player also carries playback control and
 * state queries.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    final class Commands {
        private Commands() {}
    }

    /**
     * Empty here; the real PositionInfo carries window, period and position fields.
     */
    final class PositionInfo {
        private PositionInfo() {}
    }

    final class Events {
        private Events() {}
    }

    interface Listener {
        default void onAvailableCommandsChanged(Commands availableCommands) {}
        default void onMediaItemTransition(MediaItem mediaItem, int reason) {}
        default void onTracksChanged(Tracks tracks) {}
        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {}
        default void onIsLoadingChanged(boolean isLoading) {}
        default void onPlaybackStateChanged(int playbackState) {}
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        default void onPlayerError(PlaybackException error) {}
        default void onPlayerErrorChanged(PlaybackException error) {}
        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onIsPlayingChanged(boolean isPlaying) {}
        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {}
        default void onEvents(Player player, Events events) {}
        default void onTimelineChanged(Timeline timeline, int reason) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    }
}
