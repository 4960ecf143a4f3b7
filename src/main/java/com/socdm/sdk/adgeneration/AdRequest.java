/*
 * Holds the data for one ad request. The constructor fixes the caller's settings plus two
 * constants, while four support.Option fields start as none() and, being non-final, can be set
 * later by code in the same package. toString renders every field, one per line.
 */
package com.socdm.sdk.adgeneration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

final class AdRequest
{
    /**
     * Unlike every field below, these four are mutable and package-private, and each starts from
     * its own Option.none() call.
     */
    support.Option device     = support.Option.none();
    support.Option appInfo    = support.Option.none();
    support.Option location   = support.Option.none();
    support.Option adId       = support.Option.none();
    final String                     locationId;
    /**
     * Holds the exact list passed in, not a copy, so later changes to that list show up here.
     */
    final List                       errorScheduleIds;
    final boolean                    isMraidEnabled;
    final HeaderBiddingParams        headerBiddingParams;
    final LabelTargeting             labelTargeting;
    final int                        fillerLimit;
    final boolean                    isChildDirectedEnabled;
    final int                        scheduleCount;
    final String                     sdkVersion;

    public AdRequest(
            final String locationId,
            final ArrayList errorScheduleIds,
            final boolean isMraidEnabled,
            final HeaderBiddingParams headerBiddingParams,
            final LabelTargeting labelTargeting,
            final int fillerLimit,
            final boolean isChildDirectedEnabled
    ) {
        this.locationId = locationId;
        this.errorScheduleIds = errorScheduleIds;
        this.isMraidEnabled = isMraidEnabled;
        this.headerBiddingParams = headerBiddingParams;
        this.labelTargeting = labelTargeting;
        this.fillerLimit = fillerLimit;
        this.isChildDirectedEnabled = isChildDirectedEnabled;

        // Neither value comes from the caller: every request reports one schedule and the same
        // fixed SDK version string.
        this.scheduleCount = 1;
        this.sdkVersion = "2.33.0";
    }

    @Override
    @NonNull
    public String toString() {
        // Fields are printed in a fixed order that differs from declaration order, and the output
        // ends with a trailing comma before the closing brace.
        return "AdRequest {\n"
                + "locationId: " + locationId
                + ",\nerrorScheduleIds: " + errorScheduleIds
                + ",\nisMraidEnabled: " + isMraidEnabled
                + ",\nheaderBiddingParams: " + headerBiddingParams
                + ",\nlabelTargeting: " + labelTargeting
                + ",\nisChildDirectedEnabled: " + isChildDirectedEnabled
                + ",\nscheduleCount: " + scheduleCount
                + ",\nlocation: " + location
                + ",\nsdkVersion: " + sdkVersion
                + ",\ndevice: " + device
                + ",\nappInfo: " + appInfo
                + ",\nadId: " + adId
                + ",\nfillerLimit: " + fillerLimit
                + ",\n}";
    }
}
