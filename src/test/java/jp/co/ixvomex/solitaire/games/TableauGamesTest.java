/*
 * Starts column games by id and runs the shared checks in a fixed order: deal, refused drop, one
 * committed undo step, the hint played and undone, then save and restore. A few games check more
 * themselves: Maze moves cards between slots by value1, Scorpion and Yukon pick a hinted card by
 * its top edge, and a Spiderette deal builds a run that goes home. wins moves every card to one
 * list and asks tryRedeal for the end check.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Column games from Four Seasons to Yukon, each created by Games.createGame for one of its ids:
 * the deal, a hinted move played by touch and undone, a refused drop, and the saved state; and
 * the end check of a few games (Thirteens and Tri Peaks among them).
 */
public class TableauGamesTest extends GamePlayTestBase {

    void plays(String gameId, int cards) {
        start(gameId);
        assertDealsAll(cards);
        assertRefusesAnIllegalDrop();
        // what the game did by itself after the deal is one undo step, as a tap would commit it
        game.commitUndo();
        assertPlaysTheHintAndUndoes(true);
        assertSavesAndRestores();
    }

    /** With every card moved home, the end check reports the win. */
    void wins(String gameId, int listType, int listIndex) {
        // each test has a new files folder, so the database is copied again as in a new process
        DatabaseManager.databaseReady = null;
        start(gameId);
        for (TCard card : new ArrayList<TCard>(game.allCards)) {
            // Every card is placed through applyUndoMove on listType, at index listIndex or, when
            // that is negative, at the card's type, so Four Seasons puts each type on its own pile
            // and Tri Peaks puts all on pile 0 of list 3; the loop runs over a copy of allCards.
            game.applyUndoMove(card, listType, listIndex < 0 ? card.type : listIndex, false);
        }
        // tryRedeal returns true here and the end check sets cleared, which is the win these tests
        // expect.
        assertTrue(game.tryRedeal());
        assertTrue(game.cleared);
    }

    @Test
    public void fourSeasons() {
        plays("68", 52);
    }

    @Test
    public void freecell() {
        plays("4", 52);
    }

    @Test
    public void gaps() {
        plays("70", 48);
    }

    @Test
    public void golf() {
        plays("18", 52);
    }

    @Test
    public void harp() {
        plays("96", 104);
    }

    @Test
    public void indian() {
        plays("35", 104);
    }

    @Test
    public void interchange() {
        plays("79", 104);
    }

    @Test
    public void klondike() {
        plays("0", 52);
    }

    @Test
    public void ladyJane() {
        plays("74", 104);
    }

    /** Maze cards stay in one pile and move by slot (value1). */
    @Test
    public void maze() {
        start("76");
        assertDealsAll(48);
        Maze maze = (Maze) game;
        // a card that follows a slot's left neighbour is not dropped where another card lies
        occupied:
        for (TCard held : game.allCards) {
            // left is the card in the slot before held's; next is the card that follows it in type
            // and number, for example the 5 of type 2 when left is the 4 of type 2, so next
            // belongs where held lies.
            TCard left = maze.findCardAt(held.getValue1() - 1);
            for (TCard next : game.allCards) {
                if (left != null && next != held && next.type == left.type && next.no == left.no + 1) {
                    int slot = next.getValue1();
                    drag(next, held);
                    assertEquals(slot, next.getValue1());
                    // The labelled break ends both loops after the first such drop.
                    break occupied;
                }
            }
        }
        for (TCard card : game.allCards) {
            // A negative target slot means the card has nowhere to go, so a tap on it must leave
            // value1 as it was.
            if (maze.findTargetSlot(card) < 0) {
                int slot = card.getValue1();
                tap(card);
                assertEquals(slot, card.getValue1());
                break;
            }
        }
        // Earlier steps are committed so the hinted tap is the only move the next undo takes back.
        game.commitUndo();
        game.checkAvailableMoves();
        TCard card = (TCard) game.hintCards.get(0);
        game.hintCards.clear();
        int slot = card.getValue1();
        tap(card);
        assertNotEquals(slot, card.getValue1());
        assertTrue(game.undo());
        settle();
        assertEquals(slot, card.getValue1());
        assertSavesAndRestores();
    }

    @Test
    public void osmosis() {
        plays("111", 52);
    }

    @Test
    public void raglan() {
        plays("53", 52);
    }

    @Test
    public void redAndBlack() {
        plays("51", 104);
    }

