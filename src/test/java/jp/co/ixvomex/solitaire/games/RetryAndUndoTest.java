/*
 * Plays deals on the play screen and compares the positions() map taken before a move with the one
 * after Retry, Undo or Redo, using differences() as the failure message. Deal strings in the cards
 * field fix the layout, autoMoves lets cards go home by themselves, and each restart stops the old
 * painter first.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameUser;

/**
 * Fixed deals played on the play screen: a card sent home from a free cell, Retry, and Undo after
 * an automatic move, Redo of the score and the redeal count, one deal undone in Accordion, and Undo
 * in games that keep no undo.
 */
public class RetryAndUndoTest extends GamePlayTestBase {

    /**
     * Returns the last entry of a pile; an empty pile throws IndexOutOfBoundsException.
     */
    static TCard top(ArrayList<TCard> pile) {
        return pile.get(pile.size() - 1);
    }

    /** Freecell: the two of spades goes home from a free cell and leaves the cell. */
    @Test
    public void freecellCardLeavesItsCellForHome() {
        // column 0 ends with the ace of spades, column 1 with the two
        cards = "N030405060708090A0B0C0D1112131415161718191A1B1C1D2122232425262728292A2B2C2D3132333435363738393A3B01023C3D";
        FreecellBase freecell = (FreecellBase) start("4");
        TCard ace = top(freecell.columns.get(0));
        TCard two = top(freecell.columns.get(1));
        drag(two, freecell.freecells.get(0).get(0));
        assertEquals(4, two.getListType());
        // The ace goes home first so that the two, tapped next, has a place to go from its cell.
        tap(ace);
        tap(two);
        assertEquals(1, two.getListType());
        // Only the pile's entry 0, the drop target used above, remains once the two has left.
        assertEquals(1, freecell.freecells.get(0).size());
        assertDealsAll(52);
    }

    /** Retry deals the same cards again, with nothing removed and every column on the board. */
    @Test
    public void retryDealsTheSameCardsAgain() {
        // 13-column Klondike, and 13-column Yukon after a move
        for (String id : new String[] {"117", "127"}) {
            stopPainter();
            start(id);
            HashMap<Integer, String> dealt = positions();
            if (id.equals("127")) {
                // The hint is looked up and played so that Retry has a changed board to put back;
                // the check below proves it changed.
                game.checkAvailableMoves();
                playHint(new ArrayList<TCard>(game.hintCards), dealt);
                assertNotEquals(dealt, positions());
            }
            activity.onClickRetry(null);
            settle();
            assertEquals(dealt, positions());
            for (TCard card : game.allCards) {
                // Every card's bottom edge lies within the view's draw height, so none of the 13
                // columns runs off the board.
                assertTrue(id, card.getY() + card.height <= activity.gameView.getDrawHeight());
            }
        }

        // 3h and 10s lie on the Thirteens board, 4s and 9h on the bottom row of the pyramid
        cards = "N130A01020305060708090B0C0D111214151617181A04191B1C1D2122232425262728292A2B2C2D3132333435363738393A3B3C3D";
        for (String id : new String[] {"16", "5"}) {
            stopPainter();
            start(id);
            HashMap<Integer, String> dealt = positions();
            ArrayList<TCard> removed = id.equals("5") ? ((Pyramid) game).alignment : ((Thirteens) game).pairedCards;
            // Each drag makes a pair adding to 13: the 4 of type 0 onto the 9 of type 1 in the
            // pyramid, or the 3 of type 1 onto the 10 of type 0 in Thirteens, and both cards land
            // in the removed list.
            drag(id.equals("5") ? card(0, 4) : card(1, 3), id.equals("5") ? card(1, 9) : card(0, 10));
            assertEquals(2, removed.size());
            activity.onClickRetry(null);
            settle();
            assertEquals(dealt, positions());
            // Retry empties that list again rather than leaving the pair out of play.
            assertEquals(0, removed.size());
        }

        // Twenty after a card is dealt from the stock to the waste
        stopPainter();
        start("122");
        HashMap<Integer, String> dealt = positions();
        // One tap on the stock's top card moves it to the waste.
        tap(top(game.stock));
        assertEquals(1, game.waste.size());
        activity.onClickRetry(null);
        settle();
        assertEquals(dealt, positions());
        assertDealsAll(52);
    }

