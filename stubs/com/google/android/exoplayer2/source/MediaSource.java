// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): MediaSource.
package com.google.android.exoplayer2.source;

import android.os.Handler;

public interface MediaSource {
    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    void removeEventListener(MediaSourceEventListener eventListener);

    final class MediaPeriodId {
        private MediaPeriodId() {}
    }
}
