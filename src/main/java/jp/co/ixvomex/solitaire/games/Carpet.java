/*
 * Carpet rules on top of KlondikeBase: twenty single-card columns laid out as a grid five wide,
 * four foundations, and cards that move only onto targets of negative type. For game id "110",
 * four cards start in the foundations. Drag and drop goes through getDropTarget, which checks
 * foundations before columns. tryRedeal chooses between the stuck check, finishing and clearing.
 * Sizing runs onSizeChanged to pick the card width, then setupSize to place the grid, stock,
 * foundations and score for each orientation and game mode.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * カーペット
 */
class Carpet extends KlondikeBase {
    // Carpet lays its cards out in its own grid.
    public boolean customLayout;

    public Carpet(CardGameView gameView, String str) {
        super(gameView, str);
        this.customLayout = true;
        // wideLayout follows the easy-stock-open option; in landscape it adds extra space to
        // startY.
        this.wideLayout = GameOptions.INSTANCE.easyStockOpen;
        this.columnCount = 20;
        this.foundationCount = 4;
        int i = 0;
        // 列と組札のリストを用意する
        for (int i1 = 0; i1 < this.columnCount; i1 = SolitaireHelpersKt.addEmptyList(this.columns, i1, 1)) {}
        for (; i < this.foundationCount; i = SolitaireHelpersKt.addEmptyList(this.foundations, i, 1)) {}
    }

