/*
 * Models playback as states over one shared ExoPlayer. Each transition works the player through
 * the listener, posts host and tracker events, and returns a new ExoPlayerState with the next
 * stateId, or this when nothing changes. The transitions shown are: resume moves 0 to 1 and 3 to
 * 4; pause moves 1 to 0 and 4 to 3; startStallTimer moves 1 to 4; play moves 4 to 1, and moves
 * both 3 and 2 to 0; seekToStart moves any id except 2 to 2. Every stop, a finish in state 1, and
 * every fail release the player and the tracker, then hand off to ReleasedState or FailedState. A
 * transition with no case for the current id falls back to PlayerState's default.
 */
package app.player.state;

import android.os.Handler;
import android.os.SystemClock;

import ad.view.AdView;

import ad.view.HostEvent;

import adcheck.AdCheckResult;

import playback.PlayerState;

import playerhost.PlayerHost;

import timing.StallDeadline;

import tracking.AdEventTracker;

/**
 * Playback state backed by an ExoPlayer; {@code stateId} selects how each transition behaves.
 * Host and tracker events are posted to their handlers.
 */
public final class ExoPlayerState extends PlayerState {

    /**
     * Chooses the branch each transition takes. Transitions return new instances and never change
     * this one.
     */
    public final int stateId;
    public final PlayerHost shared;
    public final ExoPlayerListener listener;
    public final AdEventTracker callbacks;

    public ExoPlayerState(PlayerHost shared, ExoPlayerListener listener, AdEventTracker stats, int stateId) {
        this.shared = shared;
        this.listener = listener;
        this.callbacks = stats;
        this.stateId = stateId;
    }


