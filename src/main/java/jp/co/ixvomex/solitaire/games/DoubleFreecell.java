/*
 * Runs a Freecell variant with ten columns, four foundations and six freecells, where each pile
 * list keeps a base card at index 0, so a pile of size 1 is empty. updateBoard creates the base
 * cards, puts one ace per suit on the foundations, deals the rest round-robin into the columns and
 * snapshots the columns and freecells. onDealReady rebuilds that snapshot to replay the same deal,
 * while saveState and restoreState carry the piles through a Bundle under shared keys. The tap,
 * double-tap and drop handlers route cards to foundations, freecells or columns. isSequencePair
 * and isNextRank set the stacking rules, and tryRedeal and isAccordionLayout test the board for a
 * finish, a stuck state or hint cards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class DoubleFreecell extends FreecellBase {

    /**
     * The pile lists are filled here but the cards are placed only in updateBoard or restoreState.
     * The counts set here must match the loops there, which index columns, foundations and
     * freecells by these counts.
     */
    public DoubleFreecell(CardGameView boardView, String str) {
        super(boardView, str);
        this.columnCount = 10;
        this.foundationCount = 4;
        // Six freecells; in the stacked landscape layout onSizeChanged divides the screen height
        // by this count.
        this.freecellCount = 6;
        // Each list starts empty; updateBoard adds the base card that marks an empty pile at index
        // 0.
        for (int i = 0; i < this.columnCount; i++) {
            this.columns.add(new ArrayList<>());
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            this.foundations.add(new ArrayList<>());
        }
        for (int i3 = 0; i3 < this.freecellCount; i3++) {
            this.freecells.add(new ArrayList<>());
        }
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final int normalizeLayoutMode(int i) {
        return i;
    }

    @Override
    public final int getPileCount() {
        return 2;
    }

    @Override
    public final void applyUndoMove(TCard tCard, int i, int i2, boolean z) {
        int listType = tCard.getListType();
        if (listType == 0) {
            this.columns.get(tCard.getListIndex()).remove(tCard);
        } else if (listType == 1) {
            this.foundations.get(tCard.getListIndex()).remove(tCard);
        } else if (listType == 3) {
            this.waste.remove(tCard);
        } else if (listType == 2) {
            this.stock.remove(tCard);
        } else if (listType == 4) {
            this.freecells.get(tCard.getListIndex()).remove(tCard);
        }
        // The old listType is kept so that markNoAutoMove can tell where the card came from when
        // it lands in a column.
        tCard.setListTypeIndex(i, i2);
        int listType2 = tCard.getListType();
        if (listType2 == 0) {
            ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
            arrayList.add(tCard);
            TableauBase.markNoAutoMove(listType, arrayList, tCard);
        } else if (listType2 == 1) {
            this.foundations.get(tCard.getListIndex()).add(tCard);
        } else if (listType2 == 4) {
            this.freecells.get(tCard.getListIndex()).add(tCard);
        } else if (listType2 == 3) {
            this.waste.add(tCard);
        } else if (listType2 == 2) {
            this.stock.add(tCard);
        }
        // Touchability comes from the caller and is not recomputed here; bringToFront draws the
        // restored card above the rest of its pile.
        tCard.touchable = z;
        bringToFront(tCard);
    }

    @Override
    public final void onCardMoved(TCard tCard) {
        // A moved card is left untouchable; applyUndoMove, updateBoard and the deal paths are
        // where this class sets cards touchable again.
        tCard.touchable = false;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // With hintCount 3, isSequencePair accepts any pair, so the ordering test below could not
        // tell a solved board apart and is skipped.
        if (this.hintCount == 3) {
            return false;
        }
        // Any freecell holding a card above its base means the board is not yet in solved order.
        for (int i2 = 0; i2 < this.freecellCount; i2++) {
            if (this.freecells.get(i2).size() > 1) {
                checkStuck();
                return false;
            }
        }
        int i3 = 0;
        // Counts the cards left in the columns while checking that each column is one alternating
        // descending run. A column of size 1 (base only) adds nothing, and one of size 2 (a single
        // card) adds 1.
        for (int i4 = 0; i4 < this.columnCount; i4++) {
            int size = this.columns.get(i4).size();
            if (size > 1) {
                if (size == 2) {
                    i3++;
                } else {
                    TCard tCard = (TCard) this.columns.get(i4).get(1);
                    int i5 = 2;
                    // Each later card must be one rank below the card before it and of the other
                    // color. Example: [base, 9 of spades, 8 of hearts, 7 of clubs] passes both
                    // pairs and adds 3 to the count.
                    while (i5 < size) {
                        TCard tCard2 = (TCard) this.columns.get(i4).get(i5);
                        if (!isSequencePair(tCard2, tCard)) {
                            checkStuck();
                            return false;
                        }
                        i5++;
                        tCard = tCard2;
                    }
                    i3 += size - 1;
                }
            }
        }
        // A count of zero means no cards remain in the columns or the freecells, so the game is
        // cleared.
        if (i3 <= 0) {
            startClear();
            return true;
        } else if (!canMoveAllToFoundations()) {
            checkStuck();
            return false;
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
        ArrayList<TCard> arrayList = new ArrayList<>();
        arrayList.addAll(this.allCards);
        for (int i = 0; i < this.columnCount; i++) {
            // The base card comes from tableauCards and takes row 0 of its column, so a column of
            // size 1 shows only its slot.
            TCard tCard = (TCard) SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            this.columns.get(i).add(tCard);
            tCard.touchable = true;
            tCard.setListTypeIndex(0, i);
            tCard.setPoint(getCardPoint(i, 0));
        }
        // Suit order shared by each foundation's value1 and the ace placed on it: foundation i
        // gets the ace of suit iArr[i], so foundation 3 gets suit 0.
        int[] iArr = {1, 2, 3, 0};
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            TCard tCard2 = (TCard) SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            this.foundations.get(i2).add(tCard2);
            tCard2.setListTypeIndex(1, i2);
            tCard2.touchable = true;
            tCard2.setPoint(getFoundationPoint(i2));
            tCard2.setValue1(iArr[i2]);
            tCard2.setTableNo(1);
        }
        for (int i3 = 0; i3 < this.freecellCount; i3++) {
            TCard tCard3 = (TCard) SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -3);
            this.freecells.get(i3).add(tCard3);
            tCard3.setListTypeIndex(4, i3);
            tCard3.touchable = true;
            tCard3.setPoint(getFreecellPoint(i3));
        }
        // Put one ace of each suit on the foundations before dealing the rest.
        int foundationIndex = -1;
        for (int i4 = 0; i4 < 4; i4++) {
            int i5 = iArr[i4];
            foundationIndex++;
            TCard ace = CardGame.takeCard(arrayList, 1, i5);
            this.foundations.get(foundationIndex).add(ace);
            ace.setListTypeIndex(1, foundationIndex);
            ace.setPoint(getFoundationPoint(foundationIndex));
            ace.touchable = true;
            ace.toOpen(false);
        }
        // The double-tap option is read once and copied to every dealt card; restoreState applies
        // the same option to restored cards.
        boolean z = GameOptions.INSTANCE.stateDefault;
        // Deals row by row: pass i7 gives each column, from the left, one card at row i7 while
        // cards remain. Column heights then differ by at most one, and no column gets more than 10
        // cards here.
        for (int i7 = 0; i7 < 10; i7++) {
            for (int i8 = 0; i8 < this.columnCount && arrayList.size() > 0; i8++) {
                TCard tCard4 = (TCard) arrayList.remove(0);
                addCardToColumn(tCard4, i8, i7);
                tCard4.toOpen(false);
                tCard4.touchable = true;
                tCard4.doubleTap = z;
            }
        }
        for (int i9 = 0; i9 < this.columns.size(); i9++) {
            layoutColumn(i9, false);
        }
        // The deal is copied so that onDealReady can rebuild this same starting position.
        this.reserveList = CardGame.copyCardLists(this.columns);
        this.retryFreecell = CardGame.copyCardLists(this.freecells);
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // Leaves the game untouched when there is no bundle or no saved time. The default of -1
        // for a missing key makes any negative value count as no saved game.
        if (bundle == null) {
            return;
        }
        long j = bundle.getLong("time", -1L);
        if (j < 0L) {
            return;
        }
        this.elapsedBase = j;
        super.restoreState(bundle);
        // These keys must match saveState; each list comes back as whole piles, base cards
        // included.
        this.columns = (ArrayList) bundle.getSerializable("shuffle");
        this.foundations = (ArrayList) bundle.getSerializable("alignment");
        this.freecells = (ArrayList) bundle.getSerializable("freecell");
        this.reserveList = (ArrayList) bundle.getSerializable("retryShuffle");
        this.retryFreecell = (ArrayList) bundle.getSerializable("retryFreecell");
        MyUndoManager myUndoManager = CardGame.undoManager;
        if (myUndoManager != null) {
            myUndoManager.restore(bundle);
        }
        // Rebuilds the card registries from the piles: index 0 of every column, foundation and
        // freecell goes to tableauCards, and every other card goes to allCards. Each restored pile
        // must hold at least its base card.
        Iterator<ArrayList<TCard>> it = this.columns.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> next = it.next();
            this.tableauCards.add(next.get(0));
            for (int i = 1; i < next.size(); i++) {
                TCard tCard = (TCard) next.get(i);
                this.allCards.add(tCard);
            }
        }
        Iterator<ArrayList<TCard>> it2 = this.foundations.iterator();
        while (it2.hasNext()) {
            ArrayList<TCard> next2 = it2.next();
            this.tableauCards.add(next2.get(0));
            for (int i2 = 1; i2 < next2.size(); i2++) {
                TCard tCard2 = (TCard) next2.get(i2);
                this.allCards.add(tCard2);
            }
        }
        Iterator<ArrayList<TCard>> it3 = this.freecells.iterator();
        while (it3.hasNext()) {
            ArrayList<TCard> next3 = it3.next();
            this.tableauCards.add(next3.get(0));
            for (int i3 = 1; i3 < next3.size(); i3++) {
                TCard tCard3 = (TCard) next3.get(i3);
                this.allCards.add(tCard3);
            }
        }
        boolean z = GameOptions.INSTANCE.stateDefault;
        Iterator<TCard> it4 = this.allCards.iterator();
        while (it4.hasNext()) {
            it4.next().doubleTap = z;
        }
        recordAndLog();
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        Iterator<ArrayList<TCard>> it = this.columns.iterator();
        while (it.hasNext()) {
            Iterator<TCard> it2 = it.next().iterator();
            while (it2.hasNext()) {
                TCard next = it2.next();
                this.allCards.remove(next);
                this.tableauCards.remove(next);
            }
        }
        // Entries 0 and 1 of each foundation (base and ace) stay. Later cards are dropped from the
        // registries here and return through the column snapshot. Each foundation must already
        // hold at least two entries for get(1).
        Iterator<ArrayList<TCard>> it3 = this.foundations.iterator();
        while (it3.hasNext()) {
            ArrayList<TCard> next2 = it3.next();
            int i = -1;
            Iterator<TCard> it4 = next2.iterator();
            while (it4.hasNext()) {
                TCard next3 = it4.next();
                i++;
                if (i >= 2) {
                    this.allCards.remove(next3);
                    this.tableauCards.remove(next3);
                }
            }
            TCard tCard = next2.get(0);
            TCard tCard2 = next2.get(1);
            next2.clear();
            next2.add(tCard);
            next2.add(tCard2);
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
        // The live column and freecell lists are replaced from the snapshot lists kept in
        // reserveList and retryFreecell.
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.freecells = CardGame.copyCardLists(this.retryFreecell);
        Iterator<ArrayList<TCard>> it7 = this.columns.iterator();
        while (it7.hasNext()) {
            int i2 = -1;
            Iterator<TCard> it8 = it7.next().iterator();
            while (it8.hasNext()) {
                TCard next5 = it8.next();
                i2++;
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
                TCard next6 = it10.next();
                i3++;
                if (i3 == 0) {
                    this.tableauCards.add(next6);
                } else {
                    this.allCards.add(next6);
                }
            }
        }
        refreshViews();
        resetGame();
        this.soundId = playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle bundle) {
        // Nothing is written when no game is in progress; the keys below are the ones restoreState
        // reads.
        if (!isPlaying()) {
            return;
        }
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

    @Override
    public final synchronized ArrayList<TCard> getCardsInRect(float f, float f2) {
        int i = 0;
        ArrayList<TCard> cardsInRect = super.getCardsInRect(f, f2);
        if (cardsInRect == null) {
            cardsInRect = new ArrayList<>();
            // Freecells are scanned from the last index down; the first visible, touchable top
            // card under the point is picked, and if there is none the result stays null.
            int size = this.freecells.size() - 1;
            while (true) {
                if (size < 0) {
                    cardsInRect = null;
                    break;
                }
                ArrayList<TCard> arrayList = this.freecells.get(size);
                TCard tCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, arrayList);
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
        TCard tCard2 = cardsInRect.get(0);
        int listType = tCard2.getListType();
        if (listType == 0) {
            int size2 = this.columns.get(tCard2.getListIndex()).size();
            ArrayList<TCard> arrayList2 = this.columns.get(tCard2.getListIndex());
            int index = size2 - 1;
            if (tCard2 != arrayList2.get(index)) {
                // Only a run no longer than the movable limit can be picked up.
                int stackCount = getLayoutDeckCount() + 1;
                int count = 0;
                boolean started = false;
                boolean found = false;
                TCard tCard3 = null;
                // Walks up from the top card, counting the run while each card is one rank below
                // the card above it and of the other color. It stops at a break, once count
                // reaches stackCount, or before index 0, so the base card is never counted.
                while (index >= 1) {
                    TCard tCard4 = (TCard) this.columns.get(tCard2.getListIndex()).get(index);
                    if (count == 0) {
                        count++;
                        started = true;
                    } else {
                        if (!isSequencePair(tCard3, tCard4)) {
                            break;
                        }
                        count++;
                    }
                    if (tCard4 == tCard2) {
                        found = true;
                    }
                    if (stackCount == count) {
                        break;
                    }
                    index--;
                    tCard3 = tCard4;
                }
                // Example with getLayoutDeckCount() at 2 (stackCount 3) and column [base, 10 of
                // spades, 9 of hearts, 8 of clubs, 7 of diamonds]: touching the 9 of hearts
                // reaches it as the third card and is accepted. Touching the 10 of spades would
                // need a fourth card, so it is rejected.
                if (found && started) {
                    i = 1;
                }
            } else {
                i = 1;
            }
        } else if (listType == 4) {
            i = 1;
        }
        if (i != 0) {
            return cardsInRect;
        }
        if (this.boardView.querying) {
            playSound("se_cancel");
            flashCard(tCard2);
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
        TCard topCardAt = super.getDropTarget(tCard, f, f2);
        if (topCardAt != null) {
            return topCardAt;
        }
        for (int size = this.freecells.size() - 1; size >= 0; size--) {
            ArrayList<TCard> arrayList = this.freecells.get(size);
            TCard card = arrayList.get(arrayList.size() - 1);
            if (card != tCard && !card.hidden && card.touchable && card.contains(f, f2)) {
                return card;
            }
        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int i, int i2) {
        CardGameView cardGameView = this.boardView;
        int drawWidth = cardGameView.getDrawWidth();
        int drawHeight = cardGameView.getDrawHeight();
        // The default width fits eleven card widths across the drawing width for the ten columns;
        // for example, 1100 px gives 100.
        int cardWidth = drawWidth / (this.columnCount + 1);
        GameOptions gameOptions = GameOptions.INSTANCE;
        // Stacked layout is used only in landscape with the classic landscape option off;
        // setupSize reads stackedLayout later.
        boolean stacked = !gameOptions.landscapeClassicLayout && i > i2;
        this.stackedLayout = stacked;
        if (i > i2) {
            float width;
            float divisor;
            if (stacked) {
                int bannerHeight = gameOptions.minVersion == 1 ? (int) (MyHelpers.getScaledDensity() * 70.0f) : 0;
                MyHelpers.updateScreenInfo();
                int count = this.freecellCount;
                // Stacked layout fits six freecells into the height minus any banner and 2 px
                // gaps, with the division done on ints. Example: i2 of 1080 and no banner gives
                // (1080 - 10) / 6 = 178, then 178 / 1.5 gives a card width of 118.
                width = (i2 - bannerHeight - (count - 1) * 2) / count;
                divisor = 1.5f;
            } else {
                // Classic landscape fits fourteen card widths across the drawing width.
                width = drawWidth;
                divisor = 14.0f;
            }
            cardWidth = (int) (width / divisor);
        }
        // Screens 320 or narrower get tighter static spacing, which is shared through
        // FreecellBase.
        if (i <= 320) {
            FreecellBase.cardSpacing = 1;
            FreecellBase.columnOffset = 3;
        } else {
            FreecellBase.cardSpacing = 3;
            FreecellBase.columnOffset = 7;
        }
        setCardWidth(scaleForScreen(cardWidth, 1.0f, drawWidth, drawHeight));
        layoutGame(drawWidth, drawHeight);
    }

    @Override
    public final synchronized TCard getCardAt(float f, float f2) {
        TCard cardAt = super.getCardAt(f, f2);
        if (cardAt != null) {
            return cardAt;
        }
        for (ArrayList<TCard> next : this.freecells) {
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
    public final int findBestFoundation(int i, ArrayList<ArrayList<TCard>> arrayList, TCard tCard) {
        int i2 = -1;
        if (tCard.no == 1) {
            for (int i3 = 0; i3 < this.foundationCount; i3++) {
                if (arrayList.get(i3).size() == 1) {
                    i2 = i3;
                    break;
                }
            }
        }
        if (i2 < 0) {
            for (int i4 = 0; i4 < this.foundationCount; i4++) {
                int size = arrayList.get(i4).size();
                if (size > 0 && isNextRank(arrayList.get(i4).get(size - 1), tCard)) {
                    return i4;
                }
            }
        }
        return i2;
    }

    @Override
    public final boolean canStackCards(TCard tCard, TCard tCard2) {
        if (this.hintCount != 3) {
            return isSequencePair(tCard, tCard2);
        }
        return true;
    }

    @Override
    public final boolean isSequencePair(TCard tCard, TCard tCard2) {
        if (this.hintCount == 3) {
            return true;
        }
        return tCard.isRed() != tCard2.isRed()
                && (tCard.no + 1 == tCard2.no || (tCard2.no == 1 && tCard.no == 13));
    }

    @Override
    public final boolean isNextRank(TCard tCard, TCard tCard2) {
        return tCard.type == tCard2.type && (tCard.no + 1 == tCard2.no || (tCard.no == 13 && tCard2.no == 1));
    }

    @Override
    public synchronized void onDoubleTap(TCard tCard) {
        if (!isPlaying()) {
            return;
        }
        int listType = tCard.getListType();
        if (listType != 0) {
            if (listType != 4) {
                return;
            }
            if (!moveCardToFoundation(tCard, -1, true)) {
                playSound("se_cancel");
                flashCard(tCard);
            }
        } else {
            ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
            if (tCard == arrayList.get(arrayList.size() - 1)) {
                if (!moveCardToFoundation(tCard, -1, true)) {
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
        return tCard.type >= 0 && tCard.isOpen();
    }

    @Override
    public boolean onDrop(ArrayList<TCard> arrayList, TCard tCard) {
        if (!isPlaying()) {
            return false;
        }
        // Dropped cards are raised before the move is tried, whatever its outcome.
        bringCardsToFront(arrayList);
        if (tCard.getListType() == 0 && tryDropSequence(arrayList, tCard)) {
            playSound("se_put_s");
            return true;
        } else if (arrayList.size() == 1) {
            if (tCard.getListType() == 1) {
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
        if (super.onSingleTap(tCard)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        int listType = tCard.getListType();
        if (listType != 0) {
            if (listType == 4) {
                if (!moveCardToFoundation(tCard, -1, true)) {
                    tryPlaceCard(tCard);
                }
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
        this.silenceCancel = true;
        try {
            int listType = tCard.getListType();
            if (listType != 0) {
                if (listType != 4) {
                    return false;
                }
                if (moveCardToFoundation(tCard, -1, true)) {
                    return true;
                }
                if (tryPlaceCard(tCard)) {
                    return true;
                }
                return false;
            }
            ArrayList<TCard> arrayList = this.columns.get(tCard.getListIndex());
            if (tCard != arrayList.get(arrayList.size() - 1)) {
                return false;
            }
            if (moveCardToFoundation(tCard, -1, true)) {
                return true;
            }
            return tryPlaceCard(tCard);
        } finally {
            this.silenceCancel = false;
        }
    }

    @Override
    public final void refreshViews() {
        Context context = this.boardView.getContext();
        Iterator<TCard> it = this.allCards.iterator();
        while (it.hasNext()) {
            it.next().load(context);
        }
        Iterator<TCard> it2 = this.tableauCards.iterator();
        while (it2.hasNext()) {
            it2.next().load(context);
        }
        int i2 = -1;
        Iterator<ArrayList<TCard>> it3 = this.columns.iterator();
        while (it3.hasNext()) {
            i2++;
            Iterator<TCard> it4 = it3.next().iterator();
            // Starting at -2 gives the base card row -1, clamped to 0, so it shares row 0 with the
            // first real card; later cards take rows 1, 2 and so on. Example: [base, A, B] get
            // rows 0, 0, 1.
            int i3 = -2;
            while (it4.hasNext()) {
                TCard next2 = it4.next();
                i3++;
                int row;
                if (i3 >= 0) {
                    row = i3;
                } else {
                    row = 0;
                }
                next2.setPoint(getCardPoint(i2, row));
            }
        }
        int foundationIndex = -1;
        // Foundation and freecell cards all sit at their pile's single point, stacked over each
        // other.
        Iterator<ArrayList<TCard>> it5 = this.foundations.iterator();
        while (it5.hasNext()) {
            ArrayList<TCard> next3 = it5.next();
            foundationIndex++;
            Iterator<TCard> next4 = next3.iterator();
            while (next4.hasNext()) {
                next4.next().setPoint(getFoundationPoint(foundationIndex));
            }
        }
        int freecellIndex = -1;
        Iterator<ArrayList<TCard>> it6 = this.freecells.iterator();
        while (it6.hasNext()) {
            ArrayList<TCard> next5 = it6.next();
            freecellIndex++;
            Iterator<TCard> next6 = next5.iterator();
            while (next6.hasNext()) {
                next6.next().setPoint(getFreecellPoint(freecellIndex));
            }
        }
        for (int i5 = 0; i5 < this.columns.size(); i5++) {
            layoutColumn(i5, false);
        }
    }

    @Override
    public final void setupSize(int i, int i2) {
        // stackLimitY starts 10 px below the score area, and topMargin2, where the columns start,
        // sits 1.1 card heights below that.
        this.stackLimitY = (int) (this.scoreModel.height + 10.0f);
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(i);
        this.topMargin2 = (int) (TCard.getStandardHeight() * 1.1 + (double) this.stackLimitY);
        // These are the widths of the ten-column row and of the four-foundation row; columnSpacing
        // right-aligns the foundations with the columns. Example: card width 100, cardGap 5,
        // cardSpacing 3 and leftMargin 10 give 1045 and 409, so columnSpacing is 10 + 1045 - 409 =
        // 646.
        int standardWidth = ((TCard.getStandardWidth() + this.cardGap) * this.columnCount) - this.cardGap;
        int standardWidth2 = ((TCard.getStandardWidth() + FreecellBase.cardSpacing) * this.foundationCount) - FreecellBase.cardSpacing;
        int i3 = this.leftMargin;
        this.columnSpacing = (i3 + standardWidth) - standardWidth2;
        this.originX = i3;
        boolean z = false;
        if (i > i2 && !GameOptions.INSTANCE.landscapeClassicLayout) {
            z = true;
        }
        if (z) {
            // In non-classic landscape, originY is 0 when the top bar is hidden and stackLimitY
            // otherwise.
            if (!MyHelpers.isTopBarShown()) {
                this.originY = 0;
            } else {
                MyHelpers.isTopBarShown();
                this.originY = this.stackLimitY;
            }
        } else {
            this.originY = this.stackLimitY;
        }
        // Mirrored layout swaps sides: the foundations start at the left margin and the six
        // freecells are right-aligned to the column row. With the numbers above, the freecell row
        // is 615 wide, so originX is 10 + 1045 - 615 = 440.
        if (isMirrored()) {
            this.columnSpacing = this.leftMargin;
            this.originX = (this.leftMargin + standardWidth) - (((TCard.getStandardWidth() + FreecellBase.cardSpacing) * this.freecellCount) - FreecellBase.cardSpacing);
        }
        // The score box sits at the top left, and at the top right only in left-hand mode with
        // non-classic landscape.
        if (!isLeftHand() || !z) {
            this.scoreModel.setPoint(0.0f, 0.0f);
        } else {
            this.scoreModel.setPoint(i - this.scoreModel.width, 0.0f);
        }
        // Stacked layout hands off to layoutBoard2, then moves the columns and stackLimitY down by
        // a tenth of a card height and originY down by a fifth.
        if (this.stackedLayout) {
            layoutBoard2(i, i2);
            this.topMargin2 = (int) ((TCard.getStandardHeight() * 0.1f) + this.topMargin2);
            this.stackLimitY = (int) ((TCard.getStandardHeight() * 0.1f) + this.stackLimitY);
            this.originY = (int) ((TCard.getStandardHeight() * 0.2f) + this.originY);
        }
        this.bottomLayout = false;
        // In portrait with game mode 2 or 3, the columns start where stackLimitY was. stackLimitY
        // and originY move to one card height plus 18 scaled units above the bottom edge, then
        // 11.5 scaled units lower.
        if (i < i2) {
            int mode = this.gameMode;
            if (3 == mode || 2 == mode) {
                this.bottomLayout = true;
                this.topMargin2 = this.stackLimitY;
                float bottom = this.stackLimitY = (int) ((i2 - TCard.getStandardHeight()) - (MyHelpers.getScaledDensity() * 18.0f) - (MyHelpers.getScaledDensity() * 0.0f));
                this.stackLimitY = (int) ((MyHelpers.getScaledDensity() * 23.0f) / 2.0f + bottom);
                this.originY = this.stackLimitY;
            }
        }
    }

    @Override
    public final boolean isAccordionLayout() {
        boolean z = false;
        for (int i = 0; i < this.freecellCount; i++) {
            // A freecell card, at index 1 above the base, is checked first against the foundations
            // and then against each column's top card.
            if (this.freecells.get(i).size() > 1) {
                TCard tCard2 = this.freecells.get(i).get(1);
                if (findBestFoundation(-1, this.foundations, tCard2) >= 0) {
                    if (!this.checkingMoves) {
                        if (scheduleAutoMove(tCard2, -1)) {
                            return false;
                        }
                        z = true;
                    } else {
                        addHintCards(tCard2, null);
                    }
                }
                int i2 = 0;
                while (true) {
                    if (i2 >= this.columnCount) {
                        break;
                    }
                    int size = this.columns.get(i2).size();
                    // size > 1 skips empty columns, so this pass does not count a move of the
                    // freecell card into an empty column.
                    if (size > 1 && isSequencePair(tCard2, this.columns.get(i2).get(size - 1))) {
                        if (!this.checkingMoves) {
                            z = true;
                            break;
                        }
                        addHintCards(tCard2, null);
                    }
                    i2++;
                }
            }
        }
        // A column top card that a foundation accepts counts the same way as a freecell card.
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int size2 = this.columns.get(i3).size();
            if (size2 > 1) {
                TCard tCard = this.columns.get(i3).get(size2 - 1);
                if (findBestFoundation(-1, this.foundations, tCard) >= 0) {
                    if (this.checkingMoves) {
                        addHintCards(tCard, null);
                    } else if (scheduleAutoMove(tCard, -1)) {
                        return false;
                    } else {
                        z = true;
                    }
                }
            }
        }
        if (z) {
            return false;
        }
        // Without checkingMoves, any empty freecell is itself an available move.
        for (int i4 = 0; i4 < this.freecellCount; i4++) {
            if (this.freecells.get(i4).size() <= 1) {
                if (!this.checkingMoves) {
                    return false;
                }
            }
        }
        int i5 = 0;
        while (i5 < this.columnCount) {
            int size3 = this.columns.get(i5).size();
            if (size3 > 1) {
                // Walks up from the top while cards are face up, have a rank of at least 1 and
                // pass isMovableSequence. i7 is the length of the run starting at i6; for example,
                // size3 of 5 and i6 of 2 give a run of 3.
                for (int i6 = size3 - 1; i6 >= 0; i6--) {
                    TCard tCard3 = this.columns.get(i5).get(i6);
                    if (tCard3.isClose() || tCard3.no < 1 || !isMovableSequence(tCard3)) {
                        break;
                    }
                    int i7 = size3 - i6;
                    // Only these game ids limit how long a run may be moved, to getLayoutDeckCount() +
                    // 1 cards.
                    if (this.gameId.equals("4") || this.gameId.equals("87") || this.gameId.equals("17") || this.gameId.equals("77")) {
                        int stackCount = getLayoutDeckCount();
                        if (i7 > 1 && i7 > stackCount + 1) {
                            break;
                        }
                    }
                    int i8 = 0;
                    while (i8 < this.columnCount) {
                        TCard tCard4 = this.columns.get(i8).get(this.columns.get(i8).size() - 1);
                        // Skips only a run that starts at index 1, just above the base, when the
                        // target column holds only its base card, since that move would just shift
                        // a whole column into an empty one.
                        if (i5 != i8 && isSequencePair(tCard3, tCard4) && (i6 != 1 || this.columns.get(i8).size() != 1)) {
                            if (!this.checkingMoves) {
                                z = true;
                            } else {
                                addHintCards(tCard3, null);
                            }
                        }
                        i8++;
                    }
                }
                TCard tCard5 = this.columns.get(i5).get(size3 - 1);
                // Without checkingMoves, a positive getLayoutDeckCount() ends the search with
                // false after the first non-empty column.
                if (getLayoutDeckCount() > 0 && !this.checkingMoves) {
                    return false;
                }
            } else if (!this.checkingMoves) {
                return false;
            } else {
                addHintCards(this.columns.get(i5).get(0), null);
            }
            i5++;
        }
        if (z) {
            return false;
        }
        if (!this.checkingMoves || this.hintCards.size() != 0) {
            return true;
        }
        // With no other hint found, the first empty freecell's base card becomes the hint and
        // false is returned.
        for (int i9 = 0; i9 < this.freecellCount; i9++) {
            ArrayList<TCard> arrayList2 = this.freecells.get(i9);
            if (arrayList2.size() == 1) {
                addHintCards(arrayList2.get(0), null);
                return false;
            }
        }
        return true;
    }
}
