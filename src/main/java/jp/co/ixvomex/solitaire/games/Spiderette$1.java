/*
 * End action that Spiderette's redrawBoard registers with the board view when a finished run
 * starts animating to a foundation. It keeps only the game, the column and its index, and ignores
 * the cards and foundation arguments. While the board view exists, it passes the work to
 * Spiderette$1$2 under the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;

class Spiderette$1 implements Runnable {
    public final Spiderette game;
    public final ArrayList column;
    public final int columnIndex;

    public Spiderette$1(Spiderette game, ArrayList cards, ArrayList foundation, ArrayList column, int columnIndex) {
        this.game = game;
        this.column = column;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        synchronized (game) {
            if (game.boardView != null) {
                boolean stateActive = GameOptions.INSTANCE.stateReady;
                new Spiderette$1$2(this).run();
                return;
            }
        }
    }
}
