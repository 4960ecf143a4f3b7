/*
 * Drives the ad layer through real app screens: the shared banner frame on a list screen, network
 * fallback on no fill, ad SDK start-up, the app-open ad, interstitials on the ranking and play
 * screens, and alerts from the server's configuration. The ad classes expose static noFill
 * switches, and the app keeps its banner frame, Adprofit instance and interstitials in static
 * fields, so every test relies on tearDown resetting them. Remote parameters are either written
 * straight into the "adprofitc" preferences or served from a temporary folder by
 * SharedStandInServer. Adprofit's static random is seeded wherever the choice of network must
 * repeat.
 */
package jp.co.ixvomex.solitaire.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.amazon.device.ads.AdRegistration;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.socdm.sdk.adgeneration.ADG;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitWebAlertDialog;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.HelpActivity;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import net.belvevo.view.AdBanner;
import net.belvevo.view.AdFullscreenBanner;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.SharedStandInServer;

/** The ad layer as the app drives it: banners on a list screen, SDK start-up, the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerAppTest {

    /**
     * Every field reset here is static. Left alone, it would carry a loaded ad, a no-fill switch
     * or a started-SDK flag into the next test.
     */
    @After
    public void tearDown() {
        AdView.noFill = false;
        AppOpenAd.noFill = false;
        InterstitialAd.noFill = false;
        ADG.noFill = false;
        AdBanner.noFill = false;
        AdFullscreenBanner.noFill = false;
        LeaderBoardActivity.interstitialAd = null;
        PlaySolitaireActivity.interstitialAd = null;
        Adprofit.pendingRunnable = null;
        MyBaseActivity.adLayout = null;
        MyBaseActivity.myAdprofit = null;
        TopActivity.adSdkStarted = false;
        Ad.ready = false;
        AppBean.openAd = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HelpActivity listScreen() {
        // Marks the SDKs as already started, so the screen goes straight to its banner; launch
        // covers the start-up path instead.
        TopActivity.adSdkStarted = true;
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listScreenShowsTheBannerAndReportsItsRevenue() {
        HelpActivity activity = listScreen();

        FrameLayout frame = MyBaseActivity.adLayout;
        // The banner frame is a static shared by all screens, so this checks that it has been
        // attached under this screen's l_ad view.
        assertSame(activity.findViewById(R.id.l_ad), frame.getParent());
        AdView banner = (AdView) frame.getChildAt(0);
        banner.reportPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "JPY", 250000L));
        // Nothing was stored before, so the stored total equals the single reported event of
        // 250000 micros.
        assertEquals(250000L, activity.getSharedPreferences("adprofit_iaa", Context.MODE_PRIVATE).getLong("iaa_revenue_micros", 0));
    }

    @Test
    public void aBannerSetVisibleMovesToTheNextScreen() {
        listScreen();
        // The next screen is only created at this point. The flag is therefore set before start
        // and resume, which is when the shared frame moves to it.
        ActivityController<HelpActivity> next = Robolectric.buildActivity(HelpActivity.class).create();
        next.get().setBannerVisible(true);
        next.start().resume();
        idle();
        assertSame(next.get().findViewById(R.id.l_ad), MyBaseActivity.adLayout.getParent());
    }

    @Test
    public void listScreenBannerFallsBackToTheNextNetworkOnNoFill() {
        // Gives AdGeneration a banner id and a rate of only 0.001. With AdView forced to no fill,
        // the frame must still end up holding an ADG view, so even this tiny rate keeps the
        // network in the fallback order.
        RuntimeEnvironment.getApplication().getSharedPreferences("adprofitc", Context.MODE_PRIVATE).edit()
                .putString("app-params-ad-id-banner", "adgene_id_en = adg-banner")
                .putString("app-params-percentage", "adgeneRate = 0.001").commit();
        AdView.noFill = true;

        listScreen();

        FrameLayout frame = MyBaseActivity.adLayout;
        // A single child shows that the failed AdView was replaced rather than kept beside the new
        // banner.
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof ADG);
    }

    @Test
    public void adSdksStartOnceTheFirstScreenIsUp() {
        // adSdkStarted is not set here, so the start-up runs from this first screen. The 200 ms of
        // looper time let its posted work finish.
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(TopActivity.adSdkStarted);
        assertNotNull(MobileAds.getInitializationStatus());
        assertTrue(PAGSdk.isInitSuccess());
        assertTrue(AdRegistration.isInitialized());
    }

    /**
     * Set by openAdRun so a test can check whether a dialog appeared, in addition to how often the
     * continuation ran.
     */
    private boolean openAdShown;

    private int openAdRun() {
        HelpActivity activity = listScreen();
        GameUser.getInstance().currentDate = DatabaseManager.getTodayKey();
        // A one-element array lets the lambda count runs. Callers expect exactly 1 whether or not
        // an ad was shown.
        final int[] done = {0};
        ((AppBean) RuntimeEnvironment.getApplication()).runAfterOpenAd(activity, () -> done[0]++);
        idle();
        openAdShown = ShadowDialog.getLatestDialog() != null;
        // Dismissing the ad dialog is what lets the continuation go on, so the looper is idled
        // again after the dismissal.
        if (openAdShown) ShadowDialog.getLatestDialog().dismiss();
        idle();
        return done[0];
    }

    @Test
    public void appOpenAdIsShownOnReturnAndThenTheAppGoesOn() {
        assertEquals(1, openAdRun());
        assertTrue(openAdShown);
        assertNull(AppBean.openAd);
    }

    @Test
    public void appOpenAdThatDoesNotLoadLetsTheAppGoOn() {
        AppOpenAd.noFill = true;
        assertEquals(1, openAdRun());
        assertFalse(openAdShown);
    }

    /** The ranking screen with an AdMob interstitial registered from the stored parameters. */
    private static LeaderBoardActivity ranking(boolean fill) {
        // Stores interstitial parameters that give AdMob the id and the full rate of 100, leaving
        // the AdMob interstitial as the only choice. The fill argument then decides whether it
        // loads.
        adPrefs("interstitial").edit()
                .putString("app-params-ad-id-interstitial", "admob_id_en = full-id")
                .putString("app-params-percentage", "admobRate = 100").commit();
        InterstitialAd.noFill = !fill;
        return rankingScreen();
    }

    /** The ranking screen, where the interstitial timing "WR" loads the interstitial. */
    private static LeaderBoardActivity rankingScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The interstitialAdTiming3WR flag in the default preferences is what makes the ranking
        // screen load an interstitial.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("interstitialAdTiming3WR", true).commit();
        TopActivity.adSdkStarted = true;
        Intent intent = new Intent(app, LeaderBoardActivity.class).putExtra("leaderBoardId", "377");
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The stored remote parameters of the Adprofit instances with this analytics key. */
    private static SharedPreferences adPrefs(String analyticsKey) {
        // With an empty key this is the plain "adprofitc" file, which the banner parameters use;
        // "interstitial" selects the interstitial's file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("adprofitc" + analyticsKey, Context.MODE_PRIVATE);
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Puts the configuration of configId on the stand-in ad server. */
    private void adConfig(String configId, String text) throws Exception {
        // The configuration is served from adprofit/ under the temporary folder, named by the
        // configuration id plus ".txt".
        File file = new File(temp.getRoot(), "adprofit/" + configId + ".txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A start of the app: the ad SDKs start with its first screen, and the banner one second later. */
    private static HelpActivity launch() {
        // Clears the started flag, the shared frame and Adprofit so this start begins from
        // nothing. The 1100 ms cover the one-second banner delay after the SDKs start.
        TopActivity.adSdkStarted = false;
        MyBaseActivity.adLayout = null;
        MyBaseActivity.myAdprofit = null;
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    /** The banner network shown after the next refresh. */
    private static Class<?> refreshedBanner() {
        // 61 seconds of looper time pass one banner refresh. The class of the frame's first child
        // tells which network filled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return MyBaseActivity.adLayout.getChildAt(0).getClass();
    }

    /** The play screen dealing Klondike, laid out. */
    private static PlaySolitaireActivity playScreen() {
        // Clears the static databaseReady, which may be left over from an earlier test, before the
        // play screen is built.
        DatabaseManager.databaseReady = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class).putExtra("gameId", "0");
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        GameOptions.INSTANCE.autoAlignmentCard = false;
        // Robolectric never sizes the surface, so surfaceChanged is called by hand with 720 by
        // 1000. The 3 seconds of idling let the posted start-up work run.
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdServersConfigurationDrivesTheBannerAndTheInterstitial() throws Exception {
        SharedStandInServer.get().setFolder(temp.getRoot());
        // The banner configuration sets admobRate to 0 and gives adgeneRate and fanRate 50 each,
        // so refreshes should show only those two networks.
        adConfig("pro_solitairevlite_android.26", "[percentage]\nadmobRate = 0\nadgeneRate = 50\nfanRate = 50\n"
                + "[ad-id-banner]\nadgene_id_en = adg-banner\nfan_id_en = fan-banner\n");
        // The interstitial configuration also carries interstitialAdTiming3WR. The test expects it
        // to take effect only from the next start.
        adConfig("pro_solitairevlite_android_full.21", "[percentage]\nadmobRate = 100\n"
                + "[ad-id-interstitial]\nadmob_id_en = full-id\ninterstitialAdTiming3WR = true\n");
        ((Random) ReflectionHelpers.getStaticField(Adprofit.class, "random")).setSeed(1);

        launch();
        // Both configurations are fetched in the background. Waiting for both stored keys makes
        // sure the refreshes below already use them.
        await(() -> adPrefs("").contains("app-params-ad-id-banner") && adPrefs("interstitial").contains("app-params-percentage"));
        Set<Class<?>> shown = new HashSet<>();
        // With the seed fixed, eight refreshes draw a repeatable sequence, and the assertion
        // requires both 50% networks to appear in it.
        for (int i = 0; i < 8; i++) shown.add(refreshedBanner());
        assertEquals(Set.of(ADG.class, com.facebook.ads.AdView.class), shown);
        // With ADG at no fill, every refresh falls through to the other configured network.
        ADG.noFill = true;
        for (int i = 0; i < 4; i++) assertEquals(com.facebook.ads.AdView.class, refreshedBanner());

        // from the next start the interstitial has its timing: the play screen loads it and shows it after a game
        launch();
        PlaySolitaireActivity play = playScreen();
        // The play screen has loaded the AdMob interstitial, which shows that the fetched timing
        // is now in force.
        assertTrue(PlaySolitaireActivity.interstitialAd.interstitialAds.ad instanceof InterstitialAd);
        // The game is finished and then the screen is left with back. After that, Ad.ready is true
        // and the interstitial dialog is showing.
        play.game.recordFinishedGame(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        play.onClickBack(null);
        idle();
        assertTrue(Ad.ready);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appOpenAdShowsOnReturnOnceTheFirstUseFlowHasEnded() {
        // Registration 25 hours earlier (90,000,000 ms), with every first-use flag still set, is a
        // case in which the open ad is still shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstFlow.uncompleted", true).putBoolean("firstUser", true).putBoolean("firstFlow.enabled", true)
                .putLong("firstRegistTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        assertEquals(1, openAdRun());
        assertTrue(openAdShown);
    }

    /** The ad SDKs start with a screen that is already finishing, as the splash is; then, with next, the next screen is in front. */
    private static void startOnAFinishingScreen(boolean next) {
        TopActivity.adSdkStarted = false;
        // The first screen is finished before the looper idles, so the SDK start-up runs while it
        // is finishing. With next set, a second screen is already resumed by then.
        Robolectric.buildActivity(HelpActivity.class).setup().get().finish();
        if (next) Robolectric.buildActivity(HelpActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theServerAlertShowsOnceOnTheScreenInFront() throws Exception {
        SharedStandInServer.get().setFolder(temp.getRoot());
        String full = "pro_solitairevlite_android_full.21";
        // the alert arrives when the next screen is in front
        adConfig(full, "[alert]\nalert_id = 8\nalert_content = file:///android_asset/ad/interstitial_backup_ja.html\n");
        // This alert uses alert_content, and it is expected to show as an AdprofitWebAlertDialog
        // on the second screen.
        startOnAFinishingScreen(true);
        await(() -> AdprofitWebAlertDialog.current != null && AdprofitWebAlertDialog.current.isShowing());
        // Cancelling this alert means the next check starts with no open dialog.
        AdprofitWebAlertDialog.current.cancel();

        // the alert arrives while the finishing screen is still in front: it shows at the next start
        adConfig(full, "[alert]\nalert_id = 9\nalert_message = New games\nalert_positive = OK\n");
        // Only the finishing screen is in front, so this alert is just stored under
        // "app-params-alert" and not shown.
        startOnAFinishingScreen(false);
        await(() -> adPrefs("interstitial").getString("app-params-alert", "").contains("alert_id = 9"));
        // The next start shows the stored alert, this time as a plain AlertDialog built from
        // alert_message and alert_positive.
        launch();
        AlertDialog plain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(plain.isShowing());
        plain.dismiss();

        // The stored alert is removed and the app started again, so alert 9 is fetched anew. No
        // dialog shows, because the same alert id is not shown a second time.
        adPrefs("interstitial").edit().remove("app-params-alert").commit();
        launch();
        await(() -> adPrefs("interstitial").contains("app-params-alert"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBottomBannerRefreshesAgainAfterTheResultPopup() {
        TopActivity.adSdkStarted = true;
        PlaySolitaireActivity play = playScreen();
        play.game.recordFinishedGame(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After a finished game, the result popup and its dealAd both exist.
        assertNotNull(play.popupView);
        assertNotNull(play.dealAd);

        // Retry closes the popup. The banner showing at that moment is captured, and after 61
        // seconds a different view fills the frame, which shows that refreshing has resumed.
        play.onClickRetry(null);
        idle();
        View banner = MyBaseActivity.adLayout.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotSame(banner, MyBaseActivity.adLayout.getChildAt(0));
    }

    @Test
    public void belvevoWithTheWholeRateShowsItsPlaceholdersAndFallsThroughOnNoFill() {
        ((Random) ReflectionHelpers.getStaticField(Adprofit.class, "random")).setSeed(1);
        // belvevo takes the whole rate for every locale and AdMob gets a token 0.001. As a result
        // belvevo is chosen while it fills, and AdMob is the fallback.
        String rates = "belvevoRate = 100\nbelvevoLocale = *\nadmobRate = 0.001";
        adPrefs("").edit().putString("app-params-ad-id-banner", "belvevo_id = bv-banner").putString("app-params-percentage", rates).commit();
        adPrefs("interstitial").edit().putString("app-params-ad-id-interstitial", "belvevo_id = bv-full\nadmob_id_en = full-id")
                .putString("app-params-percentage", rates).commit();

        listScreen();
        // The frame shows the very AdBanner that Adprofit keeps in bannerAds.belvevo, with one
        // placeholder child inside it.
        AdBanner banner = MyBaseActivity.myAdprofit.adprofit.bannerAds.belvevo;
        assertSame(banner, MyBaseActivity.adLayout.getChildAt(0));
        assertEquals(1, banner.getChildCount());
        LeaderBoardActivity ranking = rankingScreen();
        assertTrue(LeaderBoardActivity.interstitialAd.interstitialAds.ad instanceof AdFullscreenBanner);
        ranking.onClickBack(null);
        idle();
        assertTrue(Ad.ready);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // With both belvevo classes at no fill, the next banner refresh and the next ranking
        // screen both fall through to AdMob.
        AdBanner.noFill = true;
        AdFullscreenBanner.noFill = true;
        assertEquals(AdView.class, refreshedBanner());
        rankingScreen();
        assertTrue(LeaderBoardActivity.interstitialAd.interstitialAds.ad instanceof InterstitialAd);
    }

    @Test
    public void leavingTheRankingShowsTheInterstitialThenGoesBack() {
        LeaderBoardActivity activity = ranking(true);
        assertTrue(LeaderBoardActivity.interstitialAd.hasLoadedInterstitial());

        activity.onClickBack(null);
        idle();
        assertTrue(Ad.ready);
        // While the interstitial is up the screen is not finishing. It finishes only after the
        // dialog is dismissed and a further 300 ms pass.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The static interstitial is cleared once it has been used.
        assertNull(LeaderBoardActivity.interstitialAd);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheRankingWithNoInterstitialLoadedGoesBackAtOnce() {
        LeaderBoardActivity activity = ranking(false);
        assertFalse(LeaderBoardActivity.interstitialAd.hasLoadedInterstitial());

        // There is no idling here, so with nothing loaded the back press finishes the screen
        // synchronously.
        activity.onClickBack(null);

        assertNull(LeaderBoardActivity.interstitialAd);
        assertTrue(activity.isFinishing());
    }
}
