/*
 * Holds one VAST creative: an error code, an optional universal ad id, an optional creative
 * extension, and the linear, non-linear and companion parts. The constructor reads only the id and
 * the extension from the element and starts with empty non-linear and companion lists, so the
 * linear part stays null here. merge folds another creative's parts into this one.
 */
package net.belvevo.sdk.rewardedad.internal.vast.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.belvevo.sdk.rewardedad.internal.vast.ErrorContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastCreative {

    /**
     * Starts as VAST_ERROR_NO_ERROR and is not changed anywhere in this class.
     */
    @NonNull
    public ErrorContainer.Code errorCode = ErrorContainer.Code.VAST_ERROR_NO_ERROR;

    @Nullable
    public VastUniversalAdId universalAdId;
    @Nullable
    public VastCreativeExtension extension;

    public VastLinear linear;
    public java.util.List<VastNonLinearAd> nonLinearAds;
    @NonNull
    public java.util.List<VastCompanionAd> companionAds;

    private VastCreative() {
    }

    /**
     * Takes other's linear part when this creative has none, otherwise merges the two with
     * VastLinear.merge. For each list, an empty list here is replaced by other's list object
     * itself, while a non-empty one gets other's items appended after its own.
     */
    public VastCreative merge(VastCreative other) {
        if (this.linear == null) {
            this.linear = other.linear;
        } else if (other.linear != null) {
            this.linear = this.linear.merge(other.linear);
        }

        if (this.nonLinearAds.isEmpty()) {
            this.nonLinearAds = other.nonLinearAds;
        } else {
            this.nonLinearAds.addAll(other.nonLinearAds);
        }

        if (this.companionAds.isEmpty()) {
            this.companionAds = other.companionAds;
        } else {
            this.companionAds.addAll(other.companionAds);
        }

        return this;
    }

    public VastCreative(Element element) {
        this.nonLinearAds = new java.util.ArrayList<VastNonLinearAd>();
        this.companionAds = new java.util.ArrayList<VastCompanionAd>();

        Node uniAdId = element.getElementsByTagName("UniversalAdId").item(0);
        if (uniAdId != null) {
            this.universalAdId = new VastUniversalAdId((Element) uniAdId);
        }

        Node extensions = element.getElementsByTagName("CreativeExtensions").item(0);
        if (extensions != null) {
            NodeList eel = ((Element) extensions).getElementsByTagName("CreativeExtension");
            // An extension is read only when exactly one CreativeExtension element is found and
            // VastCreativeExtension.isValid accepts it. With zero or several, extension stays
            // null.
            if (eel.getLength() == 1) {
                Element e = (Element) eel.item(0);
                if (VastCreativeExtension.isValid(e)) {
                    this.extension = new VastCreativeExtension(e);
                }
            }
        }
    }
}
