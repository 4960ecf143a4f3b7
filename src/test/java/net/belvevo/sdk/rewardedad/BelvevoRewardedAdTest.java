/*
 * Drives a rewarded ad through loading and showing under Robolectric, against an HTTP server that
 * each test starts and records requests on. The tests check the exact order of listener callbacks
 * and the tracking requests the server saw. startServer points the belvevo.reward.url system
 * property at that server, and stopServer puts the earlier value back. Every listener from
 * listener() appends callback names to the shared events list. await advances the main looper
 * until a condition on that list or on the server's requests holds.
 */
package net.belvevo.sdk.rewardedad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import net.belvevo.sdk.rewardedad.internal.BelvevoRewardedAdActivity;
import net.belvevo.sdk.rewardedad.internal.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Loads and shows a rewarded video ad against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class BelvevoRewardedAdTest {
    private StandInServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Activities get activity contexts, as on Android, so that Activity.getDisplay() works.
        System.setProperty("robolectric.createActivityContexts", "true");
        server = new StandInServer(0, "rv-frame").start();
        // Read before the overwrite below so stopServer can restore it; null means the property
        // was unset.
        testRunUrl = System.getProperty("belvevo.reward.url");
        System.setProperty("belvevo.reward.url", server.baseUrl() + "/ga/reward/v1");
    }

    /** The setting of the test run (pom.xml: the discard port), put back after each test. */
    private String testRunUrl;

    @After
    public void stopServer() {
        // Restoring instead of always clearing keeps the run-wide setting in place for tests that
        // run afterwards.
        if (testRunUrl != null) System.setProperty("belvevo.reward.url", testRunUrl);
        else System.clearProperty("belvevo.reward.url");
        System.clearProperty("robolectric.createActivityContexts");
        server.stop();
    }

    @Test
    public void loadsShowsAndRewards() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BelvevoRewardedAd ad = new BelvevoRewardedAd("rv-frame", listener());
        ad.load(host);
        // Loading finishes asynchronously, so the test waits for the first callback rather than
        // asserting at once.
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("onLoaded"), events);

        ad.show(host);
        // Runs the posted work from show so the start request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started activity but does not launch it, so the screen is built
        // by hand from the same intent.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(BelvevoRewardedAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BelvevoRewardedAdActivity> screen = Robolectric.buildActivity(BelvevoRewardedAdActivity.class, intent).setup();
        await(() -> events.contains("onShouldReward") && seen("/belvevo/t/complete?"));
        // The session id travels as an extra keyed by the activity class name plus
        // ".EXTRA_SESSION_ID"; while the screen is open that session has a subscriber on the bus.
        UUID session = UUID.fromString(intent.getStringExtra(BelvevoRewardedAdActivity.class.getName() + ".EXTRA_SESSION_ID"));
        assertNotNull(EventBus.getInstance().getSubscriber(session));

        screen.get().findViewById(R.id.close_button).performClick();
        // Robolectric does not route the screen's result back to the host, so the test hands over
        // the screen's result code itself, which leads to onClosed.
        shadowOf(host).receiveResult(intent, shadowOf(screen.get()).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onLoaded", "onOpened", "onStarted", "onShouldReward", "onClosed"), events);
        // The closed session leaves the bus.
        assertNull(EventBus.getInstance().getSubscriber(session));
        // These pings may arrive after the close, so they are awaited rather than asserted
        // directly.
        await(() -> seen("/belvevo/imp?") && seen("/belvevo/t/progress?") && seen("/belvevo/t/thirdQuartile?"));
    }

    @Test
    public void noAdEndsInLoadFailedWithItsCode() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new BelvevoRewardedAd("empty-frame", listener()).load(host);
        await(() -> !events.isEmpty());
        // The failure callback records its code, so this compares "onLoadFailed " followed by
        // ERROR_NO_ADS.
        assertEquals(Arrays.asList("onLoadFailed " + BelvevoRewardedAdException.ERROR_NO_ADS), events);
        await(() -> seen("/belvevo/noad?frame=empty-frame"));
    }

    private boolean seen(String prefix) {
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Runs the main looper, its clock included, until the condition holds (at most 20 s of its time). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 100 ms looper time gives the 20 s; the short real sleep lets
        // background threads, such as network calls, progress between rounds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more so a condition that never held fails the test here.
        assertTrue(condition.call());
    }

    private BelvevoRewardedAd.Listener listener() {
        // Failure callbacks append their code or message after the name, so assertions compare
        // exact strings.
        return new BelvevoRewardedAd.Listener() {
            @Override public void onLoadFailed(BelvevoRewardedAd ad, BelvevoRewardedAdException e) { events.add("onLoadFailed " + e.getCode()); }
            @Override public void onPlaybackFailed(BelvevoRewardedAd ad, BelvevoRewardedAdException e) { events.add("onPlaybackFailed " + e.getMessage()); }
            @Override public void onLoaded(BelvevoRewardedAd ad) { events.add("onLoaded"); }
            @Override public void onOpened(BelvevoRewardedAd ad) { events.add("onOpened"); }
            @Override public void onStarted(BelvevoRewardedAd ad) { events.add("onStarted"); }
            @Override public void onShouldReward(BelvevoRewardedAd ad) { events.add("onShouldReward"); }
            @Override public void onClicked(BelvevoRewardedAd ad) { events.add("onClicked"); }
            @Override public void onClosed(BelvevoRewardedAd ad) { events.add("onClosed"); }
        };
    }
}
