/*
 * Deals Concentration from two fixed encoded decks, one for each of two game ids, and checks both
 * the layout and the win. For each deal, every card must lie wholly inside the game view's drawing
 * area. The loop then empties the grid by tapping the first card and its rank-mate until the
 * shuffle list is empty, and the game must have handled its finish.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import java.util.ArrayList;

import org.junit.Test;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Concentration as the play screen deals it: the grid of each id lies on the board, and a game is
 * won by tapping the pairs.
 */
public class ConcentrationTest extends GamePlayTestBase {

    @Test
    public void gridOnTheBoardAndWonByTaps() {
        String[][] deals = {
            {"9", "N2522162D340A1B3D26242827071136292132090D02142C03083B23351937331C0C2B31061A152A12053C04170B1D011839133A38"},
            {"89", "N1B38192B291D313A2C39181A3D2D280A090B081C0C3C013B112A210D"},
        };
        for (String[] deal : deals) {
            // The painter of the previous deal is stopped before the next start replaces activity;
            // on the first pass activity is still null.
            if (activity != null) {
                stopPainter();
            }
            // The encoded deal reaches start through the cards field, so start skips fixDeal for
            // it.
            cards = deal[1];
            MonteCarloBase concentration = (MonteCarloBase) start(deal[0]);
            int width = activity.gameView.getDrawWidth();
            int height = activity.gameView.getDrawHeight();
            for (TCard card : game.allCards) {
                PointF point = card.getPoint();
                assertTrue(deal[0] + " card at " + point, point.x >= 0 && point.y >= 0
                        && point.x + TCard.getStandardWidth() <= width && point.y + TCard.getStandardHeight() <= height);
            }
            ArrayList<TCard> grid = concentration.shuffle;
            while (!grid.isEmpty()) {
                TCard first = grid.get(0);
                // The loop walks a copy because the matching taps take cards out of grid.
                for (TCard card : new ArrayList<TCard>(grid)) {
                    if (card != first && card.no == first.no) {
                        tap(first);
                        tap(card);
                        break;
                    }
                }
                // If no rank-mate was found or the taps were refused, first is still there and the
                // test fails instead of looping forever.
                assertTrue(deal[0] + " pair not taken", !grid.contains(first));
            }
            assertTrue(deal[0], game.finishHandled);
        }
    }
}
