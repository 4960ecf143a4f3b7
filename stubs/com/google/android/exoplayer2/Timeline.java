// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): Timeline, which the stand-in player never reports.
package com.google.android.exoplayer2;

public final class Timeline {
    private Timeline() {}
}
