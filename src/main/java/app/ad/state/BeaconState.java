/*
 * Per-beacon tracking state. The instance list, tracking condition, listener and tag are fixed at
 * construction, while the two time counters and the started/finished flags are mutable and begin
 * at zero and false.
 */
package app.ad.state;

import instances.AdInstanceList;

import tracking.TrackingCondition;

public final class BeaconState
{
    public final AdInstanceList session;
    public final TrackingCondition adRef;
    public final com.five_corp.ad.internal.beacon.d_2 listener;
    public final String tag;
    public long lastTime;
    public long totalTime;
    public boolean started;
    public boolean finished;

    public BeaconState(AdInstanceList adinstancelist, TrackingCondition condition, com.five_corp.ad.internal.beacon.d_2 listener1, String s)
    {
        session = adinstancelist;
        adRef = condition;
        listener = listener1;
        tag = s;
        lastTime = 0L;
        totalTime = 0L;
        started = false;
        finished = false;
    }
}
