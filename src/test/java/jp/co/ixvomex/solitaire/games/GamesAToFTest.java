/*
 * Runs the shared checks of GamePlayTestBase for each game by id and deck size. plays starts the
 * game, checks that every card is dealt once, plays a hint by touch and undoes it, saves and
 * restores, and then tries an illegal drop. The save and restore replaces activity and game, so
 * the illegal-drop search runs on the restored board. Games whose rules do not fit the shared
 * checks get their own tests, and the last four place every card in the finish piles and expect
 * the win.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * The games from Accordion to Forty Thieves, each created by Games.createGame for one of its ids:
 * the deal, a hinted move played by touch and undone, a refused drop, and the saved state; and the
 * end check of a few of them.
 */
public class GamesAToFTest extends GamePlayTestBase {

    void plays(String gameId, int cards, boolean hasUndo) {
        start(gameId);
        assertDealsAll(cards);
        assertPlaysTheHintAndUndoes(hasUndo);
        assertSavesAndRestores();
        assertRefusesAnIllegalDrop();
    }

    /**
     * Most games have undo, so this form passes true.
     */
    void plays(String gameId, int cards) {
        plays(gameId, cards, true);
    }

    @Test
    public void accordion() {
        plays("25", 52);
    }

    @Test
    public void acesAndKings() {
        // 104 cards: assertDealsAll checks that two decks' worth are in allCards and that each
        // lies in one pile.
        plays("121", 104);
    }

    @Test
    public void acesUp() {
        plays("12", 52);
    }

    @Test
    public void amazon() {
        // the game is played without the twos to sixes
        plays("23", 28);
    }

    @Test
    public void australianPatience() {
        plays("81", 52);
    }

    @Test
    public void bakersDozen() {
        plays("46", 52);
    }

    @Test
    public void batsford() {
        plays("55", 104);
    }

    @Test
    public void bisley() {
        plays("125", 52);
    }

    @Test
    public void blackHole() {
        plays("103", 52);
    }

    @Test
    public void blockade() {
        plays("107", 104);
    }

    /** Foundation i takes the rank i + 1 above its top; the waste card is refused elsewhere. */
    @Test
    public void calculation() {
        TableauBase calculation = (TableauBase) start("14");
        assertDealsAll(52);
        assertPlaysTheHintAndUndoes(true);
        assertSavesAndRestores();
        // Cast again, because the restore in assertSavesAndRestores replaced game with a new one.
        calculation = (TableauBase) game;
        for (int deal = 0; deal < 20; deal++) {
            // An empty waste is refilled by tapping the top card of the stock.
            if (game.waste.isEmpty()) {
                tap(game.stock.get(game.stock.size() - 1));
            }
            TCard card = game.waste.get(game.waste.size() - 1);
            for (int i = 0; i < 4; i++) {
                ArrayList<TCard> foundation = calculation.foundations.get(i);
                TCard top = foundation.get(foundation.size() - 1);
                // Foundation i takes (top.no + i) % 13 + 1; for example, foundation 1 with 12 on
                // top gives (12 + 1) % 13 + 1 = 1. A waste card of any other rank is dropped there
                // and must be refused, and a top of negative type is skipped.
                if (top.type >= 0 && card.no != (top.no + i) % 13 + 1) {
                    HashMap<Integer, String> before = positions();
                    drag(card, top);
                    assertEquals(before, positions());
                    return;
                }
            }
            // the waste card goes to a heap, and the stock deals the next one
            drag(card, calculation.columns.get(0).get(calculation.columns.get(0).size() - 1));
        }
        // Reached only if, in twenty waste cards, no foundation refused one.
        throw new AssertionError("every waste card fitted");
    }

    @Test
    public void canfield() {
        plays("26", 52);
    }

    @Test
    public void canister() {
        plays("115", 52);
    }

    @Test
    public void carlton() {
        plays("47", 104);
    }

    @Test
    public void carpet() {
        plays("105", 52);
    }

