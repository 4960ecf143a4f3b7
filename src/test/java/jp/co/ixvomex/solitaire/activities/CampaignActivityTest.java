/*
 * Opens the campaign screen and checks the URL its web view was last told to load.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {

    @Test
    public void loadsTheCampaignPage() {
        CampaignActivity activity = Robolectric.setupActivity(CampaignActivity.class);
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL doubles as the failure message; only the path and the start of the dummy
        // query are matched, so the host and the dummy value may vary.
        assertTrue(page, page.contains("/campaign/solitairev/html_en/index_v2_android.html?dummy="));
    }
}
