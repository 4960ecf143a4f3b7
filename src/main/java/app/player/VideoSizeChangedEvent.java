/*
 * Delivers a new video size either to a PlayerListener, for kind 0, or to a StatsCollector for any
 * other kind. In the second case it fills in a pending video format that is still missing its
 * width.
 */
package app.player;

import common.Pair;
import stats.EventTime;
import stats.StatsCollector;
import util.ListenerEvent;
import video.VideoSize;

public final class VideoSizeChangedEvent implements ListenerEvent {
    // Selects which listener type this event is delivered to.
    public final int kind;
    public final VideoSize videoSize;

    public VideoSizeChangedEvent(VideoSize videoSize) {
        this.kind = 0;
        this.videoSize = videoSize;
    }

    /**
     * eventTime is accepted but not stored; only kind 1 and the size are kept.
     */
    public VideoSizeChangedEvent(EventTime eventTime, VideoSize videoSize) {
        this.kind = 1;
        this.videoSize = videoSize;
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0:
                ((PlayerListener) listener).onVideoSizeChanged(this.videoSize);

                return;
            default: {
                StatsCollector collector = (StatsCollector) listener;
                Pair pending = collector.pendingVideoFormat;
                VideoSize videoSize = this.videoSize;
                // Only a pending format whose width is -1 is rebuilt. For example, width -1 with a
                // 1280×720 event yields a copy with width 1280 and height 720, paired with the
                // same second string.
                if (pending != null) {
                    TrackFormat format = (TrackFormat) pending.first;
                    if (format.width == -1) {
                        TrackFormatBuilder builder = format.buildUpon();
                        builder.width = videoSize.width;
                        builder.height = videoSize.height;
                        TrackFormat updated = new TrackFormat(builder);
                        collector.pendingVideoFormat = new Pair(updated, (String) pending.second);
                    }
                }
                int width = videoSize.width;
                return;
            }
        }
    }
}
