/*
 * Static helpers that take a MediaSource. Three return fixed answers (null, true and false), one
 * does nothing, and d prepares the source.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;

public abstract class g {
    public static Timeline b(MediaSource mediaSource) {
        return null;
    }

    public static boolean c(MediaSource mediaSource) {
        return true;
    }

    public static void e(MediaSource mediaSource, MediaItem mediaItem) {
    }

    public static boolean a(MediaSource mediaSource, MediaItem mediaItem) {
        return false;
    }

    public static void d(MediaSource mediaSource, MediaSource.MediaSourceCaller mediaSourceCaller, TransferListener transferListener) {
        // Passes the caller and the transfer listener through unchanged and fills the player id
        // with PlayerId.UNSET.
        mediaSource.prepareSource(mediaSourceCaller, transferListener, PlayerId.UNSET);
    }
}
