/*
 * Drives whole games more directly than GamePlayTestBase. play opens a screen with a fixed deal
 * and a 720 by 1000 surface; replay opens one with the autoPlay extras and waits until its
 * AutoPlayManager has no items left. Every screen opened is kept in started, so idle waits until
 * all their views are quiet and the @After destroys every surface. Moves go through the game's
 * onDrop, onSingleTap and onDoubleTap, and positions are read under the game's lock because the
 * painter thread also changes the board.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * The engine under games created by Games.createGame on the play screen's CardGameView: the win,
 * and the replay of recorded moves (AutoPlayManager) and of the shipped demo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

    /**
     * Every screen opened by play or replay in the current test; idle polls them, and stopPainters
     * destroys their surfaces and empties the list.
     */
    static final ArrayList<PlaySolitaireActivity> started = new ArrayList<>();

    /** Lets the painter thread play the queued animations and the main looper run what they post. */
    static void idle(int seconds) {
        int quiet = 0;
        // At most 200 rounds, each running the given seconds of looper time and then sleeping 50
        // ms; three quiet rounds in a row end the wait, and no wall-time limit applies.
        for (int i = 0; i < 200 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean busy = false;
            for (PlaySolitaireActivity activity : started) {
                busy |= activity.gameView.animQueue.size() > 0 || activity.gameView.animating;
            }
            // A round is busy while any view has queued or running animations, or while
            // UIBaseView.paintState is 4 or more.
            quiet = busy || UIBaseView.paintState >= 4 ? 0 : quiet + 1;
        }
    }

    @Before
    public void freshDatabase() {
        // each test has a new data folder, so the database is checked again
        DatabaseManager.databaseReady = null;
    }

    @After
    public void stopPainters() {
        for (PlaySolitaireActivity activity : started) {
            activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
        }
        started.clear();
    }

    static PlaySolitaireActivity play(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        intent.putExtra("gameId", gameId);
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        // fixDeal seeds the deal from the id, so play("0") deals the same cards on every run.
        GamePlayTestBase.fixDeal(activity.game);
        started.add(activity);
        // Automatic moves are off, so only the moves played by the test change the board.
        GameOptions.INSTANCE.autoAlignmentCard = false;
        activity.gameView.surfaceCreated(activity.gameView.getHolder());
        // A fixed 720 by 1000 surface is used instead of the view's own size.
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        idle(1);
        return activity;
    }

    static HashMap<Integer, String> positions(CardGame game) {
        HashMap<Integer, String> map = new HashMap<>();
        synchronized (game) {
            for (TCard card : game.allCards) {
                // a waste card's index is only its display slot among the top three
                int index = card.getListType() == 3 ? 0 : card.getListIndex();
                map.put(card.key, card.getListType() + ":" + index + ":" + card.isOpen());
            }
        }
        return map;
    }

    /** The cards from card to the end of the pile that holds it. */
    static ArrayList<TCard> pileFrom(CardGame game, TCard card) {
        // buildPileMap is read by the card's list type and then by its list index to find its
        // pile. The sublist from the card to the end is copied, so a drop carries the card and
        // everything above it.
        ArrayList pile = (ArrayList) ((ArrayList) game.buildPileMap().get(card.getListType())).get(card.getListIndex());
        return new ArrayList<TCard>(pile.subList(pile.indexOf(card), pile.size()));
    }

    /** Plays the first hint by touch: a tap, a double tap, or a drop on the hinted target. */
    static boolean playHint(CardGame game) {
        HashMap<Integer, String> before = positions(game);
        game.hintCards.clear();
        game.checkAvailableMoves();
        assertFalse(game.hintCards.isEmpty());
        ArrayList<TCard> hint = new ArrayList<TCard>(game.hintCards);
        game.hintCards.clear();
        TCard card = hint.get(0);
        TCard target = hint.size() > 1 ? hint.get(1) : null;
        // The drop is tried only when the target lies in another pile; then a single tap and then
        // a double tap, each only if nothing has moved yet.
        if (target != null && (target.getListType() != card.getListType() || target.getListIndex() != card.getListIndex())) {
            game.onDrop(pileFrom(game, card), target);
        }
        if (before.equals(positions(game))) {
            game.onSingleTap(card);
        }
        if (before.equals(positions(game))) {
            game.onDoubleTap(card);
        }
        idle(1);
        // Returns whether any card moved after one idle.
        return !before.equals(positions(game));
    }

    /** With every card sent home, the game ends as won. */
    @Test
    public void freecellDetectsTheWin() {
        CardGame game = play("4").game;
        TableauBase tableau = (TableauBase) game;
        // auto-finish may send cards home on its own meanwhile
        for (int rank = 1; rank <= 13; rank++) {
            synchronized (game) {
                for (TCard card : new ArrayList<TCard>(game.allCards)) {
                    if (card.no == rank && card.getListType() != 1) {
                        assertTrue(tableau.moveCardToFoundation(card, -1, false));
                    }
                }
            }
        }
        idle(5);
        // Either flag counts as the win, since the finish may be handled on the painter thread or
        // on the main looper.
        assertTrue(game.finishHandled || game.cleared);
    }

    static PlaySolitaireActivity replay(String gameId, boolean demo, String deal, String moves) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("autoPlay", true);
        intent.putExtra("demoPlay", demo);
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        // The deal and moves are set on the game after setup, before the surface comes up.
        activity.game.autoPlayDeal = deal;
        activity.game.autoPlayPlayData = moves;
        started.add(activity);
        activity.gameView.surfaceCreated(activity.gameView.getHolder());
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        // Up to 30 two-second idles while items remain; the caller then checks that the list ended
        // empty.
        for (int i = 0; i < 30 && activity.game.autoPlayManager.items.size() > 0; i++) {
            idle(2);
        }
        return activity;
    }

    /** Moves recorded while a game is played come back, on the same deal, as a replay. */
    @Test
    public void recordedMovesReplay() {
        CardGame game = play("0").game;
        // Recording is switched on before the moves, so the three hint plays are stored as items.
        game.autoPlayManager.recording = true;
        for (int i = 0; i < 3; i++) {
            playHint(game);
        }
        assertFalse(game.autoPlayManager.items.isEmpty());
        HashMap<Integer, String> played = positions(game);

        // The original deal code and the formatted moves replay on a fresh screen, and the final
        // positions must match, with waste indexes flattened by positions.
        CardGame replayed = replay("0", false, game.playCardsCode, game.autoPlayManager.format()).game;
        assertEquals(0, replayed.autoPlayManager.items.size());
        assertEquals(game.playCardsCode, replayed.playCardsCode);
        assertEquals(played, positions(replayed));
    }

    /** The demo shipped in the assets plays its deal through to its end. */
    @Test
    public void demoPlays() {
        assertTrue(DemoPlayData.hasDemoData("0"));
        String[] demo = DemoPlayData.findDemoData("0");
        // No deal or moves are passed; the replayed game's deal must still equal the first entry
        // of the shipped demo data.
        CardGame game = replay("0", true, null, null).game;
        assertTrue(game.demoMode);
        assertEquals(demo[0], game.playCardsCode);
        assertEquals(0, game.autoPlayManager.items.size());
        assertTrue(game.finishHandled || game.cleared);
    }

    /** Every game id of the game list (and the four played only by deal number) deals all its cards. */
    @Test
    public void everyGameDeals() {
        PlaySolitaireActivity activity = play("0");
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(GameOptions.allGameIds));
        ids.addAll(Arrays.asList("119", "120", "132", "134"));
        for (String id : ids) {
            // One screen loads each id in turn: gameId is set, loadGame runs under the lock, the
            // deal is fixed, and a resize lays it out.
            activity.gameId = id;
            // the last game's deal may still be ending on the painter thread, which holds the game
            synchronized (activity.game) {
                activity.loadGame(0, 0, null);
            }
            GamePlayTestBase.fixDeal(activity.game);
            activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
            idle(1);
            CardGame game = activity.game;
            assertEquals(id, game.gameId);
            assertFalse(id, game.allCards.isEmpty());
            synchronized (game) {
                // every card lies in one of the piles the game replays moves on
                SparseArray piles = game.buildPileMap();
                ArrayList<Object> dealt = new ArrayList<>();
                for (int t = 0; t < piles.size(); t++) {
                    for (Object pile : (ArrayList) piles.valueAt(t)) {
                        dealt.addAll((ArrayList) pile);
                    }
                }
                for (TCard card : game.allCards) {
                    // The failure text names the id and the list type and index of the card that
                    // no pile holds.
                    assertTrue(id + " " + card.getListType() + ":" + card.getListIndex(), dealt.contains(card));
                }
            }
        }
    }
}
