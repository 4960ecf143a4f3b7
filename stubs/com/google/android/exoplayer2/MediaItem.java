// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by Maven Central): MediaItem, the URI of a media to play.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
