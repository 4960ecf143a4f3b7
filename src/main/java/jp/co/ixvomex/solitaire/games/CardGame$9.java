/*
 * Runnable that, while holding the game's lock, animates the second card of the given list to the
 * pile and passes the completion callback along. If the board view is null it does nothing, and
 * the completion is never invoked.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class CardGame$9 implements Runnable {
    public final CardGame game;
    public final ArrayList cards;
    public final Runnable completion;

    public CardGame$9(CardGame game, ArrayList cards, Runnable completion) {
        this.game = game;
        this.cards = cards;
        this.completion = completion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (this.game) {
            CardGame game = this.game;
            if (game.boardView != null) {
                game.animateCardToPile((TCard) this.cards.get(1), this.completion);
                return;
            }
        }
    }
}
