/*
 * Checks the game catalogue lookups and how options persist in the preferences. Each test sets up
 * a MyBaseActivity before touching GameOptions. A new GameOptions is then built to read back what
 * earlier calls stored.
 */
package jp.co.ixvomex.solitaire.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * The options store and the game catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOptionsTest {

    /** Catalogue items carry the name, detail and help link of their game id; the current game is kept in the preferences. */
    @Test
    public void catalogueAndCurrentGame() {
        Robolectric.buildActivity(MyBaseActivity.class).setup();

        MyListItem freecell = GameOptions.findGameItem("4");
        assertEquals("Freecell", freecell.getAttribute("game_name"));
        assertEquals("freecell", freecell.getAttribute("game_link"));
        // An unknown id falls back to the first game of the catalogue.
        assertEquals("0", GameOptions.findGameItem("999").getAttribute("game_id"));
        // allGameItems returns exactly one item per entry of allGameIds.
        assertEquals(GameOptions.allGameIds.length, GameOptions.allGameItems().size());

        // Accordion (25) has no winning deals, so the flag is dropped.
        GameOptions.setCurrentGame("25", true);
        SharedPreferences prefs = GameOptions.getPreferences();
        assertEquals("25", prefs.getString("options_current_game_id", null));
        assertFalse(prefs.getBoolean("options_current_game_winning_deals", true));
        // A new GameOptions takes its current game from the stored preferences.
        assertEquals("25", new GameOptions().currentGameId);
    }

    /** The first run writes the first-run defaults and marks the first-use flow. */
    @Test
    public void firstRunDefaults() {
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        // Clearing the preferences makes the next GameOptions see a first run.
        GameOptions.getPreferences().edit().clear().commit();

        GameOptions options = new GameOptions();

        SharedPreferences prefs = GameOptions.getPreferences();
        assertEquals(2, options.touchMode);
        // Options are stored as strings, so touch mode 2 reads back as "2" and the alignment flag
        // as "true".
        assertEquals("2", prefs.getString("options_touch_mode", null));
        assertEquals("true", prefs.getString("options_auto_alignment_card", null));
        assertTrue(prefs.getBoolean("firstFlow.uncompleted", false));
        // No card back image path is written on a first run.
        assertNull(prefs.getString("options_back_image_path", null));
    }
}
