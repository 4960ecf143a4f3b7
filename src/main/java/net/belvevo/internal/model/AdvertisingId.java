/*
 * Immutable pair of an advertising ID, which may be null, and a tracking-limit flag; isEmpty tells
 * whether a usable ID is present.
 */
package net.belvevo.internal.model;

import androidx.annotation.Nullable;

/**
 * The device's advertising ID and its limit-ad-tracking flag. An ID that could not be had is
 * empty.
 */
public class AdvertisingId {
    @Nullable
    private final String advertisingId;
    private final boolean limitAdTrackingEnabled;

    public AdvertisingId(@Nullable String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    @Nullable
    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    /**
     * True for a null holder, a null ID or an empty ID, so callers can test a result without a
     * separate null check.
     */
    public static boolean isEmpty(@Nullable AdvertisingId id) {
        return id == null || id.advertisingId == null || id.advertisingId.isEmpty();
    }

    @Override
    public String toString() {
        return "AdvertisingId{id=" + advertisingId + ", lat=" + limitAdTrackingEnabled + "}";
    }
}
