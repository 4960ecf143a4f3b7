/*
 * Keeps the UniversalAdId element's trimmed text in idValue; the element's attributes are not
 * read.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import org.w3c.dom.Element;

/**
 * The UniversalAdId of a creative (VAST 4): its element text.
 */
public class VastUniversalAdId {
    public String idValue;

    public VastUniversalAdId(Element element) {
        this.idValue = element.getTextContent().trim();
    }
}