    /** Clock has no undo; a tap on a face-down pile is refused. */
    @Test
    public void clock() {
        start("92");
        assertDealsAll(52);
        // Clock has no undo manager, so the hint is played but not taken back.
        assertPlaysTheHintAndUndoes(false);
        for (ArrayList<TCard> pile : piles()) {
            TCard top = pile.get(pile.size() - 1);
            // Takes the first pile whose top is a real card lying face down; if there is none,
            // nothing is tapped.
            if (top.type >= 0 && !top.isOpen()) {
                HashMap<Integer, String> before = positions();
                tap(top);
                assertEquals(before, positions());
                break;
            }
        }
        assertSavesAndRestores();
    }

    /** Two cards of different ranks are turned back; two of one rank leave the grid. */
    @Test
    public void concentration() {
        MonteCarloBase concentration = (MonteCarloBase) start("9");
        assertDealsAll(52);
        game.checkAvailableMoves();
        assertTrue("a memory game gives no hint", game.hintCards.isEmpty());
        ArrayList<TCard> grid = new ArrayList<TCard>(concentration.shuffle);
        TCard first = grid.get(0);
        TCard other = null;
        TCard same = null;
        for (TCard card : grid) {
            // other is the first card of another rank and same the last card of first's rank.
            if (card != first && card.no != first.no && other == null) {
                other = card;
            }
            if (card != first && card.no == first.no) {
                same = card;
            }
        }
        tap(first);
        tap(other);
        // After a mismatched pair, first is turned face down again and the grid still holds all
        // 52.
        assertFalse(first.isOpen());
        assertEquals(52, concentration.shuffle.size());
        tap(first);
        tap(same);
        // A matched pair leaves the shuffle list and the two cards are in alignment.
        assertEquals(50, concentration.shuffle.size());
        assertEquals(2, concentration.alignment.size());
        assertSavesAndRestores();
    }

    /** Games keeps Cruel's undo steps open, so one undo takes back every move since the deal. */
    @Test
    public void cruel() {
        start("73");
        assertDealsAll(52);
        // The illegal drop is tried on the fresh deal, and may tap the stock, before the hint is
        // taken.
        assertRefusesAnIllegalDrop();
        game.checkAvailableMoves();
        ArrayList<TCard> hint = new ArrayList<TCard>(game.hintCards);
        game.hintCards.clear();
        HashMap<Integer, String> before = positions();
        playHint(hint, before);
        HashMap<Integer, String> moved = positions();
        assertNotEquals(before, moved);
        assertTrue(game.undo());
        settle();
        // Only the cards the hint moved are compared; each must be back at its position from
        // before.
        for (Integer key : moved.keySet()) {
            if (!moved.get(key).equals(before.get(key))) {
                assertEquals(before.get(key), positions().get(key));
            }
        }
        assertSavesAndRestores();
    }

    @Test
    public void doubleFreecell() {
        plays("87", 104);
    }

    @Test
    public void eagleWing() {
        plays("106", 52);
    }

    @Test
    public void eashHaven() {
        plays("93", 52);
    }

    @Test
    public void eightOff() {
        plays("59", 52);
    }

    @Test
    public void exit() {
        plays("114", 52);
    }

    @Test
    public void fifteenPuzzle() {
        plays("60", 52);
    }

    @Test
    public void fifteenRush() {
        plays("109", 52);
    }

    @Test
    public void fivePiles() {
        plays("97", 52);
    }

    @Test
    public void flowerGarden() {
        plays("19", 52);
    }

    @Test
    public void fortyThieves() {
        plays("66", 104);
    }

    /**
     * Exit and Black Hole are finished with every card on pile 0 of list type 1; Forty Thieves and
     * Canfield put each card on the pile of its own type.
     */
    @Test
    public void exitEndsWhenEveryPairIsOut() {
        start("114");
        assertWinsWhenAllCardsAre(1, 0);
    }

    @Test
    public void blackHoleEndsWhenEveryCardIsIn() {
        start("103");
        assertWinsWhenAllCardsAre(1, 0);
    }

    @Test
    public void fortyThievesEndsWhenEveryCardIsHome() {
        start("66");
        assertWinsWhenAllCardsAre(1, -1);
    }

    @Test
    public void canfieldEndsWhenEveryCardIsHome() {
        start("26");
        assertWinsWhenAllCardsAre(1, -1);
    }
}
