/*
 * Bridges an ExoPlayer's callbacks to an ad event tracker, and runs a stall timer on a main-looper
 * handler. Playback state changes and player errors become tracker tasks, posted on the tracker's
 * own handler rather than run inline in the player callback. ExoPlayerState drives the stall timer
 * through shared state: it stores a StallDeadline in stallDeadline, calls scheduleStallCheck, and
 * calls cancelStallTimer before re-arming the timer or releasing the player. Each pending recheck
 * is posted with its deadline object as the handler token, so cancelling removes the recheck tied
 * to that deadline. ExoPlayerState arms a deadline only when timeoutMs is non-null.
 */
package app.player.state;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import adcheck.AdCheckErrorType;
import adcheck.AdCheckResult;

import playerhost.PlayerHost;

import tasks.HandlerTask;

import timing.StallDeadline;

import tracking.AdEventTracker;

public final class ExoPlayerListener implements Player.Listener {
    public final ExoPlayer player;
    public final PlayerHost host;

    public final AdEventTracker callbacks;
    public final Handler handler;
    /**
     * Stall timeout length in milliseconds. Null disables the stall timer, because every place in
     * ExoPlayerState that arms a deadline checks this for null first.
     */
    public final Long timeoutMs;
    /**
     * The deadline now armed, or null when there is none. ExoPlayerState writes it and
     * cancelStallTimer clears it, and its object identity serves as the token for that deadline's
     * pending recheck.
     */
    public StallDeadline stallDeadline;

    /**
     * Registers itself as the player's listener while being built. The handler is bound to the
     * main looper, so stall rechecks run on the main thread.
     */
    public ExoPlayerListener(ExoPlayer player, PlayerHost host, Long timeoutMs, AdEventTracker callbacks) {
        this.player = player;
        player.addListener(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.host = host;
        this.timeoutMs = timeoutMs;
        this.callbacks = callbacks;
        this.stallDeadline = null;
    }

    public final void cancelStallTimer() {
        // Reads the field once into a local, so the null check and the removal token use the same
        // object.
        final StallDeadline deadline = stallDeadline;
        if (deadline != null) {
            // Removes every callback and message posted with this deadline as the token, which is
            // how scheduleStallCheck queues its recheck. With the field already null the method
            // does nothing, so calling it twice is harmless.
            handler.removeCallbacksAndMessages(deadline);
            stallDeadline = null;
        }
    }

    // Reports a stall timeout once the deadline has passed, otherwise checks again after the interval.
    public final void scheduleStallCheck(StallDeadline token) {
        // The comparison is strict, so a check that runs at exactly timeoutTime reschedules
        // instead of reporting. Example: armed at uptime 10000 with timeoutMs 3000, timeoutTime is
        // 13000. A check at 13000 queues another for 13500.
        if (SystemClock.uptimeMillis() > token.timeoutTime) {
            final AdCheckResult failure = new AdCheckResult(AdCheckErrorType.FIVE_EXO_PLAYER_ERROR_STALL_TIMEOUT, null, null);
            ((Handler) callbacks.handler).post(new TrackerErrorTask(callbacks, failure));
            // Returns without posting a recheck, so nothing further is queued for this deadline
            // once the timeout has been reported.
            return;
        }

        final HandlerTask pending = new HandlerTask(1, this, token);
        // Posting with the token ties the recheck to this deadline so cancelStallTimer can remove
        // it. The time is counted from now, not from the deadline, so a report can come up to one
        // interval after timeoutTime.
        handler.postAtTime(pending, token, SystemClock.uptimeMillis() + STALL_CHECK_INTERVAL_MS);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Posts a tracker event code on the tracker's handler: 1 for ended, 7 for ready and 6 for
        // buffering.
        switch (state) {
            case Player.STATE_ENDED:
                ((Handler) callbacks.handler).post(new PlaybackStateTask(1, callbacks));
                break;
            case Player.STATE_READY:
                ((Handler) callbacks.handler).post(new PlaybackStateTask(7, callbacks));
                break;
            case Player.STATE_BUFFERING:
                ((Handler) callbacks.handler).post(new PlaybackStateTask(6, callbacks));
                break;
            // STATE_IDLE and any other value end up here and post nothing to the tracker.
            default:
                String.format("onPlaybackStateChanged: %d", state);
                break;
        }
    }

    @Override
    public final void onPlayerError(PlaybackException exception) {
        final AdCheckErrorType type;
        // Maps each listed PlaybackException error code to the AdCheckErrorType constant with the
        // same suffix.
        switch (exception.errorCode) {
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_INIT_FAILED;
                break;
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_AUDIO_TRACK_WRITE_FAILED;
                break;
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_BEHIND_LIVE_WINDOW;
                break;
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DECODER_INIT_FAILED;
                break;
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DECODER_QUERY_FAILED;
                break;
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DECODING_FAILED;
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES;
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DECODING_FORMAT_UNSUPPORTED;
                break;
            case PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_CONTENT_ERROR;
                break;
            case PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_DEVICE_REVOKED;
                break;
            case PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_DISALLOWED_OPERATION;
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED;
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_LICENSE_EXPIRED;
                break;
            case PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_PROVISIONING_FAILED;
                break;
            case PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_SCHEME_UNSUPPORTED;
                break;
            case PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_SYSTEM_ERROR;
                break;
            case PlaybackException.ERROR_CODE_DRM_UNSPECIFIED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_DRM_UNSPECIFIED;
                break;
            case PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_FAILED_RUNTIME_CHECK;
                break;
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_BAD_HTTP_STATUS;
                break;
            case PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED;
                break;
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_FILE_NOT_FOUND;
                break;
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE;
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_FAILED;
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT;
                break;
            case PlaybackException.ERROR_CODE_IO_NO_PERMISSION:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_NO_PERMISSION;
                break;
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE;
                break;
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_IO_UNSPECIFIED;
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_MALFORMED;
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED;
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_MALFORMED;
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED;
                break;
            case PlaybackException.ERROR_CODE_REMOTE_ERROR:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_REMOTE_ERROR;
                break;
            case PlaybackException.ERROR_CODE_TIMEOUT:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_TIMEOUT;
                break;
            case PlaybackException.ERROR_CODE_UNSPECIFIED:
                type = AdCheckErrorType.EXO_PLAYER_ERROR_CODE_UNSPECIFIED;
                break;
            // Any code not listed above is still reported, as the unknown error code type, rather
            // than dropped.
            default:
                type = AdCheckErrorType.EXO_PLAYER_UNKNOWN_ERROR_CODE;
                break;
        }

        // The result carries the exception itself next to the mapped type. The report is posted to
        // the tracker's handler instead of being handled on the callback thread.
        AdCheckResult adCheckError = new AdCheckResult(type, null, exception);
        ((Handler) callbacks.handler).post(new TrackerErrorTask(callbacks, adCheckError));
    }

    /**
     * Spacing between stall checks, counted from each check.
     */
    private static final long STALL_CHECK_INTERVAL_MS = 500L;
}
