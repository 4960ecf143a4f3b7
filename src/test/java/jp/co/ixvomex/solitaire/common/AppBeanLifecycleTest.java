/*
 * Checks that a real return of the process to the foreground reaches the Application's open-ad
 * step. The test stops and restarts an activity through its controller, which moves
 * ProcessLifecycleOwner down to CREATED and back up. In the first-use flow the step only preloads,
 * so the banner frame ends hidden and no open ad is kept.
 */
package jp.co.ixvomex.solitaire.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;

/**
 * The Application named in the manifest observes the process lifecycle, which the manifest's
 * androidx-startup provider (ProcessLifecycleInitializer) sets up, and the process coming back to the
 * foreground reaches it. Its own sandbox (the Config) gives it a fresh process lifecycle, as a new
 * process has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.ixvomex.solitaire.common")
public class AppBeanLifecycleTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A return to the foreground reaches onMoveToForeground, which shows the banner frame and hides it after the ad step. */
    @Test
    public void returningToForegroundRunsTheOpenAdStep() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppBean);
        // A device creates the manifest's providers as the process starts; Robolectric leaves that
        // to the test (it starts a new Application for every test).
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<MyBaseActivity> controller = Robolectric.buildActivity(MyBaseActivity.class).setup();
        MyBaseActivity activity = controller.get();
        // Gives the activity a minimal content view holding only the view whose visibility is
        // checked at the end.
        FrameLayout content = new FrameLayout(activity);
        View bannerFrame = new View(activity);
        bannerFrame.setId(2131362567);
        content.addView(bannerFrame);
        activity.setContentView(content);
        // The first-use flow: the ad step only preloads and ends at once.
        GameOptions.getPreferences().edit().putBoolean("firstFlow.uncompleted", true).commit();

        // ProcessLifecycleOwner reports a stop only after a short delay, so 2 seconds of idling
        // are needed before the state reads CREATED.
        controller.pause().stop();
        idle(2);
        // The frame is made visible by hand, so a final GONE can only come from the foreground
        // step.
        bannerFrame.setVisibility(View.VISIBLE);
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // restart, start and resume bring the process back to the foreground. The 1 second of
        // idling lets the step's posted work run.
        controller.restart().start().resume();
        idle(1);

        assertEquals(View.GONE, bannerFrame.getVisibility());
        assertNull(AppBean.openAd);
    }

}
