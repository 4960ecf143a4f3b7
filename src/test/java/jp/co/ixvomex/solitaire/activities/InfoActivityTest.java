/*
 * Starts the info screen with Robolectric and checks three things: the version label is a string
 * resource followed by the app's version name, the web view has loaded the English app-info page,
 * and the licence handler starts the OSS licences menu.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void showsVersionPageAndLicenses() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
        // The expected label is the resource string with the version name appended directly, with
        // no separator added.
        assertEquals(activity.getString(2131886372) + MyHelpers.getAppVersionName(),
                ((TextView) activity.findViewById(R.id.version_id)).getText().toString());
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/appinfo/android/en/index.html"));

        // The click handler is called directly with a null view, and the intent it starts is read
        // from the shadow activity instead of being launched.
        activity.onClickLicense(null);
        assertEquals(OssLicensesMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
