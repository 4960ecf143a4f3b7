/*
 * Models a loaded rewarded ad as one of two variants that both wrap a VastAd. InStock carries an
 * optional expiry, an MRAID script and an MRAID error URL, while NoAd returns null for all three.
 * Callers read either variant through the abstract getters.
 */
package net.belvevo.sdk.rewardedad.internal.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.belvevo.sdk.rewardedad.internal.vast.VastAd;

public abstract class RewardedAd {

    @NonNull
    private final VastAd mVast;

    /**
     * Holds everything needed to show the ad; only mExpiredAt may be null, and both MRAID strings
     * must be non-null.
     */
    public static class InStock extends RewardedAd {
        @Nullable
        private final Long mExpiredAt;
        @NonNull
        private final String mMraidJs;
        @NonNull
        private final String mMraidErrorUrl;

        public InStock(@NonNull VastAd vast, @Nullable Long expiredAt, @NonNull String mraidJs,
                       @NonNull String mraidErrorUrl) {
            super(vast);
            mExpiredAt = expiredAt;
            mMraidJs = mraidJs;
            mMraidErrorUrl = mraidErrorUrl;
        }

        /**
         * Null when the response carried no expiry.
         */
        @Nullable
        @Override
        public Long getExpiredAt() {
            return mExpiredAt;
        }

        @NonNull
        @Override
        public String getMraidErrorUrl() {
            return mMraidErrorUrl;
        }

        @NonNull
        @Override
        public String getMraidJs() {
            return mMraidJs;
        }
    }

    /**
     * Still keeps a VastAd, but every expiry and MRAID getter returns null, so callers must check
     * before use.
     */
    public static class NoAd extends RewardedAd {
        public NoAd(@NonNull VastAd vast) {
            super(vast);
        }

        @Nullable
        @Override
        public Long getExpiredAt() {
            return null;
        }

        @Nullable
        @Override
        public String getMraidErrorUrl() {
            return null;
        }

        @Nullable
        @Override
        public String getMraidJs() {
            return null;
        }
    }

    public RewardedAd(@NonNull VastAd vast) {
        mVast = vast;
    }

    public abstract Long getExpiredAt();

    @NonNull
    public VastAd getVast() {
        return mVast;
    }

    /**
     * Non-null for InStock and null for NoAd; the abstract declaration carries no nullness
     * annotation so it can cover both.
     */
    public abstract String getMraidErrorUrl();

    public abstract String getMraidJs();

}
