/*
 * Carlton rules on top of KlondikeBase. Face-up cards stack on the next higher no of the opposite
 * colour, and columns are dealt as a triangle of face-up cards with the rest going to the stock.
 * tryRedeal decides whether the game is stuck, can be finished, or is cleared. Layout runs through
 * onSizeChanged, which picks the card width and stacked mode before calling layoutGame, and
 * setupSize, which places margins, stock, foundations and score for each orientation and game
 * mode.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * カールトン
 */
class Carlton extends KlondikeBase {
    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final int getStockCount() {
        return getStockRows();
    }

    @Override
    public final int getPileCount() {
        return 2;
    }

    public Carlton(CardGameView view, String str) {
        super(view, str);
    }

    @Override
    public final void dealFromStock() {
        dealFromStock2();
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        // A hintCount of 3 accepts any pair, the same as in isSequencePair.
        if (hintCount == 3) {
            // ヒント
            return true;
        }
        if (tCard2.type < 0) {
            // 強制移動用
            return true;
        }
        // tCard sits directly below tCard2 in a column. Example: a black card with no 6 on a red
        // card with no 7 passes, since 6 + 1 == 7.
        return tCard.isOpen() && tCard2.isOpen() && tCard.isRed() != tCard2.isRed() && tCard.no + 1 == tCard2.no;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }
        // With more than one stock card, the method only runs the stuck check and returns false.
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }
        int c = 0;  // 「移動可能カード枚数」ではない
        int i = 0;

        while (true) {
            if (i >= columnCount){
                break;
            }
            // Index 0 of each column is never checked or counted; only cards from index 1 up are.
            int size = ((ArrayList) columns.get(i)).size();
            if (size > 1) {
                // The card at index 1 must be face up, or the stuck check runs.
                TCard previous = (TCard) ((ArrayList) columns.get(i)).get(1);
                if (!previous.isOpen()) {
                    checkStuck();
                    return false;
                }
                // 自動的に移動できない位置にカードがある場合は止めとく
                if (size == 2) {
                    // 1枚分では順序のチェックなんかいらない
                    c += 1;
                } else {
                    // Each deeper card must stack on the one before it, and any break ends the
                    // scan. A column of 4 is checked at indices 2 and 3 and then adds 3 to c.
                    for (int k = 2; k < size; k++) {
                        TCard current = (TCard) ((ArrayList) columns.get(i)).get(k);
                        if (!canStackCards(current, previous)) {
                            checkStuck();
                            return false;
                        }
                        previous = current;
                    }
                    c += (size - 1);
                }
            }
            i++;
        }

        // Example: columns of sizes 1, 3 and 2 that pass every check give c = 0 + 2 + 1 = 3.
        if (c > 0) {
            // If tryFinishOrPrompt handles the finish, report false. Otherwise refresh the
            // auto-move state unless stopped, and report true.
            if (tryFinishOrPrompt()) {
                return false;
            }
            if (!stopped) {
                updateAutoMoveState();
            }
            return true;
        }
        // 動かせるカードが無い→ゲームを受理
        startClear();
        return true;
    }

    @Override
    public final boolean isAccordionLayout() {
        return canAutoFinish();
    }

    @Override
    public final synchronized void onSizeChanged(int i, final int i2) {
        // Stacked layout is used only in landscape (width greater than height) and only with the
        // classic landscape option off.
        this.stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && i > i2;
        // The portrait width is the draw width over columnCount + 1, e.g. 800 / (7 + 1) = 100 with
        // 7 columns. Landscape uses draw width / 12 instead.
        int i4 = this.boardView.getDrawWidth() / (this.columnCount + 1);
        setCardWidth(scaleForScreen(i > i2 ? this.boardView.getDrawWidth() / 12 : i4, 1.0F, i, i2));
        layoutGame(i, i2);
    }

    @Override
    public final boolean isStackableCard(TCard tCard) {
        // Besides the base rule, the card must also pass isMovableSequence.
        return super.isStackableCard(tCard) && isMovableSequence(tCard);
    }

    @Override
    public final boolean isSequencePair(TCard tCard, TCard tCard2) {
        if (this.hintCount == 3) {
            return true;
        }
        return tCard.isOpen() && tCard2.isOpen() && tCard.isRed() != tCard2.isRed() && tCard.no + 1 == tCard2.no;
    }

    @Override
    public final void onCardDealt(TCard tCard) {
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF pointF = new PointF();
        // Portrait: four per row, with row index i / 4, so foundation 5 goes in row 1.
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            // 縦長
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 4, TCard.getStandardWidth() + 3, columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(1, i / 4, stackLimitY);
        } else if (this.stackedLayout) {
            // 重ねる
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 2, TCard.getStandardWidth() + 2, columnSpacing);
            pointF.y = SolitaireHelpersKt.gridRowY(i, 2, TCard.getStandardHeight() + 2, stackLimitY);
        } else {
            // Otherwise all foundations share one row at stackLimitY.
            pointF.x = SolitaireHelpersKt.cardX(2, i, columnSpacing);
            pointF.y = stackLimitY;
        }
        return pointF;
    }

    @Override
    public final void updateBoard() {
        ArrayList<TCard> dealInitialCards = dealInitialCards();
        // Column i2 gets i2 + 1 face-up, touchable cards, so n columns take n(n+1)/2 cards, e.g.
        // 28 for 7. remove(0) throws if the deck runs short.
        int i = 1;
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            for (int i3 = 0; i3 < i; i3++) {
                TCard remove = dealInitialCards.remove(0);
                addCardToColumn(remove, i2, i3);
                remove.toOpen(false);
                remove.touchable = true;
            }
            i++;
        }
        // The remaining cards go to the stock. Every column is then relaid out before the stock
        // and columns are copied into deckBacks and reserveList.
        moveCardsToStock(dealInitialCards, 3, false);
        for (int i4 = 0; i4 < this.columns.size(); i4++) {
            relayoutColumn(i4, false);
        }
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        gatherCardsAnime();
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float f, float f2) {
        // The coordinates are passed straight to getMovableCards.
        return getMovableCards(f, f2);
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // The redeal counter restarts after the base reset.
        this.redealCount = 0;
    }

    @Override
    public final void setupSize(int i, int i2) {
        this.stackLimitY = computeTopMargin(i, i2);
        this.columnSpacing = SolitaireHelpersKt.gridX(3, 4, i, 10);
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5d);
        layoutCardsHorizontally(i);
        double d = this.stackLimitY;
        // topMargin2 is computed from stackLimitY before landscape adds the score height to
        // stackLimitY.
        double d1 = TCard.getStandardHeight() * 1.1d + d;
        this.topMargin2 = (int) (d1 + this.scoreModel.height);
        if (1 == this.gameMode) {
            this.columnSpacing = 10;
            this.startX = SolitaireHelpersKt.cardRightX(i, 10);
        } else {
            this.startX = 10;
        }
        this.startY = (int) (computeTopMargin(i, i2) + this.scoreModel.height);
        if (i < i2) {
            // Portrait replaces topMargin2: 1.25 card heights, plus one card height, plus 4. With
            // height 100 that is 125 + 104 = 229.
            this.topMargin2 = (int) (TCard.getStandardHeight() * 1.25d);
        }
        if (i < i2) {
            this.topMargin2 += TCard.getStandardHeight() + 4;
        } else {
            this.stackLimitY = (int) (this.stackLimitY + this.scoreModel.height);
            if (this.gameMode == 0) {
                this.columnSpacing = SolitaireHelpersKt.gridX(2, 8, i, 10);
            }
        }
        // In portrait the score goes at the right edge in mode 1 and at the left otherwise;
        // landscape does the reverse.
        if (i < i2) {
            if (1 == this.gameMode) {
                this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
            } else {
                this.scoreModel.setPoint(0.0f, 0.0f);
            }
        } else if (1 != this.gameMode) {
            this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
        } else {
            this.scoreModel.setPoint(0.0f, 0.0f);
        }
        // Runs last, so layoutBoard2 works from the values set above.
        if (this.stackedLayout) {
            layoutBoard2(i, i2);
        }
    }
}
