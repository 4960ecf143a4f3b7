package jp.co.ixvomex.solitaire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * The confirm step in front of erasing hi-scores.
 */
@RunWith(RobolectricTestRunner.class)
public class MyHelpersTest {

    @Test
    public void erasingAsksFirstAndErasesOnlyOnYes() {
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        final SharedPreferences prefs = GameOptions.getPreferences();
        prefs.edit().putInt("hiscore_0_0", 1200).commit();
        Runnable erase = new Runnable() {
            public void run() {
                prefs.edit().remove("hiscore_0_0").commit();
            }
        };

        MyHelpers.postRunnableWithTag(erase, "Erase this hi-score?");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erase this hi-score?", shadowOf(dialog).getMessage().toString());
        assertTrue(prefs.contains("hiscore_0_0"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.contains("hiscore_0_0"));

        MyHelpers.postRunnableWithTag(erase, "Erase this hi-score?");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("hiscore_0_0"));
    }
}
