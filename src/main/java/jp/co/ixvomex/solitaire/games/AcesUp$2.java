/*
 * Animation end action queued by discardCard: it re-lays out the column the card left, with
 * animation, then calls onFinishTap.
 */
package jp.co.ixvomex.solitaire.games;

class AcesUp$2 implements Runnable {
    public final AcesUp acesUp;
    public final int listIndex;

    public AcesUp$2(AcesUp acesUp, int listIndex) {
        this.acesUp = acesUp;
        this.listIndex = listIndex;
    }

    @Override
    public final void run() {
        AcesUp acesUp = this.acesUp;
        acesUp.relayoutColumn(listIndex, true);
        acesUp.onFinishTap();
    }
}
