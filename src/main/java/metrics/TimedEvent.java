/*
 * Abstract event stamped with its creation time in epoch milliseconds; subclasses supply its name,
 * validity and JSON.
 */
package metrics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimedEvent {
    public final long timestamp = System.currentTimeMillis();

    public abstract String getName();

    public abstract boolean isValid();

    public abstract JSONObject toJson() throws JSONException;
}
