package jp.co.ixvomex.solitaire.games;

class Bisley$1 implements Runnable {

    @Override
    public final void run() {
        // Undoバッファをクリアする
        if (CardGame.undoManager != null) {
            // Clears undo history before the throw that ends this runnable.
            CardGame.undoManager.reset();
        }
        throw null;
    }

}
