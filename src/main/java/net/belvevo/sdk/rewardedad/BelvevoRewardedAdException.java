/*
 * Defines the error type passed to rewarded ad listeners when a load or playback fails. Each
 * concrete subclass stands for one kind of failure and returns a fixed code from getCode, so
 * callers can branch either on the subclass with instanceof or on the code. The codes are
 * negative: -1 for Unknown and -1000 to -1008 for the others, each matched by its ERROR_ constant.
 */
package net.belvevo.sdk.rewardedad;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Extends RuntimeException, so methods may throw it without declaring it.
 */
public abstract class BelvevoRewardedAdException extends RuntimeException {
    /**
     * @see Offline
     */
    public static final int ERROR_OFFLINE = -1001;
    /**
     * @see Timedout
     */
    public static final int ERROR_TIMEDOUT = -1000;
    /**
     * @see LoadFailed
     */
    public static final int ERROR_LOAD_FAILED = -1002;
    /**
     * @see NoAds
     */
    public static final int ERROR_NO_ADS = -1003;
    /**
     * @see NotAvailable
     */
    public static final int ERROR_NOT_AVAILABLE = -1004;
    /**
     * @see PlayFailed
     */
    public static final int ERROR_PLAY_FAILED = -1005;
    /**
     * @see Expired
     */
    public static final int ERROR_EXPIRED = -1006;
    /**
     * @see AlreadyUsed
     */
    public static final int ERROR_ALREADY_USED = -1007;
    /**
     * @see Other
     */
    public static final int ERROR_OTHER = -1008;
    /**
     * Unknown error
     */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Lets lint flag an int used as an error code that is not one of the ten constants listed.
     * CLASS retention keeps the annotation out of the runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @IntDef({ERROR_OFFLINE, ERROR_TIMEDOUT, ERROR_UNKNOWN, ERROR_LOAD_FAILED, ERROR_NO_ADS, ERROR_NOT_AVAILABLE, ERROR_PLAY_FAILED, ERROR_EXPIRED, ERROR_ALREADY_USED, ERROR_OTHER})
    public @interface BelvevoRewardedAdErrorCode {
    }

    /**
     * The four constructors mirror those of RuntimeException, and each subclass exposes only the
     * ones it needs.
     */
    public BelvevoRewardedAdException() {
        super();
    }

    public BelvevoRewardedAdException(@NonNull final String message) {
        super(message);
    }

    public BelvevoRewardedAdException(@NonNull final Throwable cause) {
        super(cause);
    }

    public BelvevoRewardedAdException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    /**
     * Retrieves the error code for this exception.
     *
     * @return The error code for this exception.
     */
    @BelvevoRewardedAdErrorCode
    public abstract int getCode();

    /**
     * The ad offline error
     */
    public static class Offline extends BelvevoRewardedAdException {
        /**
         * Offline may be built bare or around the exception that caused it.
         */
        public Offline() {
            super();
        }

        public Offline(@NonNull final Throwable cause) {
            super(cause);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_OFFLINE;
        }
    }

    /**
     * The time out error
     */
    public static class Timedout extends BelvevoRewardedAdException {
        /**
         * Timedout, like Unknown, can only be built from a cause argument.
         */
        public Timedout(@NonNull final Throwable cause) {
            super(cause);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_TIMEDOUT;
        }
    }

    /**
     * The unknown error
     */
    public static class Unknown extends BelvevoRewardedAdException {
        /**
         * Unknown reports -1 rather than a value in the -1000 range.
         */
        public Unknown(@NonNull final Throwable cause) {
            super(cause);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_UNKNOWN;
        }
    }

    /**
     * The failed to load error
     */
    public static class LoadFailed extends BelvevoRewardedAdException {
        /**
         * LoadFailed accepts a message, a cause or both, so the failure text and the underlying
         * error can travel together.
         */
        public LoadFailed(@Nullable final String message, @Nullable final Throwable cause) {
            super(message, cause);
        }

        public LoadFailed(@NonNull final String message) {
            super(message);
        }

        public LoadFailed(@NonNull final Throwable cause) {
            super(cause);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_LOAD_FAILED;
        }
    }

    /**
     * The no-ads error
     */
    public static class NoAds extends BelvevoRewardedAdException {
        /**
         * NoAds, NotAvailable, Expired and AlreadyUsed all take no message or cause, so their code
         * alone identifies the condition.
         */
        public NoAds() {
            super();
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_NO_ADS;
        }
    }

    /**
     * The not-available error
     */
    public static class NotAvailable extends BelvevoRewardedAdException {
        public NotAvailable() {
            super();
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_NOT_AVAILABLE;
        }
    }

    /**
     * The play-failed error
     */
    public static class PlayFailed extends BelvevoRewardedAdException {
        /**
         * PlayFailed requires a message describing the failure and takes no cause.
         */
        public PlayFailed(@NonNull final String message) {
            super(message);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_PLAY_FAILED;
        }
    }

    /**
     * The expired error
     */
    public static class Expired extends BelvevoRewardedAdException {
        public Expired() {
            super();
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_EXPIRED;
        }
    }

    /**
     * The already-used error
     */
    public static class AlreadyUsed extends BelvevoRewardedAdException {
        public AlreadyUsed() {
            super();
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_ALREADY_USED;
        }
    }

    /**
     * The unexpected error
     */
    public static class Other extends BelvevoRewardedAdException {
        /**
         * Other also takes only a message, for failures that fit none of the specific kinds.
         */
        public Other(@NonNull final String message) {
            super(message);
        }

        @Override
        @BelvevoRewardedAdErrorCode
        public int getCode() {
            return ERROR_OTHER;
        }
    }
}
