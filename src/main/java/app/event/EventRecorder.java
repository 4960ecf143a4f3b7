/*
 * Logger whose level checks 1 to 5 all return true. Instead of writing output, logLevel2,
 * logLevel4 and logLevel5 each queue a RecordedEvent holding the level number and the current
 * sink2. The throwable and message passed in are discarded, and the generic level check is
 * delegated to LevelChecks.
 */
package app.event;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;

import logapi.LevelLogger;
import logsink.LogTarget;
import logutil.LevelChecks;

public final class EventRecorder implements LevelLogger, Serializable
{
    public LogTarget sink2;
    public LinkedBlockingQueue queue;

    /**
     * Captures sink2 at call time, so later reassignment does not change events already queued.
     * queue must be assigned before the first log call, or add fails with a NullPointerException.
     */
    public final void record(int i)
    {
        RecordedEvent recordedevent;
        recordedevent = new RecordedEvent();
        // Timestamp and thread name are read but not kept
        System.currentTimeMillis();
        recordedevent.code = i;
        recordedevent.sink = sink2;
        Thread.currentThread().getName();
        queue.add(recordedevent);
    }

    @Override
    public final boolean isLevel1Enabled()
    {
        return true;
    }

    @Override
    public final boolean isLevel2Enabled()
    {
        return true;
    }

    @Override
    public final void logLevel2()
    {
        record(2);
    }

    @Override
    public final boolean isLevel3Enabled()
    {
        return true;
    }

    @Override
    public final boolean isLevel4Enabled()
    {
        return true;
    }

    @Override
    public final void logLevel4(Throwable throwable)
    {
        record(4);
    }

    @Override
    public final boolean isLevel5Enabled()
    {
        return true;
    }

    @Override
    public final void logLevel5(String s)
    {
        record(5);
    }

    @Override
    public final boolean isEnabledForLevel(int i)
    {
        // Answers through the shared LevelChecks helper, passing this logger, rather than
        // directly.
        return LevelChecks.isEnabledForLevel(this, i);
    }
}
