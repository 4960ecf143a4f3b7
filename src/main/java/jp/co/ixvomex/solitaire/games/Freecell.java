/*
 * Runs a FreeCell-style solitaire game on top of FreecellBase: it builds the column, foundation
 * and free cell piles, deals, and handles selection, taps, drags and drops, undo, save and
 * restore, replaying the deal, and end-of-game detection. Every pile list keeps a base card at
 * index 0, registered in tableauCards, with the real cards after it registered in allCards.
 * Several methods depend on this layout: updateBoard, restoreState, onDealReady and refreshViews.
 * updateBoard deals and stores reserveList and retryFreecell, which onDealReady reads back to
 * replay the same deal. canStackCards sets the stacking rule per gameId and is reused by
 * selection, tryRedeal and the move search in isAccordionLayout.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * List types used throughout: 0 is a column, 1 a foundation, 2 the stock, 3 the waste and 4 a free
 * cell, as the branches of applyUndoMove show.
 */
class Freecell extends FreecellBase {
    public Freecell(CardGameView cardGameView, String gameId) {
        super(cardGameView, gameId);
        // Eight columns and four foundations by default, and ten columns when gameId is "77";
        // freecellCount is not set here, so it keeps the value it already has when these loops
        // run.
        this.columnCount = 8;
        this.foundationCount = 4;
        if (this.gameId.equals("77")) {
            this.columnCount = 10;
        }
        // Create the column, foundation and free cell lists.
        for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {
        }
        // As with the column loop above, the helper's return value becomes the next index, so
        // these loops need no body.
        for (int i2 = 0; i2 < this.foundationCount; i2 = SolitaireHelpersKt.addEmptyList(this.foundations, i2, 1)) {
        }
        for (int i3 = 0; i3 < this.freecellCount; i3 = SolitaireHelpersKt.addEmptyList(this.freecells, i3, 1)) {
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final void applyUndoMove(TCard card, int i, int i2, boolean z) {
        int i3 = card.getListType();
        if (i3 != 0) {
            if (i3 == 1) {
                this.foundations.get(card.getListIndex()).remove(card);
            } else if (i3 == 2) {
                this.stock.remove(card);
            } else if (i3 == 3) {
                this.waste.remove(card);
            } else if (i3 == 4) {
                this.freecells.get(card.getListIndex()).remove(card);
            }
        } else {
            this.columns.get(card.getListIndex()).remove(card);
        }
        // The source pile must be read before this call, because setListTypeIndex overwrites the
        // type and index that the removal above depends on.
        card.setListTypeIndex(i, i2);
        int i4 = card.getListType();
        if (i4 != 0) {
            if (i4 == 1) {
                this.foundations.get(card.getListIndex()).add(card);
            } else if (i4 == 2) {
                this.stock.add(card);
            } else if (i4 == 3) {
                this.waste.add(card);
            } else if (i4 == 4) {
                this.freecells.get(card.getListIndex()).add(card);
            }
        } else {
            ArrayList<TCard> arrayList = this.columns.get(card.getListIndex());
            arrayList.add(card);
            // The previous list type i3 is passed so markNoAutoMove can tell where the card came
            // from when it lands back in a column.
            TableauBase.markNoAutoMove(i3, arrayList, card);
        }
        card.touchable = z;
        // Raises the restored card so it draws above the pile it rejoined.
        bringToFront(card);
    }

    @Override
    public final void onCardMoved(TCard card) {
        // A moved card stops taking touches until something sets touchable again, for example
        // applyUndoMove through its z flag.
        card.touchable = false;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // When hintCount equals 3 there is never a redeal.
        if (this.hintCount == 3) {
            return false;
        }
        // Size above 1 means a free cell holds a real card on top of its base card, so the game is
        // not finished yet.
        for (int i = 0; i < this.freecellCount; i++) {
            if (this.freecells.get(i).size() > 1) {
                checkStuck();
                return false;
            }
        }
        int i2 = 0;
        // Counts column cards, but only if each column from index 1 down is one unbroken run.
        // canStackCards(lower, upper) must hold for every adjacent pair. For example, a column of
        // base + 3 stacking cards adds 3, while one bad pair makes the method return false.
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int size = this.columns.get(i3).size();
            if (size > 1) {
                if (size == 2) {
                    i2++;
                } else {
                    TCard tCard = this.columns.get(i3).get(1);
                    for (int i4 = 2; i4 < size; i4++) {
                        TCard tCard2 = this.columns.get(i3).get(i4);
                        if (!canStackCards(tCard2, tCard)) {
                            checkStuck();
                            return false;
                        }
                        tCard = tCard2;
                    }
                    i2 += size - 1;
                }
            }
        }
        // A count of 0 means every column and free cell holds only its base card, so everything is
        // on the foundations and the clear sequence starts.
        if (i2 <= 0) {
            startClear();
            return true;
        } else if (tryFinishOrPrompt()) {
            return false;
        } else {
            if (!this.stopped) {
                updateAutoMoveState();
            }
            return false;
        }
    }

    @Override
    public final void updateBoard() {
        // The deal order is taken from allCards as it stands, so any shuffling has to happen
        // before this call.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.allCards);
        for (int i = 0; i < this.columnCount; i++) {
            // Each column, foundation and free cell first gets a new base card at index 0, before
            // any dealt card.
            TCard tCard = SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            this.columns.get(i).add(tCard);
            tCard.touchable = true;
            tCard.setListTypeIndex(0, i);
            tCard.setPoint(getCardPoint(i, 0));
        }
        // Foundation i gets value1 from this array: 1, 2, 3, then 0.
        int[] iArr = {1, 2, 3, 0};
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            TCard tCard2 = SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            this.foundations.get(i2).add(tCard2);
            tCard2.setListTypeIndex(1, i2);
            tCard2.touchable = true;
            tCard2.setPoint(getFoundationPoint(i2));
            tCard2.setValue1(iArr[i2]);
            tCard2.setTableNo(1);
        }
        for (int i3 = 0; i3 < this.freecellCount; i3++) {
            TCard tCard3 = SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -3);
            this.freecells.get(i3).add(tCard3);
            tCard3.setListTypeIndex(4, i3);
            tCard3.touchable = true;
            tCard3.setPoint(getFreecellPoint(i3));
        }
        String str = this.gameId;
        // Deals 5 rows for gameId "77" and 7 rows otherwise. Cards go row by row, left to right,
        // until the list runs out. With 52 cards and 8 columns, rows 0 to 5 take 48 cards and row
        // 6 gets 4, so columns 0 to 3 hold 7 cards and columns 4 to 7 hold 6.
        int i4 = str.equals("77") ? 5 : 7;
        boolean z = GameOptions.INSTANCE.stateDefault;
        for (int i5 = 0; i5 < i4; i5++) {
            for (int i6 = 0; i6 < this.columnCount && arrayList.size() > 0; i6++) {
                TCard tCard4 = (TCard) arrayList.remove(0);
                addCardToColumn(tCard4, i6, i5);
                tCard4.toOpen(false);
                tCard4.touchable = true;
                tCard4.doubleTap = z;
            }
        }
        if (str.equals("77")) {
            // In "77", ten columns of five rows take 50 cards, and the next two go face up into
            // free cells 1 and 2.
            for (int i7 = 1; i7 < 3; i7++) {
                TCard tCard5 = (TCard) arrayList.remove(0);
                this.freecells.get(i7).add(tCard5);
                tCard5.toOpen(false);
                tCard5.touchable = true;
                tCard5.setListTypeIndex(4, i7);
                tCard5.setPoint(getFreecellPoint(i7));
            }
        }
        for (int i8 = 0; i8 < this.columns.size(); i8++) {
            relayoutColumn(i8, false);
        }
        // These stored pile lists are what onDealReady reads back to replay the same deal.
        this.reserveList = CardGame.copyCardLists(this.columns);
        this.retryFreecell = CardGame.copyCardLists(this.freecells);
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        long j = bundle.getLong("time", -1L);
        if (j >= 0) {
            this.elapsedBase = j;
            super.restoreState(bundle);
            // The keys match those written in saveState.
            this.columns = (ArrayList) bundle.getSerializable("shuffle");
            this.foundations = (ArrayList) bundle.getSerializable("alignment");
            this.freecells = (ArrayList) bundle.getSerializable("freecell");
            this.reserveList = (ArrayList) bundle.getSerializable("retryShuffle");
            this.retryFreecell = (ArrayList) bundle.getSerializable("retryFreecell");
            MyUndoManager myUndoManager = CardGame.undoManager;
            if (myUndoManager != null) {
                myUndoManager.restore(bundle);
            }
            // Rebuilds the card registries from the restored piles: index 0 of each pile goes to
            // tableauCards and the rest to allCards, keeping the base-card layout.
            Iterator<ArrayList<TCard>> it = this.columns.iterator();
            while (it.hasNext()) {
                ArrayList<TCard> next = it.next();
                this.tableauCards.add(next.get(0));
                for (int i = 1; i < next.size(); i++) {
                    this.allCards.add(next.get(i));
                }
            }
            Iterator<ArrayList<TCard>> it2 = this.foundations.iterator();
            while (it2.hasNext()) {
                ArrayList<TCard> next2 = it2.next();
                this.tableauCards.add(next2.get(0));
                for (int i2 = 1; i2 < next2.size(); i2++) {
                    this.allCards.add(next2.get(i2));
                }
            }
            Iterator<ArrayList<TCard>> it3 = this.freecells.iterator();
            while (it3.hasNext()) {
                ArrayList<TCard> next3 = it3.next();
                this.tableauCards.add(next3.get(0));
                for (int i3 = 1; i3 < next3.size(); i3++) {
                    this.allCards.add(next3.get(i3));
                }
            }
            // Restored cards take the current double-tap option instead of the saved one.
            boolean z = GameOptions.INSTANCE.stateDefault;
            Iterator<TCard> it4 = this.allCards.iterator();
            while (it4.hasNext()) {
                it4.next().doubleTap = z;
            }
            recordAndLog();
        }
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        // Unregisters every column card, base cards included, because the column lists are
        // replaced below and their cards are added again from the stored copy.
        Iterator<ArrayList<TCard>> it = this.columns.iterator();
        while (it.hasNext()) {
            Iterator<TCard> it2 = it.next().iterator();
            while (it2.hasNext()) {
                TCard next = it2.next();
                this.allCards.remove(next);
                this.tableauCards.remove(next);
            }
        }
        Iterator<ArrayList<TCard>> it3 = this.foundations.iterator();
        while (it3.hasNext()) {
            ArrayList<TCard> next2 = it3.next();
            int i = -1;
            Iterator<TCard> it4 = next2.iterator();
            while (it4.hasNext()) {
                i++;
                TCard next3 = it4.next();
                if (i != 0) {
                    this.allCards.remove(next3);
                    this.tableauCards.remove(next3);
                }
            }
            // Foundations are trimmed in place to their base card, which stays registered, since
            // no stored copy exists for them.
            TCard tCard = next2.get(0);
            next2.clear();
            next2.add(tCard);
        }
        Iterator<ArrayList<TCard>> it5 = this.freecells.iterator();
        while (it5.hasNext()) {
            Iterator<TCard> it6 = it5.next().iterator();
            while (it6.hasNext()) {
                TCard next4 = it6.next();
                this.allCards.remove(next4);
                this.tableauCards.remove(next4);
            }
        }
        // Index 0 of each stored column and free cell goes to tableauCards and the rest to
        // allCards, as in restoreState.
        ArrayList<ArrayList<TCard>> restoredColumns = CardGame.copyCardLists(this.reserveList);
        this.columns = restoredColumns;
        this.freecells = CardGame.copyCardLists(this.retryFreecell);
        Iterator<ArrayList<TCard>> it7 = restoredColumns.iterator();
        while (it7.hasNext()) {
            int i2 = -1;
            Iterator<TCard> it8 = it7.next().iterator();
            while (it8.hasNext()) {
                i2++;
                TCard next5 = it8.next();
                if (i2 == 0) {
                    this.tableauCards.add(next5);
                } else {
                    this.allCards.add(next5);
                }
            }
        }
        Iterator<ArrayList<TCard>> it9 = this.freecells.iterator();
        while (it9.hasNext()) {
            int i3 = -1;
            Iterator<TCard> it10 = it9.next().iterator();
            while (it10.hasNext()) {
                i3++;
                TCard next6 = it10.next();
                if (i3 == 0) {
                    this.tableauCards.add(next6);
                } else {
                    this.allCards.add(next6);
                }
            }
        }
        // Cards are reloaded and repositioned before the game resets and the gathering animation
        // starts.
        refreshViews();
        resetGame();
        this.soundId = playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (isPlaying()) {
            super.saveState(bundle);
            bundle.putSerializable("shuffle", this.columns);
            bundle.putSerializable("alignment", this.foundations);
            bundle.putSerializable("freecell", this.freecells);
            bundle.putSerializable("retryShuffle", this.reserveList);
            bundle.putSerializable("retryFreecell", this.retryFreecell);
            MyUndoManager myUndoManager = CardGame.undoManager;
            if (myUndoManager != null) {
                myUndoManager.save(bundle);
            }
        }
    }

    @Override
    public final boolean isTouchable(TCard tCard) {
        return true;
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsInRect(float f, float f2) {
        ArrayList<TCard> cardsInRect = super.getCardsInRect(f, f2);
        if (cardsInRect == null) {
            cardsInRect = new ArrayList<>();
            int size = this.freecells.size() - 1;
            while (true) {
                if (size < 0) {
                    cardsInRect = null;
                    break;
                }
                TCard tCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, this.freecells.get(size));
                if (!tCard.hidden && tCard.touchable && tCard.contains(f, f2)) {
                    cardsInRect.add(tCard);
                    break;
                }
                size--;
            }
        }
        if (cardsInRect == null) {
            return cardsInRect;
        }
        boolean selectable = false;
        // Only the first card of the result decides selectability: free cell cards always qualify,
        // foundation, stock and waste cards never do, and column cards must lie in the movable run
        // at the bottom.
        TCard tCard2 = cardsInRect.get(0);
        int i = tCard2.getListType();
        if (i != 0) {
            if (i != 1 && i == 4) {
                selectable = true;
            }
        } else {
            int size2 = this.columns.get(tCard2.getListIndex()).size() - 1;
            if (tCard2 == this.columns.get(tCard2.getListIndex()).get(size2)) {
                selectable = true;
            } else {
                // The card is selectable when it lies within the movable run at the bottom of its column.
                int stackCount = getLayoutDeckCount() + 1;
                TCard tCard3 = null;
                int i2 = 0;
                boolean z = false;
                // Walks up from the bottom of the column while adjacent cards stack. It stops at
                // the first break or once the run reaches getLayoutDeckCount() + 1 cards, the most that
                // can move at once.
                for (int i3 = size2; i3 >= 1; i3--) {
                    TCard tCard4 = this.columns.get(tCard2.getListIndex()).get(i3);
                    if (i2 == 0) {
                        i2++;
                    } else if (!canStackCards(tCard3, tCard4)) {
                        break;
                    } else {
                        i2++;
                    }
                    if (tCard4 == tCard2) {
                        z = true;
                    }
                    if (stackCount == i2) {
                        break;
                    }
                    tCard3 = tCard4;
                }
                if (z) {
                    selectable = true;
                }
            }
        }
        if (selectable) {
            return cardsInRect;
        }
        // A rejected pick plays the cancel sound and flashes the card only while the board view is
        // querying.
        if (this.boardView.querying) {
            playSound("se_cancel");
            flashCard(tCard2);
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
        TCard dropTarget = super.getDropTarget(tCard, f, f2);
        if (dropTarget != null) {
            return dropTarget;
        }
        for (int size = this.freecells.size() - 1; size >= 0; size--) {
            ArrayList<TCard> arrayList = this.freecells.get(size);
            TCard tCard2 = arrayList.get(arrayList.size() - 1);
            if (tCard2 != tCard && !tCard2.hidden && tCard2.touchable && tCard2.contains(f, f2)) {
                return tCard2;
            }
        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        int drawWidth = this.boardView.getDrawWidth();
        int drawHeight = this.boardView.getDrawHeight();
        // Card width comes from the draw width split into columnCount + 1 slots, or into 13 in
        // landscape. For example, 1080 px with 8 columns gives 120, and 1080 in landscape gives
        // 83.
        int i3 = drawWidth / (this.columnCount + 1);
        if (this.gameId.equals("4") || this.gameId.equals("90") || this.gameId.equals("17") || this.gameId.equals("95")) {
            // For these games, stackedLayout is on only in landscape and only when the classic
            // landscape option is off.
            this.stackedLayout = !(GameOptions.INSTANCE.landscapeClassicLayout || i <= i2);
        }
        if (i > i2) {
            Objects.requireNonNull(GameOptions.INSTANCE);
            i3 = drawWidth / 13;
        }
        // These values are static on FreecellBase, so they are shared with every other game built
        // on it.
        FreecellBase.cardSpacing = 3;
        FreecellBase.columnOffset = 7;
        setCardWidth(scaleForScreen(i3, 1.0f, drawWidth, drawHeight));
        layoutGame(drawWidth, drawHeight);
    }

    @Override
    public final synchronized TCard getCardAt(float f, float f2) {
        // A free cell card counts only if it is on top, open and has a non-negative type, the same
        // open and type test that onDragStart applies.
        TCard cardAt = super.getCardAt(f, f2);
        if (cardAt != null) {
            return cardAt;
        }
        Iterator<ArrayList<TCard>> it = this.freecells.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> next = it.next();
            TCard tCard = next.get(next.size() - 1);
            if (!tCard.hidden && tCard.touchable && tCard.isOpen() && tCard.type >= 0 && tCard.contains(f, f2)) {
                return tCard;
            }
        }
        return null;
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        this.originX = this.originX;
        this.originY = this.originY;
    }

    @Override
    public final int normalizeLayoutMode(int i) {
        return i;
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        // With hintCount at 3, any pair counts as stacking.
        if (this.hintCount == 3) {
            return true;
        }
        String str = this.gameId;
        boolean z = false;
        // tCard goes on tCard2 when tCard's no is one less. In games "4" and "90" the colors must
        // also differ, for example a red 6 on a black 7. In "17", "95" and "77" both cards must
        // share the same type. Any other gameId never stacks.
        if ((str.equals("4") || str.equals("90")) && tCard.isRed() != tCard2.isRed() && tCard.no + 1 == tCard2.no) {
            z = true;
        } else if ((str.equals("17") || str.equals("95") || str.equals("77")) && tCard.type == tCard2.type && tCard.no + 1 == tCard2.no) {
            z = true;
        }
        return z;
    }

    @Override
    public synchronized void onDoubleTap(TCard tCard) {
        if (isPlaying()) {
            int i = tCard.getListType();
            if (i != 0) {
                if (i == 4 && !moveCardToFoundation(tCard, -1, true)) {
                    playSound("se_cancel");
                    flashCard(tCard);
                }
            } else {
                ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
                if (tCard == arrayList.get(arrayList.size() - 1) && !moveCardToFoundation(tCard, -1, true)) {
                    if (moveCardToFreecell(tCard, -1)) {
                        playSound("se_put_s");
                    } else {
                        playSound("se_cancel");
                        flashCard(tCard);
                    }
                }
            }
        }
    }


    @Override
    public boolean onDragStart(TCard tCard) {
        // Only open cards with a non-negative type can be dragged, which matches the filter in
        // getCardAt.
        return tCard.type >= 0 && tCard.isOpen();
    }


    @Override
    public boolean onDrop(ArrayList<TCard> arrayList, TCard tCard) {
        if (!isPlaying()) {
            return false;
        }
        bringCardsToFront(arrayList);
        // A column target accepts runs of any length through tryDropSequence. Foundations and free
        // cells take only a single card, so a multi-card drop onto them fails.
        if (tCard.getListType() == 0 && tryDropSequence(arrayList, tCard)) {
            playSound("se_put_s");
            return true;
        } else if (arrayList.size() == 1) {
            if (tCard.getListType() == 1) {
                // The drop goes to the foundation index of the target card, not to any foundation
                // that fits.
                if (moveCardToFoundation(arrayList.get(0), tCard.getListIndex(), true)) {
                    return true;
                }
            } else if (tCard.getListType() == 4 && moveCardToFreecell(arrayList.get(0), tCard.getListIndex())) {
                playSound("se_put_s");
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean onSingleTap(TCard tCard) {
        // The base class gets the first chance. After that the tap is always consumed, even when
        // no move happens or no game is running.
        if (super.onSingleTap(tCard)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        int i = tCard.getListType();
        if (i != 0) {
            if (i == 4 && !moveCardToFoundation(tCard, -1, true)) {
                tryPlaceCard(tCard);
            }
        } else {
            ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
            if (tCard == arrayList.get(arrayList.size() - 1) && !moveCardToFoundation(tCard, -1, true)) {
                tryPlaceCard(tCard);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean onSingleTapNoWait(TCard tCard) {
        if (!isPlaying()) {
            return false;
        }
        // While this runs, silenceCancel is set, and the finally block clears it on every return
        // path. Unlike onSingleTap, the result reports whether a card actually moved.
        this.silenceCancel = true;
        try {
            int i = tCard.getListType();
            if (i != 0) {
                if (i != 4) {
                    return false;
                }
                if (!moveCardToFoundation(tCard, -1, true) && !tryPlaceCard(tCard)) {
                    return false;
                }
                return true;
            }
            ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
            if (tCard != arrayList.get(arrayList.size() - 1)) {
                return false;
            }
            if (moveCardToFoundation(tCard, -1, true) || tryPlaceCard(tCard)) {
                return true;
            }
            return false;
        } finally {
            this.silenceCancel = false;
        }
    }

    @Override
    public final boolean isSequencePair(TCard tCard, TCard tCard2) {
        // Apart from hintCount at 3, sequence pairs follow the same rule as canStackCards.
        if (this.hintCount == 3) {
            return true;
        }
        return canStackCards(tCard, tCard2);
    }

    @Override
    public final void refreshViews() {
        // Every card reloads its resources for the board's context before any positions are set.
        Context context = this.boardView.getContext();
        Iterator<TCard> it = this.allCards.iterator();
        while (it.hasNext()) {
            it.next().load(context);
        }
        Iterator<TCard> it2 = this.tableauCards.iterator();
        while (it2.hasNext()) {
            it2.next().load(context);
        }
        int i = -1;
        Iterator<ArrayList<TCard>> it3 = this.columns.iterator();
        while (it3.hasNext()) {
            i++;
            // The base card and the first dealt card share row 0.
            int i2 = -2;
            Iterator<TCard> it4 = it3.next().iterator();
            while (it4.hasNext()) {
                TCard next = it4.next();
                // Worked through: i2 starts at -2, so the base card becomes -1, which is clamped
                // to row 0, the first dealt card is row 0 and the next is row 1.
                i2++;
                next.setPoint(getCardPoint(i, i2 < 0 ? 0 : i2));
            }
        }
        int i4 = -1;
        Iterator<ArrayList<TCard>> it5 = this.foundations.iterator();
        while (it5.hasNext()) {
            i4++;
            Iterator<TCard> it6 = it5.next().iterator();
            while (it6.hasNext()) {
                it6.next().setPoint(getFoundationPoint(i4));
            }
        }
        int i5 = -1;
        Iterator<ArrayList<TCard>> it7 = this.freecells.iterator();
        while (it7.hasNext()) {
            i5++;
            Iterator<TCard> it8 = it7.next().iterator();
            while (it8.hasNext()) {
                it8.next().setPoint(getFreecellPoint(i5));
            }
        }
        // relayoutColumn runs last, so it sets the final column positions on top of the raw points
        // given above.
        for (int i6 = 0; i6 < this.columns.size(); i6++) {
            relayoutColumn(i6, false);
        }
    }

    @Override
    public final void setupSize(int i, int i2) {
        Score score = this.scoreModel;
        // Piles start 10 px below the score, and topMargin2 sits a further 1.1 card heights lower.
        this.stackLimitY = (int) (score.height + 10.0f);
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5d);
        layoutCardsHorizontally(i);
        this.topMargin2 = (int) ((this.stackLimitY + (TCard.getStandardHeight() * 1.1d)) - 0.0d);
        int standardWidth = this.cardGap + TCard.getStandardWidth();
        int i3 = this.columnCount;
        // i4 is the width of the column row and i6 the width of the foundation row. For example,
        // with card width 100, gap 10 and 8 columns, i4 = 8 × 110 − 10 = 870. With 4 foundations
        // and spacing 3, i6 = 4 × 103 − 3 = 409.
        int i4 = (standardWidth * i3) - this.cardGap;
        int standardWidth2 = FreecellBase.cardSpacing + TCard.getStandardWidth();
        int i5 = this.foundationCount;
        int i6 = (standardWidth2 * i5) - FreecellBase.cardSpacing;
        // leftMargin + i4 − i6 is the x where the foundation row ends flush with the right edge of
        // the columns. Mirroring swaps that x with leftMargin between columnSpacing and originX.
        int i7 = (this.leftMargin + i4) - i6;
        this.columnSpacing = i7;
        this.originX = this.leftMargin;
        this.originY = this.stackLimitY;
        if (isMirrored()) {
            int i8 = this.leftMargin;
            this.columnSpacing = i8;
            this.originX = (i8 + i4) - i6;
        }
        if (this.gameId.equals("77")) {
            int i9 = this.freecellCount;
            int standardWidth3 = TCard.getStandardWidth();
            int i10 = FreecellBase.cardSpacing;
            // In "77", originX centres a row of free cells. With 4 cells of width 100 and spacing
            // 3 on a 1080 px screen, the row is 409 wide and originX = (1080 − 409) / 2 = 335.
            this.originX = ((i - ((i9 * (standardWidth3 + i10)) - i10)) / 2) + 0;
            this.columnSpacing = FreecellBase.columnOffset;
        }
        score.setPoint(0.0f, 0.0f);
        if (this.stackedLayout) {
            layoutBoard2(i, i2);
        }
        this.bottomLayout = false;
        // In portrait with gameMode 2 or 3, the piles move near the bottom. For example, with
        // height 1920, card height 150 and scaled density 3, the first value is 1920 − 150 − 54 =
        // 1716, and stackLimitY ends at 1716 + 34.5, stored as 1750.
        if (i < i2) {
            int i11 = this.gameMode;
            if (3 == i11 || 2 == i11) {
                this.bottomLayout = true;
                this.topMargin2 = this.stackLimitY;
                float bottomY = this.stackLimitY = (int) (((i2 - TCard.getStandardHeight()) - (MyHelpers.getScaledDensity() * 18.0f)) - (MyHelpers.getScaledDensity() * 0.0f));
                this.stackLimitY = (int) (((MyHelpers.getScaledDensity() * 23.0f) / 2.0f) + bottomY);
                GameOptions.INSTANCE.getClass();
                this.originY = this.stackLimitY;
            }
        }
    }

    // Returns true when no move is left; while checkingMoves is set, possible moves are collected as hints.
    @Override
    public final boolean isAccordionLayout() {
        boolean z = false;
        // A free cell card that fits a foundation is moved by scheduleAutoMove when possible,
        // which ends the check. Otherwise the move is only noted, and continue skips the column
        // test for that cell. In hint mode it is recorded and the columns are still checked.
        for (int i = 0; i < this.freecellCount; i++) {
            if (this.freecells.get(i).size() > 1) {
                TCard tCard = this.freecells.get(i).get(1);
                if (findFoundationIndex(tCard, -1) >= 0) {
                    if (!this.checkingMoves) {
                        if (scheduleAutoMove(tCard, -1)) {
                            return false;
                        }
                        z = true;
                        continue;
                    }
                    addHintCards(tCard, null);
                }
                // Size above 1 means the column has a real bottom card for the free cell card to
                // stack on.
                for (int i2 = 0; i2 < this.columnCount; i2++) {
                    int size = this.columns.get(i2).size();
                    if (size > 1 && canStackCards(tCard, this.columns.get(i2).get(size - 1))) {
                        if (!this.checkingMoves) {
                            z = true;
                            break;
                        }
                        addHintCards(tCard, null);
                    }
                }
            }
        }
        // Bottom column cards that fit a foundation are handled like free cell cards, without the
        // column test.
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            if (this.columns.get(i3).size() > 1) {
                TCard tCard2 = this.columns.get(i3).get(this.columns.get(i3).size() - 1);
                if (findFoundationIndex(tCard2, -1) >= 0) {
                    if (!this.checkingMoves) {
                        if (scheduleAutoMove(tCard2, -1)) {
                            return false;
                        }
                        z = true;
                    } else {
                        addHintCards(tCard2, null);
                    }
                }
            }
        }
        if (z) {
            return false;
        }
        // Outside hint mode, any empty free cell counts as a move.
        for (int i4 = 0; i4 < this.freecellCount; i4++) {
            if (this.freecells.get(i4).size() <= 1 && !this.checkingMoves) {
                return false;
            }
        }
        // Walks up each column from the bottom while cards are open, have no of at least 1 and
        // form a movable sequence. The head of each run is tested against the other columns'
        // bottom cards.
        for (int i5 = 0; i5 < this.columnCount; i5++) {
            if (this.columns.get(i5).size() > 1) {
                int size = this.columns.get(i5).size() - 1;
                for (int i6 = size; i6 >= 0; i6--) {
                    TCard tCard3 = this.columns.get(i5).get(i6);
                    if (tCard3.isClose() || tCard3.no < 1 || !isMovableSequence(tCard3)) {
                        break;
                    }
                    // i7 is the length of the run headed at i6. For example, with size 5 and i6 at
                    // 3, the run holds 3 cards.
                    int i7 = (size - i6) + 1;
                    String str = this.gameId;
                    if (str.equals("4") || str.equals("87") || str.equals("17") || str.equals("77")) {
                        int stackCount = getLayoutDeckCount() + 1;
                        // In these games, runs longer than getLayoutDeckCount() + 1 cards cannot move,
                        // so the scan stops there.
                        if (i7 > 1 && i7 > stackCount) {
                            break;
                        }
                    }
                    for (int i8 = 0; i8 < this.columnCount; i8++) {
                        TCard tCard4 = this.columns.get(i8).get(this.columns.get(i8).size() - 1);
                        // Skips moving a whole column, whose head is at index 1, onto an empty
                        // column that holds only its base card, since that would change nothing.
                        if (i5 != i8 && canStackCards(tCard3, tCard4) && (i6 != 1 || this.columns.get(i8).size() != 1)) {
                            if (this.checkingMoves) {
                                addHintCards(tCard3, null);
                            } else {
                                z = true;
                            }
                        }
                    }
                }
                TCard tCard5 = this.columns.get(i5).get(size);
                // Outside hint mode, the check ends as not stuck after the first non-empty column
                // whenever getLayoutDeckCount() is above 0.
                if (getLayoutDeckCount() > 0 && !this.checkingMoves) {
                    return false;
                }
            } else if (!this.checkingMoves) {
                return false;
            } else {
                addHintCards(this.columns.get(i5).get(0), null);
            }
        }
        if (z) {
            return false;
        }
        // When the hint search finds nothing, the base card of the first empty free cell becomes
        // the hint.
        if (this.checkingMoves && this.hintCards.size() == 0) {
            for (int i9 = 0; i9 < this.freecellCount; i9++) {
                ArrayList<TCard> arrayList = this.freecells.get(i9);
                if (arrayList.size() == 1) {
                    addHintCards(arrayList.get(0), null);
                    return false;
                }
            }
        }
        return true;
    }
}
