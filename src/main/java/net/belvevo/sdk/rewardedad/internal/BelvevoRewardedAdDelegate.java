/*
 * Runs one rewarded-ad session as a state machine that moves from INITIALIZED to LOADING, LOADED,
 * PLAYING and DESTROYED. A load call is checked by preLoad, then ParamsResolver, FrameLoader and
 * CreativeLoader run in turn, each reporting through a callback that either starts the next stage
 * or ends the load with an error. A show call is checked by preShow, which subscribes to the
 * shared EventBus under this session's UUID, and then attaches a launcher fragment that matches
 * the host's fragment library; playback events then come back through that subscription. Every
 * reported error, and a close, sets DESTROYED, so any later load or show reports AlreadyUsed.
 */
package net.belvevo.sdk.rewardedad.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import net.belvevo.sdk.rewardedad.BelvevoRewardedAd;
import net.belvevo.sdk.rewardedad.BelvevoRewardedAdException;
import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.launcher.FragmentManagerWrapper;
import net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragmentPlatform;
import net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragmentSupport;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

public class BelvevoRewardedAdDelegate {
    private static final String TAG = "BelvevoRewardedAdDelegate";

    /**
     * Used as the tag in every attachFragment call in the show overloads, whichever fragment kind
     * is created.
     */
    public static final String TAG_FRAGMENT = "net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragment";

    /**
     * The only mutable lifecycle flag; isAvailable, preLoad, preShow and onAssetReady all branch
     * on it.
     */
    @NonNull
    private BelvevoRewardedAd.State state;

    @NonNull
    private final BelvevoRewardedAd self;

    @NonNull
    private final String frameId;

    /**
     * Created randomly once per delegate and passed to the logger, the loaders and the launcher
     * fragments, and used as the EventBus subscription key, so bus events for this session find
     * their way back here.
     */
    @NonNull
    private final UUID sessionId;

    @NonNull
    private final BelvevoRewardedAd.Listener listener;

    @NonNull
    private final Looper mainLooper;

    @NonNull
    private final EventBus eventBus;

    @NonNull
    private final ConsoleLogger logger;

    /**
     * Unix time in seconds, compared against getUnixEpoch; null until an ad is received and
     * cleared again by each load, and preShow refuses to play while it is null.
     */
    @Nullable
    private Long expiredAt;

    @NonNull
    private final NetworkTypeResolver networkType;

    /**
     * Forwards bus events to the private handlers; it is registered only from a successful preShow
     * until a close or a playback failure. The Activity given to onClosed is not used.
     */
    private final EventBus.Subscriber eventBusSubscriber = new EventBus.Subscriber() {
        @Override
        public void onClicked() {
            BelvevoRewardedAdDelegate.this.onClicked();
        }

        @Override
        public void onClosed(@NonNull Activity activity) {
            BelvevoRewardedAdDelegate.this.onClosed();
        }

        @Override
        public void onFailedToPlay(String message) {
            BelvevoRewardedAdDelegate.this.onPlaybackFailed(message);
        }

        @Override
        public void onOpened() {
            BelvevoRewardedAdDelegate.this.onOpened();
        }

        @Override
        public void onShouldReward() {
            BelvevoRewardedAdDelegate.this.onRewarded();
        }

        @Override
        public void onStarted() {
            BelvevoRewardedAdDelegate.this.onStarted();
        }
    };

    /**
     * Public entry point that uses the EventBus singleton and a new NetworkTypeResolver.
     */
    public BelvevoRewardedAdDelegate(
            @NonNull final BelvevoRewardedAd self,
            @NonNull final String frameId,
            @NonNull final BelvevoRewardedAd.Listener listener,
            @NonNull final Looper mainLooper
    ) {
        this(
                self,
                frameId,
                listener,
                mainLooper,
                EventBus.getInstance(),
                new NetworkTypeResolver()
        );
    }

    /**
     * Launcher for framework (android.app) fragment managers; it carries the frame and session ids
     * so its events match this session.
     */
    private LauncherFragmentPlatform createPlatformFragment() {
        return LauncherFragmentPlatform.createInstance(frameId, sessionId);
    }

    /**
     * Launcher for androidx fragment managers, built with the same ids.
     */
    private LauncherFragmentSupport createSupportFragment() {
        return LauncherFragmentSupport.createInstance(frameId, sessionId);
    }

