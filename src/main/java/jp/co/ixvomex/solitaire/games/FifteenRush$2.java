/*
 * End action queued by moveCards for a pair move; when run, it redraws the whole board.
 */
package jp.co.ixvomex.solitaire.games;

class FifteenRush$2 implements Runnable {
    public final FifteenRush game;

    public FifteenRush$2(FifteenRush game) {
        this.game = game;
    }

    @Override
    public final void run() {
        this.game.redrawBoard();
    }
}
