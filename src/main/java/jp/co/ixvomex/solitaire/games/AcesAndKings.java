/*
 * Plays an Aces and Kings style solitaire on top of TableauBase. Foundations in the first half
 * build up from the rank stored in their base card (1), and the rest build down from 13. Each
 * column takes a single card on its base, and reserve piles of 13 cards sit at the left or right
 * edge. Piles are told apart by list type: 0 column, 1 foundation, 2 stock, 3 waste, 4 reserve.
 * updateBoard deals and snapshots the deal so onDealReady can replay it, and
 * saveState/restoreState carry every pile through a Bundle. A column-to-foundation move sets
 * spareValue, which onDropped and onSelectionCleared turn into undoLocked for the next undo
 * commit.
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
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class AcesAndKings extends TableauBase {
    /**
     * Top y of the reserve piles, used by getReservePoint; setupSize sets it below the foundations
     * in portrait and level with them in landscape.
     */
    public int tableauTop;
    /**
     * X of reserve pile 0; pile 1 and any later pile use rightX.
     */
    public int leftX;
    public int rightX;
    public int layoutOffset;
    /**
     * Set when a card leaves a column for a foundation; onDropped and onSelectionCleared copy it
     * into undoLocked for one commit, then clear it.
     */
    public boolean spareValue;
    /**
     * Reserve piles, one list of cards per pile, list type 4.
     */
    public ArrayList reserve;
    /**
     * Copy of the reserve taken at deal time; onDealReady rebuilds the reserve from it to replay
     * the same deal.
     */
    public ArrayList retryReserve;
    public boolean reserveAligned;
    /**
     * Gap between foundation cards, the smaller of cardGap and a fifth of the standard card width.
     */
    public int cardSpacing;

    public AcesAndKings(CardGameView view, String gameName) {
        super(view, gameName);
    }

    @Override
    public final void applyUndoMove(TCard tCard, int to, int index, boolean b) {
        // Takes the card out of the pile named by its current list type, retargets it to (to,
        // index), adds it to that pile, then sets touchable and brings it to the front.
        ArrayList list;
        int fromType = tCard.getListType();
        switch (fromType) {
            case 0:
                ((ArrayList) columns.get(tCard.getListIndex())).remove(tCard);
                break;
            case 1:
                ((ArrayList) foundations.get(tCard.getListIndex())).remove(tCard);
                // A card leaving a foundation loses its fixed mark, because the pile is no longer
                // complete.
                tCard.toFixed(false);
                break;
            case 2:
                stock.remove(tCard);
                break;
            case 3:
                waste.remove(tCard);
                break;
            case 4:
                ((ArrayList) reserve.get(tCard.getListIndex())).remove(tCard);
                break;
        }
        tCard.setListTypeIndex(to, index);
        switch (tCard.getListType()) {
            case 0:
                list = (ArrayList) columns.get(tCard.getListIndex());
                list.add(tCard);
                markNoAutoMove(fromType, list, tCard);
                break;
            case 1:
                list = (ArrayList) foundations.get(tCard.getListIndex());
                list.add(tCard);
                // 14 cards means the base plus all 13 ranks, so the foundation is complete and its
                // top card is fixed.
                tCard.toFixed(list.size() == 14);
                break;
            case 2:
                stock.add(tCard);
                break;
            case 3:
                // pad the waste with blank cards so the card lands at its recorded slot
                while (index > waste.size()) {
                    waste.add(new TCard(0, -1));
                }

                // For example, with index 3 and an empty waste the loop adds three blanks, and the
                // card is inserted at position 3.
                waste.add(index, tCard);
                markNoAutoMove(fromType, waste, tCard);
                break;
            case 4:
                ((ArrayList) reserve.get(tCard.getListIndex())).add(tCard);
                break;
        }

        tCard.touchable = b;
        bringToFront(tCard);
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final synchronized void revealColumn(int col, boolean relayout) {
        if (relayout) {
            relayoutColumn(col, true);
        }
        dealFromStock();
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // The special hint count cuts every check short.
        if (hintCount == 3) {
            return false;
        }

        if (stock.size() > 1) {
            checkStuck();
            return false;
        }

        if (waste.size() != 0) {
            checkStuck();
            return false;
        }

        for (ArrayList list : (ArrayList<ArrayList>) reserve) {
            if (list.size() > 0) {
                checkStuck();
                return false;
            }
        }

        if (stopped) {
            if (isColumnsEmpty()) {
                startClear();
                return true;
            }

            return false;
        }

        // When every card can go up, either the finish prompt takes over or the auto-move state is
        // updated; neither case clears yet.
        if (canMoveAllToFoundations()) {
            if (tryFinishOrPrompt()) {
                return false;
            }

            updateAutoMoveState();
            return false;
        }

        if (isColumnsEmpty()) {
            startClear();
            return true;
        }

        checkStuck();
        return false;
    }

    @Override
    public final void onCardPicked(TCard t) {
        super.onCardPicked(t);
        t.toFixed(false);
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        int[] result = null;

        int type = card.getListType();
        if (type == 4) {
            ArrayList list = (ArrayList) reserve.get(card.getListIndex());
            result = new int[2];
            result[0] = card.getListIndex();
            result[1] = autoPlayManager.recording ? list.indexOf(card) : 0;
            list.remove(card);
        } else if (card.getListType() == 2) {
            result = new int[2];
            result[0] = 0;
            result[1] = autoPlayManager.recording ? stock.indexOf(card) : 0;
            stock.remove(card);
        }

        return result;
    }

    public final PointF getReservePoint(int row, int col) {
        // Reserve cards fan down by 30% of the card height: with a height of 100, card 4 sits at
        // tableauTop + 120. Row picks the side and col the step down.
        int diff = (int)(TCard.getStandardHeight() * 0.3f);

        if (row == 0) {
            return new PointF(leftX, diff * col + tableauTop);
        }

        return new PointF(rightX, diff * col + tableauTop);
    }

    public final void dealFromStock() {
        // Fills only the first column holding at most its base card, then stops even if the stock
        // has nothing to give. The stock's top card is turned face up and dropped onto that
        // column's base card. commitUndo runs whether or not a card moved.
        ArrayList tiles;
        int col;
        for (col = 0; col < columnCount; ++col) {
            if (((ArrayList) columns.get(col)).size() <= 1) {
                int size = stock.size();
                // Size 1 is the stock's first card alone, so nothing is dealt.
                if (size > 1) {
                    TCard bottom = (TCard) ((ArrayList) columns.get(col)).get(0);
                    tiles = new ArrayList();
                    TCard top = (TCard) stock.get(size - 1);
                    top.toOpen(false);
                    tiles.add(top);
                    dropSequence(tiles, bottom, 0.25f);
                }
                break;
            }
        }

        this.commitUndo();
    }

    @Override
    public final SparseArray buildPileMap() {
        // Reserve piles are added under list type 4 only when there are any.
        SparseArray array = super.buildPileMap();
        if (reserve.size() > 0) {
            array.put(4, reserve);
        }
        return array;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList deck = new ArrayList<>();
        deck.addAll(allCards);
        for (int col = 0; col < columnCount; col++) {
            TCard base = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) columns.get(col)).add(base);
            base.touchable = true;
            base.setListTypeIndex(0, col);
            base.setPoint(getCardPoint(col, 0));
        }
        for (int index = 0; index < foundationCount; index++) {
            TCard base = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) foundations.get(index)).add(base);
            base.setListTypeIndex(1, index);
            base.touchable = true;
            base.setPoint(getFoundationPoint(index));
            // the first half of the foundations builds up from aces, the rest down from kings
            base.setTableNo(index < foundationCount / 2 ? 1 : 13);
        }
        for (int col = 0; col < columnCount; col++) {
            TCard card = (TCard) deck.remove(0);
            card.toOpen(false);
            card.touchable = true;
            addCardToColumn(card, col, 0);
        }
        int side = -1;
        for (ArrayList pile : (ArrayList<ArrayList>) reserve) {
            side++;
            for (int row = 0; row < 13; row++) {
                TCard card = (TCard) deck.remove(0);
                card.toOpen(false);
                card.setListTypeIndex(4, side);
                card.touchable = true;
                pile.add(card);
                card.setPoint(getReservePoint(side, row));
            }
        }
        // Whatever is left after the columns and reserves becomes the stock.
        moveCardsToStock(deck, 3, false);
        // Snapshots for onDealReady: deckBacks for the stock, reserveList for the columns,
        // retryReserve for the reserves.
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        retryReserve = CardGame.copyCardLists(reserve);
        gatherCardsAnime();
    }

    @Override
    public final boolean isTouchable(TCard card) {
        // Any card that is not hidden can be touched, whatever pile it is in.
        return !card.hidden;
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        // Card width is the draw width split into columnCount plus 11 slots in landscape, or plus
        // 6 in portrait, and landscape shrinks it by a further 10%. With 4 columns and a draw
        // width of 1200 in landscape that gives 1200 / 15 = 80, then 72.
        int margin = width > height ? 11 : 6;
        int cardWidth = boardView.getDrawWidth() / (columnCount + margin);
        setCardWidth(scaleForScreen(width > height ? (int) (cardWidth * 0.9F) : cardWidth, 1.0F, width, height));
        layoutGame(width, height);
    }

    @Override
    public final int findFoundationIndex(TCard tile, int col) {
        return findBestFoundation(col, foundations, tile);
    }

    @Override
    public final int findBestFoundation(int col, ArrayList list, TCard tile) {
        int i;
        int size;
        if (col >= 0) {
            int no = ((TCard) ((ArrayList) foundations.get(col)).get(0)).tableNo;
            if (tile.no == no &&
                    ((ArrayList) list.get(col)).size() == 1) {
                return col;
            }

            size = ((ArrayList) list.get(col)).size();
            if (this.isNextRank((TCard) ((ArrayList) list.get(col)).get(size - 1), tile)) {
                return col;
            }
        } else {
            for (i = 0; i < foundationCount; ++i) {
                int no = ((TCard) ((ArrayList) foundations.get(i)).get(0)).tableNo;
                if (tile.no == no &&
                        ((ArrayList) list.get(i)).size() == 1) {
                    return i;
                }
            }

            for (i = 0; i < foundationCount; ++i) {
                size = ((ArrayList) list.get(i)).size();
                // The size check keeps an empty list from being indexed at -1.
                if (size > 0 && this.isNextRank((TCard) ((ArrayList) list.get(i)).get(size - 1), tile)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public final boolean isNextRank(TCard src, TCard dst) {
        if (src.type < 0) {
            return src.tableNo == dst.no;
        }

        int row = src.getListIndex();
        if (row < foundationCount / 2) {
            return src.no + 1 == dst.no;
        }

        return src.no - 1 == dst.no;
    }

    @Override
    public final boolean canStackCards(TCard upper, TCard lower) {
        if (hintCount == 3) {
            return true;
        }

        return lower.type == -2;
    }

    @Override
    public final void onDropped() {
        // undoLocked takes spareValue only for this one commit; both are reset so the next move
        // starts unlocked.
        undoLocked = spareValue;
        commitUndo();
        undoLocked = false;
        spareValue = false;
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // The redeal counter restarts with each game.
        redealCount = 0;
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
    public boolean onDragStart(TCard card) {
        // Finishing a pending move uses up this drag. Otherwise only face-up cards of non-negative
        // type, not base cards, may be dragged.
        if (finishPendingMove(null)) {
            return true;
        }
        return card.type >= 0 && card.isOpen();
    }

    @Override
    public synchronized boolean onSingleTap(TCard tc) {
        if (super.onSingleTap(tc)) {
            return true;
        }

        if (!isPlaying()) {
            return true;
        }

        int type = tc.getListType();
        int row;
        ArrayList list;
        switch (type) {
            case 0:
                row = tc.getListIndex();
                list = (ArrayList) columns.get(row);
                if (tc == list.get(list.size() - 1)) {
                    if (tc.isClose()) {
                        tc.toOpen(true);
                    } else if (!moveCardToFoundation(tc, -1, true)) {
                        tryPlaceCard(tc);
                    }
                }
                break;

            case 2:
                // Calls the base class deal, not this class's column fill.
                super.dealFromStock();
                break;

            case 3:
                if (tc.no > 0) {
                    if (!moveCardToFoundation(tc, -1, true)) {
                        tryPlaceCard(tc);
                    }
                } else if (stock.size() <= 1) {
                    moveCardsToStock(waste, 3, true);
                }
                break;

            case 4:
                if (tc.no > 0 && !moveCardToFoundation(tc, -1, true)) {
                    tryPlaceCard(tc);
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public final void onSelectionCleared() {
        // Same undo lock as onDropped, held while the base class clears the selection.
        undoLocked = spareValue;
        super.onSelectionCleared();
        undoLocked = false;
        spareValue = false;
    }

    @Override
    public final void onDealReady() {
        stopGame();
        this.resetTime();
        Iterator wti = waste.iterator();

        TCard wt;
        while (wti.hasNext()) {
            wt = (TCard) wti.next();
            allCards.remove(wt);
            tableauCards.remove(wt);
        }

        for (Iterator i = stock.iterator(); i.hasNext(); ) {
            wt = (TCard) i.next();
            allCards.remove(wt);
            tableauCards.remove(wt);
        }

        // Reserve cards are only ever held in allCards, so only that list is cleaned.
        for (Iterator i = reserve.iterator(); i.hasNext(); ) {
            ArrayList al = (ArrayList)i.next();
            for (Iterator j = al.iterator(); j.hasNext(); ) {
                allCards.remove(j.next());
            }
        }

        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            ArrayList al = (ArrayList)i.next();
            for (Iterator j = al.iterator(); j.hasNext(); ) {
                wt = (TCard)j.next();
                allCards.remove(wt);
                tableauCards.remove(wt);
            }
        }

        // every foundation keeps only its base card
        for (Iterator i = foundations.iterator(); i.hasNext(); ) {
            ArrayList al = (ArrayList)i.next();
            TCard fc = null;
            int col = -1;
            for (Iterator j = al.iterator(); j.hasNext(); ) {
                wt = (TCard)j.next();
                if (++col == 0) {
                    fc = wt;
                } else {
                    allCards.remove(wt);
                    tableauCards.remove(wt);
                }
            }
            al.clear();
            al.add(fc);
        }

        // Columns, stock and reserve are rebuilt from the deal snapshots; the waste starts empty.
        columns = copyCardLists(reserveList);
        stock = copyCards(this.deckBacks);
        reserve = copyCardLists(retryReserve);
        waste.clear();

        int row;
        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            row = -1;
            for (Iterator j = ((ArrayList)i.next()).iterator(); j.hasNext(); ) {
                wt = (TCard)j.next();
                if (++row == 0) {
                    tableauCards.add(wt);
                } else {
                    allCards.add(wt);
                }
            }
        }

        row = -1;

        for (Iterator i = stock.iterator(); i.hasNext(); ) {
            wt = (TCard)i.next();
            if (++row == 0) {
                tableauCards.add(wt);
            } else {
                allCards.add(wt);
            }
        }

        // Reserve cards all count as playing cards; none of them is a base.
        for (Iterator i = reserve.iterator(); i.hasNext(); ) {
            for (Iterator j = ((ArrayList)i.next()).iterator(); j.hasNext(); ) {
                allCards.add((TCard)j.next());
            }
        }

        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void onPlayItem(ArrayList fromCards, ArrayList toCards, AutoPlayManager.PlayItem target) {
        // After an autoplay step, any foundation on either side gets its fixed mark checked again.
        super.onPlayItem(fromCards, toCards, target);
        if (target.from.type == 1) {
            this.onColumnCleared(target.from.row);
        }

        if (target.to.type == 1) {
            this.onColumnCleared(target.to.row);
        }
    }

    @Override
    public final void onColumnCleared(int col) {
        ArrayList al = (ArrayList) foundations.get(col);
        int row = al.size();
        TCard card = (TCard) al.get(row - 1);
        if (row == 14) {
            card.toFixed(true);
            boardView.invalidateRect(card.getBounds());
        } else if (card.isFixed()) {
            card.toFixed(false);
            boardView.invalidateRect(card.getBounds());
        }
    }

    @Override
    public final int[] getMoveTarget(TCard p1) {
        int[] result = null;

        if (p1.getListType() == 4) {
            ArrayList list = (ArrayList)reserve.get(p1.getListIndex());
            result = new int[2];
            result[0] = p1.getListIndex();
            result[1] = autoPlayManager.recording ? list.indexOf(p1) : 0;
            list.remove(p1);
        }

        return result;
    }

    @Override
    public final PointF getFoundationPoint(int col) {
        PointF pt = new PointF();
        // columnSpacing from setupSize centres the row of foundations, and cardSpacing separates
        // them.
        pt.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardSpacing, col, columnSpacing);
        pt.y = stackLimitY;
        return pt;
    }

    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();
        for (TCard card : (ArrayList<TCard>) allCards) {
            card.load(context);
        }
        for (TCard card : (ArrayList<TCard>) tableauCards) {
            card.load(context);
        }
        int col = -1;
        for (ArrayList list : columns) {
            col++;
            // the base card and the first real card share row 0
            int row = -2;
            for (TCard card : (ArrayList<TCard>) list) {
                card.setPoint(getCardPoint(col, ++row < 0 ? 0 : row));
            }
        }
        int index = -1;
        for (ArrayList list : foundations) {
            index++;
            for (TCard card : (ArrayList<TCard>) list) {
                card.setPoint(getFoundationPoint(index));
            }
        }
        for (TCard card : (ArrayList<TCard>) stock) {
            card.setPoint(getStartPoint());
        }
        for (TCard card : (ArrayList<TCard>) waste) {
            PointF point = getStartPoint();
            PointF offset = getCardOffset(card, 1, card.getValue1());
            point.x += offset.x;
            point.y += offset.y;
            card.setPoint(point);
            bringToFront(card);
        }
        int side = -1;
        // Reserve cards are placed by pile side and position, matching the deal in updateBoard.
        for (ArrayList list : (ArrayList<ArrayList>) reserve) {
            side++;
            Iterator iterator = list.iterator();
            int row = -1;
            while (iterator.hasNext()) {
                TCard card = (TCard) iterator.next();
                row++;
                card.setPoint(getReservePoint(side, row));
            }
        }
        for (int c = 0; c < columns.size(); c++) {
            relayoutColumn(c, false);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        long time = savedInstanceState.getLong("time", -1);
        if (time >= 0) {
            elapsedBase = time;
        } else {
            return;
        }

        super.restoreState(savedInstanceState);
        columns = (ArrayList) savedInstanceState.getSerializable("shuffle");
        foundations = (ArrayList) savedInstanceState.getSerializable("alignment");
        stock = (ArrayList) savedInstanceState.getSerializable("leftover");
        waste = (ArrayList) savedInstanceState.getSerializable("leftoverOpen");
        reserve = (ArrayList) savedInstanceState.getSerializable("reserve");
        reserveList = (ArrayList) savedInstanceState.getSerializable("retryShuffle");
        deckBacks = (ArrayList) savedInstanceState.getSerializable("retryLeftover");
        retryReserve = (ArrayList) savedInstanceState.getSerializable("retryReserve");
        MyUndoManager undoManager = CardGame.undoManager;
        if (undoManager != null) {
            undoManager.restore(savedInstanceState);
        }

        Iterator i;
        for (i = columns.iterator(); i.hasNext(); ) {
            ArrayList cc = (ArrayList) i.next();
            tableauCards.add((TCard) cc.get(0));

            for (int j = 1; j < cc.size(); ++j) {
                TCard tile = (TCard) cc.get(j);
                allCards.add(tile);
            }
        }

        for (i = foundations.iterator(); i.hasNext(); ) {
            ArrayList ac = (ArrayList) i.next();
            tableauCards.add((TCard) ac.get(0));

            for (int j = 1; j < ac.size(); ++j) {
                TCard tile = (TCard) ac.get(j);
                allCards.add(tile);
            }
        }

        tableauCards.add((TCard) stock.get(0));

        for (int j = 1; j < stock.size(); ++j) {
            TCard tile = (TCard) stock.get(j);
            allCards.add(tile);
        }

        for (int j = 0; j < waste.size(); ++j) {
            TCard tile = (TCard) waste.get(j);
            allCards.add(tile);
        }

        for (i = reserve.iterator(); i.hasNext(); ) {
            ArrayList rc = (ArrayList) i.next();

            for (int j = 0; j < rc.size(); ++j) {
                TCard tile = (TCard) rc.get(j);
                allCards.add(tile);
            }
        }

        // Fixed marks are set again on complete foundations, which hold 14 cards.
        for (i = foundations.iterator(); i.hasNext(); ) {
            ArrayList ac = (ArrayList) i.next();
            int j = ac.size();
            if (j == 14) {
                TCard tile = (TCard) ac.get(j - 1);
                tile.toFixed(true);
            }
        }

        recordAndLog();
    }

    @Override
    public final void saveState(Bundle outState) {
        // Only a game in progress is saved; the keys must match the ones restoreState reads.
        if (!this.isPlaying()) {
            return;
        }

        super.saveState(outState);
        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("leftover", stock);
        outState.putSerializable("leftoverOpen", waste);
        outState.putSerializable("reserve", reserve);
        outState.putSerializable("retryShuffle", reserveList);
        outState.putSerializable("retryLeftover", deckBacks);
        outState.putSerializable("retryReserve", retryReserve);
        outState.putInt("restLeftover", redealCount);
        MyUndoManager undoManager = CardGame.undoManager;
        if (undoManager != null) {
            undoManager.save(outState);
        }
    }

    @Override
    public final void setupSize(int width, int height) {
        this.rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);
        this.cardSpacing = (int) Math.min((float) this.cardGap, TCard.getStandardWidth() * 0.2f);
        int mode = this.gameMode;
        Score sm = this.scoreModel;
        if (1 == mode) {
            this.startX = (int) (SolitaireHelpersKt.cardRightX(width, 10) - TCard.getStandardWidth() * 1.5f);
            sm.setPoint(0.0f, 0.0f);
            if (width > height) {
                this.startX = (int) ((float) this.startX - TCard.getStandardWidth() * 0.3f);
            }
        } else {
            this.startX = (int) ((float) 10 + TCard.getStandardWidth() * 1.5f);
            if (width > height) {
                this.startX = (int) ((float) this.startX + TCard.getStandardWidth() * 0.3f);
            }
            sm.setPoint((float) (width - sm.width), 0.0f);
        }

        this.stackLimitY = (int) (this.computeTopMargin(width, height) + sm.height);
        this.columnSpacing = this.leftMargin;
        // Centres the foundation row: with width 1000, card width 80, spacing 16 and 8
        // foundations, the row is 8 × 96 − 16 = 752 wide, so it starts at (1000 − 752) / 2 = 124.
        this.columnSpacing = (width - ((TCard.getStandardWidth() + this.cardSpacing) * this.foundationCount - this.cardSpacing)) / 2;
        this.topMargin2 = (int) ((double) this.stackLimitY + TCard.getStandardHeight() * 1.2);
        this.leftX = 10;
        this.rightX = SolitaireHelpersKt.cardRightX(width, 10);
        this.tableauTop = this.topMargin2;
        // Portrait pushes the tableau a further 1.1 card heights down and puts the stock 2.5
        // heights below that, capped at 1.2 heights above the bottom. Landscape starts the
        // reserves level with the foundations.
        if (width < height) {
            this.topMargin2 = (int) ((float) this.topMargin2 + TCard.getStandardHeight() * 1.1f);
            this.startY = (int) ((float) this.topMargin2 + TCard.getStandardHeight() * 2.5f);
            this.startY = (int) Math.min((float) this.startY, (float) height - TCard.getStandardHeight() * 1.2f);
        } else {
            this.startY = (int) ((float) this.topMargin2 + TCard.getStandardHeight() * 1.5f);
            this.tableauTop = this.stackLimitY;
            if (wideLayout) {
                this.topMargin2 = (int) ((float) this.topMargin2 + TCard.getStandardHeight() * 0.4f);
            }
        }
    }

    @Override
    public boolean onDrop(ArrayList<TCard> list, TCard target) {
        if (!isPlaying()) {
            return false;
        }

        if (target.getListType() == 0 && dropSequence(list, target, 0.2f)) {
            AppBean.playSound("se_put_s");
            return true;
        }

        return list.size() == 1 && target.getListType() == 1 && moveCardToFoundation(list.get(0), target.getListIndex(), true);
    }

    @Override
    public final boolean isBlockedPlacement(int targetSize, int col) {
        int total = ((ArrayList) columns.get(col)).size() + targetSize - 1;
        return total > 1;
    }

    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem it) {
        // True only for steps that moved a card from the stock to a column.
        return it.from.type == 2 && it.to.type == 0;
    }

    @Override
    public final synchronized boolean moveCardToFoundation(TCard tile, int col, boolean stop) {
        // The source type is read before the base class move changes it.
        int src = tile.getListType();
        boolean result = super.moveCardToFoundation(tile, col, stop);
        if (result) {
            if (src == 0) {
                spareValue = true;
            }
        }

        return result;
    }

    @Override
    public final boolean tryPlaceInColumns(ArrayList tiles, int maxStack, boolean skipFoundations, boolean destructive) {
        TCard tile = (TCard) tiles.get(0);
        if (tile.getListType() == 1) {
            // look through the other foundations, wrapping around after the last one
            int col = tile.getListIndex() + 1;
            while (true) {
                if (col >= foundationCount) {
                    col = 0;
                }

                if (col == tile.getListIndex()) {
                    break;
                }

                // The card itemFromEnd(1, …) returns from each foundation is what the moved card
                // must follow.
                if (isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, (ArrayList) foundations.get(col)), tile)) {
                    return moveCardToFoundation(tile, col, true);
                }
                col++;
            }
        }

        return super.tryPlaceInColumns(tiles, maxStack, skipFoundations, destructive);
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        // Reserve piles are checked only when the base class finds nothing, and only their top
        // cards can be hit.
        TCard tile = super.getCardAt(x, y);
        if (tile != null) {
            return tile;
        }

        for (Iterator i = reserve.iterator(); i.hasNext(); ) {
            ArrayList al = (ArrayList)i.next();
            if (al.size() > 0) {
                tile = (TCard) al.get(al.size() - 1);
                if (tile.contains(x, y)) {
                    return tile;
                }
            }
        }

        return null;
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        // Like getCardAt: a hit on a reserve pile's top card gives a one-card list.
        ArrayList tiles = super.getCardsInRect(x, y);
        if (tiles != null) {
            return tiles;
        }

        for (ArrayList al : (ArrayList<ArrayList>) this.reserve) {
            if (al.size() > 0) {
                TCard top = (TCard) al.get(al.size() - 1);
                if (top.contains(x, y)) {
                    ArrayList result = new ArrayList<>();
                    result.add(top);
                    return result;
                }
            }
        }

        return null;
    }

    @Override
    public final boolean tryPlaceCard(TCard tile) {
        // Placing by tap works only in touch mode 2; any other mode plays the cancel sound and
        // fails.
        if (GameOptions.INSTANCE.touchMode != 2) {
            AppBean.playSound("se_cancel");
            return false;
        }
        if (tile.getListType() != 4) {
            return super.tryPlaceCard(tile);
        }

        // Reserve cards go through tryPlaceSingle instead of the base class placement.
        return tryPlaceSingle(tile, -1);
    }

    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem item) {
        if (((ArrayList)reserve.get(0)).size() > 0 ||
                ((ArrayList)reserve.get(1)).size() > 0) {
            for (int i = 0; i < columnCount; ++i) {
                if (((ArrayList)columns.get(i)).size() <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isAccordionLayout() {
        for (Iterator i = reserve.iterator(); i.hasNext();) {
            ArrayList cards = (ArrayList)i.next();
            int count = cards.size();
            if (count > 0) {
                TCard rc = (TCard)cards.get(count - 1);
                if (canMoveToFoundation(rc)) {
                    if (!autoMoveBlocked) {
                        scheduleAutoMove(rc, -1);
                        return false;
                    }
                    addHintCards(rc, null);
                }
            }
        }

        boolean canFinish = canAutoFinish();
        for (Iterator i = reserve.iterator(); i.hasNext();) {
            ArrayList cards = (ArrayList)i.next();
            int count = cards.size();
            if (count > 0) {
                TCard rc = (TCard)cards.get(count - 1);
                for (int j = 0; j < columnCount; ++j) {
                    count = ((ArrayList) columns.get(j)).size();
                    TCard tc = (TCard) ((ArrayList) columns.get(j)).get(count - 1);
                    if (canStackCards(rc, tc) &&
                            !isBlockedPlacement(1, tc.getListIndex())) {
                        if (autoMoveBlocked) {
                            addHintCards(rc, null);
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        if (canFinish) {
            if (hasMultipleStacks()) {
                // With several stacks and no other hint, the stock's card is offered as the hint.
                if (hintCards.size() == 0) {
                    TCard wc = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
                    addHintCards(wc, null);
                }
            } else {
                return true;
            }
        }

        return false;
    }
}