    private BelvevoRewardedAdDelegate(
            @NonNull final BelvevoRewardedAd self,
            @NonNull final String frameId,
            @NonNull final BelvevoRewardedAd.Listener listener,
            @NonNull final Looper mainLooper,
            @NonNull final EventBus eventBus,
            @NonNull final NetworkTypeResolver networkType
    ) {
        // Every field is assigned before validateParams runs, because a failure there goes through
        // notifyLoadError, which uses the logger, self and listener; the failure then overrides
        // INITIALIZED with DESTROYED.
        this.state = BelvevoRewardedAd.State.INITIALIZED;
        this.self = self;
        this.frameId = frameId;
        this.sessionId = UUID.randomUUID();
        this.listener = listener;
        this.mainLooper = mainLooper;
        this.eventBus = eventBus;
        this.logger = new ConsoleLogger(frameId, sessionId);
        this.expiredAt = null;
        this.networkType = networkType;

        this.validateParams(frameId, listener);
    }

    /**
     * Truncates milliseconds to whole seconds, so 1,700,000,000,999 ms becomes 1,700,000,000.
     */
    private static long getUnixEpoch() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * State is set to DESTROYED before the listener runs, so isAvailable already returns false
     * inside the callback, and any later load reports AlreadyUsed.
     */
    private void notifyLoadError(@NonNull final BelvevoRewardedAdException e) {
        logger.prod().e(TAG, "onLoadFailed: " + e.toString());
        state = BelvevoRewardedAd.State.DESTROYED;
        listener.onLoadFailed(self, e);
    }

    /**
     * Ends the session the same way; the bus subscription is not removed here, so callers that
     * subscribed must unsubscribe first.
     */
    private void notifyPlaybackError(@NonNull final BelvevoRewardedAdException e) {
        logger.prod().e(TAG, "onPlaybackFailed: " + e.toString());
        state = BelvevoRewardedAd.State.DESTROYED;
        listener.onPlaybackFailed(self, e);
    }

    private void onAdLoadFailed(@NonNull final BelvevoRewardedAdException e) {
        notifyLoadError(e);
    }

    private void onAdReceived(
            @NonNull final Context context,
            @NonNull final RewardedAd.InStock ad,
            @NonNull final ParamsResolver.Resolved params
    ) {
        // The expiry is stored before the creatives load, so preShow can check it once the state
        // reaches LOADED.
        this.expiredAt = ad.getExpiredAt();
        new CreativeLoader(
                context,
                frameId,
                sessionId,
                params,
                ad,
                logger,
                creativeCallback
        ).load();
    }

    /**
     * Final load stage: a failure ends the instance and a success moves it to LOADED.
     */
    private final CreativeLoader.Callback creativeCallback = new CreativeLoader.Callback() {
        @Override
        public void onLoadFailed(@NonNull BelvevoRewardedAdException e) {
            BelvevoRewardedAdDelegate.this.onAssetLoadFailed(e);
        }

        @Override
        public void onLoadSucceeded() {
            BelvevoRewardedAdDelegate.this.onAssetReady();
        }
    };

    /**
     * Shared by all three load overloads; a successful resolution starts FrameLoader.
     */
    private final ParamsResolver.Callback paramsCallback = new ParamsResolver.Callback() {
        @Override
        public void onResolveFailed(@NonNull BelvevoRewardedAdException e) {
            BelvevoRewardedAdDelegate.this.onParamsResolveFailed(e);
        }

        @Override
        public void onResolved(@NonNull Context context, @NonNull ParamsResolver.Resolved resolved) {
            BelvevoRewardedAdDelegate.this.onParamsResolved(context, resolved);
        }
    };

    private void onAssetLoadFailed(@NonNull final BelvevoRewardedAdException e) {
        notifyLoadError(e);
    }

    private void onAssetReady() {
        // If an error has already destroyed the instance, a late asset success is only logged, so
        // a finished session is never revived.
        if (state == BelvevoRewardedAd.State.DESTROYED) {
            logger.prod().d(TAG, "onAssetReady: Instance already destroyed.");
            return;
        }
        // Any state other than LOADING here (INITIALIZED, LOADED or PLAYING) means a completion
        // nobody was waiting for, and it fails loudly.
        if (state != BelvevoRewardedAd.State.LOADING) {
            throw new IllegalStateException("Anomaly pattern detected!");
        }
        state = BelvevoRewardedAd.State.LOADED;
        logger.prod().d(TAG, "onLoaded");
        listener.onLoaded(self);
    }

