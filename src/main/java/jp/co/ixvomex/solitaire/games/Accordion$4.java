/*
 * Delayed task posted by onLayoutDone after it loads a new game; it restarts the self-playing loop
 * on whatever game the activity holds when it runs, not on the Accordion passed in.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

class Accordion$4 implements Runnable {
    public final Accordion game;
    public final PlaySolitaireActivity activity;
    
    public Accordion$4(Accordion Accordion, PlaySolitaireActivity playSolitaireActivity) {
        game = Accordion;
        activity = playSolitaireActivity;
    }
    
    @Override
    public final void run() {
        activity.game.onLayoutDone();
    }
}