    /** The ace the deal sent home by itself stays home when the user's next move is undone. */
    @Test
    public void undoAfterAnAutomaticMoveTakesBackTheMoveOnly() {
        autoMoves = true;
        GameUser.getInstance().autoAlignmentMoved = true;
        // column 0 is the ace of spades alone; columns 2 and 5 end with the king of hearts and the queen of spades
        cards = "N01110D21311D0212222D320313233D33041424340C0515253506161C26360717273708182838091929390A1A2A3A0B1B2B3B2C3C";
        TableauBase klondike = (TableauBase) start("0");
        // The deal already sent the ace home before any move, so that move is part of the before
        // snapshot.
        assertEquals(1, card(0, 1).getListType());
        HashMap<Integer, String> before = positions();
        drag(top(klondike.columns.get(5)), top(klondike.columns.get(2)));
        assertNotEquals(before, positions());
        activity.onClickUndo(null);
        settle();
        // One Undo restores the snapshot exactly, so it took back the queen's move and left the
        // ace at home.
        assertEquals(differences(before, positions()), before, positions());
    }

    /** Two cards that went home by themselves from one column come back in their order, and Redo sends them home in theirs. */
    @Test
    public void undoAndRedoOfAnAutomaticStepKeepItsMovesInOrder() {
        autoMoves = true;
        // column 1 ends with the eight of diamonds, the two and the ace of spades and the ten of hearts
        cards = "N111221223132030405060708090A0B0C0D131415161718191B381C1D23242526270228292A2B2C2D330134353637393A3B1A3C3D";
        FreecellBase freecell = (FreecellBase) start("4");
        GameUser.getInstance().autoAlignmentMoved = true;
        ArrayList<TCard> column = freecell.columns.get(1);
        ArrayList<TCard> dealt = new ArrayList<>(column);
        HashMap<Integer, String> before = positions();
        drag(top(column), freecell.freecells.get(0).get(0));
        assertEquals(1, card(0, 2).getListType());
        assertRedoesWhatUndoTookBack();
        // After Redo the column holds every dealt card but its last, in the dealt order.
        assertEquals(dealt.subList(0, dealt.size() - 1), column);
        activity.onClickUndo(null);
        settle();
        // A further Undo puts the column back card for card, order included.
        assertEquals(dealt, column);
        assertEquals(differences(before, positions()), before, positions());
    }

    /** Redo gives back the score and the redeal count that Undo took back, and a used redeal stays used. */
    @Test
    public void redoGivesBackTheScoreAndTheRedealCount() {
        scoreType = 1;
        // Klondike: the move uncovers a card, which scores
        cards = "N01110D21311D0212222D320313233D33041424340C0515253506161C26360717273708182838091929390A1A2A3A0B1B2B3B2C3C";
        TableauBase klondike = (TableauBase) start("0");
        drag(top(klondike.columns.get(5)), top(klondike.columns.get(2)));
        // The move must score, or the Redo check would have no score to restore.
        assertNotEquals(0, game.score);
        assertRedoesWhatUndoTookBack();
        stopPainter();
        // Canfield with one redeal: the stock drawn out, a tap redeals it
        cards = null;
        start("129");
        // Entry 0 of the stock is tapped to redeal, and the draw loops stop at a stock of one so
        // it is never drawn.
        TCard deck = game.stock.get(0);
        while (game.stock.size() > 1) {
            tap(top(game.stock));
        }
        tap(deck);
        // The redeal spends the one allowed, taking the count from 1 to 0, and Undo gives it back.
        assertEquals(0, game.redealCount);
        ArrayList<TCard> redealt = new ArrayList<>(game.stock);
        activity.onClickUndo(null);
        settle();
        assertEquals(1, game.redealCount);
        activity.onClickRedo(null);
        settle();
        assertEquals(0, game.redealCount);
        assertEquals(redealt, game.stock);
        // After Redo that stock entry carries CARD_TYPE_REDEAL_NG again.
        assertEquals(TCard.CARD_TYPE_REDEAL_NG, deck.type);
        // drawn out again, the stock has no redeal left
        while (game.stock.size() > 1) {
            tap(top(game.stock));
        }
        tap(deck);
        // With the count at 0 the tap redeals nothing and the stock stays at one entry.
        assertEquals(1, game.stock.size());
    }

    /** Accordion: one Undo takes back one deal from the stock. */
    @Test
    public void undoInAccordionTakesBackOneDeal() {
        start("25");
        TCard first = top(game.stock);
        tap(first);
        TCard second = top(game.stock);
        tap(second);
        activity.onClickUndo(null);
        settle();
        // The first dealt card stays in the shuffle list while the second goes back onto the
        // stock, so Undo took back one deal, not two.
        assertTrue(((Accordion) game).shuffle.contains(first));
        assertEquals(second, top(game.stock));
    }

    /** Undo in Clock and Concentration, which keep no undo, leaves the board as it is. */
    @Test
    public void undoDoesNothingWithoutUndo() {
        for (String id : new String[] {"92", "9"}) {
            stopPainter();
            start(id);
            HashMap<Integer, String> before = positions();
            activity.onClickUndo(null);
            settle();
            assertEquals(before, positions());
        }
    }
}
