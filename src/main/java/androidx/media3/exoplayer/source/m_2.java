/*
 * Holds only a mode and acts as a Consumer, a MediaSourceFunction and a
 * ProgressiveMediaExtractor.Factory, so one class can supply several small callbacks. The mode
 * decides which static helper or TrackGroup conversion accept() and apply() run. Modes that
 * apply() does not list explicitly fall to its default.
 */
package androidx.media3.exoplayer.source;

import android.os.Bundle;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.extractor.Extractor;

import base.MediaSourceFunction;

public final class m_2 implements MediaSourceFunction, Consumer, ProgressiveMediaExtractor.Factory {
    // Selects which call accept() and apply() make.
    public final int a;

    public m_2(int i) {
        this.a = i;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        switch (this.a) {
            case 1:
                SampleQueue.a((SampleQueue.SharedSampleMetadata) obj);
                return;
            // Any mode except 1, including 0, lands here.
            default:
                SpannedData.a(obj);
                return;
        }
    }

    @Override // base.MediaSourceFunction
    public Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return MergingMediaPeriod.a((MediaPeriod) obj);
            case 3:
                return BundledExtractorsAdapter.a((Extractor) obj);
            case 5:
                return TrackGroupArray.a((TrackGroup) obj);
            case 6:
                // Mode 6 and the default branch run in opposite directions. Mode 6 turns a
                // TrackGroup into a Bundle, while any unlisted mode, such as 1 or 4, rebuilds a
                // TrackGroup from a Bundle.
                return ((TrackGroup) obj).toBundle();
            default:
                return TrackGroup.fromBundle((Bundle) obj);
        }
    }

    @Override // androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // Ignores the mode, so every instance builds its extractor the same way.
        return MediaParserExtractorAdapter.a(playerId);
    }
}
