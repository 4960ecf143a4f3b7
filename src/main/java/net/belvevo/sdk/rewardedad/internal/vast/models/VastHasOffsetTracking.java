/*
 * Converts a Tracking element's offset attribute to milliseconds through Utils.timeToMilliseconds,
 * with the media duration and a fallback of 0, and keeps the trimmed text as the URI.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;

/**
 * A Tracking whose event fires at an offset into the video: HH:MM:SS[.mmm], or a percentage of
 * the duration. An unreadable offset is 0.
 */
public class VastHasOffsetTracking {
    public long offset;
    public String uri;

    public VastHasOffsetTracking(Element tracking, Integer durationMs) {
        this.offset = Utils.timeToMilliseconds(tracking.getAttribute("offset"), durationMs, 0);
        this.uri = tracking.getTextContent().trim();
    }
}