    private void onClicked() {
        logger.prod().d(TAG, "onClicked");
        listener.onClicked(self);
    }

    /**
     * Closing ends the session for good. The instance cannot be loaded or shown again, and a new
     * BelvevoRewardedAd is needed.
     */
    private void onClosed() {
        // Unsubscribing by sessionId stops any further bus events for this session from reaching
        // the listener after onClosed.
        state = BelvevoRewardedAd.State.DESTROYED;
        eventBus.unsubscribe(sessionId);

        logger.prod().d(TAG, "onClosed");
        listener.onClosed(self);
    }

    private void onOpened() {
        logger.prod().d(TAG, "onOpened");
        listener.onOpened(self);
    }

    private void onParamsResolveFailed(@NonNull final BelvevoRewardedAdException e) {
        notifyLoadError(e);
    }

    private void onParamsResolved(
            @NonNull final Context context,
            @NonNull final ParamsResolver.Resolved params
    ) {
        // Second load stage; the anonymous callback captures params so onAdReceived can pass them
        // on to CreativeLoader together with the received ad.
        new FrameLoader(
                context,
                frameId,
                sessionId,
                params,
                mainLooper,
                logger,
                new FrameLoader.Callback() {
                    @Override
                    public void onLoadFailed(@NonNull BelvevoRewardedAdException e) {
                        BelvevoRewardedAdDelegate.this.onAdLoadFailed(e);
                    }

                    @Override
                    public void onLoadSucceeded(
                            @NonNull Context context,
                            @NonNull RewardedAd.InStock ad
                    ) {
                        BelvevoRewardedAdDelegate.this.onAdReceived(context, ad, params);
                    }
                }
        ).load();
    }

    /**
     * Removes the subscription before reporting, so the listener gets no further playback events
     * after onPlaybackFailed.
     */
    private void onPlaybackFailed(String message) {
        eventBus.unsubscribe(sessionId);
        notifyPlaybackError(new BelvevoRewardedAdException.PlayFailed(message));
    }

    private void onRewarded() {
        logger.prod().d(TAG, "onRewarded");
        listener.onShouldReward(self);
    }

    private void onStarted() {
        logger.prod().d(TAG, "onStarted");
        listener.onStarted(self);
    }

    private boolean preLoad(@NonNull final Context context) {
        logger.prod().d(TAG, "BelvevoRewardedAd#load");
        BelvevoRewardedAdException e;

        // LOADED deliberately falls through to INITIALIZED, so a reload re-checks the network and
        // clears the old expiry. LOADING and PLAYING take the default branch: a second load during
        // loading reports NotAvailable, and because notifyLoadError runs, that also moves the
        // instance to DESTROYED.
        switch (state) {
            case LOADED:
                logger.prod().d(TAG, "Reload detected.");
            case INITIALIZED:
                // A null network type is treated as no connectivity and reported as Offline.
                if (networkType.getNetworkType(context) != null) {
                    // Clear out expiration date
                    this.expiredAt = null;
                    state = BelvevoRewardedAd.State.LOADING;
                    return true;
                }

                e = new BelvevoRewardedAdException.Offline();
                break;
            case DESTROYED:
                e = new BelvevoRewardedAdException.AlreadyUsed();
                break;
            default:
                e = new BelvevoRewardedAdException.NotAvailable();
        }

        notifyLoadError(e);
        return false;
    }

    private boolean preShow(@NonNull final Context context) {
        logger.prod().d(TAG, "BelvevoRewardedAd#show");
        BelvevoRewardedAdException e;

        // Checks run in order: destroyed, then expiry, then network. With expiredAt = 1000 and the
        // current time 1000, the test expiredAt <= now is true, so the result is Expired and not a
        // play.
        if (state == BelvevoRewardedAd.State.DESTROYED) {
            e = new BelvevoRewardedAdException.AlreadyUsed();
        } else if (state == BelvevoRewardedAd.State.LOADED &&
                expiredAt != null) {
            if (expiredAt <= getUnixEpoch()) {
                e = new BelvevoRewardedAdException.Expired();
            } else if (networkType.getNetworkType(context) != null) {
                // PLAYING is set before subscribing; the caller attaches the launcher fragment
                // only after this returns true.
                state = BelvevoRewardedAd.State.PLAYING;
                eventBus.subscribe(sessionId, eventBusSubscriber);

                return true;
            } else {
                e = new BelvevoRewardedAdException.Offline();
            }
        } else {
            e = new BelvevoRewardedAdException.NotAvailable();
        }

        notifyPlaybackError(e);
        return false;
    }

