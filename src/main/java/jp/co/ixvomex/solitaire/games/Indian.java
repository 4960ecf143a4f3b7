/*
 * Runs several Klondike-derived variants chosen by gameId, setting column and foundation counts in
 * the constructor, dealing in updateBoard and applying per-variant stacking rules in
 * canStackCards. For "72" and "99" an extra stock card with list type 8 is kept in tableauCards:
 * createStockCard builds it, and onSingleTap routes taps on it to redealStock. redealStock
 * gathers, shuffles and animates every card above each column's base card back into the columns.
 * setupSize fills the margins, spacing and start points that getFoundationPoint, onLayoutFinished
 * and onSizeChanged rely on, so it must run before layout. tryRedeal and isAccordionLayout share
 * columns, waste, stock, redealCount and hintCount to decide whether the board is cleared, stuck
 * or still has moves.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Indian extends KlondikeBase {
    /**
     * The tappable stock card for "72" and "99"; null until createStockCard runs, so getCardAt,
     * onLayoutFinished and resetGame all check it first.
     */
    public TCard stockCard;
    /**
     * Copied from startX in setupSize and applied to stockCard in onLayoutFinished.
     */
    public int stockX;
    /**
     * Copied from startY in setupSize before the later wide-layout shift, so it does not include
     * that shift.
     */
    public int stockY;

    public Indian(CardGameView cardGameView, String str) {
        super(cardGameView, str);
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            this.autoStock = true;
        }
        // wideLayout is read by getCardOffset and setupSize, which lift rows for "35" and "36" in
        // landscape.
        this.wideLayout = GameOptions.INSTANCE.easyStockOpen;
        // "39", "45" and "72" get 18 columns and 4 foundations, "99" gets 12 and 4, and every
        // other id gets 8 foundations with 10 columns, or 12 for "36".
        if (this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("72")) {
            this.columnCount = 18;
            this.foundationCount = 4;
        } else if (this.gameId.equals("99")) {
            this.columnCount = 12;
            this.foundationCount = 4;
        } else {
            if (this.gameId.equals("35")) {
                this.columnCount = 10;
            } else if (this.gameId.equals("36")) {
                this.columnCount = 12;
            } else {
                this.columnCount = 10;
            }
            this.foundationCount = 8;
        }
        // create the column and foundation piles
        for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {
        }
        for (int i2 = 0; i2 < this.foundationCount; i2 = SolitaireHelpersKt.addEmptyList(this.foundations, i2, 1)) {
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // The same hintCount value of 3 makes canStackCards accept any pair, so no clear check is
        // attempted in that state.
        if (this.hintCount == 3) {
            return false;
        } else if (this.stock.size() > 1) {
            checkStuck();
            return false;
        } else if (this.waste.size() != 0) {
            checkStuck();
            return false;
        } else {
            // i counts the cards above each base card. A column of size 2 adds 1. Longer columns
            // are walked from index 1, and each card must stack on the one below it. "99" also
            // needs strictly rising no and "45" needs no that never rises; any break means stuck.
            // For example, a valid column of size 4 adds 3.
            int i = 0;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                int size = this.columns.get(i2).size();
                if (size > 1) {
                    if (size == 2) {
                        i++;
                    } else {
                        int i3 = 2;
                        TCard tCard = this.columns.get(i2).get(1);
                        while (i3 < size) {
                            TCard tCard2 = this.columns.get(i2).get(i3);
                            if (!canStackCards(tCard2, tCard)) {
                                checkStuck();
                                return false;
                            }
                            if (this.gameId.equals("99")) {
                                if (tCard2.no <= tCard.no) {
                                    checkStuck();
                                    return false;
                                }
                            } else if (this.gameId.equals("45") && tCard2.no > tCard.no) {
                                checkStuck();
                                return false;
                            }
                            i3++;
                            tCard = tCard2;
                        }
                        i += size - 1;
                    }
                }
            }
            // Any card left above a base means the board is not cleared, so this path always
            // returns false after possibly prompting or refreshing auto-move state.
            if (i > 0) {
                if (tryFinishOrPrompt()) {
                    return false;
                }
                if (!this.stopped) {
                    updateAutoMoveState();
                }
                return false;
            }
            // Every column holds at most its base card, so the clear starts.
            startClear();
            return true;
        }
    }

    @Override
    public final boolean isOsmosisGame() {
        return this.gameId.equals("99");
    }

    @Override
    public final int getHiddenCardType() {
        return (this.gameId.equals("45") || this.gameId.equals("72")) ? -1 : -2;
    }

    @Override
    public final void playAutoMoveSound(ArrayList<TCard> arrayList, AutoPlayManager.PlayItem playItem) {
        // Moves animated as a group (animeTogether nonzero) skip the per-move sound.
        if (playItem.animeTogether != 0) {
            return;
        }
        super.playAutoMoveSound(arrayList, playItem);
    }

    @Override
    public final void onLayoutFinished() {
        TCard tCard = this.stockCard;
        if (tCard != null) {
            tCard.setPoint(this.stockX, this.stockY);
            TCard tCard2 = this.stockCard;
            // Once stockCard is repositioned, a type -6 card switches back to type -4 while
            // redeals remain.
            if (tCard2.type == -6 && this.redealCount != 0) {
                tCard2.toType(-4, false);
            }
        }
    }

    @Override
    public final void updateBoard() {
        this.boardView.getContext();
        ArrayList<TCard> dealInitialCards = dealInitialCards();
        if (this.gameId.equals("72") || this.gameId.equals("99")) {
            createStockCard();
        }
        // For "39", every column's base card is given tableNo 13 before dealing.
        boolean equals = this.gameId.equals("39");
        if (equals) {
            for (int i = 0; i < this.columnCount; i++) {
                this.columns.get(i).get(0).setTableNo(13);
            }
        } else if (this.gameId.equals("99")) {
            // For "99", each foundation is seeded with a card from takeCard, opened, made
            // touchable and indexed under list type 1.
            for (int i2 = 0; i2 < this.foundationCount; i2++) {
                TCard takeCard = CardGame.takeCard(dealInitialCards, 13, -1);
                takeCard.toOpen(false);
                takeCard.touchable = true;
                takeCard.setListTypeIndex(1, i2);
                this.foundations.get(i2).add(takeCard);
                takeCard.setPoint(getFoundationPoint(i2));
            }
        }
        // Cards per column: 4 for "99", otherwise 3; the inner loop also stops early when the deal
        // runs out.
        int i3 = this.gameId.equals("99") ? 4 : 3;
        for (int i4 = 0; i4 < this.columnCount; i4++) {
            for (int i5 = 0; i5 < i3 && dealInitialCards.size() > 0; i5++) {
                // In "39", the second-to-last column gets no card at row 2. With 18 columns,
                // column 16 receives only rows 0 and 1.
                if (i4 != this.columnCount - 2 || i5 != 2 || !equals) {
                    TCard remove = dealInitialCards.remove(0);
                    addCardToColumn(remove, i4, i5);
                    // Rows above 0 are always face up; row 0 is face up only for the ids listed
                    // here, so "35" leaves its row-0 cards face down.
                    if (i5 > 0 || this.gameId.equals("36") || this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("99") || this.gameId.equals("72")) {
                        remove.toOpen(false);
                        remove.touchable = true;
                    }
                }
            }
        }
        if (this.gameId.equals("45")) {
            rearrangeKings();
        }
        // Whatever was not dealt to the columns becomes the stock.
        moveCardsToStock(dealInitialCards, 3, false);
        for (int i6 = 0; i6 < this.columns.size(); i6++) {
            relayoutColumn(i6, false);
        }
        // The stock and columns are snapshotted after relayout, so the copies hold the dealt
        // positions before gatherCardsAnime runs.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        gatherCardsAnime();
    }

    @Override
    public final void onStateRestored() {
        // stockCard is rebuilt on restore because it exists only through createStockCard.
        if (this.gameId.equals("72") || this.gameId.equals("99")) {
            createStockCard();
        }
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    @Override
    public final void markAsTableau(TCard tCard) {
        // "99" tableau cards get tableNo 13; all other ids get 1.
        if (this.gameId.equals("99")) {
            tCard.setTableNo(13);
        } else {
            tCard.setTableNo(1);
        }
    }

    @Override
    public final void onCardDealt(TCard tCard) {
        if (this.gameId.equals("39")) {
            tCard.setTableNo(13);
        }
    }

    /**
     * Removes any earlier stock card from tableauCards so that only one exists. The new card
     * carries list type 8, which onSingleTap checks to trigger a redeal. When no redeals remain,
     * it is drawn in the redeal-NG state.
     */
    public final void createStockCard() {
        TCard tCard = this.stockCard;
        ArrayList<TCard> arrayList = this.tableauCards;
        if (tCard != null) {
            arrayList.remove(tCard);
        }
        TCard tCard2 = new TCard(0, -4);
        tCard2.setListTypeIndex(8, 0);
        arrayList.add(tCard2);
        tCard2.setPoint(this.startX, this.startY);
        this.stockCard = tCard2;
        if (this.redealCount == 0) {
            tCard2.toRedealNG(true);
        }
    }

    /**
     * Redeals to target column size i. Every card above index 0 of each column is collected, so
     * base cards stay where they are.
     */
    public final synchronized void redealStock(int i) {
        ArrayList arrayList = new ArrayList();
        Iterator<ArrayList<TCard>> it = this.columns.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> next = it.next();
            int size = next.size();
            for (int i2 = 1; i2 < size; i2++) {
                arrayList.add(next.get(i2));
            }
        }
        // While recording, value2 and value3 keep each card's source column and position for
        // addAnimatedMove, and they must be read before the cards are removed.
        if (this.autoPlayManager.recording) {
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                TCard tCard = (TCard) it2.next();
                tCard.value2 = tCard.getListIndex();
                tCard.value3 = this.columns.get(tCard.getListIndex()).indexOf(tCard);
            }
        }
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            TCard tCard2 = (TCard) it3.next();
            this.columns.get(tCard2.getListIndex()).remove(tCard2);
        }
        // The random source is seeded from the clock, and the cards are passed through
        // shuffleCards three times.
        Random random = new Random(System.currentTimeMillis());
        ArrayList shuffleCards = CardGame.shuffleCards(random, CardGame.shuffleCards(random, CardGame.shuffleCards(random, arrayList)));
        int size2 = shuffleCards.size();
        ArrayList arrayList2 = new ArrayList();
        // i3 is the current column and i4 a shared index into the shuffled list that carries
        // across columns. A column with only its base and i = 4 takes the next three shuffled
        // cards, at i5 = 1 to 3.
        int i3 = -1;
        int i4 = -1;
        Iterator<ArrayList<TCard>> it4 = this.columns.iterator();
        while (it4.hasNext()) {
            i3++;
            ArrayList<TCard> next2 = it4.next();
            for (int i5 = next2.size(); i5 < i && size2 > (i4 = i4 + 1); i5++) {
                TCard tCard3 = (TCard) shuffleCards.get(i4);
                AutoPlayManager autoPlayManager = this.autoPlayManager;
                if (autoPlayManager.recording) {
                    autoPlayManager.addAnimatedMove(0, tCard3.value2, tCard3.value3, 1, 0, i3, i5 - 1, 2);
                }
                next2.add(tCard3);
                tCard3.setListTypeIndex(0, i3);
                // The target point uses row i5-1, and the recorded move uses the same row.
                arrayList2.add(getCardPoint(i3, i5 - 1));
                bringToFront(tCard3);
            }
        }
        AutoPlayManager autoPlayManager2 = this.autoPlayManager;
        if (autoPlayManager2.recording) {
            // A zeroed recorded move follows the per-card moves.
            autoPlayManager2.addAnimatedMove(0, 0, 0, 0, 0, 0, 0, 2);
        }
        // If some shuffled cards found no slot, the method returns without animating or scheduling
        // the end action.
        if (shuffleCards.size() > arrayList2.size()) {
            return;
        }
        this.boardView.addEndAction(new Runnable() {
            public final void run() {
                // After the animation, columns are relaid out, undo history is cleared and
                // onFinishTap runs.
                synchronized (this) {
                    for (int i = 0; i < Indian.this.columns.size(); i++) {
                        Indian.this.relayoutColumn(i, false);
                    }
                    if (CardGame.undoManager != null) {
                        CardGame.undoManager.reset();
                    }
                    Indian.this.onFinishTap();
                }
            }
        });
        this.boardView.animateToPoints(shuffleCards, arrayList2, 0.25f, 0.0f, true, false);
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        // Double rows are used in portrait or with 18 or more columns. The default width splits
        // the draw width over columnCount+1 slots.
        this.doubleRow = false;
        if (i < i2) {
            this.doubleRow = true;
        } else if (this.columnCount >= 18) {
            this.doubleRow = true;
        }
        int drawWidth = this.boardView.getDrawWidth() / (this.columnCount + 1);
        if (this.doubleRow) {
            // In double-row mode, half the columns plus padding i3 share the width. 10 columns use
            // 4 slots of padding. 18 columns use 1 in portrait or square and 4 in landscape, so 18
            // landscape columns give drawWidth/13.
            int i3 = 2;
            if (this.columnCount == 10) {
                i3 = 4;
            }
            if (this.columnCount == 18) {
                i3 = i <= i2 ? 1 : 4;
                if (i > i2) {
                    Objects.requireNonNull(GameOptions.INSTANCE);
                }
            }
            drawWidth = this.boardView.getDrawWidth() / ((this.columnCount / 2) + i3);
            if (this.gameId.equals("36") && this.doubleRow && CardGame.isNearSquare(this.boardView.getDrawWidth(), this.boardView.getDrawHeight())) {
                drawWidth = (int) (((float) drawWidth) * 0.8f);
            }
        }
        // In landscape with fewer than 18 columns, the padding is 2 slots for 10 or fewer columns
        // and 1 otherwise, plus 2 for "35". "35" therefore divides by 14.
        if (this.columnCount < 18 && i > i2) {
            int i4 = 1;
            if (this.columnCount <= 10) {
                i4 = 2;
            }
            if (this.gameId.equals("35")) {
                i4 += 2;
            }
            drawWidth = this.boardView.getDrawWidth() / (this.columnCount + i4);
        }
        setCardWidth(scaleForScreen(drawWidth, (float) 1, i, i2));
        layoutGame(i, i2);
    }

    @Override
    public final synchronized TCard getCardAt(float f, float f2) {
        TCard tCard = super.getCardAt(f, f2);
        if (tCard != null) {
            return tCard;
        }
        TCard tCard2 = this.stockCard;
        // The stock card is hit only when no regular card was found, redeals remain and the point
        // lies inside it.
        if (tCard2 == null || this.redealCount == 0 || !tCard2.contains(f, f2)) {
            return tCard;
        }
        return this.stockCard;
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF pointF = new PointF();
        if (!this.gameId.equals("35") && !this.gameId.equals("36")) {
            // Foundations sit in one row at stackLimitY in landscape, unless the board is near
            // square and the gap between topMargin2 and stackLimitY exceeds 2.1 card widths.
            // Otherwise they use a grid of 4 per row, so foundation 5 sits in row 1.
            if (this.boardView.getDrawWidth() >= this.boardView.getDrawHeight() && (!this.nearSquare || !(((float) (this.topMargin2 - this.stackLimitY)) > ((float) TCard.getStandardWidth()) * 2.1f))) {
                pointF.x = SolitaireHelpersKt.cardX(3, i, this.columnSpacing);
                pointF.y = (float) this.stackLimitY;
            } else {
                pointF.x = SolitaireHelpersKt.gridColumnX(i, 4, TCard.getStandardWidth() + 3, this.columnSpacing);
                pointF.y = SolitaireHelpersKt.cardY(1, i / 4, this.stackLimitY);
            }
        } else if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            pointF.x = SolitaireHelpersKt.gridColumnX(i, 4, TCard.getStandardWidth() + 3, this.columnSpacing);
            pointF.y = SolitaireHelpersKt.cardY(1, i / 4, this.stackLimitY);
        } else {
            pointF.x = SolitaireHelpersKt.cardX(3, i, this.columnSpacing);
            pointF.y = (float) this.stackLimitY;
        }
        return pointF;
    }

    @Override
    public final void runOnMain(Runnable runnable) {
        synchronized (this) {
            AppBean.playSound("se_stockopen");
            animateCardToPile(this.stockCard, runnable);
        }
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // Redeals granted: 0 for "35"/"36", 2 for "72" and 1 for "99". The stock card is rebuilt
        // so that its redeal-NG state matches the new count.
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            this.redealCount = 0;
        } else if (this.gameId.equals("72")) {
            this.redealCount = 2;
            if (this.stockCard != null) {
                createStockCard();
            }
        } else if (this.gameId.equals("99")) {
            this.redealCount = 1;
            if (this.stockCard != null) {
                createStockCard();
            }
        }
    }

    @Override
    public final int getPileCount() {
        // 1 for "39", "45", "72" and "99", 2 for the rest.
        return (this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("72") || this.gameId.equals("99")) ? 1 : 2;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final PointF getCardOffset(TCard tCard, int i, int i2) {
        PointF cardOffset = super.getCardOffset(tCard, i, i2);
        // Lifts the card offset by 0.15 card height for "35"/"36" when the wide layout is shown in
        // landscape.
        if (this.wideLayout && this.boardView.getDrawWidth() > this.boardView.getDrawHeight() && (this.gameId.equals("35") || this.gameId.equals("36"))) {
            cardOffset.y -= ((float) TCard.getStandardHeight()) * 0.15f;
        }
        return cardOffset;
    }

    @Override
    public final PointF getAutoPlayTarget(AutoPlayManager.PlayItem playItem, int i, PointF pointF, TCard tCard) {
        AutoPlayManager.CardItem cardItem = playItem.to;
        byte type = cardItem.type;
        // A move to type 0 with animeTogether 2 targets the card's own column at row i; any other
        // move goes through getTargetPoint.
        return type == 0 && playItem.animeTogether == 2 ? getCardPoint(tCard.getListIndex(), i) : getTargetPoint(tCard, type, cardItem.row, i);
    }

    @Override
    public final boolean isNextRank(TCard tCard, TCard tCard2) {
        if (this.gameId.equals("99")) {
            // In "99", tCard2 must match tCard's type and be one rank lower, for example a 5 then
            // a 4.
            return tCard.type == tCard2.type && tCard.no - 1 == tCard2.no;
        }
        return super.isNextRank(tCard, tCard2);
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        if (this.hintCount == 3) {
            return true;
        }
        // With a negative target type, "39" accepts only no 13, "45" and "72" refuse, and every
        // other id accepts.
        if (tCard2.type < 0) {
            if (this.gameId.equals("39")) {
                return tCard.no == 13;
            }
            return this.gameId.equals("45") || this.gameId.equals("72") ? false : true;
        } else if (this.gameId.equals("35")) {
            // "35" needs a different type and a card one rank below the target.
            return tCard.type != tCard2.type && tCard.no + 1 == tCard2.no;
        } else if (this.gameId.equals("36") || this.gameId.equals("39") || this.gameId.equals("72")) {
            // "36", "39" and "72" need the same type and a card one rank below the target.
            return tCard.type == tCard2.type && tCard.no + 1 == tCard2.no;
        } else if (this.gameId.equals("45")) {
            // "45" refuses a target column that already holds 4 or more cards; otherwise the rank
            // may differ by one in either direction.
            if (this.columns.get(tCard2.getListIndex()).size() >= 4) {
                return false;
            }
            return tCard.no + 1 == tCard2.no || tCard.no - 1 == tCard2.no;
        } else if (!this.gameId.equals("99")) {
            return false;
        } else {
            // "99" needs a rank one away in either direction and opposite colours, for example a
            // red 6 onto a black 7 or a black 5.
            if ((tCard.no + 1 != tCard2.no && tCard.no - 1 != tCard2.no) || tCard.isRed() == tCard2.isRed()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public synchronized boolean onSingleTap(TCard tCard) {
        // Taps are consumed without effect when the game is not in play.
        if (!isPlaying()) {
            return true;
        }
        if (this.gameId.equals("72")) {
            // A tap on the stock card records an undo step and uses one redeal if any remain,
            // marks the card NG at zero, then redeals columns to size 4.
            if (tCard.getListType() == 8) {
                AppBean.playSound("se_stockopen");
                if (this.redealCount > 0) {
                    CardGame.recordRedealUndo(this.redealCount);
                    this.redealCount--;
                }
                if (this.redealCount == 0) {
                    this.stockCard.toRedealNG(true);
                }
                redealStock(4);
                return true;
            }
        } else if (this.gameId.equals("99") && tCard.getListType() == 8) {
            AppBean.playSound("se_stockopen");
            if (this.redealCount > 0) {
                CardGame.recordRedealUndo(this.redealCount);
                this.redealCount--;
            }
            if (this.redealCount == 0) {
                this.stockCard.toRedealNG(true);
            }
            redealStock(5);
            return true;
        }
        return super.onSingleTap(tCard);
    }

    @Override
    public final void onGameStart() {
        synchronized (this) {
            // Columns are raised in order, so later columns draw above earlier ones.
            Iterator<ArrayList<TCard>> it = this.columns.iterator();
            while (it.hasNext()) {
                bringCardsToFront(it.next());
            }
        }
    }

    @Override
    public final void setupSize(int i, int i2) {
        // Landscape adds extra top space: 0.05 card height for "72"/"99", and 0.1 for "45" and
        // "39".
        this.stackLimitY = computeTopMargin(i, i2);
        if ((this.gameId.equals("72") || this.gameId.equals("99")) && i > i2) {
            this.stackLimitY = (int) (((float) this.stackLimitY) + (((float) TCard.getStandardHeight()) * 0.05f));
        }
        if (this.gameId.equals("45") && i > i2) {
            this.stackLimitY = (int) (((float) this.stackLimitY) + (((float) TCard.getStandardHeight()) * 0.1f));
        }
        if (this.gameId.equals("39") && i > i2) {
            this.stackLimitY = (int) (((float) this.stackLimitY) + (((float) TCard.getStandardHeight()) * 0.1f));
        }
        this.columnSpacing = SolitaireHelpersKt.gridX(5, 4, i, 10);
        this.rowSpacing = (int) (((double) TCard.getStandardHeight()) * 0.5d);
        layoutCardsHorizontally(i);
        // topMargin2 sits 1.1 card heights plus the score height below stackLimitY, and later
        // branches may override it.
        this.topMargin2 = (int) (((double) this.stackLimitY) + (((double) TCard.getStandardHeight()) * 1.1d) + ((double) this.scoreModel.height));
        // In gameMode 1, the start point is at the right edge, moved left by 0.2 card width in
        // landscape; otherwise it starts at x 10, moved right in landscape.
        if (1 == this.gameMode) {
            this.columnSpacing = 10;
            this.startX = SolitaireHelpersKt.cardRightX(i, 10);
            if (i > i2) {
                this.startX = (int) (((float) this.startX) - (((float) TCard.getStandardWidth()) * 0.2f));
            }
        } else {
            this.startX = 10;
            if (i > i2) {
                this.startX = (int) (((float) this.startX) + (((float) TCard.getStandardWidth()) * 0.2f));
            }
        }
        this.startY = (int) (((float) computeTopMargin(i, i2)) + this.scoreModel.height);
        // "72" and "99" line startY up with stackLimitY so that the stock card sits on the
        // foundation row.
        if (this.gameId.equals("72") || this.gameId.equals("99")) {
            this.startY = this.stackLimitY;
        } else if (this.gameId.equals("36") && i > i2) {
            this.startY = (int) (((float) this.startY) + (((float) TCard.getStandardHeight()) * 0.1f));
        }
        this.stockX = this.startX;
        this.stockY = this.startY;
        if (i < i2) {
            this.topMargin2 = (int) (((double) TCard.getStandardHeight()) * 1.25d);
        }
        if (this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("72") || this.gameId.equals("99")) {
            this.topMargin2 = (int) (((double) TCard.getStandardHeight()) * 1.25d);
            // Centres the foundation row. At a width of 1000, card width 100, cardGap 10 and 4
            // foundations: (1000 - 430) / 2 = 285.
            this.columnSpacing = (i - (((this.cardGap + TCard.getStandardWidth()) * this.foundationCount) - this.cardGap)) / 2;
        } else if (i < i2) {
            this.topMargin2 = this.topMargin2 + TCard.getStandardHeight() + 4;
        } else {
            // In landscape, the other ids push stackLimitY below the score, and gameMode 0 widens
            // spacing with an 8-slot grid.
            this.stackLimitY = (int) (((float) this.stackLimitY) + this.scoreModel.height);
            if (this.gameMode == 0) {
                this.columnSpacing = SolitaireHelpersKt.gridX(5, 8, i, 10);
            }
        }
        // In landscape, or when startY is not below stackLimitY, the score goes right except in
        // gameMode 1. A portrait layout with startY lower swaps the sides.
        if (i >= i2 || this.startY <= this.stackLimitY) {
            if (1 != this.gameMode) {
                Score score = this.scoreModel;
                score.setPoint(((float) i) - score.width, 0.0f);
            } else {
                Score score2 = this.scoreModel;
                score2.setPoint(0.0f, 0.0f);
            }
        } else if (1 == this.gameMode) {
            Score score3 = this.scoreModel;
            score3.setPoint(((float) i) - score3.width, 0.0f);
        } else {
            Score score4 = this.scoreModel;
            score4.setPoint(0.0f, 0.0f);
        }
        if (this.wideLayout && i > i2 && (this.gameId.equals("35") || this.gameId.equals("36"))) {
            this.startY = (int) (((float) this.startY) + (((float) TCard.getStandardHeight()) * 0.2f));
            this.topMargin2 = (int) (((float) this.topMargin2) + (((float) TCard.getStandardHeight()) * 0.5f));
        }
        // For "35"/"36", gameMode 0 right-aligns the foundation row with the column row. With 10
        // landscape columns of width 100 and gap 10, the rows are 1090 and 814 wide, so spacing is
        // leftMargin + 276.
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            getPileCount();
            int foundationRows = i < i2 ? 2 : 1;
            int i3 = i < i2 ? 2 : 1;
            int standardWidth = ((this.columnCount / i3) * TCard.getStandardWidth()) + (this.cardGap * ((this.columnCount / i3) - 1));
            int standardWidth2 = ((this.foundationCount / foundationRows) * (TCard.getStandardWidth() + 2)) - 2;
            if (1 == this.gameMode) {
                this.columnSpacing = this.leftMargin;
            } else {
                this.columnSpacing = (this.leftMargin + standardWidth) - standardWidth2;
            }
        }
    }

    @Override
    public final boolean isAccordionLayout() {
        for (int i = 0; i < this.columnCount; i++) {
            int size = this.columns.get(i).size();
            TCard tCard = this.columns.get(i).get(size - 1);
            // A top card above a base that can go to a foundation is auto-moved, and the method
            // returns once a move is scheduled.
            if (size > 1 && canMoveToFoundation(tCard)) {
                if (!this.checkingMoves) {
                    if (scheduleAutoMove(tCard, -1)) {
                        return false;
                    }
                } else {
                    addHintCards(tCard, (TCard) null);
                }
            }
        }
        int size2 = this.waste.size();
        if (size2 > 0) {
            TCard tCard2 = this.waste.get(size2 - 1);
            if (canMoveToFoundation(tCard2)) {
                if (!this.checkingMoves) {
                    scheduleAutoMove(tCard2, -1);
                    return false;
                }
                addHintCards(tCard2, (TCard) null);
            }
        }
        // In hint mode, when column 0's base has tableNo 0 and type not -1, every column holding
        // only its base is hinted.
        if (this.checkingMoves && this.columns.get(0).get(0).tableNo == 0 && this.columns.get(0).get(0).type != -1) {
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                if (this.columns.get(i2).size() <= 1) {
                    addHintCards(this.columns.get(i2).get(0), (TCard) null);
                }
            }
        }
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int size3 = this.columns.get(i3).size();
            TCard tCard3 = this.columns.get(i3).get(size3 - 1);
            for (int i4 = 0; i4 < this.columnCount; i4++) {
                int size4 = this.columns.get(i4).size();
                // Moving the only card above a base onto a column holding just its base is
                // skipped, because it would only swap the two column shapes.
                if (i4 != i3 && canStackCards(tCard3, this.columns.get(i4).get(size4 - 1)) && (size4 != 1 || size3 != 2)) {
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(tCard3, (TCard) null);
                }
            }
        }
        int size5 = this.waste.size();
        if (size5 > 0) {
            TCard tCard4 = this.waste.get(size5 - 1);
            // The waste top card is tried against every column top.
            for (int i5 = 0; i5 < this.columnCount; i5++) {
                int size6 = this.columns.get(i5).size();
                if (canStackCards(tCard4, this.columns.get(i5).get(size6 - 1))) {
                    if (!this.checkingMoves) {
                        return false;
                    }
                    addHintCards(tCard4, (TCard) null);
                }
            }
        }
        if (this.checkingMoves) {
            // When nothing else was hinted, the stock is hinted, then the stock card if redeals
            // remain.
            if (hasMultipleStacks() && this.hintCards.size() == 0) {
                addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.stock), (TCard) null);
            }
            if (this.redealCount != 0 && this.stockCard != null && this.hintCards.size() == 0) {
                addHintCards(this.stockCard, (TCard) null);
            }
        }
        return this.stock.size() <= 1 && (this.redealCount == 0 || this.stockCard == null);
    }
}
