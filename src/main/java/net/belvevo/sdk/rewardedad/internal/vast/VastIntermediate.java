/*
 * Collects what parsing one VAST response yields, including a wrapper URI, and merges such results
 * along a wrapper chain. merge folds another intermediate's lists and creatives into this one. One
 * of the two convert methods then builds the final VastAd.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.vast.models.VastCreative;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastViewableImpression;

import org.w3c.dom.NodeList;

public class VastIntermediate {
    public String wrapperUri;
    @NonNull
    public ErrorContainer.Code errorCode = ErrorContainer.Code.VAST_ERROR_NO_ERROR;
    public float version;
    public List<String> noAdErrors = new ArrayList<>();
    public List<String> errors = new ArrayList<>();
    public List<String> impressions = new ArrayList<>();
    public VastViewableImpression viewableImpression;
    public final List<VastCreative> creatives = new ArrayList<>();
    public NodeList extensions;

    public VastAd convertToVastAd(VastCreative selectedCreative) {
        // Copies references, not contents: the ad holds these same list instances and only the
        // creative passed in.
        VastAd out = new VastAd();
        out.lastVersion = version;
        out.errorCode = errorCode;
        out.noAdErrors = noAdErrors;
        out.errors = errors;
        out.impressions = impressions;
        out.viewableImpression = viewableImpression;
        out.creative = selectedCreative;
        out.extensions = extensions;
        return out;
    }

    public VastAd convertToVastAdOnError() {
        // Leaves creative, impressions and extensions null, so the ad's creative getters cannot be
        // used on it.
        VastAd out = new VastAd();
        out.lastVersion = version;
        out.errorCode = errorCode;
        out.noAdErrors = noAdErrors;
        out.errors = errors;
        return out;
    }

    public VastIntermediate merge(VastIntermediate b) {
        // Each list becomes a new list with this object's entries first and b's after, while
        // version, wrapperUri, errorCode and extensions stay as in this. The viewable impression
        // is taken from b when this has none, and otherwise combined through its own merge.
        final Utils<String> stringUtils = new Utils<>();
        this.noAdErrors = stringUtils.mergeLists(noAdErrors, b.noAdErrors);
        this.errors = stringUtils.mergeLists(errors, b.errors);
        this.impressions = stringUtils.mergeLists(impressions, b.impressions);
        if (viewableImpression == null) {
            viewableImpression = b.viewableImpression;
        } else if (b.viewableImpression != null) {
            viewableImpression = this.viewableImpression.merge(b.viewableImpression);
        }
        if (b.creatives != null)
            this.creatives.addAll(b.creatives);
        return this;
    }
}
