/*
 * Copies a MediaFile element's trimmed text, type attribute and parsed width and height into
 * public fields.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import net.belvevo.sdk.rewardedad.internal.vast.Utils;

import org.w3c.dom.Element;

/**
 * One MediaFile: its URI (the element text), MIME type and size. A missing or unreadable size is
 * 0.
 */
public class VastMediaFile {
    public String uri;
    public String type;
    public Float width;
    public Float height;

    public VastMediaFile(Element element) {
        this.uri = element.getTextContent().trim();
        // DOM getAttribute returns an empty string, not null, for an absent attribute.
        this.type = element.getAttribute("type");
        this.width = sizeOf(element.getAttribute("width"));
        this.height = sizeOf(element.getAttribute("height"));
    }

    private static Float sizeOf(String value) {
        // When tryParseFloat yields null the size becomes 0f, so width and height are never null.
        Float size = Utils.tryParseFloat(value);
        return size != null ? size : 0f;
    }

    @Override
    public String toString() {
        return "VastMediaFile{uri=" + uri + ", type=" + type + ", width=" + width + ", height=" + height + "}";
    }
}
