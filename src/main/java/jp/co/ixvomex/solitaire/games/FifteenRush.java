/*
 * Fifteen-pair solitaire on the Klondike base: two single cards whose no values sum to 15 or 2
 * leave play together onto foundation 0. dealInitialCards first puts one base card in each column
 * and foundation, so a column of size 1 or less counts as empty. refillEmptyColumns fills such a
 * column from the stock top, or from the waste top once the stock holds one card. Pairs are made
 * by drop or tap through moveCards, which checks and records the pair, removes both cards,
 * animates them to a centred point and queues relayout and redraw for the end of the animation.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class FifteenRush extends KlondikeBase {

    public FifteenRush(CardGameView cardGameView, String str) {
        super(cardGameView, str);
    }

    /**
     * 札を配って盤面を初期化
     */
    @Override
    public final void updateBoard() {
        // dealInitialCards returns all cards for dealing after placing the base cards; column i
        // then gets i+1 cards, so 7 columns take 1+2+...+7 = 28 and the rest go to the stock.
        ArrayList arrayList = dealInitialCards();
        for (int i = 0; i < this.columnCount; i++) {
            int i2 = i + 1;
            for (int i3 = 0; i3 < i2; i3++) {
                TCard card = (TCard) arrayList.remove(0);
                card.touchable = true;
                addCardToColumn(card, i, i3);
            }
        }
        // Only the last card of each column is turned face up; every dealt card is already
        // touchable.
        for (int i4 = 0; i4 < this.columnCount; i4++) {
            ((TCard) SolitaireHelpersKt.itemFromEnd(1, (ArrayList) this.columns.get(i4))).toOpen(false);
        }
        moveCardsToStock(arrayList, 3, false);
        for (int i5 = 0; i5 < this.columns.size(); i5++) {
            relayoutColumn(i5, false);
        }
        // The stock and columns as dealt are kept in deckBacks and reserveList before the gather
        // animation starts.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        gatherCardsAnime();
    }

    @Override
    public final void setupSize(int i, int i2) {
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5d);
        // The gap fits columnCount+2 card widths and columnCount+3 gaps into width i, capped at
        // 30% of a card and floored at 2; e.g. i=1080, card 100, 7 columns: (1080-900)/10 = 18,
        // min(30,18) = 18.
        int max = Math.max(2, Math.min((int) (TCard.getStandardWidth() * 0.3f), (i - (TCard.getStandardWidth() * (this.columnCount + 2))) / (this.columnCount + 3)));
        this.cardGap = max;
        // The outer margin is at least 10 even when the gap is smaller.
        max = Math.max(10, max);
        // Width of the column row: 7 columns of 100 with gap 18 give 118*7-18 = 808.
        int standardWidth = (TCard.getStandardWidth() + this.cardGap) * this.columnCount - this.cardGap;
        this.topMargin2 = (int) (TCard.getStandardHeight() * 0.2f);
        // X that centres one card, used for foundations and as the pair target; (1080-100)/2 =
        // 490.
        this.columnSpacing = (i - TCard.getStandardWidth()) / 2;
        // gameMode 1 places startX, the waste's x origin, through cardRightX instead of at the
        // margin.
        if (1 == gameMode) {
            this.startX = SolitaireHelpersKt.cardRightX(i, max);
        } else {
            this.startX = max;
        }
        if (1 == gameMode) {
            this.leftMargin = (i - standardWidth - TCard.getStandardWidth() - max * 2) / 2;
        } else {
            // Otherwise the columns sit right of the waste, so the centred offset shifts by one
            // card width plus startX; in the example (1080-808-100-36)/2 + 118 = 186.
            this.leftMargin = (i - standardWidth - TCard.getStandardWidth() - max * 2) / 2 + (TCard.getStandardWidth() + this.startX);
        }
        this.stackLimitY = (int) (this.topMargin2 + (TCard.getStandardHeight() * 1.1f));
        this.startY = this.topMargin2;
        // The score goes to the left in portrait and to the right in landscape; gameMode 1 swaps
        // the sides.
        if (i < i2) {
            if (1 == gameMode) {
                this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
            } else {
                this.scoreModel.setPoint(0.0f, 0.0f);
            }
        } else if (1 == gameMode) {
            this.scoreModel.setPoint(0.0f, 0.0f);
        } else {
            this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
        }
    }

    @Override
    public final void setCardValue(TCard card, int i) {
        // The index argument is ignored; the card takes the waste's current top index, which
        // getCardOffset turns into its vertical slot.
        card.setValue1(this.waste.size() - 1);
    }

    @Override
    public final PointF getCardOffset(TCard card, int i, int i2) {
        // Waste cards fan downward in steps of one 23rd of the height left below startY after 2.3
        // card heights; e.g. height 1900, startY 30, card 150: (1900-30-345)/23 ≈ 66.3, so value1
        // 2 sits at 132.6 + 180 = 312.6.
        float drawHeight = (((boardView.getDrawHeight() - this.startY) - (TCard.getStandardHeight() * 2.3f)) / 23);
        int value1 = card.getValue1();
        return new PointF(0.0f, (value1 * drawHeight) + (TCard.getStandardHeight() * 1.2f));
    }

    /**
     * Gives each column that holds only its base card one card: the stock top while the stock
     * holds more than one card, otherwise the waste top. Columns stay empty when both are used up.
     * Each placed card and its target point are appended to the caller's lists, so they animate
     * with the current move.
     */
    public final void refillEmptyColumns(ArrayList arrayList, ArrayList arrayList2) {
        TCard card;
        boolean z;
        for (int i = 0; i < this.columnCount; i++) {
            if (((ArrayList) this.columns.get(i)).size() <= 1) {
                int size = this.stock.size();
                // Stock cards are opened here and flagged, so the counter text is updated only for
                // them.
                if (size > 1) {
                    card = (TCard) this.stock.get(size - 1);
                    this.stock.remove(size - 1);
                    card.toOpenNoRefresh();
                    z = true;
                } else {
                    size = this.waste.size();
                    if (size > 0) {
                        card = (TCard) this.waste.get(size - 1);
                        this.waste.remove(size - 1);
                    } else {
                        card = null;
                    }
                    z = false;
                }
                if (card != null) {
                    AutoPlayManager autoPlayManager = this.autoPlayManager;
                    // Recorded as a one-card move from the source top (size-1) to column i at its
                    // current size.
                    if (autoPlayManager.recording) {
                        autoPlayManager.addMove(card.getListType(), 0, size - 1, 1, 0, i, ((ArrayList) this.columns.get(i)).size());
                    }
                    ((ArrayList) this.columns.get(i)).add(card);
                    card.setListTypeIndex(0, i);
                    arrayList.add(card);
                    // The target is row 0, the same point dealInitialCards gives the column's base
                    // card.
                    arrayList2.add(getCardPoint(i, 0));
                    if (moveCounter != null && z) {
                        updateCounterText();
                    }
                }
            }
        }
    }

    @Override
    public final ArrayList adjustDropCards(ArrayList arrayList, ArrayList arrayList2) {
        // Drops and moves both pass through here, so emptied columns are refilled within the same
        // animation.
        refillEmptyColumns(arrayList, arrayList2);
        return arrayList;
    }

    @Override
    public final ArrayList adjustMovingCards(ArrayList arrayList, ArrayList arrayList2) {
        refillEmptyColumns(arrayList, arrayList2);
        return arrayList;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard card, float f, float f2) {
        TCard dropTarget = super.getDropTarget(card, f, f2);
        if (dropTarget != null) {
            return dropTarget;
        }
        // When no base target is hit, the waste top can also take a drop for pairing; the dragged
        // card itself is excluded.
        if (this.waste.size() > 0) {
            TCard topCard = (TCard) this.waste.get(this.waste.size() - 1);
            if (card != topCard && topCard.contains(f, f2)) {
                return topCard;
            }
        }
        return null;
    }

    public final boolean moveCards(ArrayList arrayList, TCard card) {
        // Only single cards pair; a multi-card drag is rejected with the cancel sound.
        if (arrayList.size() != 1) {
            AppBean.playSound("se_cancel");
            return false;
        }
        TCard movingCard = (TCard) arrayList.get(0);
        if (!canStackCards(movingCard, card)) {
            AppBean.playSound("se_cancel");
            return false;
        }
        // Recorded as one double move to foundation 0 at its current size. If the target is on the
        // waste, the target is recorded as the source and the dragged card as the column card.
        if (this.autoPlayManager.recording) {
            int size = ((ArrayList) this.foundations.get(0)).size();
            TCard sourceCard;
            TCard columnCard;
            if (card.getListType() == 3) {
                sourceCard = card;
                columnCard = movingCard;
            } else {
                sourceCard = movingCard;
                columnCard = card;
            }
            this.autoPlayManager.addDoubleMove(sourceCard.getListType(), sourceCard.getListType() == 0 ? sourceCard.getListIndex() : 0, sourceCard.getListType() == 0 ? ((ArrayList) this.columns.get(sourceCard.getListIndex())).indexOf(sourceCard) : this.waste.indexOf(sourceCard), columnCard.getListType(), columnCard.getListIndex(), ((ArrayList) this.columns.get(columnCard.getListIndex())).indexOf(columnCard), 0, size);
        }
        ArrayList pair = new ArrayList();
        pair.add(movingCard);
        pair.add(card);
        // Column index of each card in pair order, or -1 when it came from the waste or stock; it
        // is handed to relayoutPair afterwards.
        int[] iArr = new int[2];
        int i = -1;
        for (TCard pairCard : (ArrayList<TCard>) pair) {
            i++;
            int listIndex;
            if (pairCard.getListType() == 3) {
                this.waste.remove(pairCard);
                enableTopStockCard();
                listIndex = -1;
            } else if (pairCard.getListType() == 2) {
                this.stock.remove(pairCard);
                listIndex = -1;
            } else if (pairCard.getListType() == 0) {
                listIndex = pairCard.getListIndex();
                ((ArrayList) this.columns.get(pairCard.getListIndex())).remove(pairCard);
                int size = ((ArrayList) this.columns.get(pairCard.getListIndex())).size();
                // If a real card remains (size above 1), the new top becomes touchable and, when
                // undoManager exists, is turned face up.
                if (size > 1) {
                    TCard topCard = (TCard) ((ArrayList) this.columns.get(pairCard.getListIndex())).get(size - 1);
                    topCard.touchable = true;
                    if (CardGame.undoManager != null) {
                        topCard.toOpen(true);
                    }
                }
                // revealColumn is queued once for each paired card that came from a column.
                boardView.addEndAction(new FifteenRush$3(this, listIndex));
            } else {
                listIndex = -1;
            }
            iArr[i] = listIndex;
            if (listIndex >= 0) {
                openColumnTop(listIndex);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // Both cards go to foundation 0 and fly to the centred point (columnSpacing, topMargin2),
        // brought to front so they draw over the board.
        for (TCard pairCard : (ArrayList<TCard>) pair) {
            pairCard.setListTypeIndex(1, 0);
            ((ArrayList) this.foundations.get(0)).add(pairCard);
            bringToFront(pairCard);
            arrayList2.add(new PointF(this.columnSpacing, this.topMargin2));
        }
        // Refilling after the removals lets the emptied columns be seen; refilled cards join the
        // same 0.2 animation.
        refillEmptyColumns(pair, arrayList2);
        // relayoutPair and redrawBoard are queued after the reveal actions added in the loop.
        boardView.addEndAction(new FifteenRush$1(this, iArr));
        boardView.addEndAction(new FifteenRush$2(this));
        boardView.animateToPoints(pair, arrayList2, 0.2f, 0.0f, true, false);
        AppBean.playSound("se_put_l");
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> arrayList, TCard card) {
        if (!isPlaying()) {
            return false;
        }
        // Only columns and the waste accept a drop; the foundation and the stock never do.
        return (card.getListType() == 0 || card.getListType() == 3) && moveCards(arrayList, card);
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        // Card width splits the draw width into columnCount+2 slots in portrait and 13 in
        // landscape; e.g. 1080/(7+2) = 120 before scaleForScreen.
        int drawWidth = boardView.getDrawWidth() / (this.columnCount + 2);
        if (i > i2) {
            drawWidth = boardView.getDrawWidth() / 13;
        }
        setCardWidth(scaleForScreen(drawWidth, 1.0f, i, i2));
        layoutGame(i, i2);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        ArrayList list;
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        // A column card reacts only when it is on top: a face-down top opens, a face-up top tries
        // to pair. Foundation taps do nothing.
        switch (card.getListType()) {
            case 0:
                list = (ArrayList) this.columns.get(card.getListIndex());
                if (card == list.get(list.size() - 1)) {
                    if (card.isClose()) {
                        card.toOpen(true);
                    } else {
                        tryPlaceCard(card);
                    }
                    break;
                } else {
                    return true;
                }
            case 1:
            default:
                return true;
            case 2:
                dealFromStock();
                break;
            // A real waste card tries to pair. A tap on a negative-type waste card recycles the
            // waste into the stock once the stock is down to one card.
            case 3:
                if (card.type >= 0) {
                    tryPlaceCard(card);
                    break;
                } else if (this.stock.size() <= 1) {
                    moveCardsToStock(this.waste, 3, true);
                    break;
                } else {
                    return true;
                }
        }
        return true;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // hintCount 3 blocks the clear check.
        if (this.hintCount == 3) {
            return false;
        }
        // The game clears only when the stock holds at most one card, the waste is empty and every
        // column holds at most its base card; otherwise checkStuck runs.
        if (this.stock.size() > 1) {
            checkStuck();
            return false;
        } else if (this.waste.size() != 0) {
            checkStuck();
            return false;
        } else {
            for (int i = 0; i < this.columnCount; i++) {
                if (((ArrayList) this.columns.get(i)).size() > 1) {
                    checkStuck();
                    return false;
                }
            }
            startClear();
            return true;
        }
    }

    @Override
    public final void playAutoMoveSound(ArrayList arrayList, AutoPlayManager.PlayItem playItem) {
        // Auto-moves from the stock or waste into a column, as refills are, play no sound of their
        // own; other moves, and calls without a card list, use the base sound.
        if ((playItem.from.type != 2 && playItem.from.type != 3) || playItem.to.type != 0 || arrayList == null) {
            super.playAutoMoveSound(arrayList, playItem);
        }
    }

    @Override
    public final boolean tryPlaceSingle(TCard card, int i) {
        // Looks for a partner among column tops that hold a real card, in column order, then the
        // waste top; the first match is paired through moveCards.
        ArrayList arrayList = new ArrayList();
        arrayList.add(card);
        for (int i2 = 0; i2 < this.columns.size(); i2++) {
            if (((ArrayList) this.columns.get(i2)).size() > 1) {
                TCard columnTop = (TCard) SolitaireHelpersKt.itemFromEnd(1, (ArrayList) this.columns.get(i2));
                if (columnTop != card && canStackCards(card, columnTop)) {
                    moveCards(arrayList, columnTop);
                    return true;
                }
            }
        }
        if (this.waste.size() > 0) {
            TCard wasteTop = (TCard) SolitaireHelpersKt.itemFromEnd(1, this.waste);
            if (wasteTop != card && canStackCards(card, wasteTop)) {
                moveCards(arrayList, wasteTop);
                return true;
            }
        }
        AppBean.playSound("se_cancel");
        flashCard(card);
        return false;
    }

    @Override
    public final ArrayList dealInitialCards() {
        // A copy of allCards is returned for dealing. The base cards come from tableauCards
        // instead, one per column at row 0 and one per foundation at its point.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.allCards);
        for (int i = 0; i < this.columnCount; i++) {
            TCard card = (TCard) SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -1);
            ((ArrayList) this.columns.get(i)).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            TCard card = (TCard) SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -1);
            ((ArrayList) this.foundations.get(i2)).add(card);
            card.setListTypeIndex(1, i2);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i2));
        }
        return arrayList;
    }

    /**
     * Cards reach the foundation only by pairing in moveCards, so the single-card foundation paths
     * stay closed.
     */
    @Override
    public final boolean canMoveToFoundation(TCard card) {
        return false;
    }

    @Override
    public final synchronized boolean moveCardToFoundation(TCard card, int i, boolean z) {
        return false;
    }

    @Override
    public final boolean canStackCards(TCard card, TCard card2) {
        // hintCount 3 lets any two cards pair.
        if (this.hintCount == 3) {
            return true;
        }
        if (card2.type < 0) {
            return false;
        }
        // Cards pair when their no values sum to 15 (e.g. 6 and 9) or to 2.
        return (card.no + card2.no == 15 || card.no + card2.no == 2) ? true : false;
    }

    @Override
    public final boolean isAccordionLayout() {
        // Tests whether no pair is left: it gathers the real top of each column plus the waste top
        // and compares every ordered pair.
        ArrayList arrayList = new ArrayList();
        for (ArrayList column : this.columns) {
            if (column.size() > 1) {
                arrayList.add((TCard) SolitaireHelpersKt.itemFromEnd(1, column));
            }
        }
        if (this.waste.size() > 0) {
            arrayList.add((TCard) SolitaireHelpersKt.itemFromEnd(1, this.waste));
        }
        for (TCard card : (ArrayList<TCard>) arrayList) {
            for (TCard other : (ArrayList<TCard>) arrayList) {
                if (card != other && canStackCards(card, other)) {
                    // Outside hint mode the first pair ends the check; in hint mode each pair is
                    // added in both orders and scanning goes on.
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(card, other);
                }
            }
        }
        // While hasMultipleStacks is true the layout is not final; if no pair hint was found, the
        // stock top is hinted instead.
        if (hasMultipleStacks()) {
            if (hintCards.size() == 0) {
                addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.stock), null);
            }
            return false;
        }
        return true;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    /**
     * One pile, drawing three cards at a time.
     */
    @Override
    public final int getPileCount() {
        return 1;
    }

    @Override
    public final int getDrawCount() {
        return 3;
    }

    @Override
    public final PointF getTargetPoint(TCard card, int i, int i2, int i3) {
        // Waste positions come from index i3: it is stored in value1 and turned into a fanned
        // offset from (startX, startY). Other lists use the base layout.
        if (i != 3) {
            return super.getTargetPoint(card, i, i2, i3);
        }
        card.setValue1(i3);
        PointF cardOffset = getCardOffset(card, 3, -1);
        cardOffset.x += this.startX;
        cardOffset.y += this.startY;
        return cardOffset;
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF pointF = new PointF();
        // Portrait lays foundations in a 4-wide grid (row i/4). Landscape puts one per row when
        // stackedLayout is set, else one row at topMargin2.
        if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 4, TCard.getStandardWidth() + 3, this.columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(1, i / 4, this.topMargin2);
        } else if (this.stackedLayout) {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 1, TCard.getStandardWidth() + 2, this.columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(2, i, this.topMargin2);
        } else {
            pointF.x = SolitaireHelpersKt.cardX(2, i, this.columnSpacing);
            pointF.y = this.topMargin2;
        }
        return pointF;
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        // Only stock cards get an index: {0, position in stock while recording, else 0}. The card
        // is also removed from the stock here.
        if (card.getListType() == 2) {
            int[] iArr = new int[]{0, this.autoPlayManager.recording ? this.stock.indexOf(card) : 0};
            this.stock.remove(card);
            return iArr;
        }
        return null;
    }

    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem playItem) {
        // True only for moves from the stock or waste into a column, the kind refillEmptyColumns
        // records.
        return !(playItem.from.type != 2 && playItem.from.type != 3) && playItem.to.type == 0;
    }

    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem playItem) {
        // Auto-play is allowed only while a refill card exists (waste not empty or stock above
        // one) and some column is empty; the item itself is not examined.
        if (this.waste.size() <= 0 && this.stock.size() <= 1) {
            return false;
        }
        for (int i = 0; i < this.columnCount; i++) {
            if (((ArrayList) this.columns.get(i)).size() <= 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final float getAnimRatio() {
        // Ratio is 0.4 when animDelayMs is exactly 800, else 0.2.
        return this.animDelayMs == ((long) 800) ? 0.4f : 0.2f;
    }
}
