/*
 * Runs an Aces Up style solitaire on four columns. Each column, the stock and the optional waste
 * keep a base card at index 0, so a pile of size 1 counts as empty. A stock tap deals one card
 * onto each column. Tapping a top card discards it when another column shows a higher card of the
 * same suit, with aces high. Cards may also be dropped into empty columns or parked on the waste.
 * Every move is recorded through autoPlayManager for undo and replay. tryRedeal ends the game once
 * the stock is used up and only aces remain. Piles go through a Bundle in saveState and
 * restoreState, and onDealReady replays the same deal from deckBacks.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * List types used throughout: 0 columns, 1 discard pile (alignmentCards), 2 stock, 3 waste, 4
 * wasteCards; each switch and pile map below keys on these numbers.
 */
class AcesUp extends jp.co.ixvomex.solitaire.games.TableauBase {

    /**
     * Screen position of the optional waste pile, set in setupSize; wasteX is also copied into
     * columnSpacing, which places the discard pile.
     */
    public int wasteX;
    public int wasteRowY;
    /**
     * Optional waste pile (list type 4); index 0 is its base card and onDrop caps the list at six
     * entries, so it holds at most five real cards.
     */
    public ArrayList wasteCards = new ArrayList<>();
    /**
     * Discard pile (list type 1) filled by discardCard; unlike the other piles it has no base
     * card, and onDealReady empties it completely.
     */
    public ArrayList alignmentCards = new ArrayList<>();
    /**
     * True only for game id "13"; it gates creating the waste base card in updateBoard, waste
     * drops, waste hints and the waste entry in the pile map.
     */
    public final boolean hasWaste;

