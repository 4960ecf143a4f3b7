/*
 * Robolectric tests that drive Adprofit through banner fallback, interstitial, app-open and
 * server-alert flows. Each test configures an Adprofit and triggers onAdTapped or loadConfig. It
 * then calls idle so work posted to the main looper runs before the assertions. Callbacks append
 * names to events, so tests can assert the exact order in which they fired. The noFill switches
 * and Adprofit.pendingRunnable are static and outlive a test, so tearDown resets them.
 */
package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.socdm.sdk.adgeneration.ADG;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdprofitTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance per method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host views and
        // show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without these resets, a no-fill switch or pending runnable set by one test would change
        // the outcome of the next.
        AdView.noFill = false;
        InterstitialAd.noFill = false;
        AppOpenAd.noFill = false;
        Adprofit.pendingRunnable = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Adprofit interstitial() {
        Adprofit adp = new Adprofit("test_full", "interstitial");
        adp.enabled = true;
        adp.itemMap.put("999", new jp.co.ixvomex.ad.util.MyListItem());
        adp.itemMap.get("999").putParam("url", "file:///android_asset/ad/interstitial_backup_en.html");
        adp.openCallback = () -> events.add("open");
        adp.onCompleteAd = () -> events.add("complete");
        adp.closeCallback = () -> events.add("close");
        adp.onAfterLoadTask = () -> events.add("after");
        return adp;
    }

    @Test
    public void bannerFallsBackToTheNextNetworkWhenOneHasNoFill() {
        FrameLayout container = new FrameLayout(activity);
        Adprofit adp = new Adprofit("test_banner", "banner");
        adp.enabled = true;
        adp.admobRate = 100f;
        adp.adgeneRate = 0.001f; // AdMob is all but always drawn first
        adp.loadAdMobAd("admob-id", 1, 320, null, "BANNER", false, 50);
        adp.loadAdGenerationAd("adg-id", 45, "BANNER", 0, 0, false);
        // With AdMob refusing to fill, the assertions expect the only child to be the ADG view
        // that bannerAds.adg45 holds, and an Adprofit$2 runnable left pending.
        AdView.noFill = true;

        adp.onAdTapped(activity, container);
        idle();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof ADG);
        assertTrue(adp.bannerAds.adg45 == container.getChildAt(0));
        assertTrue(Adprofit.pendingRunnable instanceof Adprofit$2);
    }

    @Test
    public void interstitialRunsBothCallbackPairsAndRecordsItsRevenue() {
        Adprofit adp = interstitial();
        adp.admobRate = 100f;
        adp.loadAdMobAd("full-id", 1, 0, null, "INTERSTITIAL", false, 0);
        // A null container is passed for this full-screen format; idle lets the load finish so
        // that hasLoadedInterstitial turns true.
        adp.onAdTapped(activity, null);
        idle();
        assertTrue(adp.hasLoadedInterstitial());
        // The cast reaches the loaded InterstitialAd so the test can fire its paid event by hand.
        InterstitialAd ad = (InterstitialAd) adp.interstitialAds.ad;

        assertTrue(adp.showInterstitialIfReady(activity));
        idle();
        // 1500000 micros is 1.5 JPY; the last assertion expects this same micro amount stored in
        // the adprofit_iaa preferences.
        ad.reportPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "JPY", 1500000L));
        // Open and complete fire when the ad is shown; close and after wait until the dialog is
        // dismissed.
        assertEquals(List.of("open", "complete"), events);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals(List.of("open", "complete", "close", "after"), events);
        assertEquals(1500000L, activity.getSharedPreferences("adprofit_iaa", Context.MODE_PRIVATE).getLong("iaa_revenue_micros", 0));
    }

    @Test
    public void interstitialThatDoesNotLoadShowsNothing() {
        Adprofit adp = interstitial();
        adp.admobRate = 100f;
        adp.loadAdMobAd("full-id", 1, 0, null, "INTERSTITIAL", false, 0);
        // Set before the tap, so this interstitial never loads.
        InterstitialAd.noFill = true;
        adp.onAdTapped(activity, null);
        idle();

        // A failed load still leaves configReady true, and no callback fires at all.
        assertFalse(adp.showInterstitialIfReady(activity));
        assertTrue(adp.configReady);
        assertTrue(events.isEmpty());
    }

    @Test
    public void withNoNetworkRegisteredTheBackupPageIsShown() {
        Adprofit adp = interstitial();
        adp.loadAdMobAd("full-id", 1, 0, null, "INTERSTITIAL", false, 0); // rate 0: not drawn
        adp.onAdTapped(activity, null);

        // No idle before showing: with no network drawn, showInterstitialIfReady is expected to
        // succeed at once with the backup page.
        assertTrue(adp.showInterstitialIfReady(activity));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = findWebView((android.view.ViewGroup) dialog.getWindow().getDecorView());
        assertEquals("file:///android_asset/ad/interstitial_backup_en.html", shadowOf(page).getLastLoadedUrl());
        dialog.dismiss();
        idle();
        // The backup page reports the same four callbacks, in the same order, as a real
        // interstitial.
        assertEquals(List.of("open", "complete", "close", "after"), events);
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView findWebView(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof WebView) return (WebView) child;
            if (child instanceof android.view.ViewGroup) {
                WebView found = findWebView((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Adprofit openAd() {
        Adprofit adp = new Adprofit("test_open", "OpenAd");
        adp.enabled = true;
        adp.admobRate = 100f;
        adp.loadAdMobAd("open-id", 1, 0, null, "OPENAD", false, 0);
        adp.openAdCallback = new Adprofit.AdprofitOpenAdCallback() {
            // Showing from onAdLoaded lets one tap both load and show the ad; adp is captured as
            // an effectively final local.
            @Override public void onAdLoaded() { events.add("loaded"); adp.showAppOpenAd(activity); }
            @Override public void onFailedToLoadAd() { events.add("failed"); }
            @Override public void onComplete() { events.add("complete"); }
        };
        return adp;
    }

    @Test
    public void appOpenAdIsShownAndCompletes() {
        Adprofit adp = openAd();
        adp.onAdTapped(activity, null);
        idle();
        // Dismissing the app-open dialog is what produces the complete event.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        assertEquals(List.of("loaded", "complete"), events);
    }

    @Test
    public void appOpenAdWithNoFillReportsTheFailure() {
        AppOpenAd.noFill = true;
        Adprofit adp = openAd();
        adp.onAdTapped(activity, null);
        idle();

        // onAdLoaded never ran, so showAppOpenAd was not called and no complete event follows.
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void serverAlertIsShownOncePerAlertId() {
        // The stored alert text holds one key = value pair per line, with alert_id naming the
        // alert.
        activity.getSharedPreferences("adprofitcinterstitial", Context.MODE_PRIVATE).edit()
                .putString("app-params-alert", "alert_id = 7\nalert_message = New games\nalert_positive = OK").commit();
        Adprofit adp = interstitial();

        adp.loadConfig(activity, null);
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        alert.dismiss();
        // After a second loadConfig the latest dialog must not be showing, so alert 7 is not shown
        // a second time.
        adp.loadConfig(activity, null);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverAlertWithContentIsAWebDialog() {
        activity.getSharedPreferences("adprofitcinterstitial", Context.MODE_PRIVATE).edit()
                .putString("app-params-alert", "alert_id = 8\nalert_content = file:///android_asset/ad/interstitial_backup_ja.html").commit();

        interstitial().loadConfig(activity, null);
        idle();

        AdprofitWebAlertDialog dialog = AdprofitWebAlertDialog.current;
        assertTrue(dialog.isShowing());
        WebView page = findWebView((android.view.ViewGroup) dialog.getWindow().getDecorView());
        assertEquals("file:///android_asset/ad/interstitial_backup_ja.html", shadowOf(page).getLastLoadedUrl());
        // Cancelling must clear the static current reference once the looper has run.
        dialog.cancel();
        idle();
        assertEquals(null, AdprofitWebAlertDialog.current);
    }
}
