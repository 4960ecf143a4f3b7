/*
 * Deferred step that moveCards queues after a pair move; it relays out the two source columns,
 * where -1 marks a card not taken from a column.
 */
package jp.co.ixvomex.solitaire.games;

class FifteenRush$1 implements Runnable {
    public final FifteenRush game;
    public final int[] listIndices;

    public FifteenRush$1(FifteenRush game, int[] listIndices) {
        this.game = game;
        this.listIndices = listIndices;
    }

    @Override
    public final void run() {
        int i = this.listIndices[0];
        int i2 = this.listIndices[1];
        this.game.relayoutPair(i, i2);
    }
}
