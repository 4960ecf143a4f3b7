/*
 * Runs a Klondike-style game with an extra reserve pile, list type 4, into which cards with no 13
 * can be moved. The reserve keeps a placeholder slot card at index 0, and real cards follow it.
 * updateBoard deals the columns and stock and keeps snapshots of both, so onDealReady can replay
 * the same deal. Cards reach the reserve only through moveToReserve, which onDrop and
 * tryPlaceSingle call. Undo, hit testing, save and restore, hinting and the redeal check all treat
 * the reserve as one more pile. setupSize computes reserveX and reserveY, which reservePoint turns
 * into per-card positions.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Batsford extends KlondikeBase {
    /**
     * Top-left origin of the reserve pile, computed in setupSize and read by reservePoint.
     */
    public int reserveY;
    public int reserveX;
    /**
     * Reserve cards in stacking order; element 0 is the placeholder created in updateBoard, so a
     * size above 1 means a real card is parked here.
     */
    public ArrayList reserve;
    // Set while a deal is in progress; the finish check waits for it.
    public boolean needsRefresh;

    public Batsford(CardGameView cardGameView, String str) {
        super(cardGameView, str);
    }

    @Override
    public final void applyUndoMove(TCard tCard, int i, int i2, boolean z) {
        int listType = tCard.getListType();
        // listType keeps the old list type so markNoAutoMove below can see where the card came
        // from.
        if (listType == 0) {
            ((ArrayList) this.columns.get(tCard.getListIndex())).remove(tCard);
        } else if (listType == 1) {
            ((ArrayList) this.foundations.get(tCard.getListIndex())).remove(tCard);
        } else if (listType == 2) {
            this.stock.remove(tCard);
        } else if (listType == 3) {
            this.waste.remove(tCard);
        } else if (listType == 4) {
            this.reserve.remove(tCard);
        }
        tCard.setListTypeIndex(i, i2);
        int newListType = tCard.getListType();
        if (newListType == 0) {
            ArrayList arrayList = (ArrayList) this.columns.get(tCard.getListIndex());
            arrayList.add(tCard);
            TableauBase.markNoAutoMove(listType, arrayList, tCard);
        } else if (newListType == 1) {
            ((ArrayList) this.foundations.get(tCard.getListIndex())).add(tCard);
        } else if (newListType == 2) {
            this.stock.add(tCard);
        } else if (newListType == 3) {
            // For the waste, i2 is an insert position, so filler cards pad the list until add(i2)
            // is in range; e.g. size 2 with i2 = 4 adds two fillers, then inserts at 4.
            while (i2 > this.waste.size()) {
                this.waste.add(new TCard(0, -1));
            }
            this.waste.add(i2, tCard);
            TableauBase.markNoAutoMove(listType, this.waste, tCard);
        } else if (newListType == 4) {
            // Reserve and column targets ignore i2 and append at the end.
            this.reserve.add(tCard);
        }
        tCard.touchable = z;
        bringToFront(tCard);
    }

    @Override
    public final void updateBoard() {
        // Deals a fresh board: reserve placeholder first, then a triangle of columns, then the
        // rest into the stock.
        ArrayList dealInitialCards = dealInitialCards();
        // empty slot that marks the reserve position
        TCard reserveBase = new TCard(0, -2);
        this.tableauCards.add(reserveBase);
        this.reserve.add(reserveBase);
        reserveBase.touchable = true;
        reserveBase.setListTypeIndex(4, 0);
        reserveBase.setPoint(reservePoint(0));
        reserveBase.setTableNo(13);

        int i10 = 1;
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            // Column i3 receives i3 + 1 cards, so the first column gets 1 and the third gets 3.
            for (int i11 = 0; i11 < i10; i11++) {
                addCardToColumn((TCard) dealInitialCards.remove(0), i3, i11);
            }
            i10++;
        }

        for (int i12 = 0; i12 < this.columnCount; i12++) {
            // The card itemFromEnd(1, …) picks from each column is turned face up and made
            // touchable, so it can be played.
            TCard tCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, (ArrayList) this.columns.get(i12));
            tCard.toOpen(false);
            tCard.touchable = true;
        }

        moveCardsToStock(dealInitialCards, 3, false);
        int i13 = 0;
        while (i13 < this.columns.size()) {
            relayoutColumn(i13, false);
            i13++;
        }
        // These snapshots are what onDealReady copies back to restart this same deal.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        gatherCardsAnime();
    }

    @Override
    public final boolean isAcesAndKings() {
        return true;
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // A missing "time" key reads as -1, so a bundle without saved play is ignored and the
        // current board stays.
        if (bundle != null && bundle.getLong("time", -1) >= 0) {
            super.restoreState(bundle);
            this.reserve = (ArrayList) bundle.getSerializable("reserve");
            for (int i3 = 0; i3 < this.reserve.size(); i3++) {
                TCard tCard = (TCard) this.reserve.get(i3);
                // Element 0 of the reserve (the placeholder) goes to tableauCards and the rest to
                // allCards, matching how updateBoard and onDealReady register cards.
                if (i3 == 0) {
                    this.tableauCards.add(tCard);
                } else {
                    this.allCards.add(tCard);
                }
            }
            recordAndLog();
        }
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        Iterator it = this.waste.iterator();
        while (it.hasNext()) {
            TCard tCard = (TCard) it.next();
            this.allCards.remove(tCard);
            this.tableauCards.remove(tCard);
        }
        Iterator it2 = this.stock.iterator();
        while (it2.hasNext()) {
            TCard tCard2 = (TCard) it2.next();
            this.allCards.remove(tCard2);
            this.tableauCards.remove(tCard2);
        }
        Iterator it3 = this.columns.iterator();
        while (it3.hasNext()) {
            Iterator it4 = ((ArrayList) it3.next()).iterator();
            while (it4.hasNext()) {
                TCard tCard3 = (TCard) it4.next();
                this.allCards.remove(tCard3);
                this.tableauCards.remove(tCard3);
            }
        }

        for (ArrayList arrayList : this.foundations) {
            // Foundation index 0 is kept and only the cards above it are removed; looping downward
            // means a removal never shifts an index still to be visited.
            for (int i = arrayList.size() - 1; i >= 1; i--) {
                TCard tCard4 = (TCard) arrayList.get(i);
                this.allCards.remove(tCard4);
                arrayList.remove(tCard4);
            }
        }

        // The reserve is emptied down to the placeholder at index 0 in the same way.
        for (int i2 = this.reserve.size() - 1; i2 > 0; i2 += -1) {
            TCard tCard5 = (TCard) this.reserve.get(i2);
            this.allCards.remove(tCard5);
            this.reserve.remove(tCard5);
        }
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.stock = CardGame.copyCards(this.deckBacks);
        this.waste.clear();
        int i3;
        // the first card of each pile goes to the tableau list
        for (ArrayList arrayList2 : this.columns) {
            i3 = -1;
            Iterator it5 = arrayList2.iterator();
            while (it5.hasNext()) {
                TCard tCard6 = (TCard) it5.next();
                i3++;
                if (i3 == 0) {
                    this.tableauCards.add(tCard6);
                } else {
                    this.allCards.add(tCard6);
                }
            }
        }
        i3 = -1;
        for (TCard tCard7 : (ArrayList<TCard>) this.stock) {
            i3++;
            if (i3 == 0) {
                this.tableauCards.add(tCard7);
            } else {
                this.allCards.add(tCard7);
            }
        }
        // Refresh runs under this object's lock, the same lock held by getCardAt, getDropTarget
        // and the other synchronized handlers, so they never see a half-rebuilt board.
        synchronized (this) {
            refreshViews();
        }
        resetGame();
        this.soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard tCard) {
        tCard.setTableNo(13);
    }

    @Override
    public final void saveState(Bundle bundle) {
        // Saving is skipped when no game is playing; the "reserve" entry written here is what
        // restoreState reads back.
        if (isPlaying()) {
            super.saveState(bundle);
            bundle.putSerializable("reserve", this.reserve);
        }
    }

    /**
     * Indexes 0 and 1 share one spot and each later card moves 2 px right; with reserveX = 100, i
     * = 0 and i = 1 give 100 and i = 3 gives 104.
     */
    public final PointF reservePoint(int i) {
        if (i > 0) {
            i--;
        }
        return new PointF((float) ((i * 2) + this.reserveX), (float) this.reserveY);
    }

    @Override
    public final int[] getMoveTarget(TCard tCard) {
        int i = 0;
        if (tCard.getListType() != 4) {
            return null;
        }
        int[] iArr = new int[2];
        if (this.autoPlayManager.recording) {
            i = this.reserve.indexOf(tCard);
        }
        iArr[1] = i;
        this.reserve.remove(tCard);
        return iArr;
    }

    public final boolean moveToReserve(ArrayList arrayList) {
        // Only the first card of the list is considered; the move is refused unless its no is 13
        // and it is not already in the reserve.
        final TCard tCard = (TCard) arrayList.get(0);
        if (tCard.no != 13 || tCard.getListType() == 4) {
            return false;
        }
        AppBean.playSound("se_put_s");
        int listType = tCard.getListType();
        int fromIndex;
        int listIndex;
        int column;
        if (tCard.getListType() == 0) {
            listIndex = tCard.getListIndex();
            column = tCard.getListIndex();
            // The source index is needed only for the recorded move, so it stays 0 when
            // autoPlayManager is not recording.
            fromIndex = this.autoPlayManager.recording ? ((ArrayList) this.columns.get(listIndex)).indexOf(tCard) : 0;
            ((ArrayList) this.columns.get(column)).remove(tCard);
            int size = ((ArrayList) this.columns.get(column)).size();
            // As in the other column scans here, a column counts as holding a card only when it
            // has more than one entry; that top card is then made touchable.
            if (size > 1) {
                ((TCard) ((ArrayList) this.columns.get(column)).get(size - 1)).touchable = true;
            }
        } else if (tCard.getListType() == 1) {
            ((ArrayList) this.foundations.get(tCard.getListIndex())).remove(tCard);
            // A card pulled off a foundation is flagged noAutoMove.
            tCard.noAutoMove = true;
            fromIndex = 0;
            column = -1;
            listIndex = 0;
        } else if (tCard.getListType() == 3) {
            fromIndex = this.autoPlayManager.recording ? this.waste.indexOf(tCard) : 0;
            this.waste.remove(tCard);
            column = -1;
            listIndex = 0;
        } else {
            fromIndex = 0;
            column = -1;
            listIndex = 0;
        }
        if (this.autoPlayManager.recording) {
            // Recorded before the add, so reserve.size() is the index the card will take; with
            // only the placeholder present that is 1.
            this.autoPlayManager.addMove(listType, listIndex, fromIndex, 1, 4, 0, this.reserve.size());
        }
        Iterator it = this.reserve.iterator();
        while (it.hasNext()) {
            ((TCard) it.next()).noAutoMove = false;
        }
        this.reserve.add(tCard);
        tCard.setListTypeIndex(4, 0);
        // The point is taken after the add, so with the placeholder and one card the size is 2,
        // which gives reserveX + 2.
        final PointF reservePoint = reservePoint(this.reserve.size());
        // A card from a column reveals that column once the animation ends; any other source
        // releases the card instead. Both paths then call onFinishTap.
        if (column >= 0) {
            openColumnTop(column);
            this.boardView.addEndAction(new Runnable() {
                @Override
                public final void run() {
                    revealColumn(column, true);
                    onFinishTap();
                }
            });
        } else {
            this.boardView.addEndAction(new Runnable() {
                @Override
                public final void run() {
                    onCardReleased(tCard);
                    onFinishTap();
                }
            });
        }
        bringToFront(tCard);
        this.boardView.animateMove(tCard, reservePoint.x, reservePoint.y, 0.1f);
        return true;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
        if (tCard.getListType() == 4) {
            return super.getDropTarget(tCard, f, f2);
        }
        ArrayList arrayList = this.reserve;
        TCard tCard2 = (TCard) arrayList.get(arrayList.size() - 1);
        if (tCard2.contains(f, f2)) {
            return tCard2;
        }
        return super.getDropTarget(tCard, f, f2);
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        // The stacked layout is used only in landscape, and only when landscapeClassicLayout is
        // off.
        this.stackedLayout = (GameOptions.INSTANCE.landscapeClassicLayout || i <= i2) ? false : true;
        // In portrait the width is split into columnCount + 1 slots, e.g. 1080 / (7 + 1) = 135; in
        // landscape it is split into 15.
        int drawWidth = (this.boardView.getDrawWidth()) / (this.columnCount + 1);
        boolean z = i > i2;
        if (z) {
            drawWidth = this.boardView.getDrawWidth() / 15;
        }
        setCardWidth(scaleForScreen(drawWidth, 1.0f, i, i2));
        layoutGame(i, i2);
    }

    @Override
    public final int[] getTargetIndex(TCard tCard) {
        int i = 0;
        if (tCard.getListType() != 4) {
            return null;
        }
        int[] iArr = new int[2];
        if (this.autoPlayManager.recording) {
            i = this.reserve.indexOf(tCard);
        }
        iArr[1] = i;
        this.reserve.remove(tCard);
        return iArr;
    }

    @Override
    public final synchronized TCard getCardAt(float f, float f2) {
        // The reserve is checked only when the base class finds nothing; its top card is returned
        // only when its no is above 0, which excludes the placeholder created with no 0.
        TCard cardAt = super.getCardAt(f, f2);
        if (cardAt != null) {
            return cardAt;
        }
        int size = this.reserve.size();
        if (size <= 0) {
            return null;
        }
        cardAt = (TCard) this.reserve.get(size - 1);
        if (cardAt.no <= 0 || !cardAt.contains(f, f2)) {
            return null;
        }
        return cardAt;
    }

    @Override
    public final boolean collectExtraCards(float f, float f2, ArrayList arrayList) {
        // Adds the reserve's top card to the list when the point hits it, but only once a real
        // card sits above the placeholder.
        int size = this.reserve.size();
        boolean z = false;
        if (size <= 1) {
            return false;
        }
        UIObject uIObject = (TCard) this.reserve.get(size - 1);
        if (uIObject.contains(f, f2)) {
            z = true;
            arrayList.add(uIObject);
        }
        return z;
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF pointF = new PointF();
        // Portrait uses a 4-wide grid with row i / 4, so foundation 5 lands in row 1. The stacked
        // layout uses a 2-wide grid, and the remaining case is a single row at stackLimitY.
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 4, TCard.getStandardWidth() + 3, this.columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(1, i / 4, this.stackLimitY);
        } else if (this.stackedLayout) {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 2, TCard.getStandardWidth() + 2, this.columnSpacing);
            pointF.y = SolitaireHelpersKt.gridRowY(i, 2, TCard.getStandardHeight() + 2, this.stackLimitY);
        } else {
            pointF.x = SolitaireHelpersKt.cardX(2, i, this.columnSpacing);
            pointF.y = this.stackLimitY;
        }
        return pointF;
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // Clearing redealCount after the base reset makes each new game start with no redeals
        // counted.
        this.redealCount = 0;
    }

    @Override
    public final int getPileCount() {
        return 2;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final PointF getCardOffset(TCard tCard, int i, int i2) {
        PointF cardOffset = super.getCardOffset(tCard, i, i2);
        // In a wide, non-stacked landscape board, offsets are raised by 15% of a card height, e.g.
        // 30 px for 200 px cards.
        if (this.wideLayout && !this.stackedLayout && this.boardView.getDrawWidth() > this.boardView.getDrawHeight()) {
            cardOffset.y -= ((float) TCard.getStandardHeight()) * 0.15f;
        }
        return cardOffset;
    }

    @Override
    public final PointF getTargetPoint(TCard tCard, int i, int i2, int i3) {
        PointF targetPoint = super.getTargetPoint(tCard, i, i2, i3);
        if (targetPoint != null) {
            return targetPoint;
        }
        // Reserve positions come from reservePoint only when the base class has no point for the
        // list type.
        return i == 4 ? reservePoint(i3) : targetPoint;
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        boolean z = true;
        // While hintCount is 3, any stack is allowed. A target with a negative type accepts only a
        // card with no 13. Otherwise the colours must differ and the rank must be one lower, e.g.
        // a red 6 on a black 7.
        if (this.hintCount == 3) {
            return true;
        }
        if (tCard2.type < 0) {
            if (tCard.no != 13) {
                z = false;
            }
            return z;
        } else if (tCard.isRed() == tCard2.isRed() || tCard.no + 1 != tCard2.no) {
            z = false;
        }
        return z;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> arrayList, TCard tCard) {
        TCard tCard2 = tCard;
        if (arrayList.size() <= 0) {
            return false;
        }
        // The base rules get first chance. After that, only a single card dropped onto a reserve
        // entry during play is routed to moveToReserve.
        if (super.onDrop(arrayList, tCard2)) {
            return true;
        }
        boolean z = false;
        if (!isPlaying()) {
            return false;
        }
        if (tCard2.getListType() == 4 && arrayList.size() == 1) {
            z = moveToReserve(arrayList);
        }
        return z;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tCard) {
        // Returning true outside play consumes the tap without doing anything.
        if (!isPlaying()) {
            return true;
        }
        if (tCard.getListType() != 4) {
            return super.onSingleTap(tCard);
        }
        // A tapped reserve card goes to a foundation if it can, and is otherwise offered to
        // tryPlaceCard.
        if (!moveCardToFoundation(tCard, -1, true)) {
            return tryPlaceCard(tCard);
        }
        return true;
    }

    @Override
    public final void setupSize(int i, int i2) {
        this.stackLimitY = computeTopMargin(i, i2);
        this.columnSpacing = SolitaireHelpersKt.gridX(3, 4, i, 10);
        // Rows overlap by half a card height.
        this.rowSpacing = (int) (((double) TCard.getStandardHeight()) * 0.5d);
        layoutCardsHorizontally(i);
        this.topMargin2 = (int) (((((double) this.stackLimitY) + (((double) TCard.getStandardHeight()) * 1.1d)) + this.scoreModel.height));
        if (1 == this.gameMode) {
            this.columnSpacing = 10;
            this.startX = SolitaireHelpersKt.cardRightX(i, 10);
        } else {
            this.startX = 10;
        }
        this.startY = (int) (((float) computeTopMargin(i, i2)) + this.scoreModel.height);
        // In portrait, topMargin2 is reset to 1.25 card heights and then grows by one more height
        // plus 4; with 200 px cards that is 250 + 204 = 454.
        if (i < i2) {
            this.topMargin2 = (int) (((double) TCard.getStandardHeight()) * 1.25d);
        }
        if (i < i2) {
            this.topMargin2 += TCard.getStandardHeight() + 4;
        } else {
            this.stackLimitY = (int) (((float) this.stackLimitY) + this.scoreModel.height);
            if (this.gameMode == 0) {
                this.columnSpacing = SolitaireHelpersKt.gridX(2, 8, i, 10);
            }
        }
        // x is the right edge of the last foundation and x2 the left edge of the first. Both are
        // measured before columnSpacing is reassigned further down, so they use the spacing set
        // above.
        int x = (int) (getFoundationPoint(this.foundationCount - 1).x + ((float) TCard.getStandardWidth()));
        int x2 = (int) getFoundationPoint(0).x;
        if (i < i2) {
            this.reserveY = (this.topMargin2 - TCard.getStandardHeight()) / 2;
            if (1 == this.gameMode) {
                Score cardScoreView = this.scoreModel;
                cardScoreView.setPoint((float) (i - cardScoreView.width), 0.0f);
                // Centres the reserve in the gap between the foundations' right edge and the first
                // tableau column, then subtracts half a card width so the card sits on the
                // midpoint.
                this.reserveX = (((int) (((float) this.startX) + computeCardX(1, 0))) - x) / 2 + x - (TCard.getStandardWidth() / 2);
            } else {
                this.scoreModel.setPoint(0.0f, 0.0f);
                int left = (int) (((float) this.startX) + computeCardX(1, 0) + ((float) TCard.getStandardWidth()));
                // Centres the reserve between the right edge of the first tableau column and the
                // first foundation; with left 300, x2 700 and 100 px cards, reserveX = 200 + 300 -
                // 50 = 450, so the card spans 450 to 550 around 500.
                this.reserveX = (x2 - left) / 2 + left - (TCard.getStandardWidth() / 2);
            }
        } else {
            this.reserveY = this.stackLimitY;
            if (1 != this.gameMode) {
                Score cardScoreView2 = this.scoreModel;
                cardScoreView2.setPoint((float) (i - cardScoreView2.width), 0.0f);
                int left = (int) (((float) this.startX) + computeCardX(1, 0) + ((float) TCard.getStandardWidth()));
                this.reserveX = (x2 - left) / 2 + left - (TCard.getStandardWidth() / 2);
            } else {
                this.scoreModel.setPoint(0.0f, 0.0f);
                this.reserveX = (((int) (((float) this.startX) + computeCardX(1, 0))) - x) / 2 + x - (TCard.getStandardWidth() / 2);
            }
        }
        if (this.stackedLayout) {
            layoutBoard2(i, i2);
            this.reserveY = (int) (((double) this.startY) + (((double) TCard.getStandardHeight()) * 1.5d));
            Objects.requireNonNull(GameOptions.INSTANCE);
            // Keeps the reserve's bottom edge on screen by pulling it up to 1.05 card heights
            // above the bottom edge i2.
            if (this.reserveY + TCard.getStandardHeight() > i2) {
                this.reserveY = (int) (((float) i2) - (((float) TCard.getStandardHeight()) * 1.05f));
            }
            this.reserveX = this.startX;
        } else {
            if (i > i2 && this.wideLayout) {
                this.startY = (int) (((float) this.startY) + (((float) TCard.getStandardHeight()) * 0.2f));
                this.topMargin2 = (int) (((float) this.topMargin2) + (((float) TCard.getStandardHeight()) * 0.5f));
            }
            // columnSpacing is overwritten here as the foundation row's left edge. Game mode 1
            // aligns it to leftMargin; otherwise the foundation block's right end lines up with
            // the tableau's. E.g. 7 columns of 100 px with a 10 px gap span 760, and 4 foundations
            // in 2 rows span 202, so left = leftMargin + 558.
            int rows = i < i2 ? 2 : 1;
            int tableauWidth = ((TCard.getStandardWidth() + this.cardGap) * this.columnCount) - this.cardGap;
            int foundationWidth = ((this.foundationCount / rows) * (TCard.getStandardWidth() + 2)) - 2;
            int left;
            if (1 == this.gameMode) {
                left = this.leftMargin;
            } else {
                left = this.leftMargin + tableauWidth - foundationWidth;
            }
            this.columnSpacing = left;
            // In landscape that edge shifts by half a card, left in game mode 1 and right
            // otherwise.
            if (i > i2) {
                int standardWidth = TCard.getStandardWidth();
                int shift;
                if (1 == this.gameMode) {
                    shift = -standardWidth;
                } else {
                    shift = standardWidth;
                }
                this.columnSpacing = (int) (((float) left) + (((float) shift) * 0.5f));
            }
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * Scans for a playable move and returns false as soon as it acts or finds one. While
     * checkingMoves it adds hint cards and keeps scanning, except for a face-down column top,
     * which always ends the scan. It returns true only when nothing was found and the stock has at
     * most one entry.
     */
    @Override
    public final boolean isAccordionLayout() {
        for (int i = 0; i < this.columnCount; i++) {
            int size = ((ArrayList) this.columns.get(i)).size();
            if (size > 1) {
                TCard tCard = (TCard) ((ArrayList) this.columns.get(i)).get(size - 1);
                if (tCard.isClose()) {
                    addHintCards(tCard, null);
                    return false;
                }
                if (canMoveToFoundation(tCard)) {
                    if (!this.checkingMoves) {
                        // Outside hint mode, the first auto move that is actually scheduled ends
                        // the scan; if scheduling fails, the scan goes on.
                        if (scheduleAutoMove(tCard, -1)) {
                            return false;
                        }
                    } else {
                        addHintCards(tCard, null);
                    }
                }
            }
        }
        int wasteSize = this.waste.size();
        if (wasteSize > 0) {
            TCard tCard = (TCard) this.waste.get(wasteSize - 1);
            if (canMoveToFoundation(tCard)) {
                if (!this.checkingMoves) {
                    scheduleAutoMove(tCard, -1);
                    return false;
                }
                addHintCards(tCard, null);
            }
        }
        int reserveSize = this.reserve.size();
        // The reserve's top is tried only when a real card sits above the placeholder.
        if (reserveSize > 1) {
            TCard tCard2 = (TCard) this.reserve.get(reserveSize - 1);
            if (canMoveToFoundation(tCard2)) {
                if (!this.checkingMoves) {
                    scheduleAutoMove(tCard2, -1);
                    return false;
                }
                addHintCards(tCard2, null);
            }
        }
        for (int i5 = 0; i5 < this.columnCount; i5++) {
            int size = ((ArrayList) this.columns.get(i5)).size();
            if (size > 1) {
                size--;
                TCard tCard = (TCard) ((ArrayList) this.columns.get(i5)).get(size);
                if (tCard.isClose()) {
                    addHintCards(tCard, null);
                    return false;
                }
                // A column top with no 13 counts as a move, since moveToReserve can take it.
                if (tCard.no == 13) {
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(tCard, null);
                }
                // Walks down the face-up run from the top, testing each card against the last
                // entry of every other column, and stops at a face-down card or a card with no
                // below 1.
                for (; size >= 0; size--) {
                    TCard movable = (TCard) ((ArrayList) this.columns.get(i5)).get(size);
                    if (movable.isClose() || movable.no < 1) {
                        break;
                    }
                    for (int i6 = 0; i6 < this.columnCount; i6++) {
                        TCard tCard3 = (TCard) ((ArrayList) this.columns.get(i6)).get(((ArrayList) this.columns.get(i6)).size() - 1);
                        if (i5 != i6 && canStackCards(movable, tCard3)) {
                            if (!this.checkingMoves) {
                                return false;
                            }
                            addHintCards(movable, null);
                        }
                    }
                }
            }
        }
        int wasteSize2 = this.waste.size();
        if (wasteSize2 > 0) {
            TCard tCard4 = (TCard) this.waste.get(wasteSize2 - 1);
            for (int i7 = 0; i7 < this.columnCount; i7++) {
                int size = ((ArrayList) this.columns.get(i7)).size();
                if (canStackCards(tCard4, (TCard) ((ArrayList) this.columns.get(i7)).get(size - 1))) {
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(tCard4, null);
                }
            }
            if (tCard4.no == 13) {
                if (!this.checkingMoves) {
                    return false;
                }
                addHintCards(tCard4, null);
            }
        }
        int reserveSize2 = this.reserve.size();
        if (reserveSize2 > 1) {
            TCard card = (TCard) this.reserve.get(reserveSize2 - 1);
            for (int i4 = 0; i4 < this.columnCount; i4++) {
                int size = ((ArrayList) this.columns.get(i4)).size();
                if (canStackCards(card, (TCard) ((ArrayList) this.columns.get(i4)).get(size - 1))) {
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(card, null);
                }
            }
        }
        if (this.checkingMoves) {
            int stockSize = this.stock.size();
            if (stockSize > 1) {
                addHintCards((TCard) this.stock.get(stockSize - 1), null);
            }
        }
        // Treating one remaining stock entry as empty matches the stock.size() > 1 test in
        // tryRedeal.
        return this.stock.size() <= 1;
    }

    @Override
    public final boolean tryPlaceSingle(TCard tCard, int i) {
        // Placement is handled only in touchMode 2. A normal placement is tried first with false
        // and then with true; a card with no 13 that fits nowhere and is not yet in the reserve is
        // sent there.
        if (GameOptions.INSTANCE.touchMode == 2) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(tCard);
            if (!tryPlaceCards(arrayList, i, false) && !tryPlaceCards(arrayList, i, true)) {
                if (tCard.no == 13 && tCard.getListType() != 4) {
                    ArrayList kingList = new ArrayList();
                    kingList.add(tCard);
                    TCard reserveBase = (TCard) this.reserve.get(0);
                    moveToReserve(kingList);
                    AppBean.playSound("se_put_s");
                    return true;
                }
                AppBean.playSound("se_cancel");
                flashCard(tCard);
                return false;
            }
            AppBean.playSound("se_put_s");
            return true;
        }
        AppBean.playSound("se_cancel");
        return false;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // Nothing happens while a deal is in progress or while hintCount is 3. Any stock beyond
        // one entry, any waste card or any reserve card reports the stuck state instead.
        if (this.needsRefresh) {
            return false;
        }
        if (this.hintCount == 3) {
            return false;
        }
        if (this.stock.size() > 1) {
            checkStuck();
            return false;
        } else if (this.waste.size() != 0) {
            checkStuck();
            return false;
        } else if (this.reserve.size() > 1) {
            checkStuck();
            return false;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int i = ((ArrayList) this.columns.get(i3)).size();
            if (i > 1) {
                // Every column entry from index 1 up must be face up; i2 counts those entries,
                // e.g. column sizes 3, 1 and 2 give 2 + 0 + 1 = 3.
                for (int i4 = 1; i4 < i; i4++) {
                    if (!((TCard) ((ArrayList) this.columns.get(i3)).get(i4)).isOpen()) {
                        checkStuck();
                        return false;
                    }
                }
                i2 += i - 1;
            }
        }
        // With cards still on the columns, a finish or prompt takes precedence; otherwise auto
        // moves are refreshed unless the game is stopped. With empty columns the clear sequence
        // starts.
        if (i2 > 0) {
            if (tryFinishOrPrompt()) {
                return false;
            }
            if (!this.stopped) {
                updateAutoMoveState();
            }
            return true;
        }
        startClear();
        return true;
    }

    @Override
    public final SparseArray buildPileMap() {
        SparseArray buildPileMap = super.buildPileMap();
        // The reserve is reported as pile type 4 as a single list, and only when it is non-empty.
        if (this.reserve.size() > 0) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(this.reserve);
            buildPileMap.put(4, arrayList);
        }
        return buildPileMap;
    }

    @Override
    public final void onLayoutFinished() {
        // Each reserve entry is placed by its index, so the placeholder and the first card share
        // the base position.
        Iterator it = this.reserve.iterator();
        int i = -1;
        while (it.hasNext()) {
            i++;
            ((TCard) it.next()).setPoint(reservePoint(i));
        }
    }
}
