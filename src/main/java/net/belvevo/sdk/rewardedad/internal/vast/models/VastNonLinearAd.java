/*
 * Parses one non-linear ad element into its resources, ad parameters, click-through URI,
 * click-tracking URIs and tracking URIs keyed by event name. All parsing happens once in the
 * constructor. merge later adds another non-linear ad's click and tracking URIs to this one and
 * keeps this ad's resources and click-through.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import androidx.annotation.Nullable;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastNonLinearAd {

    @Nullable
    public VastStaticResource staticResource;
    @Nullable
    public String iframeResourceUri;
    @Nullable
    public String htmlResourceUri;
    @Nullable
    public Node adParameters;
    public String clickThrough;
    public java.util.List<String> clickTrackings;
    public java.util.Map<String, java.util.List<String>> trackings;

    private VastNonLinearAd() {
    }

    /**
     * Click trackings are combined through Utils.mergeLists. For each event name in other, this
     * ad's list and other's are combined the same way and stored back, while events found only
     * here keep their lists as they were. Returns this.
     */
    public VastNonLinearAd merge(VastNonLinearAd other) {
        Utils<String> utils = new Utils<String>();
        this.clickTrackings = utils.mergeLists(this.clickTrackings, other.clickTrackings);
        for (String event : other.trackings.keySet()) {
            this.trackings.put(event, utils.mergeLists(this.trackings.get(event), other.trackings.get(event)));
        }

        return this;
    }

    public VastNonLinearAd(Element nonLinearAdElement) {
        // Each resource kind takes its first matching descendant. Absent ones leave their field
        // null, and several kinds can be set together.
        Node staticResource = nonLinearAdElement.getElementsByTagName("StaticResource").item(0);
        if (staticResource != null) {
            this.staticResource = new VastStaticResource((Element) staticResource);
        }

        Node iframeResource = nonLinearAdElement.getElementsByTagName("IFrameResource").item(0);
        if (iframeResource != null) {
            this.iframeResourceUri = iframeResource.getTextContent();
        }

        Node htmlResource = nonLinearAdElement.getElementsByTagName("HTMLResource").item(0);
        if (htmlResource != null) {
            this.htmlResourceUri = htmlResource.getTextContent();
        }

        // Kept as the DOM node, so the XML beneath it remains available; null when absent.
        this.adParameters = nonLinearAdElement.getElementsByTagName("AdParameters").item(0);

        // clickThrough is left null when there is no NonLinearClickThrough element.
        Node clickThrough = nonLinearAdElement.getElementsByTagName("NonLinearClickThrough").item(0);
        if (clickThrough != null) {
            this.clickThrough = clickThrough.getTextContent();
        }

        this.clickTrackings = new java.util.ArrayList<String>();
        // Collects every NonLinearClickTracking descendant in document order. The list is empty,
        // never null, when there are none.
        NodeList clickTrackings = nonLinearAdElement.getElementsByTagName("NonLinearClickTracking");
        for (int i = 0; i < clickTrackings.getLength(); i++) {
            Node clickTracking = clickTrackings.item(i);
            this.clickTrackings.add(clickTracking.getTextContent());
        }

        this.trackings = new java.util.HashMap<String, java.util.List<String>>();
        // Texts that are null or only whitespace are skipped, and the rest are grouped by their
        // event attribute in document order. For example, two event="start" entries give one key
        // holding two URIs. Only the first TrackingEvents element is scanned.
        Node trackingsEvents = nonLinearAdElement.getElementsByTagName("TrackingEvents").item(0);
        if (trackingsEvents != null) {
            NodeList trackings = ((Element) trackingsEvents).getElementsByTagName("Tracking");
            for (int i = 0; i < trackings.getLength(); i++) {
                Element e = (Element) trackings.item(i);
                String value = e.getTextContent();
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                String event = e.getAttribute("event");
                java.util.List values = this.trackings.get(event);
                if (values == null) {
                    values = new java.util.ArrayList<String>();
                    this.trackings.put(event, values);
                }
                values.add(value);
            }
        }
    }
}