    /**
     * The hinted card, picked by its uncovered top edge as a finger would, goes onto a column top
     * it stacks on; undo puts it back.
     */
    void playsTheHintOntoAColumn() {
        TableauBase tableau = (TableauBase) game;
        game.commitUndo();
        game.checkAvailableMoves();
        TCard card = (TCard) game.hintCards.get(0);
        game.hintCards.clear();
        TCard target = null;
        // The last column whose top takes the card wins, skipping the card itself when it tops its
        // own column.
        for (ArrayList<TCard> column : tableau.columns) {
            TCard top = column.get(column.size() - 1);
            if (top != card && tableau.canStackCards(card, top)) {
                target = top;
            }
        }
        HashMap<Integer, String> before = positions();
        // The point is 4 pixels below the card's top edge, the strip still visible when later
        // cards cover the rest of it in the column.
        PointF from = new PointF(card.getX() + TCard.getStandardWidth() / 2, card.getY() + 4);
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, target.getCenter());
        touch(MotionEvent.ACTION_UP, target.getCenter());
        settle();
        assertNotEquals(before, positions());
        assertTrue(game.undo());
        settle();
        assertEquals(before, positions());
    }

    @Test
    public void scorpion() {
        start("37");
        assertDealsAll(52);
        assertRefusesAnIllegalDrop();
        playsTheHintOntoAColumn();
        assertSavesAndRestores();
    }

    @Test
    public void simpleSimon() {
        plays("48", 52);
    }

    @Test
    public void spiderWeb() {
        plays("123", 52);
    }

    @Test
    public void spiderette() {
        plays("40", 52);
    }

    /** A run that a move finishes goes home by itself, the card under it turns face up, and the score text shows its points. */
    @Test
    public void spideretteSendsAFinishedRunHome() {
        // column 2 ends with the jack of hearts and the king of spades, column 6 holds the spades from
        // six to queen, column 1 ends with the five and column 5 with the ace to four of spades
        cards = "N1139052A1B0D12131415161718191C281A01020304060708090A0B0C1D21222324252627292B2C2D31323334353637383A3B3C3D";
        scoreType = 1;
        start("40");
        // Each drag puts card(0, no) onto the spade one higher, from the queen down, skipping the
        // 5 so it stays in column 1; the ace to 4 end up on that 5 and the rest on the king, two
        // runs that the touch below joins.
        for (int no = 12; no > 0; no--) {
            if (no != 5) {
                drag(card(0, no), card(0, no + 1));
            }
        }
        String built = board();
        // no timer tick formats the score text, which the result popup shows, after the run goes home
        game.pauseTimer();
        // the five is picked up by its top edge, which the four leaves showing
        PointF from = new PointF(card(0, 5).getCenter().x, card(0, 5).getY() + 2);
        PointF to = card(0, 6).getCenter();
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        settle();
        for (int no = 1; no <= 13; no++) {
            assertEquals(1, card(0, no).getListType());
        }
        // The jack of hearts in column 2, under the king, turned face up once the run left.
        assertTrue(card(1, 11).isOpen());
        // The score text is the score padded to four digits, 35 as 0035, so it was refreshed after
        // the run's points even with the timer paused.
        assertEquals(String.format("%04d", game.score), game.scoreModel.text);
        // one Undo takes back the move and the run, and Redo makes both again in their order
        assertRedoesWhatUndoTookBack();
        assertEquals(built, board());
    }

    @Test
    public void steps() {
        plays("98", 104);
    }

    @Test
    public void thievesOfEgypt() {
        plays("52", 104);
    }

    @Test
    public void twenty() {
        plays("122", 104);
    }

    /** A column top dropped on a column top it does not stack on stays where it was. */
    @Test
    public void yukon() {
        // a deal whose first hint is a card for another column
        cards = "N3B0A2C1A032D170C2A06243D35131B38391932310D3C27181D21290B280416121536012234023707111C332523260814053A2B09";
        start("21");
        assertDealsAll(52);
        TableauBase yukon = (TableauBase) game;
        // The dragged card is the top of column 1; the loop looks for the first other column top
        // it cannot stack on.
        TCard card = yukon.columns.get(1).get(yukon.columns.get(1).size() - 1);
        for (ArrayList<TCard> column : yukon.columns) {
            TCard top = column.get(column.size() - 1);
            if (top.getListIndex() != 1 && !yukon.canStackCards(card, top)) {
                HashMap<Integer, String> before = positions();
                drag(card, top);
                assertEquals(before, positions());
                break;
            }
        }
        playsTheHintOntoAColumn();
        assertSavesAndRestores();
    }

    @Test
    public void fourSeasonsWins() {
        wins("68", 1, -1);
    }

    @Test
    public void raglanWins() {
        wins("53", 1, -1);
    }

    @Test
    public void spideretteWins() {
        wins("40", 1, -1);
    }

    @Test
    public void thirteensWins() {
        wins("16", 1, 0);
    }

    @Test
    public void triPeaksWins() {
        wins("104", 3, 0);
    }
}
