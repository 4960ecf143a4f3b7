/*
 * Robolectric tests of LeaderBoardActivity against the shared ranking server. open builds the
 * activity for board 377. openAsNewPlayer waits until the WebView has loaded its first URL, by
 * which point the player registration has finished or failed. The static agreed flag outlives a
 * test, so setUp clears it. result stores each callback Message's obj, so tests wait on
 * results.size and check the entries by position.
 */
package jp.co.ixvomex.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SharedStandInServer;
import standin.StandInServer;

/** The leader board against the stand-in ranking server. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {
    private StandInServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is shared between tests, not started per test.
        server = SharedStandInServer.get();
        // Cleared so an agreement from an earlier test does not let a new player skip the welcome
        // step.
        LeaderBoardActivity.agreed = false;
    }

    private LeaderBoardActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class);
        intent.putExtra("leaderBoardId", "377");
        return Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
    }

    private static String lastUrl(LeaderBoardActivity activity) {
        // The URL last passed to the WebView, or null before the first load.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Opens the board as a new player, who gets registered, and returns the screen. */
    private LeaderBoardActivity openAsNewPlayer() throws Exception {
        LeaderBoardActivity activity = open();
        // Waits for the first loaded URL, which marks the end of the registration round trip.
        await(() -> lastUrl(activity) != null);
        return activity;
    }

    @Test
    public void newPlayerIsRegisteredAgreesAndSeesTheBoard() throws Exception {
        LeaderBoardActivity activity = openAsNewPlayer();
        String userId = MyHelpers.getPrefs().getString("rankingUserId", null);
        // Board pages sit under URL_PRE, then the language, then the registered user ID.
        String root = LeaderBoardActivity.URL_PRE + "en/" + userId + "/";
        assertEquals(root + "4/377/first/", lastUrl(activity));
        // The button bar stays hidden until the player has agreed.
        assertEquals(View.GONE, activity.getActiveButtonBar().getVisibility());

        WebView webView = activity.findViewById(R.id.webView);
        // Simulates the welcome page finishing; that stores rankingAgreement and shows the button
        // bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, root + "4/377/welcome/");
        assertTrue(MyHelpers.getPrefs().getBoolean("rankingAgreement", false));
        assertEquals(View.VISIBLE, activity.getActiveButtonBar().getVisibility());

        // The rank button navigates asynchronously, so the test waits for the expected URL instead
        // of checking at once.
        activity.findViewById(R.id.btn_to_rank).performClick();
        await(() -> lastUrl(activity).equals(root + "377/1/leader_board/"));
    }

    @Test
    public void failedRegistrationShowsTheErrorPage() throws Exception {
        server.setFailing(true);
        LeaderBoardActivity activity = openAsNewPlayer();
        // A failed registration loads the local English error page and stores no user ID.
        assertEquals("file:///android_asset/leader_board/html/error_en.html", lastUrl(activity));
        assertNull(MyHelpers.getPrefs().getString("rankingUserId", null));
    }

    @Test
    public void registeredScoreGetsItsRankAmongTheHeldScores() throws Exception {
        openAsNewPlayer();
        SharedPreferences prefs = MyHelpers.getPrefs();
        // Without agreement the call returns false at once and reports "agree" instead of sending
        // the score.
        assertFalse(LeaderBoardActivity.registerRanking("board-r", "500", this::result));
        assertEquals("agree", results.get(0));

        prefs.edit().putBoolean("rankingAgreement", true).commit();
        assertTrue(LeaderBoardActivity.registerRanking("board-r", "500", this::result));
        await(() -> results.size() == 2);
        // The first score, 500, is alone on board-r and ranks 1.
        assertEquals("1", ((HashMap) results.get(1)).get("ranking"));

        prefs.edit().remove("rankingUserId").commit();
        // Removing the user ID makes the next open register a second player.
        openAsNewPlayer();
        LeaderBoardActivity.registerScore("board-r", "", "300", this::result);
        await(() -> results.size() == 3);
        // 300 ranks 2, behind the 500 already held.
        assertEquals("2", ((HashMap) results.get(2)).get("ranking"));

        server.setFailing(true);
        LeaderBoardActivity.registerRanking("board-r", "900", this::result);
        await(() -> results.size() == 4);
        // A failing server yields a null result rather than no callback.
        assertNull(results.get(3));
    }

    @Test
    public void profileImageIsUploadedThenTheProfileShown() throws Exception {
        LeaderBoardActivity activity = openAsNewPlayer();
        String userId = MyHelpers.getPrefs().getString("rankingUserId", null);
        File image = new File(activity.getFilesDir(), "picked.png");
        // A 300 by 240 PNG written to app storage serves as the picked image.
        ImageIO.write(new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB), "png", image);

        activity.uploadImage(image.getPath());
        await(() -> lastUrl(activity).contains("/profile_edit/"));
        assertTrue(lastUrl(activity).startsWith(LeaderBoardActivity.URL_PRE + "en/" + userId + "/profile_edit/?dummy="));
        // After the upload the profile edit page reloads with a dummy query value and
        // upload_image=done.
        assertTrue(lastUrl(activity).endsWith("&upload_image=done"));
        HttpURLConnection stored = (HttpURLConnection) new URL(server.baseUrl() + "/ranking/img/" + userId + ".png").openConnection();
        // The server now serves the image at /ranking/img/<userId>.png.
        assertEquals(200, stored.getResponseCode());

        server.setFailing(true);
        activity.uploadImage(image.getPath());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // With the server failing, the upload ends in an alert whose message is "upload error".
        assertEquals("upload error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backWithTheAdTimingOnButNoAdLeaves() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("interstitialAdTiming3WR", true).commit();
        LeaderBoardActivity activity = openAsNewPlayer();
        LeaderBoardActivity.interstitialAd = null;
        activity.onClickBack(null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Stores the message payload, which is null on failure, and returns true.
     */
    private boolean result(Message message) {
        results.add(message.obj);
        return true;
    }
}
