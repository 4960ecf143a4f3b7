package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Run after a discard when stateReady is set, feeding the card back into tap handling.
 */
class AcesUp$3 implements Runnable {
    public final AcesUp acesUp;
    public final TCard card;

    public AcesUp$3(AcesUp acesUp, TCard card) {
        this.acesUp = acesUp;
        this.card = card;
    }

    @Override
    public final void run() {
        TCard tCard = this.card;
        acesUp.highlightCard(tCard, false, false);
    }
}
