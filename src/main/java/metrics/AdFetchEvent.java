/*
 * Ad fetch perf event whose equality, hash and JSON "r" value follow its own mutable result field,
 * which shadows the parent's final copy of the same value.
 */
package metrics;

public final class AdFetchEvent extends PerfMetricsEvent {
    public EventResult result;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdFetchEvent)) {
            return false;
        }
        AdFetchEvent adFetchEvent = (AdFetchEvent) other;
        return this.result == adFetchEvent.result;
    }

    @Override // metrics.PerfMetricsEvent
    public EventResult getResult() {
        // Overriding lets toJson read this field, so reassigning result later changes both the
        // emitted "r" and the hash.
        return this.result;
    }

    public final int hashCode() {
        EventResult eventResult = this.result;
        if (eventResult == null) {
            return 0;
        }
        return eventResult.hashCode();
    }

    public final String toString() {
        return "ApsMetricsPerfAdFetchEvent(result=" + this.result + ")";
    }

    public AdFetchEvent(EventResult eventResult) {
        // With 6, bit 1 is clear so the result is kept, and bit 2 is set so startTime is 0.
        super(eventResult, 0L, 6);
        this.result = eventResult;
    }
}
