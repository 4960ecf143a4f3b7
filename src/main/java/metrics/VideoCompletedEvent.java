/*
 * Video completion perf event identified solely by its timestamp, which also becomes the parent's
 * start time.
 */
package metrics;

public final class VideoCompletedEvent extends PerfMetricsEvent {
    public final long timestamp;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoCompletedEvent)) {
            return false;
        }
        VideoCompletedEvent videoCompletedEvent = (VideoCompletedEvent) other;
        return this.timestamp == videoCompletedEvent.timestamp;
    }

    public final int hashCode() {
        long timestamp = this.timestamp;
        // XOR-folds the high 32 bits into the low ones, e.g. 0x100000002 gives 1 ^ 2 = 3,
        // consistent with equals comparing timestamp alone.
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApsMetricsPerfVideoCompletedEvent(timestamp=");
        return android.support.v4.media.a_2.m(this.timestamp, ")", sb);
    }

    public VideoCompletedEvent(long timestamp) {
        // 5 nulls the result and keeps startTime, so toJson writes "st" and no "r".
        super(null, timestamp, 5);
        this.timestamp = timestamp;
    }
}
