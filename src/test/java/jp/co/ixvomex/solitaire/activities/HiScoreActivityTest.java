/*
 * Writes three Klondike hi-scores into the default preferences before each test opens the screen
 * on them. The tests then check the shown slots and the erase paths, one score by long-click and
 * all scores by the erase action. Both erase paths go through a confirmation dialog. The confirm
 * helper runs the looper so the dialog appears, presses its positive button, and runs the looper
 * again so the erase is applied.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;

/**
 * Hi-scores of Klondike ("0"), shown as times since Klondike keeps no score option.
 */
@RunWith(RobolectricTestRunner.class)
public class HiScoreActivityTest {
    private HiScoreActivity activity;

    @Before
    public void openWithThreeScores() {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Slots 0 to 2 of game "0" hold 90, 150 and 200, leaving the fourth slot empty.
        editor.putInt(PlayInformation.getHiscoreKey(0, "0"), 90);
        editor.putInt(PlayInformation.getHiscoreKey(1, "0"), 150);
        editor.putInt(PlayInformation.getHiscoreKey(2, "0"), 200);
        // commit() writes synchronously, so the activity sees all three scores.
        editor.commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiScoreActivity.class);
        intent.putExtra("gameId", "0");
        activity = Robolectric.buildActivity(HiScoreActivity.class, intent).setup().get();
    }

    private String slot(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void confirm() {
        // Pending main-thread work must run first or no dialog exists yet.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("asks before erasing", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion and the refresh of the slots that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStoredScores() {
        assertEquals(3, HiScoreActivity.loadScores("0").size());
        assertEquals("", slot(R.id.score4));
        // Only non-emptiness is checked, since the slot shows a formatted time rather than the raw
        // 200.
        assertEquals(false, slot(R.id.score3).isEmpty());
    }

    @Test
    public void erasesOneScoreAfterAsking() {
        String third = slot(R.id.score3);
        // Erasing slot 2 shifts the third score up into it and leaves slot 3 empty.
        activity.findViewById(R.id.score2).performLongClick();
        confirm();

        assertEquals(2, HiScoreActivity.loadScores("0").size());
        assertEquals(third, slot(R.id.score2));
        assertEquals("", slot(R.id.score3));
    }

    @Test
    public void erasesAllScoresAfterAsking() {
        // Passing a null view is enough for the erase-all action to run here.
        activity.onEraseHighScore(null);
        confirm();

        assertEquals(0, HiScoreActivity.loadScores("0").size());
        assertEquals("", slot(R.id.score1));
    }

    @Test
    public void keepsTheScoresWhenNotConfirmed() {
        activity.onEraseHighScore(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling instead of confirming must keep all three scores.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, HiScoreActivity.loadScores("0").size());
    }
}
