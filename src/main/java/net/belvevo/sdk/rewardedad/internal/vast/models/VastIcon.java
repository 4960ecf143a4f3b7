/*
 * Parses one VAST icon element into its attributes, at most one resource of each kind,
 * view-tracking URIs and click data. Size and position attributes go through Utils.tryParseFloat,
 * while duration and offset go through Utils.timeToMilliseconds. The constructor fills each
 * instance once, and the class has no further behavior.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import androidx.annotation.Nullable;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastIcon {

    public String program;
    public Float width;
    public Float height;
    public Float xPosition;
    public Float yPosition;
    public Integer duration;
    public Integer offset;
    public String apiFramework;
    public Float pxratio;
    @Nullable
    public VastStaticResource staticResource;
    @Nullable
    public String iframeResourceUri;
    @Nullable
    public String htmlResourceUri;
    public java.util.List<String> iconViewTrackings;
    public java.util.List<String> iconClickTrackings;
    @Nullable
    public String iconClickThrough;

    private VastIcon() {
    }

    public VastIcon(Element iconElement) {
        this.program = iconElement.getAttribute("program");

        this.width = Utils.tryParseFloat(iconElement.getAttribute("width"));
        this.height = Utils.tryParseFloat(iconElement.getAttribute("height"));
        this.xPosition = Utils.tryParseFloat(iconElement.getAttribute("xPosition"));
        this.yPosition = Utils.tryParseFloat(iconElement.getAttribute("yPosition"));

        // Both values come from the attribute text, converted by Utils.timeToMilliseconds with 0
        // passed as its second argument.
        this.duration = Utils.timeToMilliseconds(iconElement.getAttribute("duration"), 0);
        this.offset = Utils.timeToMilliseconds(iconElement.getAttribute("offset"), 0);

        this.apiFramework = iconElement.getAttribute("apiFramework");
        this.pxratio = Utils.tryParseFloat(iconElement.getAttribute("pxratio"));

        // Each resource kind takes its first matching descendant. A missing one leaves its field
        // null, and more than one kind may be set at once.
        Node staticResource = iconElement.getElementsByTagName("StaticResource").item(0);
        if (staticResource != null) {
            this.staticResource = new VastStaticResource((Element) staticResource);
        }

        Node iframeResource = iconElement.getElementsByTagName("IFrameResource").item(0);
        if (iframeResource != null) {
            this.iframeResourceUri = iframeResource.getTextContent();
        }

        Node htmlResource = iconElement.getElementsByTagName("HTMLResource").item(0);
        if (htmlResource != null) {
            this.htmlResourceUri = htmlResource.getTextContent();
        }

        this.iconViewTrackings = new java.util.ArrayList<String>();
        // IconViewTracking is searched anywhere under the icon, in document order, and each text
        // is kept untrimmed. The list is empty, not null, when there are none.
        NodeList nl = iconElement.getElementsByTagName("IconViewTracking");
        if (nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                this.iconViewTrackings.add(nl.item(i).getTextContent());
            }
        }

        this.iconClickTrackings = new java.util.ArrayList<String>();
        // The click-through and click-tracking URIs are read only from inside the first IconClicks
        // element. Without that element, iconClickThrough stays null and iconClickTrackings stays
        // empty.
        Node clicks = iconElement.getElementsByTagName("IconClicks").item(0);
        if (clicks != null) {
            Node iconClickThrough = ((Element) clicks).getElementsByTagName("IconClickThrough").item(0);
            if (iconClickThrough != null) {
                this.iconClickThrough = iconClickThrough.getTextContent();
            }

            NodeList iconClickTrackings = ((Element) clicks).getElementsByTagName("IconClickTracking");
            for (int i = 0; i < iconClickTrackings.getLength(); i++) {
                this.iconClickTrackings.add(iconClickTrackings.item(i).getTextContent());
            }
        }
    }
}
