// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): DefaultTrackSelector. The stand-in player
// has no tracks to choose from.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public DefaultTrackSelector(Context context) {
    }
}
