/*
 * Checks the design options screen. A click on a tile stores its index in GameOptions and in the
 * default preferences, and moves the visible check mark to that tile. The second test follows the
 * image path: a tile opens a document picker, the test returns a content URI backed by PNG bytes
 * it made, and the screen writes both background files and switches the background to the user's
 * own pair.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class OptionsDesignActivityTest {
    private OptionsDesignActivity activity;
    private SharedPreferences prefs;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(OptionsDesignActivity.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * A tile counts as chosen when its descendant tagged "checkImage" is visible.
     */
    private static boolean checked(View tile) {
        return tile.findViewWithTag("checkImage").getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosesCardFrontBackAndBackground() {
        // Each stored index is one less than the number in the view id: optCard2 gives 1,
        // optCardBack3 gives 2, and backgroundPreset4 gives 3.
        activity.findViewById(R.id.optCard2).performClick();
        assertEquals(1, GameOptions.INSTANCE.card);
        assertEquals(1, prefs.getInt("options_card", -1));
        assertTrue(checked(activity.findViewById(R.id.optCard2)));
        assertEquals(false, checked(activity.findViewById(R.id.optCard1)));

        activity.findViewById(R.id.optCardBack3).performClick();
        assertEquals(2, GameOptions.INSTANCE.cardBack);
        assertEquals(2, prefs.getInt("options_card_back", -1));

        activity.findViewById(R.id.backgroundPreset4).performClick();
        assertEquals(3, GameOptions.INSTANCE.presetBackImage);
        // The preset is stored under the key ending in "_l", while the picked image below is
        // stored under "options_preset_backimage".
        assertEquals(3, prefs.getInt("options_preset_backimage_l", -1));
        assertTrue(checked(activity.findViewById(R.id.backgroundPreset4)));
    }

    @Test
    public void pickedImageBecomesTheBackground() throws Exception {
        activity.findViewById(R.id.backgroundCameraPortrait).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 500 RGB image is encoded as PNG bytes with ImageIO and registered as the stream
        // behind the URI, so the activity can read it through its content resolver.
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://test.pictures/picked/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered for the same intent that was started, with RESULT_OK and the URI
        // as its data, the way a picker returns a choice.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // One picked image fills both orientations, and the own pair (6) becomes the background.
        assertTrue(activity.getFileStreamPath("my_back_p").exists());
        assertTrue(activity.getFileStreamPath("my_back_l").exists());
        // A single picked image produces both the portrait and the landscape file, and index 6 is
        // stored.
        assertEquals(6, GameOptions.INSTANCE.presetBackImage);
        assertEquals(6, prefs.getInt("options_preset_backimage", -1));
        assertTrue(checked(activity.findViewById(R.id.backgroundCheckboxLandscape)));
    }
}
