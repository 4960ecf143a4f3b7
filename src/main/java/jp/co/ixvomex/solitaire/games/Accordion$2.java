/*
 * End action from alignShuffle: runs the finish-tap check after the realignment animation ends.
 */
package jp.co.ixvomex.solitaire.games;

class Accordion$2 implements Runnable {
    public final Accordion game;
    
    public Accordion$2(Accordion Accordion) {
        game = Accordion;
    }
    
    @Override
    public final void run() {
        game.onFinishTap();
    }
}
