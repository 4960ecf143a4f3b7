/*
 * Drives the options screen through its controls and checks that each change is written to both
 * the shared GameOptions singleton and the default shared preferences. Because that state is
 * shared, changes reach other screens: the rotation setting changes the orientation of a
 * SelectGameActivity built later, the clock checkbox changes the time label of a play screen that
 * is already running, and a winning-deals value set in the sub-activity shows up when the options
 * screen opens again.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    @Test
    public void optionsAreWrittenToTheOptionsAndPrefs() {
        OptionsActivity activity = Robolectric.setupActivity(OptionsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        CheckBox savePlaying = activity.findViewById(R.id.opt_save_playing);
        // The starting state is read rather than assumed, so the test holds for either default;
        // the click must flip it.
        boolean before = savePlaying.isChecked();
        savePlaying.performClick();
        assertEquals(!before, GameOptions.INSTANCE.savePlaying);
        // This option is stored as the string "true" or "false", not as a boolean preference.
        assertEquals(String.valueOf(!before), prefs.getString("options_save_playing", null));

        activity.onTapModeButton(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the touch-mode list dialog is picked. The option stores the index, the
        // preference stores it as the string "1", and the label shows entry 1 of
        // options_touch_modes.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, GameOptions.INSTANCE.touchMode);
        assertEquals("1", prefs.getString("options_touch_mode", null));
        assertEquals(activity.getResources().getStringArray(R.array.options_touch_modes)[1],
                ((TextView) activity.findViewById(R.id.opt_touch_mode_value)).getText().toString());
    }

    /** "Rotate with the device" off keeps the orientation of this and the next screens; on, they follow the device. */
    @Test
    public void rotateWithTheDeviceKeepsOrFollowsTheOrientation() {
        OptionsActivity activity = Robolectric.setupActivity(OptionsActivity.class);
        CheckBox rotate = activity.findViewById(R.id.opt_rotate_with_device);
        assertTrue(rotate.isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        rotate.performClick();
        // Unchecking locks the orientation at once on this screen, and on any screen built
        // afterwards, as the later SelectGameActivity shows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED,
                Robolectric.setupActivity(SelectGameActivity.class).getRequestedOrientation());

        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.setupActivity(SelectGameActivity.class).getRequestedOrientation());
    }

    /** The clock checkbox shows the time of day on the play screen in place of the game's time. */
    @Test
    public void theClockCheckboxShowsTheClockOnThePlayScreen() {
        OptionsActivity activity = Robolectric.setupActivity(OptionsActivity.class);
        CheckBox clock = activity.findViewById(R.id.opt_info_mode);
        assertTrue(clock.getText().toString().contains("clock"));
        // The clock option is switched off first, whatever state the shared options were left in.
        if (clock.isChecked()) {
            clock.performClick();
        }
        ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class).setup();
        PlaySolitaireActivity play = controller.get();
        // surfaceChanged with a 720 by 1000 surface lays out the board, and idling the main looper
        // runs the work this posts.
        play.gameView.surfaceChanged(play.gameView.getHolder(), 0, 720, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // paused: the game's clock stands still
        controller.pause();
        // refresh rewrites the time label from the score model, so while the clock option is off
        // the label must equal scoreModel.text.
        play.game.scoreModel.refresh();
        TextView time = play.findViewById(R.id.curview_time);
        assertEquals(play.game.scoreModel.text, time.getText().toString());

        // This click reaches the play screen that is already running: after its next refresh, the
        // time label shows the wall-clock time.
        clock.performClick();
        // The time is formatted with "%tR" (24-hour hours:minutes) both before and after the
        // refresh. Accepting either value covers a minute boundary that falls between the two
        // reads.
        String before = String.format("%tR", Calendar.getInstance());
        play.game.scoreModel.refresh();
        String after = String.format("%tR", Calendar.getInstance());
        assertTrue(time.getText().toString().equals(before) || time.getText().toString().equals(after));
    }

    @Test
    public void winningDealsSubPageStoresThePercentage() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        options.onClickWinningDeals(null);
        Intent intent = shadowOf(options).getNextStartedActivity();

        OptionSubActivity sub = Robolectric.buildActivity(OptionSubActivity.class, intent).setup().get();
        SeekBar slider = sub.findViewById(R.id.slider_param);
        // setProgress alone stores nothing. The value is taken when the listener's
        // onStopTrackingTouch runs, which is called by hand here because no touch happens.
        slider.setProgress(40);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals("40%", ((TextView) sub.findViewById(R.id.lb_param)).getText().toString());
        assertEquals(40, GameOptions.INSTANCE.percentageWinningDeals);
        // The percentage is kept as an int preference, unlike the string preferences of the other
        // options.
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(sub).getInt("options_percentage_winning_deals", 0));

        // Back on the options screen the label shows the new value.
        OptionsActivity again = Robolectric.setupActivity(OptionsActivity.class);
        // A fresh options screen reads the stored 40 and formats it with a percent sign.
        assertEquals("40%", ((TextView) again.findViewById(R.id.opt_winning_deals_value)).getText().toString());
    }
}
