/*
 * Thin wrapper that forwards each player operation to a PlayerImpl, calling checkThread first in
 * every overridden method. The PlayerImpl is created in the constructor with this wrapper passed
 * in, and the guard's c() runs once afterwards whether or not creation threw. Getters that read a
 * PlayerImpl field directly also call the player's verifyApplicationThread, while those that
 * delegate to a PlayerImpl method call only checkThread here.
 */
package app.player;

import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

import analytics.AnalyticsListener;
import player.headers.BasePlayerHeaders;
import text.CueGroup;
import video.VideoSize;

public final class ThreadCheckedPlayer extends BasePlayerHeaders {
    /**
     * Used by checkThread through a() and by the constructor through c().
     */
    public final com.moloco.sdk.internal.e threadGuard = new com.moloco.sdk.internal.e();
    /**
     * Created once in the constructor and never replaced; every call is delegated to it.
     */
    public final PlayerImpl player;

    public ThreadCheckedPlayer(PlayerBuilder builder) {
        // The finally block makes c() run on the guard even when the PlayerImpl constructor
        // throws. The exception still propagates and no wrapper results.
        try {
            this.player = new PlayerImpl(builder, this);
        } finally {
            this.threadGuard.c();
        }
    }

    /**
     * Runs first in every overridden method, before the player is touched, so the guard's a() sees
     * each call.
     */
    public final void checkThread() {
        this.threadGuard.a();
    }

    @Override
    public final void addAnalyticsListener(AnalyticsListener listener) {
        checkThread();
        this.player.addAnalyticsListener(listener);
    }

    @Override
    public final void addListener(PlayerListener listener) {
        checkThread();
        // Registration is forwarded without any null or duplicate check in this wrapper.
        this.player.addListener(listener);
    }

    @Override
    public final void clearVideoSurfaceView(SurfaceView surfaceView) {
        checkThread();
        this.player.clearVideoSurfaceView(surfaceView);
    }

    @Override
    public final void clearVideoTextureView(TextureView textureView) {
        checkThread();
        this.player.clearVideoTextureView(textureView);
    }

    @Override
    public final void removeListener(PlayerListener listener) {
        checkThread();
        this.player.removeListener(listener);
    }

    @Override
    public final DeviceInfo getDeviceInfo() {
        checkThread();
        // A plain field read goes through no PlayerImpl method, so verifyApplicationThread is
        // called explicitly before reading deviceState.deviceInfo. The other direct-field getters
        // below follow the same pattern.
        this.player.verifyApplicationThread();
        return this.player.deviceState.deviceInfo;
    }

    @Override
    public final Looper getApplicationLooper() {
        checkThread();
        // Unlike the other field reads, applicationLooper is returned without
        // verifyApplicationThread, so only checkThread runs.
        return this.player.applicationLooper;
    }

    @Override
    public final PlayerCommands getAvailableCommands() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.availableCommands;
    }

    @Override
    public final long getContentBufferedPosition() {
        checkThread();
        return this.player.getContentBufferedPosition();
    }

    @Override
    public final long getContentPosition() {
        checkThread();
        return this.player.getContentPosition();
    }

    @Override
    public final int getCurrentAdGroupIndex() {
        checkThread();
        return this.player.getCurrentAdGroupIndex();
    }

    @Override
    public final int getCurrentAdIndexInAdGroup() {
        checkThread();
        return this.player.getCurrentAdIndexInAdGroup();
    }

    @Override
    public final CueGroup getCurrentCues() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.currentCues;
    }

    @Override
    public final int getCurrentMediaItemIndex() {
        checkThread();
        return this.player.getCurrentMediaItemIndex();
    }

    @Override
    public final int getCurrentPeriodIndex() {
        checkThread();
        return this.player.getCurrentPeriodIndex();
    }

    @Override
    public final long getCurrentPosition() {
        checkThread();
        return this.player.getCurrentPosition();
    }

    @Override
    public final Timeline getCurrentTimeline() {
        checkThread();
        return this.player.getCurrentTimeline();
    }

    @Override
    public final Tracks getCurrentTracks() {
        checkThread();
        return this.player.getCurrentTracks();
    }

    @Override
    public final long getDuration() {
        checkThread();
        return this.player.getDuration();
    }

    @Override
    public final void getMaxSeekToPreviousPosition() {
        checkThread();
        // Declared void, so no position is returned; the method's only effect is running both
        // thread checks.
        this.player.verifyApplicationThread();
    }

    @Override
    public final MediaMetadata getMediaMetadata() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.mediaMetadata;
    }

    @Override
    public final boolean getPlayWhenReady() {
        checkThread();
        return this.player.getPlayWhenReady();
    }

    @Override
    public final PlaybackParameters getPlaybackParameters() {
        checkThread();
        return this.player.getPlaybackParameters();
    }

    @Override
    public final int getPlaybackState() {
        checkThread();
        return this.player.getPlaybackState();
    }

    @Override
    public final int getPlaybackSuppressionReason() {
        checkThread();
        return this.player.getPlaybackSuppressionReason();
    }

    @Override
    public final int getRepeatMode() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.repeatMode;
    }

    @Override
    public final long getSeekBackIncrement() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.seekBackIncrementMs;
    }

    @Override
    public final long getSeekForwardIncrement() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.seekForwardIncrementMs;
    }

    @Override
    public final boolean getShuffleModeEnabled() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.shuffleModeEnabled;
    }

    @Override
    public final long getTotalBufferedDuration() {
        checkThread();
        return this.player.getTotalBufferedDuration();
    }

    @Override
    public final VideoSize getVideoSize() {
        checkThread();
        this.player.verifyApplicationThread();
        return this.player.videoSize;
    }

    @Override
    public final boolean isPlayingAd() {
        checkThread();
        return this.player.isPlayingAd();
    }

    @Override
    public final void prepare() {
        checkThread();
        this.player.prepare();
    }

    @Override
    public final void seekTo(int mediaItemIndex, long positionMs) {
        checkThread();
        // The index and position pass through unchanged, with no bounds check in this wrapper.
        this.player.seekTo(mediaItemIndex, positionMs);
    }

    @Override
    public final void setPlayWhenReady(boolean playWhenReady) {
        checkThread();
        this.player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public final void setRepeatMode(int repeatMode) {
        checkThread();
        this.player.setRepeatMode(repeatMode);
    }

    @Override
    public final void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        checkThread();
        this.player.setShuffleModeEnabled(shuffleModeEnabled);
    }

    @Override
    public final void setVideoSurfaceView(SurfaceView surfaceView) {
        checkThread();
        // The view is forwarded as given; detaching it goes through clearVideoSurfaceView.
        this.player.setVideoSurfaceView(surfaceView);
    }

    @Override
    public final void setVideoTextureView(TextureView textureView) {
        checkThread();
        this.player.setVideoTextureView(textureView);
    }
}
