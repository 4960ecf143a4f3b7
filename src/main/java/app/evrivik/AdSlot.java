/*
 * Holds the per-ad-unit flag and counters. A new slot starts disabled with priority 1 and every
 * count at zero.
 */
package app.evrivik;

import java.util.EnumSet;

public final class AdSlot {
    public final String adUnitId;
    public boolean enabled;
    public int requestCount;
    public int priority;
    public int retryCount;
    public int errorCount;

    public AdSlot(String adUnitId) {
        EnumSet.noneOf(SlotFlag.class);
        this.enabled = false;
        this.adUnitId = adUnitId;
        this.priority = 1;
    }
}
