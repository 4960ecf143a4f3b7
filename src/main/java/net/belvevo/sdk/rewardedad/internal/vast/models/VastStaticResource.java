/*
 * Keeps the StaticResource element's text, trimmed of surrounding whitespace, as its public uri
 * field.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import org.w3c.dom.Element;

/**
 * A StaticResource: the URI of an image (its element text).
 */
public class VastStaticResource {
    public String uri;

    public VastStaticResource(Element element) {
        this.uri = element.getTextContent().trim();
    }
}
