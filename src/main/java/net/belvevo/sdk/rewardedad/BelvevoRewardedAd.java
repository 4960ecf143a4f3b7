package net.belvevo.sdk.rewardedad;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import androidx.annotation.NonNull;

import net.belvevo.sdk.rewardedad.internal.BelvevoRewardedAdDelegate;

/**
 * Public facade for the rewarded ad. All behaviour is forwarded to BelvevoRewardedAdDelegate, which
 * receives this instance for use in listener callbacks.
 */
public class BelvevoRewardedAd {
    private final BelvevoRewardedAdDelegate delegate;

    /**
     * An interface for listener to handle ad events.
     */
    public interface Listener {
        /**
         * Called when the rewarded ad failed to load.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         * @param e          {@link BelvevoRewardedAdException} instance with failure details.
         */
        void onLoadFailed(@NonNull final BelvevoRewardedAd rewardedAd, @NonNull final BelvevoRewardedAdException e);

        /**
         * Called when the rewarded ad failed to play.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         * @param e          {@link BelvevoRewardedAdException} instance with failure details.
         */
        void onPlaybackFailed(@NonNull final BelvevoRewardedAd rewardedAd, @NonNull final BelvevoRewardedAdException e);

        /**
         * Called when the rewarded ad is loaded.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onLoaded(@NonNull final BelvevoRewardedAd rewardedAd);

        /**
         * Called when the rewarded ad is opened.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onOpened(@NonNull final BelvevoRewardedAd rewardedAd);

        /**
         * Called when the rewarded ad starts playing the ad.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onStarted(@NonNull final BelvevoRewardedAd rewardedAd);

        /**
         * Called when the user should be rewarded.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onShouldReward(@NonNull final BelvevoRewardedAd rewardedAd);

        /**
         * Called when the rewarded ad is clicked.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onClicked(@NonNull final BelvevoRewardedAd rewardedAd);

        /**
         * Called when the rewarded ad is closed.
         *
         * @param rewardedAd {@link BelvevoRewardedAd} instance.
         */
        void onClosed(@NonNull final BelvevoRewardedAd rewardedAd);
    }

    /**
     * Lifecycle states of a rewarded ad. They are declared here, but no code in this class reads
     * them.
     */
    public enum State {
        INITIALIZED,
        LOADING,
        LOADED,
        PLAYING,
        DESTROYED
    }

    /**
     * Instantiates a new rewarded ad with the given unit ID and the listener to handle events.
     *
     * @param unitId   The ad unit ID for this ad.
     * @param listener {@link Listener} instance to handle events.
     */
    public BelvevoRewardedAd(@NonNull final String unitId, @NonNull final Listener listener) {
        // Listener callbacks are bound to the main looper. The looper-taking constructor is
        // private, so other callers cannot choose a different one.
        this(unitId, listener, Looper.getMainLooper());
    }

    /**
     * This constructor takes an explicit looper, which the public constructor sets to the main
     * looper.
     */
    private BelvevoRewardedAd(@NonNull final String unitId, @NonNull final Listener listener,
                    @NonNull final Looper looper) {
        this.delegate = new BelvevoRewardedAdDelegate(this, unitId, listener, looper);
    }

    /**
     * Loads the rewarded ad.
     *
     * @param activity {@link Activity} instance.
     */
    public void load(@NonNull final Activity activity) {
        // The Activity, platform Fragment and AndroidX Fragment overloads all forward unchanged to
        // the delegate.
        delegate.load(activity);
    }

    /**
     * Loads the rewarded ad.
     *
     * @param fragment {@link Fragment} instance.
     */
    public void load(@NonNull final Fragment fragment) {
        delegate.load(fragment);
    }

    /**
     * Loads the rewarded ad.
     *
     * @param fragment {@link androidx.fragment.app.Fragment} instance.
     */
    public void load(@NonNull final androidx.fragment.app.Fragment fragment) {
        delegate.load(fragment);
    }

    /**
     * Shows the rewarded ad.
     *
     * @param activity {@link Activity} instance.
     */
    public void show(@NonNull final Activity activity) {
        // Playback is handled by the delegate. Any failure is reported through
        // Listener.onPlaybackFailed rather than thrown here.
        delegate.show(activity);
    }

    /**
     * Shows the rewarded ad.
     *
     * @param fragment {@link Fragment} instance.
     */
    public void show(@NonNull final Fragment fragment) {
        delegate.show(fragment);
    }

    /**
     * Shows the rewarded ad.
     *
     * @param fragment {@link androidx.fragment.app.Fragment} instance.
     */
    public void show(@NonNull final androidx.fragment.app.Fragment fragment) {
        delegate.show(fragment);
    }

    /**
     * Whether the rewarded ad is available to play or not.
     *
     * @return True if the rewarded ad is available; otherwise, false.
     */
    public boolean isAvailable() {
        // Availability is decided entirely by the delegate.
        return delegate.isAvailable();
    }
}
