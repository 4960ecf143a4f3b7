// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): MediaLoadData, what a load was for.
package com.google.android.exoplayer2.source;

public final class MediaLoadData {
    MediaLoadData() {}
}
