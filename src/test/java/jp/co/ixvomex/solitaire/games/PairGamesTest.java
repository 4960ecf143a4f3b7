/*
 * Runs one shared check over five pairing and tapping games: plays starts the game by id, expects
 * all 52 cards dealt, plays the hint and undoes it, then saves and restores the state, in that
 * order.
 */
package jp.co.ixvomex.solitaire.games;

import org.junit.Test;

/**
 * Games played by pairing or tapping cards (Monte Carlo, Royal Marriage, Pyramid, Thirteens,
 * Tri Peaks), each created by Games.createGame for one of its ids.
 */
public class PairGamesTest extends GamePlayTestBase {

    void plays(String gameId, int cards) {
        start(gameId);
        assertDealsAll(cards);
        assertPlaysTheHintAndUndoes(true);
        assertSavesAndRestores();
    }

    @Test
    public void monteCarlo() {
        plays("10", 52);
    }

    @Test
    public void royalMarriage() {
        plays("15", 52);
    }

    @Test
    public void pyramid() {
        plays("5", 52);
    }

    @Test
    public void thirteens() {
        plays("16", 52);
    }

    @Test
    public void triPeaks() {
        plays("104", 52);
    }
}
