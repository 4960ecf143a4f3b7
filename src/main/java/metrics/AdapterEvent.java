/*
 * Adapter perf event whose result starts null and may be assigned later; equality, hash and the
 * JSON "r" key all track that field.
 */
package metrics;

public final class AdapterEvent extends PerfMetricsEvent {
    public EventResult result = null;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdapterEvent)) {
            return false;
        }
        AdapterEvent adapterEvent = (AdapterEvent) other;
        return this.result == adapterEvent.result;
    }

    @Override // metrics.PerfMetricsEvent
    public EventResult getResult() {
        // The parent's result is always null here, so only this override lets an assigned result
        // reach toJson.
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
        return "ApsMetricsPerfAdapterEvent(result=" + this.result + ")";
    }

    public AdapterEvent() {
        super(null, 0L, 6);
    }
}
