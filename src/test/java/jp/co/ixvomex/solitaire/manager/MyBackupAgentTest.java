/*
 * Seeds the options preferences with values this install can't use, runs onRestore on an empty
 * backup stream, then loads GameOptions once. MyBackupAgent.restored is static and shared between
 * the two steps, so the order matters: onRestore raises the flag, and the first GameOptions
 * construction lowers it and rewrites the stored values.
 */
package jp.co.ixvomex.solitaire.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataInputBuilder;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * The backup agent: after a restore, the next options load drops what this install can't use.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBackupAgentTest {

    @Test
    public void restoredOptionsAreSanitisedOnce() throws Exception {
        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        // What a restore brings back: a campaign card (99), the custom card back (6), a campaign
        // background (99) and paths of image files that were not restored.
        GameOptions.getPreferences().edit()
                .putInt("options_card", 99)
                .putInt("options_card_back", 6)
                .putInt("options_preset_backimage", 99)
                .putString("options_back_image_path", "my_back_p")
                .commit();
        // onRestore needs a new-state descriptor, so an empty temp file serves; with empty backup
        // data, only the flag changes.
        File state = File.createTempFile("backup", ".state");
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 1,
                ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
        assertTrue(MyBackupAgent.restored);

        GameOptions options = new GameOptions();

        assertFalse(MyBackupAgent.restored);
        // Worked values: card 99 becomes 0, card back 6 becomes 1, and preset background 99
        // becomes 1.
        assertEquals(0, options.card);
        assertEquals(1, options.cardBack);
        assertEquals(1, options.presetBackImage);
        SharedPreferences prefs = GameOptions.getPreferences();
        // The corrected value is also written back to the preferences, not only held by the
        // object, and the image path key is removed.
        assertEquals(1, prefs.getInt("options_card_back", -1));
        assertNull(prefs.getString("options_back_image_path", null));
    }
}
