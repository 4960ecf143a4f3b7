/*
 * End action that moveCards queues for each paired card taken from a column; when run, it calls
 * revealColumn on that column with false.
 */
package jp.co.ixvomex.solitaire.games;

class FifteenRush$3 implements Runnable {
    public final FifteenRush game;
    public final int listIndex;

    public FifteenRush$3(FifteenRush game, int listIndex) {
        this.game = game;
        this.listIndex = listIndex;
    }

    @Override
    public final void run() {
        int i = this.listIndex;
        this.game.revealColumn(i, false);
    }
}
