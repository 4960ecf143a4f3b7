/*
 * Mutable record of a level code and the sink that was current when EventRecorder queued it.
 */
package app.event;

import logsink.LogTarget;

public final class RecordedEvent
{

    public LogTarget sink;
    public int code;
}