    /**
     * This method validates input parameters. If it is not valid, changes instance state
     * immediately and notify error via {@link BelvevoRewardedAd.Listener#onLoadFailed(BelvevoRewardedAd, BelvevoRewardedAdException)}
     *
     * @param frameId  frame id that is used to identify ad space.
     * @param listener callback object.
     */
    private void validateParams(
            @Nullable final String frameId,
            @Nullable final BelvevoRewardedAd.Listener listener
    ) {
        BelvevoRewardedAdException e;
        // Only null is rejected, so an empty frameId passes validation.
        if (frameId == null) {
            state = BelvevoRewardedAd.State.DESTROYED;
            e = new BelvevoRewardedAdException.Other("FrameID is invalid.");
        } else if (listener == null) {
            state = BelvevoRewardedAd.State.DESTROYED;
            e = new BelvevoRewardedAdException.Other("Listener is must be non-null.");
        } else {
            // Validation passed.
            return;
        }

        notifyLoadError(e);
    }

    /**
     * Returns true only in LOADED; it is false while loading, during playback and after the
     * session ends.
     */
    public boolean isAvailable() {
        return state == BelvevoRewardedAd.State.LOADED;
    }

    // region Load
    public void load(@NonNull final Activity activity) {
        // The Activity serves as both the context and the host that the resolver is given.
        if (preLoad(activity)) {
            new ParamsResolver(
                    activity,
                    activity,
                    logger,
                    networkType,
                    paramsCallback
            ).resolve();
        }
    }

    public void load(@NonNull final androidx.fragment.app.Fragment fragment) {
        // requireContext throws if the androidx fragment is not attached to a context.
        Context context = fragment.requireContext();
        if (preLoad(context)) {
            new ParamsResolver(
                    context,
                    fragment,
                    logger,
                    networkType,
                    paramsCallback
            ).resolve();
        }
    }

    public void load(@NonNull final Fragment fragment) {
        Context context = fragment.getContext();
        if (preLoad(context)) {
            // Same flow as the other overloads, with the platform fragment as the host.
            new ParamsResolver(
                    context,
                    fragment,
                    logger,
                    networkType,
                    paramsCallback
            ).resolve();
        }
    }
    // endregion

    // region Show
    public void show(@NonNull final Activity activity) {
        // The wrapper type depends on the Activity, so the launcher fragment kind is chosen to
        // match the manager it will be added to.
        final FragmentManagerWrapper wrapper = FragmentManagerWrapper.from(activity);
        if (preShow(wrapper.getContext())) {
            if (wrapper instanceof FragmentManagerWrapper.Support) {
                logger.prod().d(TAG, "FragmentActivity detected.");
                ((FragmentManagerWrapper.Support) wrapper).attachFragment(
                        createSupportFragment(),
                        TAG_FRAGMENT
                );
            } else {
                logger.prod().d(TAG, "Platform activity detected.");
                ((FragmentManagerWrapper.Framework) wrapper).attachFragment(
                        createPlatformFragment(),
                        TAG_FRAGMENT
                );
            }
        }
    }

    public void show(@NonNull final androidx.fragment.app.Fragment fragment) {
        // An androidx fragment always gives a Support wrapper, so no type test is needed.
        final FragmentManagerWrapper.Support wrapper = FragmentManagerWrapper.from(fragment);
        if (preShow(wrapper.getContext())) {
            logger.prod().d(TAG, "Support fragment detected.");
            wrapper.attachFragment(
                    createSupportFragment(),
                    TAG_FRAGMENT
            );
        }
    }

    public void show(@NonNull final Fragment fragment) {
        // A platform fragment can still produce either wrapper kind, so the launcher is chosen by
        // checking the wrapper's type.
        final FragmentManagerWrapper wrapper = FragmentManagerWrapper.from(fragment);
        if (preShow(wrapper.getContext())) {
            if (wrapper instanceof FragmentManagerWrapper.Framework) {
                logger.prod().d(TAG, "Platform fragment detected.");
                ((FragmentManagerWrapper.Framework) wrapper).attachFragment(
                        createPlatformFragment(),
                        TAG_FRAGMENT
                );
            } else {
                logger.prod().d(TAG, "Support fragment detected.");
                ((FragmentManagerWrapper.Support) wrapper).attachFragment(
                        createSupportFragment(),
                        TAG_FRAGMENT
                );
            }
        }
    }
    // endregion
}
