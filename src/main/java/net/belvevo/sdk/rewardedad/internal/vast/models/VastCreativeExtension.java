/*
 * Finds the first Tracking descendant whose event attribute is creativeView. isValid checks that
 * one exists with non-blank text, and the constructor keeps that text trimmed.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A CreativeExtension that carries a creativeView Tracking URL.
 */
public class VastCreativeExtension {
    public String tracking;

    /**
     * Call only when isValid is true: the found element is dereferenced, so a missing one throws
     * NullPointerException.
     */
    public VastCreativeExtension(Element element) {
        this.tracking = creativeViewTracking(element).getTextContent().trim();
    }

    public static boolean isValid(Element element) {
        Element tracking = creativeViewTracking(element);
        return tracking != null && tracking.getTextContent().trim().length() > 0;
    }

    private static Element creativeViewTracking(Element element) {
        // Searches all descendants in document order, so nested Tracking elements count too.
        NodeList trackings = element.getElementsByTagName("Tracking");
        for (int i = 0; i < trackings.getLength(); i++) {
            Element tracking = (Element) trackings.item(i);
            if ("creativeView".equals(tracking.getAttribute("event"))) {
                return tracking;
            }
        }
        return null;
    }
}