    public AcesUp(CardGameView boardView, String gameId) {
        super(boardView, gameId);
        this.columnCount = 4;
        int i = 0;
        this.redealCount = 0;
        this.hasWaste = this.gameId.equals("13");
        // one empty pile per column
        for (; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final synchronized void revealColumn(int row, boolean onDeal) {
        // Revealing a column is just an animated relayout; the onDeal flag is not used.
        relayoutColumn(row, true);
    }

    @Override
    public final void applyUndoMove(TCard card, int cardcount, int savN0, boolean actionInProgress) {
        switch (card.getListType()) {
            case 0:
                ((ArrayList) this.columns.get(card.getListIndex())).remove(card);
                break;
            case 1:
                this.alignmentCards.remove(card);
                break;
            case 2:
                this.stock.remove(card);
                break;
            case 3:
                this.waste.remove(card);
                break;
            case 4:
                this.wasteCards.remove(card);
                break;
        }
        card.setListTypeIndex(cardcount, savN0);
        // Only the waste list is restored at a given index; every other pile appends, so the card
        // returns to its top.
        switch (card.getListType()) {
            case 0:
                ((ArrayList) this.columns.get(card.getListIndex())).add(card);
                break;
            case 1:
                this.alignmentCards.add(card);
                break;
            case 2:
                this.stock.add(card);
                break;
            case 3:
                // pad with placeholder cards up to the target index
                while (savN0 > this.waste.size()) {
                    this.waste.add(new TCard(0, -1));
                }
                this.waste.add(savN0, card);
                break;
            case 4:
                this.wasteCards.add(card);
                break;
        }
        // actionInProgress decides whether the card can be touched again after the undo.
        card.touchable = actionInProgress;
        bringToFront(card);
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // A hintCount of 3 ends the check at once with false.
        if (this.hintCount == 3) {
            return false;
        }
        if (this.stock.size() > 1) {
            return false;
        }
        // Non-ace cards remain, so the game is not won; checkStuck runs before returning false.
        if (countCards(true) != 0) {
            checkStuck();
            return false;
        }
        // Columns with no real cards at all do not count as a win.
        if (countCards(false) == 0) {
            return false;
        }
        addScore(1000);
        // time bonus for finishing within 300 seconds
        long playtime = (System.currentTimeMillis() - this.startTime + this.elapsedBase) / 1000L;
        if (playtime < 300L) {
            // For example a 240 s game adds 60 points on top of the 1000; at 300 s or more no
            // bonus is given.
            addScore((int) ((300L - playtime) * 1.0f));
        }
        startClear();
        return true;
    }

    /**
     * Counts real cards across columns by taking size minus one for each column's base card; with
     * withoutA, every card whose no is 1 is subtracted as well. Example: column sizes 1, 3, 2, 1
     * give 0 + 2 + 1 + 0 = 3 before any ace is subtracted.
     */
    public final int countCards(boolean withoutA) {
        int cntCards = 0;
        for (int row = 0; row < this.columnCount; row++) {
            cntCards += ((ArrayList) this.columns.get(row)).size() - 1;
            for (TCard card : (ArrayList<TCard>) this.columns.get(row)) {
                if (withoutA && card.no == 1) {
                    cntCards--;
                }
            }
        }
        return cntCards;
    }

    @Override
    public final void dealFromStock() {
        ArrayList cards = new ArrayList();
        ArrayList points = new ArrayList();
        // cnt matches the number of cards the loop will move; e.g. a stock of base plus two cards
        // gives min(4, 2) = 2.
        int cnt = Math.min(this.columnCount, this.stock.size() - 1);
        int row = 0;
        while (row < this.columnCount && this.stock.size() > 1) {
            TCard card = (TCard) this.stock.get(this.stock.size() - 1);
            this.stock.remove(card);
            card.setListTypeIndexRev(0, row);
            ((ArrayList) this.columns.get(row)).add(card);
            card.toOpen(false);
            bringToFront(card);
            card.touchable = true;
            cards.add(card);
            // size() - 2 after the add is the card's slot: a column holding the base card plus
            // this card places it at slot 0.
            points.add(getCardPoint(row, ((ArrayList) this.columns.get(row)).size() - 2));
            row++;
        }
        if (cards.size() > 0) {
            if (this.autoPlayManager.recording) {
                // Target row 99 is the value collectMoveCards checks in order to take the last
                // targetCount cards of a list as one deal.
                this.autoPlayManager.addMove(2, 0, this.stock.size(), cnt, 0, 99, 0);
            }
            // The redraw is queued before animateToPoints starts, so that redrawBoard runs after
            // the deal animation.
            this.boardView.addEndAction(new AcesUp$4(this));
            this.boardView.animateToPoints(cards, points, 0.25f, 0.0f, true, false);
        }
    }

    @Override
    public final void redrawBoard() {
        // Lays out every column again, then runs onFinishTap; also used as the deal's end action.
        relayoutColumns();
        onFinishTap();
    }

    // waste cards are stacked downwards with a small offset
    public final PointF getWastePoint(int n) {
        // The base card at index 0 and the first real card share the first slot; e.g. n = 3 is
        // passed to partialOffset as 2.
        int n2 = n > 0 ? n - 1 : n;
        return new PointF((float) this.wasteX, SolitaireHelpersKt.partialOffset(n2, this.cardGap, 2, this.wasteRowY));
    }

    // a top card can be discarded when another column shows a higher card of the same suit (aces high)
    public final boolean canDiscard(TCard card) {
        ArrayList deck = (ArrayList) this.columns.get(card.getListIndex());
        // The card must be its column's top card, and the column must hold more than its base
        // card.
        if (deck.size() <= 1 || SolitaireHelpersKt.itemFromEnd(1, deck) != card) {
            return false;
        }
        int row = card.getListIndex();
        for (int row2 = 0; row2 < this.columnCount; row2++) {
            int cnt = ((ArrayList) this.columns.get(row2)).size();
            // The card's own column and empty columns (base card only) are skipped.
            if (cnt > 1 && row2 != row) {
                TCard mcard = (TCard) ((ArrayList) this.columns.get(row2)).get(cnt - 1);
                int myNo = mcard.no;
                // Aces rank 14 so they beat kings; a 5 is discarded when another column shows the
                // ace of its suit, but an ace itself can never be beaten, since nothing is above
                // 14.
                if (myNo == 1) {
                    myNo = 14;
                }
                int no = card.no;
                if (no == 1) {
                    no = 14;
                }
                if (mcard.type == card.type && myNo > no) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final ArrayList collectMoveCards(ArrayList cards, AutoPlayManager.PlayItem mvs) {
        if (mvs.to.row == 99) {
            ArrayList cards2 = new ArrayList();
            int cnt = cards.size();
            for (int idx = 0; idx < mvs.targetCount; idx++) {
                cards2.add((TCard) cards.get((cnt - idx) - 1));
            }
            return cards2;
        }
        return super.collectMoveCards(cards, mvs);
    }

    /**
     * Moves a column card onto the discard pile: it is removed from its column, retagged as list
     * type 1, appended to alignmentCards, recorded for undo and animated to the foundation point.
     */
    public final void discardCard(TCard card) {
        int row = card.getListIndex();
        int idx = 0;
        if (this.autoPlayManager.recording) {
            // The card's position in its column is needed only for the undo record.
            idx = ((ArrayList) this.columns.get(row)).indexOf(card);
        }
        ((ArrayList) this.columns.get(card.getListIndex())).remove(card);
        card.setListTypeIndex(1, 0);
        // n0 is the pile size before the add, which is the index the card takes; it goes into the
        // move record.
        int n0 = this.alignmentCards.size();
        this.alignmentCards.add(card);
        ArrayList cards = new ArrayList();
        ArrayList points = new ArrayList();
        cards.add(card);
        points.add(getFoundationPoint(this.alignmentCards.size()));
        if (this.autoPlayManager.recording) {
            this.autoPlayManager.addMove(0, row, idx, 1, 1, 0, n0);
        }
        // After the animation the vacated column is re-laid out and onFinishTap runs.
        this.boardView.addEndAction(new AcesUp$2(this, row));
        // With stateReady the discarded card is also fed to highlightCard after the animation.
        if (GameOptions.INSTANCE.stateReady) {
            this.boardView.addEndAction(new AcesUp$3(this, card));
        }
        this.boardView.animateToPoints(cards, points, 0.1f, 0.0f, true, false);
    }

    @Override
    public final SparseArray buildPileMap() {
        SparseArray pileMap = super.buildPileMap();
        if (this.hasWaste) {
            ArrayList<ArrayList<TCard>> v = new ArrayList<>();
            v.add(this.wasteCards);
            pileMap.put(4, v);
        }
        ArrayList<ArrayList<TCard>> v2 = new ArrayList<>();
        v2.add(this.alignmentCards);
        pileMap.put(1, v2);
        return pileMap;
    }

    @Override
    public final void updateBoard() {
        this.boardView.getContext();
        ArrayList<TCard> shuffledCards = new ArrayList<>();
        shuffledCards.addAll(this.allCards);
        for (int col = 0; col < this.columnCount; col++) {
            TCard topCard = SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            ((ArrayList) this.columns.get(col)).add(topCard);
            topCard.touchable = true;
            topCard.setListTypeIndex(0, col);
            topCard.setPoint(getCardPoint(col, 0));
        }
        if (this.hasWaste) {
            TCard t3 = SolitaireHelpersKt.addNewCard(this.tableauCards, 0, -2);
            this.wasteCards.add(t3);
            t3.touchable = true;
            t3.setListType(4);
            t3.setPoint(getWastePoint(0));
        }
        moveCardsToStock(shuffledCards, 3, false);
        // deckBacks holds the stock order that onDealReady restores to replay the same deal.
        this.deckBacks = CardGame.copyCards(this.stock);
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle b) {
        if (b == null) {
            return;
        }
        long savTime = b.getLong("time", -1);
        // A missing "time" key yields -1, meaning no game was saved.
        if (savTime < 0) {
            return;
        }
        // elapsedBase is set before super.restoreState and later feeds the play time in tryRedeal.
        this.elapsedBase = savTime;
        super.restoreState(b);
        this.score = (int) b.getLong("score", 0);
        this.columns = (ArrayList) b.getSerializable("shuffle");
        this.alignmentCards = (ArrayList) b.getSerializable("alignment");
        this.stock = (ArrayList) b.getSerializable("leftover");
        this.wasteCards = (ArrayList) b.getSerializable("waste");
        this.deckBacks = (ArrayList) b.getSerializable("retryLeftover");
        if (CardGame.undoManager != null) {
            CardGame.undoManager.restore(b);
        }
        // Index 0 of each column is its base card and goes to tableauCards; the remaining cards
        // are real cards for allCards.
        Iterator it = this.columns.iterator();
        while (it.hasNext()) {
            ArrayList cards = (ArrayList) it.next();
            this.tableauCards.add((TCard) cards.get(0));
            for (int n = 1; n < cards.size(); n++) {
                this.allCards.add((TCard) cards.get(n));
            }
        }
        if (this.alignmentCards.size() > 0) {
            for (int n2 = 0; n2 < this.alignmentCards.size(); n2++) {
                this.allCards.add((TCard) this.alignmentCards.get(n2));
            }
        }
        // The stock's first entry is registered as a base card, as in onDealReady.
        if (this.stock.size() > 0) {
            this.tableauCards.add((TCard) this.stock.get(0));
            for (int n3 = 1; n3 < this.stock.size(); n3++) {
                this.allCards.add((TCard) this.stock.get(n3));
            }
        }
        if (this.wasteCards.size() > 0) {
            this.tableauCards.add((TCard) this.wasteCards.get(0));
            for (int n4 = 0; n4 < this.wasteCards.size(); n4++) {
                this.allCards.add((TCard) this.wasteCards.get(n4));
            }
        }
        recordAndLog();
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        // Stock cards leave both registries because the whole stock is replaced below.
        Iterator it = this.stock.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        // n starts at -1 so the first waste entry, its base card, stays registered.
        int n = -1;
        Iterator it2 = this.wasteCards.iterator();
        while (it2.hasNext()) {
            TCard card2 = (TCard) it2.next();
            n++;
            if (n > 0) {
                this.allCards.remove(card2);
            }
        }
        Iterator it3 = this.alignmentCards.iterator();
        while (it3.hasNext()) {
            TCard card3 = (TCard) it3.next();
            this.allCards.remove(card3);
        }
        Iterator it4 = this.columns.iterator();
        while (it4.hasNext()) {
            ArrayList col = (ArrayList) it4.next();
            Iterator it5 = col.iterator();
            int n2 = -1;
            while (it5.hasNext()) {
                TCard card4 = (TCard) it5.next();
                n2++;
                if (n2 > 0) {
                    this.allCards.remove(card4);
                }
            }
            // Each column keeps only its base card at index 0.
            TCard aCard = (TCard) col.get(0);
            col.clear();
            col.add(aCard);
        }
        this.stock = CardGame.copyCards(this.deckBacks);
        if (this.wasteCards.size() > 0) {
            TCard wCard = (TCard) this.wasteCards.get(0);
            this.wasteCards.clear();
            this.wasteCards.add(wCard);
        }
        this.alignmentCards.clear();
        int n3 = -1;
        // As in restoreState, the stock's first card counts as a base card in tableauCards and the
        // rest as real cards in allCards.
        Iterator it6 = this.stock.iterator();
        while (it6.hasNext()) {
            TCard sCard = (TCard) it6.next();
            n3++;
            if (n3 == 0) {
                this.tableauCards.add(sCard);
            } else {
                this.allCards.add(sCard);
            }
        }
        // Views are refreshed before resetGame; then the move sound plays and the gather animation
        // starts.
        refreshViews();
        resetGame();
        this.soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle b) {
        if (!isPlaying()) {
            return;
        }
        super.saveState(b);
        b.putLong("score", (long) this.score);
        b.putSerializable("shuffle", this.columns);
        b.putSerializable("alignment", this.alignmentCards);
        b.putSerializable("leftover", this.stock);
        b.putSerializable("waste", this.wasteCards);
        b.putSerializable("retryLeftover", this.deckBacks);
        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(b);
        }
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        ArrayList cards = super.getCardsInRect(x, y);
        // Hits are kept only when the first card hit lies in a column (list type 0); hits on the
        // stock, waste or discard pile give null.
        if (cards == null || ((TCard) cards.get(0)).getListType() != 0) {
            return null;
        }
        return cards;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard dragCard, float cx, float cy) {
        TCard dCard = super.getDropTarget(dragCard, cx, cy);
        if (dCard != null) {
            return dCard;
        }
        // When the superclass finds no target, a drop whose x lies over the waste's base card
        // targets that card, so onDrop sees list type 4.
        if (this.wasteCards.size() > 0 && ((TCard) this.wasteCards.get(0)).containsX(cx)) {
            return (TCard) this.wasteCards.get(0);
        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        int na = width > height ? 2 : 3;
        // Card width divides the shorter draw side by columnCount plus 2 slots in landscape or 3
        // in portrait; e.g. a 1000 px short side in portrait gives 1000 / 7 = 142 before
        // scaleForScreen.
        setCardWidth(scaleForScreen(Math.min(this.boardView.getDrawWidth(), this.boardView.getDrawHeight()) / (this.columnCount + na), 1.0f, width, height));
        layoutGame(width, height);
    }

    @Override
    public final int[] getTargetIndex(TCard dragObj) {
        return null;
    }

    @Override
    public final PointF getFoundationPoint(int n) {
        // Discard pile cards stack at x columnSpacing, 2 units lower per index from stackLimitY;
        // e.g. n = 5 lands 10 below it.
        return new PointF(this.columnSpacing, n * 2 + this.stackLimitY);
    }

    @Override
    public final int getColumnBottom(int col) {
        // Every column may grow down to 2 above the draw height minus the top margin.
        return this.boardView.getDrawHeight() - CardGame.topMargin - 2;
    }

    @Override
    public final void addScore(int scr) {
        // The old score is recorded for undo before the points are added and the status text is
        // refreshed.
        CardGame.recordScoreValueUndo(this.score);
        this.score += scr;
        updateStatusText();
    }

    @Override
    public final PointF getTargetPoint(TCard c, int targetType, int targetPileIndex, int targetIndex) {
        // List type 1 targets map to discard pile points and type 4 to waste points; other types
        // use the superclass.
        switch (targetType) {
            case 1:
                return getFoundationPoint(targetIndex);
            case 4:
                return getWastePoint(targetIndex);
            default:
                return super.getTargetPoint(c, targetType, targetPileIndex, targetIndex);
        }
    }

    @Override
    public final int getStockCount() {
        return getStockRows();
    }

    @Override
    public final boolean canStackCards(TCard openCard, TCard targetCard) {
        // Cards may be dropped only onto a card whose type is -2; a hintCount of 3 lifts this
        // rule.
        if (this.hintCount == 3) {
            return true;
        }
        return targetCard.type == -2;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard targetCard) {
        if (!isPlaying()) {
            return false;
        }
        if (targetCard.getListType() == 4) {
            if (this.hasWaste) {
                TCard card = cards.get(0);
                // Six entries means the base card plus five real cards, the most the waste takes.
                if (!this.hasWaste || this.wasteCards.size() >= 6) {
                    return false;
                }
                // Aces may not be parked on the waste.
                if (card.no == 1) {
                    return false;
                }
                int listIndex = card.getListIndex();
                int savN0 = 0;
                // The source index is needed only for the undo record.
                if (this.autoPlayManager.recording) {
                    savN0 = ((ArrayList) this.columns.get(listIndex)).indexOf(card);
                }
                ((ArrayList) this.columns.get(card.getListIndex())).remove(card);
                card.setListTypeIndex(4, 0);
                this.wasteCards.add(card);
                ArrayList cards2 = new ArrayList();
                ArrayList points = new ArrayList();
                cards2.add(card);
                // The card animates to its own waste index, which is the size minus one after the
                // add.
                points.add(getWastePoint(this.wasteCards.size() - 1));
                if (this.autoPlayManager.recording) {
                    this.autoPlayManager.addMove(0, listIndex, savN0, 1, 4, 0, this.wasteCards.size() - 1);
                }
                // After the animation, AcesUp$1 re-lays out the source column and runs
                // onFinishTap.
                this.boardView.addEndAction(new AcesUp$1(this, listIndex));
                this.boardView.animateCards(cards2, points, 0.1f);
                AppBean.playSound("se_put_s");
                return true;
            }
        }
        if (targetCard.getListType() != 0) {
            return false;
        }
        if (!dropSequence(cards, targetCard, 0.2f)) {
            return false;
        }
        AppBean.playSound("se_put_s");
        return true;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tapCard) {
        if (super.onSingleTap(tapCard)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        switch (tapCard.getListType()) {
            case 0:
                // A discardable column card scores 100 and goes to the discard pile; otherwise
                // tryPlaceCard tries to move it.
                if (canDiscard(tapCard)) {
                    AppBean.playSound("se_put_l");
                    addScore(100);
                    discardCard(tapCard);
                    break;
                } else {
                    tryPlaceCard(tapCard);
                    break;
                }
            case 2:
                // The sound plays only while a real card remains to deal, but dealFromStock is
                // called either way and then moves nothing.
                if (this.stock.size() > 1) {
                    AppBean.playSound("se_stockopen");
                }
                dealFromStock();
                break;
        }
        return true;
    }

    @Override
    public final void refreshViews() {
        Context ctx = this.boardView.getContext();
        Iterator it = this.allCards.iterator();
        while (it.hasNext()) {
            ((TCard) it.next()).load(ctx);
        }
        Iterator it2 = this.tableauCards.iterator();
        while (it2.hasNext()) {
            ((TCard) it2.next()).load(ctx);
        }
        int n = -1;
        Iterator it3 = this.alignmentCards.iterator();
        while (it3.hasNext()) {
            TCard tCard = (TCard) it3.next();
            n++;
            tCard.setPoint(getFoundationPoint(n));
        }
        int row = -1;
        Iterator it4 = this.columns.iterator();
        while (it4.hasNext()) {
            row++;
            // the first two cards of a column share the top position
            int cIx = -2;
            Iterator it5 = ((ArrayList) it4.next()).iterator();
            while (it5.hasNext()) {
                TCard card2 = (TCard) it5.next();
                cIx++;
                // cIx runs -1, 0, 1, ..., so the base card and the first real card both get slot 0
                // and the next card gets slot 1.
                card2.setPoint(getCardPoint(row, cIx < 0 ? 0 : cIx));
            }
        }
        Iterator it6 = this.stock.iterator();
        while (it6.hasNext()) {
            ((TCard) it6.next()).setPoint(getStartPoint());
        }
        int n2 = -1;
        Iterator it7 = this.wasteCards.iterator();
        while (it7.hasNext()) {
            TCard card3 = (TCard) it7.next();
            n2++;
            card3.setPoint(getWastePoint(n2));
        }
        for (int row2 = 0; row2 < this.columns.size(); row2++) {
            relayoutColumn(row2, false);
        }
    }

    @Override
    public final void setupSize(int width, int height) {
        int i = width;
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(i);
        this.leftMargin = (int) (this.leftMargin - TCard.getStandardWidth() * 0.5f);
        this.scoreModel.setPoint(0.0f, 0.0f);
        if (1 == this.gameMode) {
            int x = this.startX = SolitaireHelpersKt.cardRightX(i, 10);
            if (i > height) {
                this.startX = (int) (x - TCard.getStandardWidth() * 0.3f);
            }
        } else {
            int left = this.leftMargin;
            // leftMargin must read startX before it is reset to 10 on the next line.
            this.leftMargin = TCard.getStandardWidth() + this.startX + left;
            this.startX = 10;
            if (i > height) {
                this.startX = (int) (TCard.getStandardWidth() * 0.3f + 10);
            }
        }
        this.startY = (int) (this.scoreModel.height + 6.0f);
        this.topMargin2 = this.startY;
        this.wasteX = this.startX;
        // Vertical chain: startY sits just below the score, the waste 1.2 card heights lower, and
        // the discard pile 1.6 card heights below the waste. For example, card height 100 and
        // startY 40 put the waste at 160 and the discard pile at 320.
        this.wasteRowY = (int) (TCard.getStandardHeight() * 1.2 + this.startY);
        this.columnSpacing = this.wasteX;
        this.stackLimitY = (int) (TCard.getStandardHeight() * 1.6 + this.wasteRowY);
    }

    @Override
    public final boolean isAccordionLayout() {
        int c1cnt = 0;
        int cmcnt = 0;
        for (int row = 0; row < this.columnCount; row++) {
            int cnt = ((ArrayList) this.columns.get(row)).size();
            TCard topCard = (TCard) ((ArrayList) this.columns.get(row)).get(cnt - 1);
            // topCard.no > 0 skips the base cards of empty columns.
            if (topCard.no > 0 && canDiscard(topCard)) {
                if (!checkingMoves) {
                    return false;
                }
                addHintCards(topCard, null);
            }
            if (cnt == 1) {
                c1cnt++;
            }
            if (cnt > 2) {
                cmcnt++;
            }
        }
        // An empty column together with a column holding at least two real cards means a card can
        // fill the gap, so the empty columns are hinted.
        if (c1cnt > 0 && cmcnt > 0) {
            if (!checkingMoves) {
                return false;
            }
            for (int row2 = 0; row2 < this.columnCount; row2++) {
                if (((ArrayList) this.columns.get(row2)).size() == 1) {
                    addHintCards((TCard) ((ArrayList) this.columns.get(row2)).get(0), null);
                }
            }
        }
        boolean found = false;
        // At most five waste entries leaves room for one more card.
        if (this.hasWaste && this.wasteCards.size() <= 5) {
            for (int row3 = 0; row3 < this.columnCount; row3++) {
                int no = ((TCard) ((ArrayList) this.columns.get(row3)).get(((ArrayList) this.columns.get(row3)).size() - 1)).no;
                if (no > 0 && no != 1) {
                    if (!checkingMoves) {
                        return false;
                    }
                    // The waste top is hinted only when no other hint exists yet.
                    if (this.hintCards.size() == 0) {
                        addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.wasteCards), null);
                        found = true;
                    }
                }
            }
        }
        if (this.stock.size() <= 1) {
            return true;
        }
        // The stock top is hinted when nothing else was, or alongside a waste hint.
        if (this.hintCards.size() == 0 || found) {
            addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.stock), null);
        }
        return false;
    }

}
