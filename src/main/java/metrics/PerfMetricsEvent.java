/*
 * Base perf event holding an optional result plus start and end times, with constructor flags that
 * can blank the first two, and a toJson that writes only the values that are set.
 */
package metrics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PerfMetricsEvent {
    public final EventResult result;
    public long startTime;
    public long endTime;

    // Bit 1 of defaults drops the result, bit 2 drops the start time.
    public PerfMetricsEvent(EventResult result, long startTime, int defaults) {
        EventResult resolvedResult = (defaults & 1) != 0 ? null : result;
        long resolvedStartTime = (defaults & 2) != 0 ? 0L : startTime;
        this.result = resolvedResult;
        this.startTime = resolvedStartTime;
        this.endTime = 0L;
    }

    public EventResult getResult() {
        return this.result;
    }

    /**
     * A null result and zero times count as absent and are left out; "r" is true only for Success,
     * so any other result writes false. endTime stays 0, and so absent, unless assigned after
     * construction.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject metricEventTime = new JSONObject();
        EventResult result = getResult();
        if (result != null) {
            metricEventTime.put("r", result == EventResult.Success);
        }
        long startTime = this.startTime;
        if (startTime != 0L) {
            metricEventTime.put("st", startTime);
        }
        long endTime = this.endTime;
        if (endTime != 0L) {
            metricEventTime.put("et", endTime);
        }
        return metricEventTime;
    }
}
