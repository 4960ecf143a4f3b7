/*
 * Parses the linear part of a VAST creative: duration, skip settings, media files split three
 * ways, click URIs, tracking URIs and icons. The constructor works out the duration first, because
 * both the skip offset and the offset-based trackings take it as input, and it assigns the
 * duration and skip fields last from locals. Tracking events named timeSpentViewing or progress
 * become VastHasOffsetTracking objects in offsetTrackings, and every other event keeps its raw URI
 * text in trackings. merge adds another linear's click, tracking and icon lists to this one.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastLinear {

    public Integer duration;
    public boolean skippable;
    public Integer skipoffset; // milliseconds
    public boolean hasMediaFiles;
    public Node adParameters;
    public java.util.List<VastMediaFile> progressiveMediaFiles;
    public java.util.List<VastMediaFile> streamingMediaFiles;
    public java.util.List<VastMediaFile> vpaidMediaFiles;
    public java.util.List<String> clickTrackings;
    public java.util.List<String> customClicks;
    public String clickThroughUri;
    public java.util.Map<String, java.util.List<String>> trackings;
    public java.util.Map<String, java.util.List<VastHasOffsetTracking>> offsetTrackings;
    public java.util.List<VastIcon> icons;

    private VastLinear() {
    }

    /**
     * Any nonzero duration counts as determined. A linear with no Duration element, or whose
     * duration converted to 0, counts as undetermined.
     */
    public boolean isDurationDetermined() {
        return this.duration != 0;
    }

    /**
     * Each list here is combined with other's through Utils.mergeLists. In the two tracking maps,
     * only event names present in other are touched. Duration, skip settings, media files,
     * click-through URI and ad parameters stay as this instance parsed them.
     */
    public VastLinear merge(VastLinear other) {
        Utils<VastIcon> iconUtils = new Utils<VastIcon>();
        this.icons = iconUtils.mergeLists(this.icons, other.icons);

        Utils<String> strUtils = new Utils<String>();
        this.clickTrackings = strUtils.mergeLists(this.clickTrackings, other.clickTrackings);
        this.customClicks = strUtils.mergeLists(this.customClicks, other.customClicks);
        for (String event : other.trackings.keySet()) {
            this.trackings.put(event, strUtils.mergeLists(this.trackings.get(event), other.trackings.get(event)));
        }

        Utils<VastHasOffsetTracking> offsetTrackingUtils = new Utils<VastHasOffsetTracking>();
        for (String event : other.offsetTrackings.keySet()) {
            this.offsetTrackings.put(event, offsetTrackingUtils.mergeLists(this.offsetTrackings.get(event), other.offsetTrackings.get(event)));
        }

        return this;
    }

    public VastLinear(Element linearElement) {
        // Locals start at zero or false, so an element with no Duration yields duration 0, not
        // skippable and skip offset 0.
        Integer duration = 0;
        Boolean skippable = false;
        Integer skipOffset = 0;
        Boolean hasMediaFiles = false;

        Node durationNode = linearElement.getElementsByTagName("Duration").item(0);
        if (durationNode != null) {
            duration = Utils.timeToMilliseconds(durationNode.getTextContent(), 0);
        }

        String skipOffsetValue = linearElement.getAttribute("skipoffset");
        // The skip offset is worked out only once a nonzero duration is known, and the duration is
        // passed along with the attribute text. A result of 5000 sets skippable true and
        // skipoffset 5000, while a result of 0 or less leaves the linear not skippable.
        if (duration != 0 && skipOffsetValue != null) {
            skipOffset = Utils.timeToMilliseconds(skipOffsetValue, duration, 0);
            if (skipOffset > 0) {
                skippable = true;
            }
        }

        this.adParameters = linearElement.getElementsByTagName("AdParameters").item(0);

        Node mediaFilesElement = linearElement.getElementsByTagName("MediaFiles").item(0);
        if (mediaFilesElement != null) {
            NodeList mediaFiles = ((Element) mediaFilesElement).getElementsByTagName("MediaFile");
            // When there is no MediaFiles element, hasMediaFiles stays false and the three
            // media-file lists stay null.
            hasMediaFiles = mediaFiles.getLength() > 0;
            this.progressiveMediaFiles = Utils.extractMediaFiles(mediaFiles);
            // The same MediaFile list is filtered three ways: progressive by the plain
            // extractMediaFiles call, streaming by the "streaming" and "/x-mpegURL" arguments, and
            // VPAID by extractVPAIDFiles.
            this.streamingMediaFiles = Utils.extractMediaFiles(mediaFiles, "streaming", "/x-mpegURL");
            this.vpaidMediaFiles = Utils.extractVPAIDFiles(mediaFiles);

            NodeList ifcs = linearElement.getElementsByTagName("InteractiveCreativeFile");
            for (int i = 0; i < ifcs.getLength(); i++) {
                this.vpaidMediaFiles.addAll(Utils.extractVPAIDFiles(ifcs));
            }
        }

        this.clickTrackings = new java.util.ArrayList<String>();
        this.customClicks = new java.util.ArrayList<String>();
        // Click-through, click-tracking and custom-click URIs are read only from the first
        // VideoClicks element. Without it, the two lists stay empty and clickThroughUri stays
        // null.
        Node videoClicks = linearElement.getElementsByTagName("VideoClicks").item(0);
        if (videoClicks != null) {
            Node clickThrough = ((Element) videoClicks).getElementsByTagName("ClickThrough").item(0);
            if (clickThrough != null) {
                this.clickThroughUri = clickThrough.getTextContent();
            }
            NodeList clickTrackings = ((Element) videoClicks).getElementsByTagName("ClickTracking");
            for (int i = 0; i < clickTrackings.getLength(); i++) {
                this.clickTrackings.add(clickTrackings.item(i).getTextContent());
            }
            NodeList customClicks = ((Element) videoClicks).getElementsByTagName("CustomClick");
            for (int i = 0; i < customClicks.getLength(); i++) {
                this.customClicks.add(customClicks.item(i).getTextContent());
            }
        }

        this.trackings = new java.util.HashMap<String, java.util.List<String>>();
        this.offsetTrackings = new java.util.HashMap<String, java.util.List<VastHasOffsetTracking>>();
        Node trackingEvents = linearElement.getElementsByTagName("TrackingEvents").item(0);
        if (trackingEvents != null) {
            NodeList trackings = ((Element) trackingEvents).getElementsByTagName("Tracking");
            for (int i = 0; i < trackings.getLength(); i++) {
                Element e = (Element) trackings.item(i);
                // value is typed Object and values is a raw List so that the single add at the end
                // can store either a String or a VastHasOffsetTracking.
                Object value = e.getTextContent();
                if (value == null || ((String) value).trim().length() == 0) {
                    continue;
                }

                String event = e.getAttribute("event");
                java.util.List values = null;

                // Events that carry an offset are kept apart from the plain URI trackings
                if ("timeSpentViewing".equals(event) || "progress".equals(event)) {
                    // Built with the already parsed duration, which is why the duration has to be
                    // worked out before this loop.
                    value = new VastHasOffsetTracking(e, duration);
                    values = this.offsetTrackings.get(event);

                    if (values == null) {
                        values = new java.util.ArrayList<VastHasOffsetTracking>();
                        this.offsetTrackings.put(event, values);
                    }
                } else {
                    values = this.trackings.get(event);
                    if (values == null) {
                        values = new java.util.ArrayList<String>();
                        this.trackings.put(event, values);
                    }
                }

                values.add(value);
            }
        }

        // Each Icon under the first Icons element becomes a VastIcon, in document order; the list
        // stays empty without an Icons element.
        this.icons = new java.util.ArrayList<VastIcon>();
        Node iconsElement = linearElement.getElementsByTagName("Icons").item(0);
        if (iconsElement != null) {
            NodeList icons = ((Element) iconsElement).getElementsByTagName("Icon");
            for (int i = 0; i < icons.getLength(); i++) {
                Element e = (Element) icons.item(i);
                VastIcon icon = new VastIcon(e);
                this.icons.add(icon);
            }
        }

        // Fields are assigned only after all parsing is done. The boxed Boolean locals unbox here
        // into the primitive boolean fields.
        this.duration = duration;
        this.skippable = skippable;
        this.skipoffset = skipOffset;
        this.hasMediaFiles = hasMediaFiles;
    }
}