    @Override
    public final boolean isAcesAndKings() {
        return true;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final boolean isOsmosisGame() {
        return this.gameId.equals("110");
    }

    @Override
    public final boolean allowsSequenceMove() {
        return true;
    }

    @Override
    public final boolean allowsColumnMove(int i) {
        return true;
    }

    @Override
    public final boolean isStackableCard(TCard tCard) {
        // Face-up cards with no 1 or higher qualify.
        return !tCard.isClose() && tCard.no >= 1;
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        // Only targets with negative type accept a card.
        return tCard2.type < 0;
    }

    @Override
    public final ArrayList highlightCard(TCard tCard, boolean z, boolean z2) {
        ArrayList arrayList = new ArrayList();
        // Cards of non-negative type are never highlighted and yield an empty list.
        if (tCard.type >= 0) {
            return arrayList;
        }
        tCard.toHighlight(z);
        arrayList.add(tCard);
        return arrayList;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
        // Foundations are searched before columns, each from the last index down. Every list must
        // hold at least one card, since its last card is read unconditionally.
        for (int size = this.foundations.size() - 1; size >= 0; size--) {
            ArrayList arrayList = (ArrayList) this.foundations.get(size);
            TCard last2 = (TCard) arrayList.get(arrayList.size() - 1);
            if (last2 != tCard && !last2.hidden && last2.contains(f, f2)) {
                return last2;
            }
        }
        for (int size2 = this.columns.size() - 1; size2 >= 0; size2--) {
            ArrayList arrayList2 = (ArrayList) this.columns.get(size2);
            TCard last = (TCard) arrayList2.get(arrayList2.size() - 1);
            if (last != tCard && !last.hidden && last.touchable) {
                // A column card is skipped when the dragged card comes from that same column (list
                // type 0, same index).
                if ((tCard.getListType() != 0 || size2 != tCard.getListIndex()) && last.contains(f, f2)) {
                    return last;
                }
            }
        }
        return null;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        if (this.hintCount == 3) {
            return false;
        }
        // Any stock beyond one card, or any waste card, makes the method only run the stuck check
        // and return false.
        if (this.stock.size() > 1) {
            checkStuck();
            return false;
        } else if (this.waste.size() != 0) {
            checkStuck();
            return false;
        } else {
            int i = 0;
            int i2 = 0;
            for (int i3 = 0; i3 < this.columnCount; i3++) {
                int size = ((ArrayList) this.columns.get(i3)).size();
                if (size > 1) {
                    // Cards from index 1 up must all be face up. i counts them and i2 counts
                    // type-4 cards, which are allowed only at index 1, or at index 2 when index 1
                    // also holds type 4.
                    for (int i4 = 1; i4 < size; i4++) {
                        TCard tCard = (TCard) ((ArrayList) this.columns.get(i3)).get(i4);
                        if (!tCard.isOpen()) {
                            checkStuck();
                            return false;
                        } else if (tCard.type == 4) {
                            if (i4 <= 1 || (i4 == 2 && ((TCard) ((ArrayList) this.columns.get(i3)).get(1)).type == 4)) {
                                i2++;
                            } else {
                                checkStuck();
                                return false;
                            }
                        }
                    }
                    i += size - 1;
                }
            }
            // No counted cards, or only type-4 ones, clears the game. Example: one column holding
            // two type-4 cards above index 0 gives i = i2 = 2.
            if (i <= 0 || i == i2) {
                startClear();
                return true;
            } else if (tryFinishOrPrompt()) {
                return false;
            } else {
                if (!this.stopped) {
                    updateAutoMoveState();
                }
                return true;
            }
        }
    }

    @Override
    public final boolean isAccordionLayout() {
        // With several stacks, a hint for SolitaireHelpersKt.itemFromEnd(1, stock) is added only
        // while no hints exist, and the accordion layout is refused.
        if (canAutoFinish()) {
            if (hasMultipleStacks()) {
                if (this.hintCards.size() == 0) {
                    addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.stock), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        // Uses the board view's draw size, not the parameters.
        int drawWidth = this.boardView.getDrawWidth();
        int drawHeight = this.boardView.getDrawHeight();
        this.stackedLayout = drawWidth > drawHeight;
        int drawWidth2 = this.boardView.getDrawWidth() / 8;
        if (drawWidth > drawHeight) {
            // Landscape caps the width by the height. On 1600 x 900, 1600 / 8 = 200 is set against
            // 900 / 5 / 1.5 = 120, so 120 is used.
            drawWidth2 = Math.min((int) (this.boardView.getDrawHeight() / 5 / 1.5f), drawWidth2);
        }
        setCardWidth(scaleForScreen(drawWidth2, 1.0f, drawWidth, drawHeight));
        layoutGame(drawWidth, drawHeight);
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF pointF = new PointF();
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            // 縦長
            pointF.x = SolitaireHelpersKt.cardX(2, i, columnSpacing);
            pointF.y = stackLimitY;
        } else {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 1, TCard.getStandardWidth() + 2, columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(2, i, stackLimitY);
        }
        return pointF;
    }

    @Override
    public final void updateBoard() {
        ArrayList<TCard> dealInitialCards = dealInitialCards();
        // Game 110 first takes four cards for the foundations. Foundation i gets the card that
        // takeCard returns for iArr[i], set to list type 1 and index i, placed, and turned face
        // up.
        if (this.gameId.equals("110")) {
            int[] iArr = {0, 1, 2, 3};
            int i = -1;
            for (int i2 = 0; i2 < 4; i2++) {
                i++;
                TCard card = CardGame.takeCard(dealInitialCards, 1, iArr[i2]);
                ((ArrayList) this.foundations.get(i)).add(card);
                card.setListTypeIndex(1, i);
                card.setPoint(getFoundationPoint(i));
                card.touchable = true;
                card.toOpen(false);
            }
        }
        // Deals one face-up card per column until the columns or the deck run out.
        for (int i3 = 0; i3 < this.columnCount && dealInitialCards.size() > 0; i3++) {
            TCard remove = dealInitialCards.remove(0);
            addCardToColumn(remove, i3, 0);
            remove.toOpen(false);
            remove.touchable = true;
        }
        moveCardsToStock(dealInitialCards, 3, false);
        for (int i4 = 0; i4 < this.columns.size(); i4++) {
            relayoutColumn(i4, false);
        }
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard tCard) {
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        this.redealCount = 0;
    }

    @Override
    public final int getPileCount() {
        return 1;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final PointF getCardPoint(int i, int i2) {
        // Grid of five per row: x comes from i % 5, so card 7 is in slot 2, and y comes from
        // gridRowY with five per row. The second argument is not used.
        float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), this.cardGap, i % 5, this.leftMargin);
        float y = SolitaireHelpersKt.gridRowY(i, 5, TCard.getStandardHeight() + this.cardGap, this.topMargin2);
        return new PointF(x, y);
    }

    @Override
    public final void setupSize(int i, int i2) {
        this.stackLimitY = computeTopMargin(i, i2);
        this.columnSpacing = SolitaireHelpersKt.gridX(3, 4, i, 10);
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5d);
        // cardGap = max(4, min(20% of card width, (i - 7 widths) / 8)), and max is at least 10.
        // Example: width 100 on 1080 gives min(20, 47) = 20, so cardGap is 20 and max is 20.
        int max = Math.max(10,
                this.cardGap = Math.max(4,
                this.cardGap = Math.min((int) (TCard.getStandardWidth() * 0.2f), (i - TCard.getStandardWidth() * 7) / 8)));
        // Five cards across and four down, with no trailing gap: (100 + 20) * 5 - 20 = 580.
        int gridWidth = (TCard.getStandardWidth() + this.cardGap) * 5 - this.cardGap;
        int gridHeight = (TCard.getStandardHeight() + this.cardGap) * 4 - this.cardGap;
        if (1 == this.gameMode) {
            this.columnSpacing = 10;
            this.startX = SolitaireHelpersKt.cardRightX(i, max);
        } else {
            this.startX = max;
        }
        if (1 == this.gameMode) {
            // leftMargin centres the grid plus a stock card and two margins; mode 0 also shifts it
            // right by a card width plus startX. Example for mode 0: (1080 - 580 - 100 - 40) / 2 +
            // 120 = 300.
            this.leftMargin = (i - gridWidth - TCard.getStandardWidth() - max * 2) / 2;
        } else {
            this.leftMargin = (i - gridWidth - TCard.getStandardWidth() - max * 2) / 2 + (TCard.getStandardWidth() + this.startX);
        }
        this.stackLimitY = (int) (this.stackLimitY + this.scoreModel.height);
        if (1 == this.gameMode) {
            this.scoreModel.setPoint(0.0f, 0.0f);
        } else {
            this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
        }
        this.startY = (int) (TCard.getStandardHeight() * 0.3f);
        // Portrait stops here, with topMargin2 below the top row. At this point stackLimitY
        // already includes the score height.
        if (i < i2) {
            this.topMargin2 = (int) (TCard.getStandardHeight() * 1.5d + this.stackLimitY + this.scoreModel.height);
            return;
        }
        // Landscape centres the grid vertically, then places stock and foundations on opposite
        // sides of it.
        this.topMargin2 = (i2 - gridHeight) / 2;
        // Mode 0 shifts the grid left by half a card, centres startX in the space to its left, and
        // sets columnSpacing to centre a card between the grid and the right edge. Mode 1 swaps
        // these sides.
        if (this.gameMode == 0) {
            this.leftMargin -= TCard.getStandardWidth() / 2;
            this.startX = (this.leftMargin - TCard.getStandardWidth()) / 2;
            int gridRight = this.leftMargin + gridWidth;
            this.columnSpacing = (i - (TCard.getStandardWidth() + gridRight)) / 2 + gridRight;
        } else {
            this.leftMargin = TCard.getStandardWidth() / 2 + this.leftMargin;
            this.startX = (i - (gridWidth + this.leftMargin)) / 2 + (this.leftMargin + gridWidth);
            this.columnSpacing = (this.leftMargin - TCard.getStandardWidth()) / 2;
        }
        // startY moves down 1.4 card heights, and half a card more with wideLayout.
        this.startY = (int) (TCard.getStandardHeight() * 1.4f + this.startY);
        if (this.wideLayout) {
            this.startY = (int) (TCard.getStandardHeight() * 0.5f + this.startY);
        }
    }
}
