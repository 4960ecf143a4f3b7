/*
 * Ad click perf event identified solely by its timestamp, which also becomes the parent's start
 * time.
 */
package metrics;

public final class AdClickEvent extends PerfMetricsEvent {
    public final long timestamp;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdClickEvent)) {
            return false;
        }
        AdClickEvent adClickEvent = (AdClickEvent) other;
        return this.timestamp == adClickEvent.timestamp;
    }

    public final int hashCode() {
        long timestamp = this.timestamp;
        return (int) (timestamp ^ (timestamp >>> 32));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApsMetricsPerfAdClickEvent(timestamp=");
        return android.support.v4.media.a_2.m(this.timestamp, ")", sb);
    }

    public AdClickEvent(long timestamp) {
        // With 5, bit 1 is set so the parent's result is null, and bit 2 is clear so startTime
        // keeps timestamp; toJson then writes "st" and no "r".
        super(null, timestamp, 5);
        this.timestamp = timestamp;
    }
}
