/*
 * Impression perf event that always reports Success, so every instance is equal, all share one
 * hash, and toJson writes "r" as true.
 */
package metrics;

public final class ImpressionFiredEvent extends PerfMetricsEvent {
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImpressionFiredEvent)) {
            return false;
        }
        return true;
    }

    @Override // metrics.PerfMetricsEvent
    public EventResult getResult() {
        return EventResult.Success;
    }

    public final int hashCode() {
        return EventResult.Success.hashCode();
    }

    public final String toString() {
        return "ApsMetricsPerfImpressionFiredEvent(result=" + EventResult.Success + ")";
    }

    public ImpressionFiredEvent(EventResult eventResult, long startTime, int defaults) {
        // getResult never reads the eventResult passed here; only the defaults bits, through
        // startTime, still change what toJson writes.
        super(eventResult, startTime, defaults);
    }
}
