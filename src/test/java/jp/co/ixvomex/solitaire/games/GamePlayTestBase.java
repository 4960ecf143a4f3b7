/*
 * Shared harness for the per-game tests. start opens PlaySolitaireActivity with an intent, fixes
 * the deal when none is given, sets the play options, and then creates and sizes the surface by
 * hand so the painter thread runs. Tests drive the board only through touch events fed to the view
 * under the game's lock, wait with settle until the view is no longer busy, and read the board
 * through positions, board and piles. The assert helpers combine these into a hint played and
 * undone, a refused drop, a save and restore through a Bundle, and the finish check. The fields
 * cards, autoMoves and scoreType must be set before start.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.SendGame;

/**
 * A game played on the play screen's CardGameView (the game comes from Games.createGame), driven by
 * touch events as the view receives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public abstract class GamePlayTestBase {
    /**
     * The screen and game of the latest start; each start replaces both, and every helper reads
     * them.
     */
    PlaySolitaireActivity activity;
    CardGame game;
    /** The deal the next start plays (the play screen's "cards" extra, as SendGame.encodeCards gives it). */
    String cards;
    /** "Move cards automatically" for the next start. */
    boolean autoMoves;
    /** Settings > Score type for the next start (0 none, 1 standard). */
    int scoreType;

    @Before
    public void clearStatics() {
        // Cleared before each test, so no restore state left by another test reaches this start.
        PlaySolitaireActivity.pendingBundle = null;
        PlaySolitaireActivity.restoreFromSplash = false;
        // each test has a fresh app folder, as a new process has
        DatabaseManager.databaseReady = null;
    }

    /** Lets the painter thread play the queued animations and the main looper run what they post. */
    void settle() {
        // Waits until the view reports not busy on three rounds in a row, or until 20 seconds of
        // wall time pass, and returns without failing in that case. Each round runs 300 ms of
        // main-looper time, then sleeps 20 ms of real time so the painter thread can move on.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Any busy round resets the count, so a single quiet gap between two animations does
            // not end the wait.
            quiet = activity.gameView.isBusy() ? 0 : quiet + 1;
        }
    }

    @After
    public void stopPainter() {
        if (activity != null) {
            // Runs after every test, and is also called by the tests before a second start, so the
            // old view's surface is torn down before a new screen replaces activity.
            activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
        }
    }

    /** Opens the play screen for the id and lays the board out as the surface would. */
    CardGame start(String gameId, Bundle saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("cards", cards);
        ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class, intent);
        // With a Bundle the activity is set up from it, as on recreation; without one it deals
        // afresh.
        activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        game = activity.game;
        assertNotNull(game);
        // the score type as the game reads it when it is made (the options need the activity first)
        GameOptions.INSTANCE.scoreType = game.scoreModel.displayMode = scoreType;
        // Only a new, undealt game gets a fixed deal; an encoded deal or a saved state already
        // decides the cards.
        if (cards == null && saved == null) {
            fixDeal(game);
        }
        // tap to move, and no win animation
        GameOptions.INSTANCE.touchMode = 2;
        GameOptions.INSTANCE.clearAnime = false;
        GameOptions.INSTANCE.savePlaying = false;
        GameOptions.INSTANCE.autoAlignmentCard = autoMoves;
        CardGameView view = activity.gameView;
        // The surface callbacks are called by hand with the view's own size, because nothing else
        // lays out the board here.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        settle();
        // The game must be in play once settled, or start fails before any test step.
        assertTrue(game.isPlaying());
        return game;
    }

    /** A game not dealt yet gets a fixed deal, as a saved one: its own deck in an order seeded by its id. */
    static void fixDeal(CardGame game) {
        // The game builds its own deck, so a game that plays with fewer cards or two decks
        // shuffles exactly those.
        game.buildDeck();
        // Seeding with the id's hash gives the same order on every run, so a failing deal can be
        // replayed.
        Collections.shuffle(game.allCards, new Random(game.gameId.hashCode()));
        // The shuffled deck is kept as an encoded deal and the list emptied, so the cards are
        // dealt from that code and not from the game's own shuffle.
        game.pendingDeal = SendGame.encodeCards(game.allCards);
        game.allCards.clear();
    }

    CardGame start(String gameId) {
        return start(gameId, null);
    }

    /** The first card of the deck of that type and rank. */
    TCard card(int type, int no) {
        // Scans allCards in order, so with two decks the first copy wins; if no card matches, the
        // test fails with the type and rank.
        for (TCard card : game.allCards) {
            if (card.type == type && card.no == no) {
                return card;
            }
        }
        throw new AssertionError("no card " + type + "/" + no);
    }

    /** Where every card is: pile type, pile index and face. */
    HashMap<Integer, String> positions() {
        HashMap<Integer, String> map = new HashMap<>();
        for (TCard card : game.allCards) {
            // One string per card, for example "1:0:true" for an open card at index 0 of list type
            // 1, so two maps can be compared with equals.
            map.put(card.key, card.getListType() + ":" + card.getListIndex() + ":" + card.isOpen());
        }
        return map;
    }

    /** Every pile's cards in their order, each with its key and face, then the score. */
    String board() {
        // Each pile starts with a '|' and each card is its key followed by + when open or - when
        // closed; adding the score makes undo and redo compare the scoring too.
        StringBuilder text = new StringBuilder();
        for (ArrayList<TCard> pile : piles()) {
            text.append('|');
            for (TCard card : pile) {
                text.append(' ').append(card.key).append(card.isOpen() ? '+' : '-');
            }
        }
        return text.append(" score ").append(game.score).toString();
    }

    /** Undo, Redo and Undo again by the play screen's buttons: Redo gives the board back exactly, and the second Undo as the first left it. */
    void assertRedoesWhatUndoTookBack() {
        // Snapshot taken before the first undo; the board after the redo must equal it.
        String moved = board();
        activity.onClickUndo(null);
        settle();
        String undone = board();
        activity.onClickRedo(null);
        settle();
        assertEquals(moved, board());
        activity.onClickUndo(null);
        settle();
        assertEquals(undone, board());
    }

    /**
     * Failure text only: it lists each key of a whose value differs in b, so a key missing from b
     * prints as null.
     */
    static String differences(HashMap<Integer, String> a, HashMap<Integer, String> b) {
        StringBuilder text = new StringBuilder();
        for (Integer key : a.keySet()) {
            if (!a.get(key).equals(b.get(key))) {
                text.append(" card ").append(key).append(": ").append(a.get(key)).append(" -> ").append(b.get(key));
            }
        }
        return text.toString();
    }

    /** The piles of the game, as its auto-play sees them. */
    ArrayList<ArrayList<TCard>> piles() {
        ArrayList<ArrayList<TCard>> piles = new ArrayList<>();
        // buildPileMap groups the piles by pile type; the loop flattens every group, in map order,
        // into one list of piles.
        SparseArray map = game.buildPileMap();
        for (int i = 0; i < map.size(); i++) {
            for (Object pile : (ArrayList) map.valueAt(i)) {
                piles.add((ArrayList<TCard>) pile);
            }
        }
        return piles;
    }

    /** Every card of the deck lies in exactly one pile. */
    void assertDealsAll(int cardCount) {
        assertEquals(cardCount, game.allCards.size());
        // An identity map counts each card object apart, so equal-looking cards of a second deck
        // are not merged; a card in two piles counts 2 and one in no pile is null, and both fail.
        IdentityHashMap<TCard, Integer> seen = new IdentityHashMap<>();
        for (ArrayList<TCard> pile : piles()) {
            for (TCard card : pile) {
                seen.merge(card, 1, Integer::sum);
            }
        }
        for (TCard card : game.allCards) {
            assertEquals("card " + card.no + "/" + card.type, Integer.valueOf(1), seen.get(card));
        }
    }

    /** One touch event, handled under the game's lock as the view's gesture handling does. */
    void touch(int action, PointF point) {
        // The lock keeps the painter thread, which holds the game while it works, from changing
        // the board in the middle of an event.
        synchronized (game) {
            activity.gameView.handleTouchEvent(new UIBaseView.MyEvent(action, point.x, point.y));
        }
    }

    void tap(TCard card) {
        // Down and up at the card's centre with no move in between, then settle so that any
        // animation ends before the next check.
        PointF point = card.getCenter();
        touch(MotionEvent.ACTION_DOWN, point);
        touch(MotionEvent.ACTION_UP, point);
        settle();
    }

    void drag(TCard card, TCard target) {
        PointF from = card.getCenter();
        PointF to = target.getCenter();
        touch(MotionEvent.ACTION_DOWN, from);
        // Two moves, first halfway and then onto the target's centre, come before the up at the
        // target.
        touch(MotionEvent.ACTION_MOVE, new PointF((from.x + to.x) / 2, (from.y + to.y) / 2));
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        settle();
    }

    /** The hint names a move; playing it by touch changes the board, and undo puts it back. */
    void assertPlaysTheHintAndUndoes(boolean hasUndo) {
        // checkAvailableMoves fills hintCards; the hint is copied and the list cleared before
        // playing it.
        game.checkAvailableMoves();
        ArrayList<TCard> hint = new ArrayList<TCard>(game.hintCards);
        game.hintCards.clear();
        assertFalse("no hint", hint.isEmpty());
        // what the game did by itself after the deal is one undo step, as a tap would commit it
        game.commitUndo();
        HashMap<Integer, String> before = positions();
        playHint(hint, before);
        // The hinted move must change at least one card's pile, index or face.
        assertNotEquals(before, positions());
        // Whether the game has an undo manager must match hasUndo; Clock passes false.
        assertEquals(hasUndo, CardGame.undoManager != null);
        if (hasUndo) {
            // Undoes one step at a time until the positions match again or undo returns false,
            // settling after each; the assert below lists whatever still differs.
            while (!before.equals(positions()) && game.undo()) {
                settle();
            }
            assertEquals(differences(before, positions()), before, positions());
        }
    }

    /** Drags a hinted card onto the card hinted after it, or taps it; an empty pile is filled. */
    void playHint(ArrayList<TCard> hint, HashMap<Integer, String> before) {
        // First pass: drag each open card of type 0 or more onto the hint card that follows it,
        // and stop at the first change of positions.
        for (int i = 0; i + 1 < hint.size(); i++) {
            if (hint.get(i).type >= 0 && hint.get(i).isOpen()) {
                drag(hint.get(i), hint.get(i + 1));
                if (!before.equals(positions())) {
                    return;
                }
            }
        }
        // Second pass, for games whose moves are taps: tap each card of type 0 or more.
        for (TCard card : hint) {
            if (card.type >= 0) {
                tap(card);
                if (!before.equals(positions())) {
                    return;
                }
            }
        }
        // an empty pile is filled from another pile, or the hinted card goes onto another pile
        for (TCard slot : hint) {
            for (ArrayList<TCard> pile : piles()) {
                TCard top = pile.isEmpty() ? null : pile.get(pile.size() - 1);
                if (top == null || pile.contains(slot)) {
                    continue;
                }
                // A slot of negative type is treated as an empty pile, so the open, touchable top
                // of another pile is dragged onto it; a hinted card of type 0 or more is dragged
                // onto another pile's top instead.
                if (slot.type < 0 && top.type >= 0 && top.isOpen() && top.touchable) {
                    drag(top, slot);
                } else if (slot.type >= 0 && slot.isOpen()) {
                    drag(slot, top);
                }
                // If no pass changes the board, playHint returns quietly and the caller's
                // assertNotEquals fails.
                if (!before.equals(positions())) {
                    return;
                }
            }
        }
    }

    /**
     * Dropping a top card on the top card of another column or foundation, with no rule pairing the
     * two (another suit, ranks five or more apart, no sum of 11, 13 or 14), is refused and the board
     * stays. In the grid games every open card counts.
     */
    void assertRefusesAnIllegalDrop() {
        // where the deal leaves no such pair, the stock deals more cards first
        for (int deal = 0; deal < 8; deal++) {
            // Up to eight rounds; each round that finds no pair to try taps the stock's top card
            // to deal more and searches again.
            if (triesAnIllegalDrop()) {
                return;
            }
            // A stock of one card or none cannot deal more here, so the search fails at once.
            assertTrue("no pair of cards to try", game.stock.size() > 1);
            tap(game.stock.get(game.stock.size() - 1));
        }
        throw new AssertionError("no pair of cards to try");
    }

    private boolean triesAnIllegalDrop() {
        // Grid games collect every open card of each pile, the others only its top, because i
        // starts at 0 or at the last index.
        boolean grid = game instanceof MonteCarloBase;
        ArrayList<TCard> tops = new ArrayList<>();
        for (ArrayList<TCard> pile : piles()) {
            for (int i = grid ? 0 : pile.size() - 1; i >= 0 && i < pile.size(); i++) {
                TCard card = pile.get(i);
                // Only cards of types 0 to 3 that are open and not hidden can be tried.
                if (card.type >= 0 && card.type < 4 && card.isOpen() && !card.hidden) {
                    tops.add(card);
                }
            }
        }
        for (TCard card : tops) {
            for (TCard target : tops) {
                int diff = Math.abs(card.no - target.no);
                int sum = card.no + target.no;
                // The target must lie on list type 1 or lower, and outside grid games in another
                // pile. The ranks must be at least 5 apart but not 12 apart (1 and 13), the types
                // must differ, and the sum must not be 11, 13 or 14. Example: 2 and 9 are 7 apart
                // but sum to 11, so they are skipped; 2 and 8 are 6 apart and sum to 10, so they
                // are tried when their types differ.
                if (card.touchable && target.getListType() <= 1 && card != target
                        && (grid || card.getListType() != target.getListType()
                                || card.getListIndex() != target.getListIndex())
                        && diff >= 5 && diff != 12 && card.type != target.type
                        && sum != 11 && sum != 13 && sum != 14) {
                    PointF point = card.getCenter();
                    touch(MotionEvent.ACTION_DOWN, point);
                    // only a card the view picks up can be dragged
                    boolean picked = !activity.gameView.dragCards.isEmpty();
                    // The pick-up test leaves no drag pending, so the real drag below starts from
                    // a clean state.
                    activity.gameView.dragCards.clear();
                    if (!picked) {
                        continue;
                    }
                    HashMap<Integer, String> before = positions();
                    drag(card, target);
                    // The refused drop must leave every card where it was; on failure the message
                    // lists what moved.
                    assertEquals(differences(before, positions()), before, positions());
                    return true;
                }
            }
        }
        return false;
    }

    /** The game saved in a Bundle comes back on a new play screen as it was. */
    void assertSavesAndRestores() {
        Bundle saved = new Bundle();
        // The state is written as the activity writes it on recreation; the old painter is stopped
        // before start builds a new screen from the Bundle.
        activity.saveGameState(saved);
        HashMap<Integer, String> before = positions();
        int cards = game.allCards.size();
        String deal = game.playCardsCode;
        stopPainter();
        start(game.gameId, saved);
        // Card count, every position and the encoded deal must all come back unchanged.
        assertEquals(cards, game.allCards.size());
        assertEquals(before, positions());
        assertEquals(deal, game.playCardsCode);
    }

    /** All cards moved where the game's finish check looks, the game ends as won. */
    void assertWinsWhenAllCardsAre(int listType, int listIndexOf52) {
        for (TCard card : new ArrayList<TCard>(game.allCards)) {
            // applyUndoMove puts each card in place without a move being played. A negative index
            // uses the card's own type, so a card of type 2 goes to pile 2 of that list type.
            game.applyUndoMove(card, listType, listIndexOf52 < 0 ? card.type : listIndexOf52, false);
        }
        // With every card placed, tryRedeal must return true, and once settled the game must have
        // handled its finish.
        assertTrue(game.tryRedeal());
        settle();
        assertTrue(game.finishHandled);
    }
}
