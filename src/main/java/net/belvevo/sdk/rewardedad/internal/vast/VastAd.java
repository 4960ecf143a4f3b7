/*
 * Holds one resolved VAST ad: tracking URL lists, error state and a single chosen creative. Its
 * getters read the creative's linear video part, its companions and its extension. Instances are
 * built by VastIntermediate, either with a creative or, on error, with only version, error code
 * and error lists set. The getters dereference creative without a null check, so they need an ad
 * that has one.
 */
package net.belvevo.sdk.rewardedad.internal.vast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.SupportedMime;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCompanionAd;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastCreative;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastHasOffsetTracking;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastMediaFile;
import net.belvevo.sdk.rewardedad.internal.vast.models.VastViewableImpression;
import net.belvevo.sdk.rewardedad.internal.vast.utils.VastMediaFileSelector;

import org.w3c.dom.NodeList;

public class VastAd {
    public Float lastVersion;
    @NonNull
    public ErrorContainer.Code errorCode;
    public List<String> noAdErrors;
    public List<String> errors;
    public List<String> impressions;
    public VastCreative creative;
    @Nullable
    public VastViewableImpression viewableImpression;
    @Nullable
    public NodeList extensions;

    public VastAd() {
        // Starts as the no-error code; VastIntermediate then overwrites it.
        errorCode = ErrorContainer.Code.VAST_ERROR_NO_ERROR;
    }

    @Nullable
    public String getUniversalId() {
        if (creative.universalAdId == null)
            return null;
        return creative.universalAdId.idValue;
    }

    public String getVideoClickThroughUri() {
        return creative.linear.clickThroughUri;
    }

    public List<String> getVideoClickTrackings() {
        return creative.linear.clickTrackings;
    }

    public List<String> getVideoTrackingEventUris(String eventName) {
        List<String> out = creative.linear.trackings.get(eventName);
        // A missing event gives an empty list, whereas getOffsetTrackingEventUris returns null for
        // the same case.
        if (out == null) return Collections.emptyList();
        return out;
    }

    @Nullable
    public List<VastHasOffsetTracking> getOffsetTrackingEventUris(String eventName) {
        return creative.linear.offsetTrackings.get(eventName);
    }

    public int getSkipOffset() {
        return creative.linear.skipoffset;
    }

    public boolean getSkippable() {
        return creative.linear.skippable;
    }

    @Nullable
    public VastCompanionAd getCompanionAd() {
        try {
            // Only the first companion is used; an empty list yields null through the caught index
            // error.
            return creative.companionAds.get(0);
        } catch (IndexOutOfBoundsException exception) {
            return null;
        }
    }

    @Nullable
    public String getExtensionCreativeViewUrl() {
        if (creative.extension != null) {
            return creative.extension.tracking;
        }
        return null;
    }

    @Nullable
    public VastMediaFile getMediaFile() {
        // Picks the first progressive file, in listed order, whose MIME type is in
        // SupportedMime.getAllTypes; null if none match or the linear part has no media files.
        if (!creative.linear.hasMediaFiles) return null;
        for (VastMediaFile mediaFile : creative.linear.progressiveMediaFiles) {
            if (SupportedMime.getAllTypes().contains(mediaFile.type)) return mediaFile;
        }
        return null;
    }

    @Nullable
    public VastMediaFile getAppropriateMediaFile(
            @NonNull final Context context,
            final VastMediaFileSelector selector
    ) {
        if (!creative.linear.hasMediaFiles) return null;
        // Unlike getMediaFile, the choice among progressive files is left to the selector.
        return selector.selectMediaFile(context, creative.linear.progressiveMediaFiles);
    }
}
