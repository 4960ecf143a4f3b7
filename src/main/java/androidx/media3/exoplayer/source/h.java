/*
 * Three static helpers that each return the given MediaSource.Factory unchanged and ignore their
 * second argument: a flag, a CMCD configuration factory or a subtitle parser factory.
 */
package androidx.media3.exoplayer.source;

import androidx.media3.exoplayer.upstream.CmcdConfiguration;
import androidx.media3.extractor.text.SubtitleParser;

public abstract class h {
    public static MediaSource.Factory a(MediaSource.Factory factory, boolean enabled) {
        return factory;
    }

    public static MediaSource.Factory b(MediaSource.Factory factory, CmcdConfiguration.Factory cmcdFactory) {
        return factory;
    }

    public static MediaSource.Factory c(MediaSource.Factory factory, SubtitleParser.Factory parserFactory) {
        return factory;
    }
}
