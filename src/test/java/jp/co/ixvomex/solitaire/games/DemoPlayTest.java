/*
 * Starts the demo the way a user reaches it: Select game's startDemoGame starts an activity,
 * Robolectric records that intent, and the test builds the play screen from it. With the win
 * animation off and the surface created and sized by hand so that the painter runs, it settles
 * until the game reports its finish. It then counts the cards on list type 1, which must be all
 * 52.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SelectGameActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** The shipped demo, started from Select game, plays its game to the win: every card ends home. */
public class DemoPlayTest extends GamePlayTestBase {

    @Test
    public void theDemoPlaysItsGameToTheWin() {
        Robolectric.buildActivity(SelectGameActivity.class).setup().get().startDemoGame("0");
        // The intent that startDemoGame started is taken back from the application, so the play
        // screen gets exactly the extras the demo set.
        Intent demo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(PlaySolitaireActivity.class, demo).setup().get();
        game = activity.game;
        GameOptions.INSTANCE.clearAnime = false;
        CardGameView view = activity.gameView;
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        assertTrue(game.demoMode);
        // Each settle ends after three quiet rounds or 20 seconds; at most 400 rounds bound the
        // whole demo.
        for (int i = 0; i < 400 && !game.finishHandled; i++) {
            settle();
        }
        assertTrue(game.finishHandled);
        int home = 0;
        for (TCard card : game.allCards) {
            home += card.getListType() == 1 ? 1 : 0;
        }
        assertEquals(52, home);
    }
}
