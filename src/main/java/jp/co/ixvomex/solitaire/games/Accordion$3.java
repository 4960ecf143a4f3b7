/*
 * Delayed repeat of the self-playing loop posted by onLayoutDone: unless the game has stopped, it
 * looks for and plays the next move.
 */
package jp.co.ixvomex.solitaire.games;

class Accordion$3 implements Runnable {
    public final Accordion game;
    
    public Accordion$3(Accordion Accordion) {
        game = Accordion;
    }
    
    @Override
    public final void run() {
        if (!game.stopped) {
            // With an empty row and only the last stock card left, no pair or deal is possible, so
            // the loop stops here.
            if (game.shuffle.size() == 0 && game.stock.size() == 1) {
                return;
            }
            game.onLayoutDone();
        }
    }
}
