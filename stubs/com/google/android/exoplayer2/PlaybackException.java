// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): PlaybackException, a failure to play.
package com.google.android.exoplayer2;

/**
 * Takes only a message here; ExoPlayer's constructor also takes a cause and an error code.
 */
public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
