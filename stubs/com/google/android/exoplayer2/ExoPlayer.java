// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): ExoPlayer and its Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public interface ExoPlayer extends Player {
    final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores the selector here, while ExoPlayer's builder gives it to the player.
         */
        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            return this;
        }

        public SimpleExoPlayer buildSimpleExoPlayer() {
            return new SimpleExoPlayer(context);
        }
    }
}
