/*
 * Checks the top screen. The first visit stores a registration time and the first-user flags in
 * the default preferences, and a later visit leaves them alone. Each button starts its own screen:
 * the options button chooses a settings screen from the stored "selectedSettingTab", and play adds
 * a "continue" extra when a "playingInfo" file exists. The opened helper consumes one started
 * intent per click, so each click must be read before the next one.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /**
     * Clicks the view with buttonId and returns the class name of the activity it started. If the
     * click started nothing, getComponent is called on null and the test fails with a
     * NullPointerException.
     */
    private static String opened(TopActivity top, int buttonId) {
        top.findViewById(buttonId).performClick();
        return shadowOf(top).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstVisitStartsTheFirstUserFlowOnce() {
        TopActivity top = Robolectric.setupActivity(TopActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(top);
        // 0 is the default returned for a missing key, so a value above 0 proves a time was
        // written.
        long registered = prefs.getLong("firstRegistTime", 0);
        assertTrue(registered > 0);
        // The default passed is the opposite of the expected value. The assertion therefore passes
        // only if the key was really written with GameOptions.INSTANCE.firstRun.
        assertEquals(GameOptions.INSTANCE.firstRun, prefs.getBoolean("firstUser", !GameOptions.INSTANCE.firstRun));
        assertEquals(GameOptions.INSTANCE.firstRun, prefs.getBoolean("firstFlow.enabled", !GameOptions.INSTANCE.firstRun));

        // The flow is disabled and the screen opened again. This shows that a second visit neither
        // rewrites the registration time nor turns the flow back on.
        prefs.edit().putBoolean("firstFlow.enabled", false).commit();
        Robolectric.setupActivity(TopActivity.class);
        assertEquals(registered, prefs.getLong("firstRegistTime", 0));
        assertEquals(false, prefs.getBoolean("firstFlow.enabled", true));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        TopActivity top = Robolectric.setupActivity(TopActivity.class);
        assertEquals(PlaySolitaireActivity.class.getName(), opened(top, R.id.top_play));
        assertEquals(SelectGameActivity.class.getName(), opened(top, R.id.top_select_game));
        assertEquals(DailyStampActivity.class.getName(), opened(top, R.id.top_daily_stamp));
        assertEquals(InfoActivity.class.getName(), opened(top, R.id.top_info));
        // Settings open on the tab shown last.
        MyHelpers.putIntPref(0, "selectedSettingTab");
        assertEquals(OptionsDesignActivity.class.getName(), opened(top, R.id.top_options));
        MyHelpers.putIntPref(1, "selectedSettingTab");
        assertEquals(OptionsActivity.class.getName(), opened(top, R.id.top_options));
    }

    @Test
    public void playContinuesAGameLeftInProgress() throws Exception {
        TopActivity top = Robolectric.setupActivity(TopActivity.class);
        // An empty file is enough to make play continue a game. The mode 0 passed here is
        // Context.MODE_PRIVATE.
        top.openFileOutput("playingInfo", 0).close();
        top.findViewById(R.id.top_play).performClick();
        assertTrue(shadowOf(top).getNextStartedActivity().getBooleanExtra("continue", false));
    }
}
