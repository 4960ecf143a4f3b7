/*
 * Drives the ranking deletion request from HelpActivity's WebView link against the shared
 * StandInServer, with the player id and agreement flag kept in the "pref" preferences file.
 * requestDeletion makes the WebView client take the "deletewr:" link and clicks through the popups
 * tracked by PopupHelpers.currentPopup. The tests then poll the main looper for the outcome:
 * either the preferences are cleared and a request number is shown, or an error dialog appears and
 * the id is kept.
 */
package jp.co.ixvomex.solitaire.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.HelpActivity;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SharedStandInServer;
import standin.StandInServer;

/** The ranking deletion request, from the help page's link. */
@RunWith(RobolectricTestRunner.class)
public class DeletePopupRequestTest {
    private StandInServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = SharedStandInServer.get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Each test starts with the agreement stored, so its removal after a deletion can be
        // observed.
        prefs.edit().putBoolean("rankingAgreement", true).commit();
    }

    /** Taps the help page's deletion link and confirms twice. */
    private void requestDeletion() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        WebView webView = help.findViewById(R.id.webView);
        // True means the client handled the link itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "deletewr:"));
        // currentPopup is read again for each click, so the second click reaches whichever popup
        // the first click left current.
        PopupHelpers.currentPopup.window.getContentView().findViewById(R.id.no).performClick();
        PopupHelpers.currentPopup.window.getContentView().findViewById(R.id.no).performClick();
    }

    @Test
    public void deletionClearsTheRankingAndShowsTheRequestNumber() throws Exception {
        final String[] userId = new String[1];
        HashMap<String, String> config = new HashMap<>();
        config.put("BASE_URL", server.baseUrl() + "/rest/wapi/");
        config.put("BASIC_AUTH_USER", "YOUR_AUTH_USER");
        AWapiRequestDownloader downloader = new AWapiRequestDownloader(config);
        // Synchronous, so onResponse has filled userId[0] before the next steps store it.
        downloader.synchronous = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        // Registering a user on the server yields an id the server knows, which the deletion then
        // names.
        downloader.requestHashMap("ranking/@regist_user/", params, new AWapiOnRequestResultListener<HashMap<String, String>>() {
            @Override
            public void onResponse(int status, HashMap<String, String> result) {
                userId[0] = result.get("userId");
            }

            @Override
            public void onError(int errorCode, int status) {
            }
        });
        prefs.edit().putString("rankingUserId", userId[0]).commit();

        requestDeletion();
        // The request answers on its own thread; removal of the id marks a successful deletion.
        await(() -> !prefs.contains("rankingUserId"));
        assertFalse(prefs.contains("rankingAgreement"));
        // Waits until the current popup has no R.id.no view, meaning the result popup has replaced
        // the confirmation.
        await(() -> PopupHelpers.currentPopup.window.getContentView().findViewById(R.id.no) == null);
        View committed = PopupHelpers.currentPopup.window.getContentView();
        // Child 1 of the result popup's root holds the request number, which must end in D and
        // digits, such as "D42".
        TextView requestNo = (TextView) ((android.view.ViewGroup) committed).getChildAt(1);
        assertTrue(requestNo.getText().toString(), requestNo.getText().toString().matches(".*D\\d+"));
    }

    /** A popup closed by the back key gives the screen back to the popup under it, whose close frees the screen. */
    @Test
    public void aPopupClosedByTheBackKeyLeavesThePopupUnderIt() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        ViewGroup content = help.findViewById(android.R.id.content);
        // Child count before any popup, so the test can later prove that none is left on the
        // content view.
        int views = content.getChildCount();
        PopupHelpers.showPopup(R.layout.dialog_rankingdelete);
        PopupHelpers.MyPopup first = PopupHelpers.currentPopup;
        PopupHelpers.showPopup(R.layout.dialog_rankingdeleteerror);
        // Dismissing the window directly, not through a button, is how a back key closes it.
        PopupHelpers.currentPopup.window.dismiss();
        assertSame(first, PopupHelpers.currentPopup);
        // Closing the first popup through its click listener should free the screen.
        first.listener.onClick(null);
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void unknownPlayerIsRefused() throws Exception {
        // The server never registered this id, so it refuses the deletion.
        prefs.edit().putString("rankingUserId", "no-such-player").commit();
        requestDeletion();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rankning_delete_failed_comment),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused deletion keeps the stored id.
        assertEquals("no-such-player", prefs.getString("rankingUserId", null));
    }
}
