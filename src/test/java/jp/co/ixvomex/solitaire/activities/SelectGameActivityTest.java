/*
 * Exercises the game picker. A category tap fills the game list, and a tap on a game starts the
 * play screen. The long-press menu adds and removes favourites and starts a demo, and a
 * deal-number prompt fetches a deal through the web API before playing it. Helpers read the list
 * through its adapter, click a category by its "type" attribute, and call onContextItemSelected
 * with a menu item whose menu info carries the row position, as a long press would.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyListItem;
import standin.SharedStandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectGameActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private SelectGameActivity activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(SelectGameActivity.class);
    }

    /**
     * The list is looked up on every call, so each read sees whatever the activity currently
     * shows.
     */
    private ListView games() {
        return activity.findViewById(R.id.select_game_list);
    }

    private ArrayList<String> shownGameIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < games().getAdapter().getCount(); i++) {
            // Each row's game id is read from its "game_id" attribute.
            ids.add(((MyListItem) games().getAdapter().getItem(i)).getAttribute("game_id"));
        }
        return ids;
    }

    private void chooseCategory(int type) {
        // Categories are found by their "type" attribute, not by position; a type that is absent
        // fails the test.
        for (int i = 0; i < activity.categoryList.size(); i++) {
            if (((MyListItem) activity.categoryList.get(i)).getAttribute("type").equals(String.valueOf(type))) {
                ListView categories = activity.findViewById(R.id.select_category_list);
                // performItemClick needs a view, so one is built from the adapter for that row.
                categories.performItemClick(categories.getAdapter().getView(i, null, categories), i, i);
                return;
            }
        }
        throw new AssertionError("no category " + type);
    }

    /** Picks an item of the game list's long-press menu for the game at position. */
    private void contextMenu(int itemId, final int position) {
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The menu info carries only the row position, used as both position and id; the
                // view is null.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    @Test
    public void categoryListsItsGamesAndATapPlaysOne() {
        // Category 12 must list exactly the games of Games.pyramidGameIds, in the order
        // buildGameList gives them.
        chooseCategory(12);
        ArrayList<String> pyramids = new ArrayList<>();
        for (Object item : Games.buildGameList(Games.pyramidGameIds)) {
            pyramids.add(((MyListItem) item).getAttribute("game_id"));
        }
        assertEquals(pyramids, shownGameIds());
        assertEquals(activity.getString(2131886273), ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        // The chosen category is stored as "selectedCategory" in the default preferences.
        assertEquals(12, PreferenceManager.getDefaultSharedPreferences(activity).getInt("selectedCategory", 0));

        // Tapping row 1 starts the play screen with that row's game id and makes that game the
        // current game.
        games().performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(pyramids.get(1), play.getStringExtra("gameId"));
        assertEquals(pyramids.get(1), GameOptions.INSTANCE.currentGameId);
    }

    @Test
    public void favoritesAreAddedAndRemoved() {
        // In category 14, menu item 0 on row 2 adds that row's game to favoriteIds.
        chooseCategory(14);
        String gameId = shownGameIds().get(2);
        contextMenu(0, 2);
        assertTrue(GameOptions.favoriteIds.contains(gameId));

        // Category 2 must now show the game; menu item 1 on its row removes it from the set and
        // from the shown list.
        chooseCategory(2);
        assertTrue(shownGameIds().contains(gameId));
        contextMenu(1, shownGameIds().indexOf(gameId));
        assertFalse(GameOptions.favoriteIds.contains(gameId));
        assertFalse(shownGameIds().contains(gameId));
    }

    @Test
    public void dealNumberIsFetchedAndPlayed() throws Exception {
        File deals = new File(temp.getRoot(), "winning/0.txt");
        deals.getParentFile().mkdirs();
        // Two deals, one per line. Numbering counts from 1, so entering "2" must give the second
        // line, "N4N5N6".
        Files.write(deals.toPath(), "N1N2N3\nN4N5N6\n".getBytes(StandardCharsets.UTF_8));
        // The API base is set to the SharedStandInServer instance serving the temporary folder,
        // with "/rest/wapi/" appended.
        AWapiConfig.baseUrl = SharedStandInServer.get().setFolder(temp.getRoot()).baseUrl() + "/rest/wapi/";

        activity.promptDealNumber("0");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("2");
        // The prompt's view is an EditText holding "2", and the positive button starts the fetch.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // await waits for a started activity to appear; peekNextStartedActivity leaves the intent
        // in place for the get on the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("0", play.getStringExtra("gameId"));
        assertEquals(2, play.getIntExtra("winningDealId", 0));
        // The play intent carries the game id, the deal number and the fetched line as its cards.
        assertEquals("N4N5N6", play.getStringExtra("cards"));
    }

    @Test
    public void demoOfAGame() {
        chooseCategory(14);
        String gameId = shownGameIds().get(0);
        // Menu item 4 on row 0 starts a demo; its intent carries the game id with demoPlay and
        // autoPlay set.
        contextMenu(4, 0);
        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertEquals(gameId, demo.getStringExtra("gameId"));
        assertTrue(demo.getBooleanExtra("demoPlay", false));
        assertTrue(demo.getBooleanExtra("autoPlay", false));
    }
}
