package jp.co.ixvomex.solitaire.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import java.time.Duration;
import jp.co.ixvomex.ad.adprofit.Adprofit;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The ad layer as the app drives it: banners on a list screen, SDK start-up, the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerAppTest {

    @After
    public void tearDown() {
        AdView.noFill = false;
        AppOpenAd.noFill = false;
        InterstitialAd.noFill = false;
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
        TopActivity.adSdkStarted = true;
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listScreenShowsTheBannerAndReportsItsRevenue() {
        HelpActivity activity = listScreen();

        FrameLayout frame = MyBaseActivity.adLayout;
        assertSame(activity.findViewById(R.id.l_ad), frame.getParent());
        AdView banner = (AdView) frame.getChildAt(0);
        banner.reportPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "JPY", 250000L));
        assertEquals(250000L, activity.getSharedPreferences("adprofit_iaa", Context.MODE_PRIVATE).getLong("iaa_revenue_micros", 0));
    }

    @Test
    public void listScreenBannerFallsBackToTheNextNetworkOnNoFill() {
        RuntimeEnvironment.getApplication().getSharedPreferences("adprofitc", Context.MODE_PRIVATE).edit()
                .putString("app-params-ad-id-banner", "adgene_id_en = adg-banner")
                .putString("app-params-percentage", "adgeneRate = 0.001").commit();
        AdView.noFill = true;

        listScreen();

        FrameLayout frame = MyBaseActivity.adLayout;
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof ADG);
    }

    @Test
    public void adSdksStartOnceTheFirstScreenIsUp() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(TopActivity.adSdkStarted);
        assertNotNull(MobileAds.getInitializationStatus());
        assertTrue(PAGSdk.isInitSuccess());
        assertTrue(AdRegistration.isInitialized());
    }

    private boolean openAdShown;

    private int openAdRun() {
        HelpActivity activity = listScreen();
        GameUser.getInstance().currentDate = DatabaseManager.getTodayKey();
        final int[] done = {0};
        ((AppBean) RuntimeEnvironment.getApplication()).runAfterOpenAd(activity, () -> done[0]++);
        idle();
        openAdShown = ShadowDialog.getLatestDialog() != null;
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
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("interstitialAdTiming3WR", true).commit();
        app.getSharedPreferences("adprofitcinterstitial", Context.MODE_PRIVATE).edit()
                .putString("app-params-ad-id-interstitial", "admob_id_en = full-id")
                .putString("app-params-percentage", "admobRate = 100").commit();
        InterstitialAd.noFill = !fill;
        TopActivity.adSdkStarted = true;
        Intent intent = new Intent(app, LeaderBoardActivity.class).putExtra("leaderBoardId", "377");
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void leavingTheRankingShowsTheInterstitialThenGoesBack() {
        LeaderBoardActivity activity = ranking(true);
        assertTrue(LeaderBoardActivity.interstitialAd.hasLoadedInterstitial());

        activity.onClickBack(null);
        idle();
        assertTrue(Ad.ready);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertNull(LeaderBoardActivity.interstitialAd);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheRankingWithNoInterstitialLoadedGoesBackAtOnce() {
        LeaderBoardActivity activity = ranking(false);
        assertFalse(LeaderBoardActivity.interstitialAd.hasLoadedInterstitial());

        activity.onClickBack(null);

        assertNull(LeaderBoardActivity.interstitialAd);
        assertTrue(activity.isFinishing());
    }

    /** The play screen dealing Klondike, laid out. */
    private static PlaySolitaireActivity playScreen() {
        DatabaseManager.databaseReady = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class).putExtra("gameId", "0");
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        GameOptions.INSTANCE.autoAlignmentCard = false;
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void appOpenAdShowsOnReturnOnceTheFirstUseFlowHasEnded() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstFlow.uncompleted", true).putBoolean("firstUser", true).putBoolean("firstFlow.enabled", true)
                .putLong("firstRegistTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        assertEquals(1, openAdRun());
        assertTrue(openAdShown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBottomBannerRefreshesAgainAfterTheResultPopup() {
        TopActivity.adSdkStarted = true;
        PlaySolitaireActivity play = playScreen();
        play.game.recordFinishedGame(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(play.popupView);
        assertNotNull(play.dealAd);

        play.onClickRetry(null);
        idle();
        View banner = MyBaseActivity.adLayout.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotSame(banner, MyBaseActivity.adLayout.getChildAt(0));
    }
}
