/*
 * Board end action queued by dealFromStock: once the deal animation ends it refreshes the stock
 * counter, repaints dirty areas, then runs the finish-tap check.
 */
package jp.co.ixvomex.solitaire.games;

class Accordion$1 implements Runnable {
    public final Accordion game;
    
    public Accordion$1(Accordion accordion) {
        game = accordion;
    }
    
    @Override
    public final void run() {
        game.updateCounterText();
        game.boardView.redrawDirty();
        game.onFinishTap();
    }
}
