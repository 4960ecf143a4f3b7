// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): LoadEventInfo, the facts of one load.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class LoadEventInfo {
    public final Uri uri;
    public final long bytesLoaded;

    LoadEventInfo(Uri uri, long bytesLoaded) {
        this.uri = uri;
        this.bytesLoaded = bytesLoaded;
    }
}
