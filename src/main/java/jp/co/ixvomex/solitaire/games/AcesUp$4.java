/*
 * Animation end action queued after a deal from the stock; it redraws the whole board.
 */
package jp.co.ixvomex.solitaire.games;

class AcesUp$4 implements Runnable {
    public final AcesUp acesUp;

    public AcesUp$4(AcesUp acesUp) {
        this.acesUp = acesUp;
    }

    @Override
    public final void run() {
        acesUp.redrawBoard();
    }
}
