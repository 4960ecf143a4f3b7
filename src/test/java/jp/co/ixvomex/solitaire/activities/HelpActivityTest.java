/*
 * Opens the help screen with a link and a from-play flag in its extras. Taps are faked by calling
 * the web view client's shouldOverrideUrlLoading directly, whose return value tells whether the
 * screen handled the link itself. The tests cover the section shown after the page loads and the
 * demo link's two paths: starting the demo directly, or answering the play screen. Mail, review
 * and the other custom schemes are covered too.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * linkStr names the game's section of the page, and fromPlay marks that the play screen opened
     * help.
     */
    private static HelpActivity open(String linkStr, boolean fromPlay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        intent.putExtra("linkStr", linkStr);
        intent.putExtra("fromPlay", fromPlay);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private static boolean tap(HelpActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the screen handled the link itself; false leaves the navigation to the web
        // view.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /** The game's section of the page, with the demo link offered only for a game that has a demo (Klondike, not Freecell). */
    @Test
    public void showsTheGamesSectionOfTheHelpPage() {
        String[] links = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gameopt_link);
        HelpActivity activity = open(links[4], false);
        WebView webView = activity.findViewById(R.id.webView);
        String page = activity.getString(2131886359);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Finishing the page makes the screen call the page's show function with the section and
        // whether that game offers a demo.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals("javascript:show('" + links[4] + "', false);", shadowOf(webView).getLastLoadedUrl());
        // The loading view is hidden once the page has finished.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.loadingview).getVisibility());

        HelpActivity klondike = open(links[0], false);
        WebView view = klondike.findViewById(R.id.webView);
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        assertEquals("javascript:show('" + links[0] + "', true);", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void demoLinkPlaysTheDemoOfThatGame() {
        String link = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gameopt_link)[4];
        // No section is given; only the demo link is under test here.
        HelpActivity activity = open(null, false);
        assertTrue(tap(activity, "app://playdemo?game=" + link));

        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
        // The game id is the link's index in gameopt_link, 4 here, and it also becomes the current
        // game.
        assertEquals("4", demo.getStringExtra("gameId"));
        assertTrue(demo.getBooleanExtra("demoPlay", false));
        assertEquals("4", GameOptions.INSTANCE.currentGameId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoLinkFromThePlayScreenAnswersTheCurrentGameOnly() {
        // Game "0" is current, so only its demo link is answered from the play screen.
        GameOptions.setCurrentGame("0", false);
        String[] links = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gameopt_link);
        HelpActivity other = open(null, true);
        assertTrue(tap(other, "app://playdemo?game=" + links[4]));
        // The other game's link is consumed but does not close help.
        assertFalse(other.isFinishing());

        HelpActivity same = open(null, true);
        assertTrue(tap(same, "app://playdemo?game=" + links[0]));
        // The result is one above the auto-play answer, so the play screen can tell the two apart.
        assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(same).getResultCode());
        assertTrue(same.isFinishing());
    }

    @Test
    public void mailReviewAndOtherLinks() {
        HelpActivity activity = open(null, false);
        assertTrue(tap(activity, "mailto:support"));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        assertTrue(tap(activity, "review:"));
        // The review link opens a market: URI.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // Only the consumption of deletewr: is checked here.
        assertTrue(tap(activity, "deletewr:"));
        // Ordinary links stay in the page.
        assertFalse(tap(activity, "file:///android_asset/help/index.html#top"));
    }
}
