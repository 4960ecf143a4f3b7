/*
 * Checks per-user state kept in the shared preferences and the database: the first-use step
 * counter and flags, and the daily stamp that adds a day row, counts a tier and opens a popup on
 * the play screen. Each test sets up an activity before it touches the preferences or the
 * database. The stamp test clears DatabaseManager.databaseReady before opening the manager, so the
 * database is set up afresh. It then calls checkDailyStamp twice on one day to show that only the
 * first call acts.
 */
package jp.co.ixvomex.solitaire.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Per-user state: the first-use flow steps and the daily stamp.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUserTest {

    /** A first user's play steps are counted up to ten, then the flow is done; a one-off step is recorded once. */
    @Test
    public void firstFlowStepsCountToTenThenStop() {
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        SharedPreferences prefs = GameOptions.getPreferences();
        // Both flags are written before any step is counted, and commit writes them at once, so
        // the static GameUser calls below already read them.
        prefs.edit().putBoolean("firstUser", true).putBoolean("firstFlow.enabled", true).commit();

        // Twelve calls against a cap of ten: the two extra calls show the counter stops at 10
        // instead of reaching 12.
        for (int i = 0; i < 12; i++) {
            GameUser.countFirstFlowStep("K1st2_play", "0");
        }
        GameUser.completeFirstFlow("K1st2_STdesign");

        assertEquals(10, prefs.getLong("firstFlow.K1st2_play.count", 0));
        assertTrue(prefs.getBoolean("firstFlow.K1st2_play", false));
        assertTrue(prefs.getBoolean("firstFlow.K1st2_STdesign", false));

        // With firstUser cleared, completing a step writes nothing, so the SToption flag must stay
        // false.
        prefs.edit().putBoolean("firstUser", false).commit();
        GameUser.completeFirstFlow("K1st2_SToption");
        assertFalse(prefs.getBoolean("firstFlow.K1st2_SToption", false));
    }

    /** The first check of a day stamps it: a row with no clears is added, the bronze tier counted and the stamp popup shown over the play screen, once a day. */
    @Test
    public void dailyStampIsGivenOncePerDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        intent.putExtra("gameId", "0");
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        // Each test is a new install: the database is copied from the asset again.
        DatabaseManager.databaseReady = null;
        DatabaseManager db = DatabaseManager.openManager();
        GameUser user = new GameUser();
        String today = DatabaseManager.getTodayKey();

        // First check of the day; the popup it opens shows only after the main looper has run.
        user.checkDailyStamp();
        // Idling the main looper for a second runs what checkDailyStamp posted, such as the
        // calendar popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = activity.popup.window.getContentView();
        assertNotNull(page.findViewById(R.id.id_cal_base));
        // The history button closes the popup, which leaves activity.popup null.
        page.findViewById(R.id.btn_history).performClick();
        assertNull(activity.popup);

        // Second check on the same day: no popup opens, the day row still has zero clears and the
        // tier count stays at 1.
        user.checkDailyStamp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.popup);
        assertEquals(today, user.currentDate);
        assertEquals(0, db.getClearedCount(today, true));
        assertEquals(1, MyHelpers.getLongPref(MyHelpers.getPrefs(), "daily.level.b", 0));
    }
}
