/*
 * Holds the launch logic shared by the framework and AndroidX launcher fragments. On the first
 * onResume with an event-bus subscriber, it starts BelvevoRewardedAdActivity for a result and
 * reports onOpened. On later resumes, or when there is no subscriber, it removes the launcher
 * fragment from its parent instead. A started flag survives recreation through
 * onSaveInstanceState, so the activity is not launched twice. onActivityResult reports onClosed
 * for an OK result carrying REQUEST_CODE and removes the fragment in every case.
 */
package net.belvevo.sdk.rewardedad.internal.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.UUID;

import net.belvevo.sdk.rewardedad.internal.EventBus;
import net.belvevo.sdk.rewardedad.internal.BelvevoRewardedAdActivity;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;
import net.belvevo.sdk.rewardedad.internal.ui.FragmentWrapper;

public class LauncherFragmentDelegate {

    private static final String TAG = "LauncherFragmentDelegate";

    private static final String STATE_ACTIVITY_STARTED = LauncherFragmentDelegate.class.getName()
            + ".STATE_ACTIVITY_STARTED";

    private @NonNull
    final FragmentWrapper<?> self;
    /**
     * True once the ad activity has been launched; restored from the saved Bundle, and false when
     * there is none.
     */
    private boolean isFullscreenVideoActivityStarted;
    private final @Nullable
    EventBus.Subscriber eventBusSubscriber;
    /**
     * Fixed code that marks results from BelvevoRewardedAdActivity so other results are ignored.
     */
    private static final int REQUEST_CODE = 23724;
    private final @NonNull
    String frameId;
    private final @NonNull
    UUID sessionId;
    private final @NonNull
    ConsoleLogger logger;

    public LauncherFragmentDelegate(
            @NonNull FragmentWrapper<?> self,
            @Nullable Bundle savedInstanceState,
            @NonNull String frameId,
            @NonNull UUID sessionId,
            @NonNull ConsoleLogger logger
    ) {
        // Looks up the subscriber registered for this session on the EventBus singleton; it may be
        // null, and then onResume skips the launch.
        this(self, savedInstanceState, frameId, sessionId, logger,
                EventBus.getInstance().getSubscriber(sessionId));
    }

    public LauncherFragmentDelegate(
            @NonNull FragmentWrapper<?> self,
            @Nullable Bundle savedInstanceState,
            @NonNull String frameId,
            @NonNull UUID sessionId,
            @NonNull ConsoleLogger logger,
            @Nullable EventBus.Subscriber subscriber
    ) {
        this.self = self;
        this.frameId = frameId;
        this.sessionId = sessionId;
        this.isFullscreenVideoActivityStarted = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_ACTIVITY_STARTED);
        this.logger = logger;
        this.eventBusSubscriber = subscriber;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            try {
                // Passes the host activity obtained through the fragment wrapper; the finally
                // block removes the fragment even if this call throws.
                eventBusSubscriber.onClosed(self.getActivity());
            } finally {
                // 終わったらfragmentを破棄する
                boolean detached = self.getParentFragmentManager()
                        .detachFragment("net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragment");
                if (!detached) {
                    logger.prod()
                            .d(TAG,
                                    "Fragment already detached.");
                }
            }
        } else {
            // Cancelled results and results for other request codes only remove the fragment; a
            // false return from detachFragment is just logged.
            boolean detached = self.getParentFragmentManager()
                    .detachFragment("net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragment");
            if (!detached) {
                logger.prod().d(TAG, "Fragment already detached.");
            }
        }
    }

    public void onResume() {
        if (eventBusSubscriber != null && !isFullscreenVideoActivityStarted) {
            final Context context = self.getContext();
            // Without a context no intent can be built, so the method returns without launching or
            // detaching.
            if (context == null) {
                logger.devel().d(TAG, "Context already released.");
                return;
            }
            // Set before the launch so that the resume after the ad activity returns takes the
            // else branch instead of launching again.
            isFullscreenVideoActivityStarted = true;
            Intent intent = BelvevoRewardedAdActivity
                    .createIntent(context, frameId, sessionId);
            self.startActivityForResult(intent, REQUEST_CODE);
            eventBusSubscriber.onOpened();
        } else {
            logger.prod()
                    .d(TAG,
                            String.format(Locale.ROOT,
                                    "onResume cancelled. subscriber: `%s`, started: %b.",
                                    eventBusSubscriber, isFullscreenVideoActivityStarted));
            // Runs when there is no subscriber or the activity was already started; detachFragment
            // returns false if no fragment has the fixed tag, and that is only logged.
            boolean detached = self.getParentFragmentManager()
                    .detachFragment("net.belvevo.sdk.rewardedad.internal.launcher.LauncherFragment");
            if (!detached) {
                logger.prod().d(TAG, "Fragment already detached.");
            }
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(STATE_ACTIVITY_STARTED, isFullscreenVideoActivityStarted);
    }

}
