/*
 * Finishes moving a completed run to a foundation, holding the game's lock. It does nothing once
 * the board view is gone. Otherwise it brings the column views to the front, opens the column's
 * new last card and makes it touchable, and lays that column out again. It then folds the undo
 * entries into one unit, so the move and the flip undo together, and checks whether the game is
 * won.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class Spiderette$1$2 implements Runnable {
    public final Spiderette$1 endAction;

    public Spiderette$1$2(Spiderette$1 endAction) {
        this.endAction = endAction;
    }

    @Override
    public final void run() {
        synchronized (this.endAction.game) {
            Spiderette game = this.endAction.game;
            if (game.boardView != null) {
                game.bringAllToFront(game.columns);
                // Index 0 is the column's base card, so only a size above 1 leaves a real card to
                // open.
                if (this.endAction.column.size() > 1) {
                    ArrayList column = this.endAction.column;
                    TCard nextCard = (TCard) column.get(column.size() - 1);
                    if (nextCard != null) {
                        nextCard.touchable = true;
                        nextCard.toOpen(false);
                    }
                }
                Spiderette$1 action = this.endAction;
                action.game.relayoutColumn(action.columnIndex, true);
                MyUndoManager manager = CardGame.undoManager;
                if (manager != null) {
                    // 直前のundoMergeをクリアし、UNDO-MERGE対象とする
                    manager.collapseTo(manager.undoList.size() - 2);
                    CardGame.undoManager.pushUnit();
                }
                // Runs after the flip and relayout so the win check sees the column's final state.
                this.endAction.game.tryRedeal();
                return;
            }
        }
    }
}
