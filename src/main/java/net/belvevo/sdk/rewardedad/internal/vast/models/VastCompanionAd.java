/*
 * Reads one companion-ad element of a VAST document into public fields: size and layout
 * attributes, at most one resource of each kind, alternate text, the click-through URI,
 * click-tracking URIs and tracking URIs grouped by event name. The constructor does all parsing up
 * front from the DOM element, so instances are plain data holders afterwards. merge then folds
 * another companion's tracking data into this one and leaves every other field as this instance
 * parsed it.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastCompanionAd {

    public Float width;
    public Float height;
    @Nullable
    public String id;
    public Float assetWidth;
    public Float assetHeight;
    public Float expandedWidth;
    public Float expandedHeight;
    @Nullable
    public String apiFramework;
    @Nullable
    public String adslotID;
    public Float pxratio;
    @Nullable
    public VastStaticResource staticResource;
    @Nullable
    public String iframeResourceUri;
    @Nullable
    public String htmlResourceUri;
    @Nullable
    public Node adParameters;
    @Nullable
    public String altText;
    @Nullable
    public String clickThrough;
    @NonNull
    public List<String> clickTrackings;
    @NonNull
    public Map<String, List<String>> trackings;

    private VastCompanionAd() {
    }

    /**
     * Combines other's click-tracking list with this one's through Utils.mergeLists, and does the
     * same for the URI list of each event name present in other. Event names found only here keep
     * their lists, and no size, resource or click-through field changes. Returns this.
     */
    public VastCompanionAd merge(VastCompanionAd other) {
        Utils<String> utils = new Utils<String>();
        this.clickTrackings = utils.mergeLists(this.clickTrackings, other.clickTrackings);
        for (String event : other.trackings.keySet()) {
            this.trackings.put(event, utils.mergeLists(this.trackings.get(event), other.trackings.get(event)));
        }
        return this;
    }

    public VastCompanionAd(Element element) {
        this.width = Utils.tryParseFloat(element.getAttribute("width"));
        this.height = Utils.tryParseFloat(element.getAttribute("height"));
        this.id = element.getAttribute("id");

        this.assetWidth = Utils.tryParseFloat(element.getAttribute("assetWidth"));
        this.assetHeight = Utils.tryParseFloat(element.getAttribute("assetHeight"));
        this.expandedWidth = Utils.tryParseFloat(element.getAttribute("expandedWidth"));
        this.expandedHeight = Utils.tryParseFloat(element.getAttribute("expandedHeight"));

        this.apiFramework = element.getAttribute("apiFramework");
        this.adslotID = element.getAttribute("adslotID");
        this.pxratio = Utils.tryParseFloat(element.getAttribute("pxratio"));

        // getElementsByTagName searches all descendants in document order, so item(0) is the first
        // StaticResource anywhere under the companion. It is null when there is none, which leaves
        // the field null.
        NodeList staticResources = element.getElementsByTagName("StaticResource");
        Node staticResource = staticResources.item(0);
        if (staticResource != null) {
            this.staticResource = new VastStaticResource((Element) staticResource);
        }

        Node iframeResource = element.getElementsByTagName("IFrameResource").item(0);
        if (iframeResource != null) {
            this.iframeResourceUri = iframeResource.getTextContent();
        }

        Node htmlResource = element.getElementsByTagName("HTMLResource").item(0);
        if (htmlResource != null) {
            this.htmlResourceUri = htmlResource.getTextContent();
        }

        // Kept as the DOM node itself rather than its text, so its attributes and children stay
        // available; null when absent.
        this.adParameters = element.getElementsByTagName("AdParameters").item(0);

        Node altText = element.getElementsByTagName("AltText").item(0);
        if (altText != null) {
            this.altText = altText.getTextContent();
        }

        Node clickThrough = element.getElementsByTagName("CompanionClickThrough").item(0);
        if (clickThrough != null) {
            this.clickThrough = clickThrough.getTextContent();
        }

        // Takes the text of every CompanionClickTracking descendant, in document order and
        // untrimmed. With none, the list stays empty, never null.
        this.clickTrackings = new ArrayList<String>();
        NodeList clickTrackings = element.getElementsByTagName("CompanionClickTracking");
        for (int i = 0; i < clickTrackings.getLength(); i++) {
            Node clickTracking = clickTrackings.item(i);
            this.clickTrackings.add(clickTracking.getTextContent());
        }

        // Groups tracking URIs by their event attribute: two Tracking elements with
        // event="creativeView" and texts "a" and "b" give {"creativeView": ["a", "b"]}. Only the
        // first TrackingEvents element is scanned.
        this.trackings = new HashMap<String, List<String>>();
        Node trackingsEvents = element.getElementsByTagName("TrackingEvents").item(0);
        if (trackingsEvents != null) {
            NodeList trackings = ((Element) trackingsEvents).getElementsByTagName("Tracking");
            for (int i = 0; i < trackings.getLength(); i++) {
                Element e = (Element) trackings.item(i);
                String value = e.getTextContent();
                // Blank or whitespace-only texts are dropped, so they never create an event key;
                // kept values are stored untrimmed.
                if (value == null || value.trim().length() == 0) {
                    continue;
                }
                String event = e.getAttribute("event");
                List<String> values = this.trackings.get(event);
                if (values == null) {
                    values = new ArrayList<String>();
                    this.trackings.put(event, values);
                }
                values.add(value);
            }
        }
    }
}