    @Override
    public PlayerState pause() {
        // From 1 the state becomes 0, and from 4 it becomes 3, so a later resume from 3 re-arms
        // the stall timer. Both branches cancel the timer first, which removes the pending check
        // while paused. 0 and 3 change nothing, and other ids fall through to the default.
        switch (stateId) {
            case 1:
                listener.cancelStallTimer();
                listener.player.pause();
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 0));
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 3));
                return new ExoPlayerState(shared, listener, callbacks, 0);
            case 4:
                listener.cancelStallTimer();
                listener.player.pause();
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 0));
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 3));
                return new ExoPlayerState(shared, listener, callbacks, 3);
            case 3:
                return this;
            case 0:
                return this;
        }
        super.pause();
        return this;

    }

    @Override
    public PlayerState stop() {
        switch (stateId) {
            // States 1 and 4 post tracker event 3 while the player is still live. Every id then
            // ends in release.
            case 1:
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 3));
                return release();
            case 4:
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 3));
                return release();
        }


        return release();
    }

    @Override
    public PlayerState resume() {
        switch (stateId) {
            // From 0 the stall timer is cancelled and playback starts, giving state 1 with host
            // event 6 and tracker event 1.
            case 0:
                listener.cancelStallTimer();
                listener.player.play();
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 6));
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 1));
                return new ExoPlayerState(shared, listener, callbacks, 1);
            // From 3 the stall timer is re-armed rather than only cancelled, and the state becomes
            // 4. Unlike resume from 0, no host event is posted.
            case 3:
                listener.player.play();
                listener.cancelStallTimer();
                if (listener.timeoutMs != null) {
                    // Example: timeoutMs 5000 at uptime 20000 gives a deadline of 25000. The first
                    // scheduleStallCheck call is not past it, so it queues a recheck.
                    final StallDeadline deadline = new StallDeadline(SystemClock.uptimeMillis() + listener.timeoutMs);
                    listener.stallDeadline = deadline;
                    listener.scheduleStallCheck(deadline);
                }
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 1));
                return new ExoPlayerState(shared, listener, callbacks, 4);

            case 4:
                return this;
            case 1:
                return this;
        }
        super.resume();
        return this;

    }

    @Override
    public PlayerState play() {
        switch (stateId) {
            // From 3 only events are posted and the state becomes 0. The player itself is not told
            // to play here.
            case 3:
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 3));
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 2));
                return new ExoPlayerState(shared, listener, callbacks, 0);
            // From 2 the timer is cancelled and host event 5 is posted. A task built from the
            // tracker's ad view with code 7 then goes to the tracker's handler, and the state
            // becomes 0.
            case 2:
                listener.cancelStallTimer();
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 5));
                final AdView adView = (AdView) callbacks.adView;
                ((Handler) callbacks.handler).post(new com.unity3d.services.ads.gmascar.managers.a_2(adView, 7));
                return new ExoPlayerState(shared, listener, callbacks, 0);
            // From 4 this matches resume from 0, except that the tracker code is 2.
            case 4:
                listener.cancelStallTimer();
                listener.player.play();
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 6));
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 2));
                return new ExoPlayerState(shared, listener, callbacks, 1);
        }
        super.play();
        return this;
    }


    @Override
    public PlayerState seekToStart() {
        switch (stateId) {
            // State 2 ignores another seek. From any other id the player rewinds to 0, host event
            // 4 is posted, and a fresh deadline is armed before moving to 2.
            case 2:
                return this;
        }
        listener.player.seekTo(0);
        ((Handler) listener.host.handler).post(new HostEvent(listener.host, 4));

        // Cancelling first removes the old deadline's pending recheck before the new deadline is
        // stored.
        listener.cancelStallTimer();
        if (listener.timeoutMs != null) {
            final StallDeadline deadline = new StallDeadline(SystemClock.uptimeMillis() + listener.timeoutMs);
            listener.stallDeadline = deadline;
            listener.scheduleStallCheck(deadline);
        }
        return new ExoPlayerState(shared, listener, callbacks, 2);
    }

    @Override
    public PlayerState startStallTimer() {
        switch (stateId) {
            // Only state 1 handles this. It posts host event 2, arms a fresh deadline when
            // timeoutMs is set, posts tracker event 0, then moves to 4.
            case 1:
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 2));
                listener.cancelStallTimer();
                if (listener.timeoutMs != null) {
                    final StallDeadline deadline = new StallDeadline(SystemClock.uptimeMillis() + listener.timeoutMs);
                    listener.stallDeadline = deadline;
                    listener.scheduleStallCheck(deadline);
                }
                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, getPosition(), 0));
                return new ExoPlayerState(shared, listener, callbacks, 4);
        }
        super.startStallTimer();
        return this;
    }

    @Override
    public PlayerState finish() {
        switch (stateId) {
            case 1:
                // Position and volume are captured before player.release, for the ReleasedState.
                // Here it gets a final argument of 0, where release() passes 1.
                final int position = (int) listener.player.getCurrentPosition();
                // Volume counts as enabled for any level above 0, matching the 0 or 1 that
                // setVolumeEnabled writes.
                final boolean volumeEnabled = listener.player.getVolume() > 0;
                ((Handler) listener.host.handler).post(new HostEvent(listener.host, 1));

                ((Handler) callbacks.handler).post(new TrackerEventTask(callbacks, position, 4));

                listener.cancelStallTimer();
                listener.player.release();
                callbacks.release();
                return new ReleasedState(shared, callbacks, position, volumeEnabled, 0);
        }
        super.finish();
        return this;
    }

    @Override
    public final PlayerState prepare() {
        // The state is already backed by a live player, so preparing changes nothing.
        return this;
    }

    @Override
    public final FailedState fail(AdCheckResult error) {
        // Reports the error and reads the position while the player is still live. The timer is
        // cancelled before the player is released.
        error.report();
        final int position = getPosition();
        listener.cancelStallTimer();

        listener.player.release();


        ((Handler) callbacks.handler).post(new TrackerErrorTask(callbacks, position, error));
        // The tracker is released right after its error task, which carries the captured position,
        // is posted. The FailedState keeps only that position.
        callbacks.release();


        return new FailedState(position);
    }

    @Override
    public final void setVolumeEnabled(boolean enabled) {
        // Enabled gives full volume 1 and disabled gives 0.
        listener.player.setVolume(enabled ? 1 : 0);
    }

    @Override
    public final int getPosition() {
        // The millisecond position is narrowed to int.
        return (int) listener.player.getCurrentPosition();
    }

    /**
     * Every stop ends here. It captures position and volume before releasing anything, cancels the
     * stall timer, then releases the player and the tracker.
     */
    public final PlayerState release() {
        int position = (int) listener.player.getCurrentPosition();
        boolean volume = listener.player.getVolume() > 0;

        listener.cancelStallTimer();
        listener.player.release();
        callbacks.release();

        return new ReleasedState(shared, callbacks, position, volume, 1);
    }
}
