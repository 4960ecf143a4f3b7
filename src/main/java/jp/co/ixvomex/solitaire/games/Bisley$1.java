/*
 * Clears the shared CardGame undo history when run, if a manager exists.
 */
package jp.co.ixvomex.solitaire.games;

class Bisley$1 implements Runnable {

    @Override
    public final void run() {
        // Undoバッファをクリアする
        if (CardGame.undoManager != null) {
            CardGame.undoManager.reset();
        }
    }

}
