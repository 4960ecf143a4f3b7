/*
 * Plays a KlondikeBase game with eight columns, eight foundations and an auto-dealt stock, with
 * columns built down in alternating colours. updateBoard deals one card per column and the rest to
 * the stock, and for game "63" first puts eight cards on the foundations; the stock and columns
 * are then snapshotted. onDealReady uses those snapshots to replay the deal for "63" and hands
 * every other game to the base class. tryRedeal checks stock, waste and column order to decide
 * between clearing, reporting stuck, or auto-moving, while setupSize, getFoundationPoint and
 * onSizeChanged choose among portrait, wide landscape and stacked layouts.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

// Red and Black: in variant "63" the foundations build up in alternating colours, otherwise by suit.
class RedAndBlack extends KlondikeBase {
    /**
     * Set while updateBoard deals and cleared at its end; tryRedeal returns false while it is set.
     */
    public boolean needsRefresh;
    @Override
    public final boolean allowsSequenceMove() { return true; }

    @Override
    public final int getPileCount() { return 2; }

    @Override
    public final boolean isAccordionType() { return true; }

    /**
     * Returns whatever canAutoFinish reports.
     */
    @Override
    public final boolean isAccordionLayout() { return this.canAutoFinish(); }

    @Override
    public final PointF getCardOffset(TCard card, int no, int score) {
        PointF offset = super.getCardOffset(card, no, score);
        // Only for the wide, non-stacked landscape layout, offsets are raised by 15% of card
        // height, e.g. 30 px for a 200 px card.
        if (this.wideLayout && !this.stackedLayout && this.boardView.getDrawWidth() > this.boardView.getDrawHeight()) {
            offset.y -= (float) TCard.getStandardHeight() * 0.15f;
        }
        return offset;
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // redealCount is zeroed after the base reset so a new game starts with no redeals counted.
        this.redealCount = 0;
    }

    @Override
    public final boolean isNextRank(TCard card1, TCard card2) {
        if (this.gameId.equals("63")) {
            // Game "63" needs opposite colours and one rank higher, e.g. red 5 then black 6;
            // others need the same type and one rank higher.
            return card1.isRed() != card2.isRed() && card1.no + 1 == card2.no;
        }
        return card1.type == card2.type && card1.no + 1 == card2.no;
    }

    @Override
    public final boolean canStackCards(TCard cardFollow, TCard cardBase) {
        if (3 == this.hintCount) {
            return true;
        }
        // A base with type 0 or above needs both cards face up, opposite colours and the follower
        // one rank lower; a negative base type accepts any card.
        if (cardBase.type >= 0) {
            if (!cardFollow.isOpen() || !cardBase.isOpen()) {
                return false;
            }
            if (cardFollow.isRed() != cardBase.isRed() && cardFollow.no + 1 == cardBase.no) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isSequencePair(TCard card1, TCard card2) {
        if (3 == this.hintCount) {
            return true;
        }
        // card1 must be one rank below card2, of the other colour, with both face up; hintCount 3
        // accepts any pair.
        if (card1.isOpen() && card2.isOpen() && card1.isRed() != card2.isRed() && card1.no + 1 == card2.no) {
            return true;
        }
        return false;
    }

    public RedAndBlack(CardGameView boardView, String gameId) {
        super(boardView, gameId);
        this.autoStock = true;
        // The wide layout follows the easyStockOpen option.
        this.wideLayout = GameOptions.INSTANCE.easyStockOpen;
        this.columnCount = 8;
        this.foundationCount = 8;
        // each pass adds one empty pile list and returns the next index
        for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {
        }
        for (int i = 0; i < this.foundationCount; i = SolitaireHelpersKt.addEmptyList(this.foundations, i, 1)) {
        }
    }

    @Override
    public final void setupSize(int parentWidth, int parentHeight) {
        // topMargin2 starts below the foundation row plus score height and is adjusted per
        // orientation below; gameMode 1 starts columns from the right edge.
        this.topMargin = this.computeTopMargin(parentWidth, parentHeight);
        this.columnSpacing = SolitaireHelpersKt.gridX(3, 4, parentWidth, 10);
        this.rowSpacing = (int)((double)TCard.getStandardHeight() * 0.5);
        this.layoutCardsHorizontally(parentWidth);
        this.topMargin2 = (int)((double)this.topMargin + (double)TCard.getStandardHeight() * 1.1 + (double)this.scoreModel.height);
        if (1 == this.gameMode) {
            this.columnSpacing = 10;
            this.startX = SolitaireHelpersKt.cardRightX(parentWidth, 10);
        } else {
            this.startX = 10;
        }
        this.startY = (int)((float)this.computeTopMargin(parentWidth, parentHeight) + this.scoreModel.height);
        if (parentWidth < parentHeight) {
            // Portrait: topMargin2 becomes 1.25 card heights and then grows by a card height plus
            // 4, e.g. 250 + 204 = 454 px for 200 px cards, leaving room for two foundation rows.
            this.topMargin2 = (int)((double)TCard.getStandardHeight() * 1.25);
        }
        if (parentWidth < parentHeight) {
            this.topMargin2 += TCard.getStandardHeight() + 4;
        } else {
            this.topMargin = (int)((float)this.topMargin + this.scoreModel.height);
            if (this.gameMode == 0) {
                this.columnSpacing = SolitaireHelpersKt.gridX(2, 8, parentWidth, 10);
            }
        }
        // The score goes to the top right in portrait with gameMode 1 and in landscape with any
        // other gameMode, and to the top left otherwise.
        if (parentWidth < parentHeight) {
            if (1 == this.gameMode) {
                this.scoreModel.setPoint((float)parentWidth - this.scoreModel.width, 0.0f);
            } else {
                this.scoreModel.setPoint(0.0f, 0.0f);
            }
        } else if (1 != this.gameMode) {
            this.scoreModel.setPoint((float)parentWidth - this.scoreModel.width, 0.0f);
        } else {
            this.scoreModel.setPoint(0.0f, 0.0f);
        }
        // The stacked layout is handed to layoutBoard2; otherwise wide landscape lowers columns by
        // 0.2 and topMargin2 by 0.5 card heights.
        if (this.stackedLayout) {
            this.layoutBoard2(parentWidth, parentHeight);
        } else if (parentWidth > parentHeight && this.wideLayout) {
            this.startY = (int)((float)this.startY + 0.2f * (float)TCard.getStandardHeight());
            this.topMargin2 = (int)((float)this.topMargin2 + 0.5f * (float)TCard.getStandardHeight());
        }
    }

    @Override
    public final boolean tryRedeal() {
        synchronized (this) {
            if (this.needsRefresh) {
                return false;
            }
            if (3 == this.hintCount) {
                return false;
            }
            // A stock of more than one card, or any waste card, means the game is not finished, so
            // only the stuck check runs.
            if (this.stock.size() > 1) {
                this.checkStuck();
                return false;
            }
            if (this.waste.size() > 0) {
                this.checkStuck();
                return false;
            }
            int moveCount = 0;
            for (int i = 0; i < this.columnCount; ++i) {
                int n = ((ArrayList) this.columns.get(i)).size();
                if (n > 1) {
                    // A face-down card above a column's base stops the check; otherwise cards from
                    // index 1 must chain by canStackCards and each adds to moveCount.
                    TCard cardPrev = (TCard) ((ArrayList) this.columns.get(i)).get(1);
                    if (!cardPrev.isOpen()) {
                        this.checkStuck();
                        return false;
                    }
                    if (n == 2) {
                        ++moveCount;
                        continue;
                    }
                    for (int j = 2; j < n; ++j) {
                        TCard cardNext = (TCard) ((ArrayList) this.columns.get(i)).get(j);
                        if (!this.canStackCards(cardNext, cardPrev)) {
                            this.checkStuck();
                            return false;
                        }
                        cardPrev = cardNext;
                    }
                    moveCount += n - 1;
                }
            }
            // With ordered cards left, tryFinishOrPrompt runs first, then the auto-move state is
            // refreshed unless stopped; this path returns true as well.
            if (moveCount > 0) {
                if (this.tryFinishOrPrompt()) {
                    return false;
                }
                if (!this.stopped) {
                    this.updateAutoMoveState();
                }
                return true;
            }
            this.startClear();
            return true;
        }
    }

    @Override
    public final void updateBoard() {
        this.needsRefresh = true;
        ArrayList deck = this.dealInitialCards();
        if (this.gameId.equals("63")) {
            // Game "63" takes takeCard(deck, 1, type) for types 0 to 3 twice, one card per
            // foundation in order, placed face up at getFoundationPoint.
            int[] suitOrder = { 0, 1, 2, 3, 0, 1, 2, 3 };
            int fIdx = -1;
            for (int i = 0; i < 8; ++i) {
                int type = suitOrder[i];
                TCard card = CardGame.takeCard(deck, 1, type);
                fIdx++;
                ((ArrayList) this.foundations.get(fIdx)).add(card);
                card.setListTypeIndex(1, fIdx);
                card.setPoint(this.getFoundationPoint(fIdx));
                card.touchable = true;
                card.toOpen(false);
            }
        }
        // One card goes to row 0 of each column, and all remaining cards go to the stock.
        for (int col = 0; col < this.columnCount; ++col) {
            TCard card = (TCard) deck.remove(0);
            this.addCardToColumn(card, col, 0);
            card.toOpen(false);
            card.touchable = true;
        }
        this.moveCardsToStock(deck, 3, false);
        for (int col = 0; col < this.columns.size(); ++col) {
            this.relayoutColumn(col, false);
        }
        // These stock and column snapshots let onDealReady replay the deal.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        this.needsRefresh = false;
        this.gatherCardsAnime();
    }

    @Override
    public final PointF getFoundationPoint(int no) {
        PointF point = new PointF();
        // Foundations form four per row (rows no / 4) in portrait, or when not stacked on a
        // near-square screen with more than 2.1 card widths between topMargin and topMargin2;
        // stacked uses a two-wide grid; otherwise one row at topMargin.
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight() || (!this.stackedLayout && this.nearSquare && (float)(this.topMargin2 - this.topMargin) > 2.1f * (float)TCard.getStandardWidth())) {
            point.x = SolitaireHelpersKt.gridColumnX(no, 4, TCard.getStandardWidth() + 3, this.columnSpacing);
            point.y = SolitaireHelpersKt.cardY(1, no / 4, this.topMargin);
        } else if (this.stackedLayout) {
            point.x = SolitaireHelpersKt.gridColumnX(no, 2, TCard.getStandardWidth() + 2, this.columnSpacing);
            point.y = SolitaireHelpersKt.gridRowY(no, 2, TCard.getStandardHeight() + 2, this.topMargin);
        } else {
            point.x = SolitaireHelpersKt.cardX(2, no, this.columnSpacing);
            point.y = this.topMargin;
        }
        return point;
    }

    @Override
    public final ArrayList getCardsInRect(float x, float y) {
        synchronized (this) {
            ArrayList result = super.getCardsInRect(x, y);
            // In game "63", a hit yielding one card whose no is 1 returns null, so that card
            // cannot be picked up alone.
            if (this.gameId.equals("63") && result != null && result.size() == 1 && ((TCard)result.get(0)).no == 1) {
                return null;
            }
            return result;
        }
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        // Landscape uses the stacked layout unless the classic landscape option is on.
        this.stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && width > height;
        // Portrait divides the width by 9 and near-square screens take 90% of that, e.g. 900 px
        // gives 100 or 90 px; landscape divides by 13.
        int cardWidth = this.boardView.getDrawWidth() / (this.columnCount + 1);
        if (width > height) {
            cardWidth = this.boardView.getDrawWidth() / 13;
        } else if (CardGame.isNearSquare(this.boardView.getDrawWidth(), this.boardView.getDrawHeight())) {
            cardWidth = (int)((float)cardWidth * 0.9f);
        }
        this.setCardWidth(this.scaleForScreen(cardWidth, 1.0f, width, height));
        this.layoutGame(width, height);
    }

    @Override
    public final void onDealReady() {
        // Only game "63" rebuilds the deal here, since its foundations must keep their first
        // cards.
        if (!this.gameId.equals("63")) {
            super.onDealReady();
            return;
        }
        this.stopGame();
        this.resetTime();
        Iterator itCard;
        for (itCard = this.waste.iterator(); itCard.hasNext();) {
            TCard card = (TCard)itCard.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        for (itCard = this.stock.iterator(); itCard.hasNext();) {
            TCard card = (TCard)itCard.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        for (Object col : this.columns) {
            for (itCard = ((ArrayList)col).iterator(); itCard.hasNext();) {
                TCard card = (TCard)itCard.next();
                this.allCards.remove(card);
                this.tableauCards.remove(card);
            }
        }
        // Each foundation is cut back to its first two cards; cards above them are dropped from
        // allCards and tableauCards.
        for (Object fnd : this.foundations) {
            ArrayList fndList = (ArrayList)fnd;
            int colIdx = -1;
            for (itCard = fndList.iterator(); itCard.hasNext();) {
                TCard cardColor = (TCard)itCard.next();
                if (++colIdx <= 1) continue;
                this.allCards.remove(cardColor);
                this.tableauCards.remove(cardColor);
            }
            TCard card0 = (TCard)fndList.get(0);
            TCard card1 = (TCard)fndList.get(1);
            fndList.clear();
            fndList.add(card0);
            fndList.add(card1);
        }
        // Columns and stock come from the snapshots and the waste is emptied; the first card of
        // each column and of the stock goes to tableauCards, the rest to allCards.
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.stock = CardGame.copyCards(this.deckBacks);
        this.waste.clear();
        for (Object col : this.columns) {
            int idx = -1;
            for (itCard = ((ArrayList)col).iterator(); itCard.hasNext();) {
                TCard card = (TCard)itCard.next();
                if (++idx == 0) {
                    this.tableauCards.add(card);
                } else {
                    this.allCards.add(card);
                }
            }
        }
        int idx = -1;
        for (itCard = this.stock.iterator(); itCard.hasNext();) {
            TCard card = (TCard)itCard.next();
            if (++idx == 0) {
                this.tableauCards.add(card);
            } else {
                this.allCards.add(card);
            }
        }
        synchronized (this) {
            this.refreshViews();
        }
        this.resetGame();
        this.soundId = AppBean.playSound("se_move");
        this.gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard card) {
    }
}
