/*
 * Runs an accordion-type solitaire on a TableauBase board. updateBoard gives each foundation a
 * base card and fills the first eight with the four aces and then the four kings. It puts one card
 * in each column and the rest in the stock, then snapshots columns and stock so onDealReady can
 * replay the same deal. isNextRank builds the first half of the foundations up by suit and the
 * second half down, and findBestFoundation picks a pile with it. A move from a column to a
 * foundation sets pendingUndoLock, which onDropped or onSelectionCleared applies to undoLocked for
 * the next commitUndo.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Twenty extends TableauBase {
    public boolean reserveAligned;
    /**
     * Horizontal gap between foundation piles, set in setupSize to at most cardGap and used by
     * getFoundationPoint and the foundation-block centring.
     */
    public int columnGap;
    /**
     * Set by moveCardToFoundation when a column card reaches a foundation; consumed and cleared by
     * onDropped and onSelectionCleared.
     */
    public boolean pendingUndoLock;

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

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final boolean isTouchable(TCard card) {
        // ドラッグ可能かどうか
        return !card.hidden;
    }

    public Twenty(CardGameView boardView, String modeName) {
        super(boardView, modeName);
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsInRect(float left, float top) {
        ArrayList<TCard> data = super.getCardsInRect(left,top);
        if (data != null) return data;

        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard thisCard, float x, float y) {
        for (int i = foundations.size() - 1; i >= 0; i--) {
            ArrayList<TCard> pile = foundations.get(i);
            TCard first = pile.get(pile.size() - 1);
            if (first != thisCard && !first.hidden && first.contains(x, y)) {
                return first;
            }
        }
        // A column takes a drop only while it holds just its base card at index 0; the hit test
        // uses that base card's bounds.
        for (ArrayList<TCard> column : columns) {
            if (column.size() > 1) continue;
            TCard card = column.get(0);
            if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        stackedLayout = w > h;

        // Card width comes from the draw width split into 8.5 cards; in landscape it is capped by
        // drawHeight / 7.2. Example: 1700 wide and 1080 high gives min(200, 150) = 150.
        int base = (int) (boardView.getDrawWidth() / 8.5f);
        if (w > h) {
            base = Math.min(base, (int) (boardView.getDrawHeight() / 4.8f / 1.5f));
        }

        setCardWidth(scaleForScreen(base, 1.0f, w, h));
        layoutGame(w, h);
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        if (card.getListType() == 2) {
            int no1 = 0;
            // The stock index is read before the card is removed, and is only kept while the
            // auto-play manager is recording; otherwise 0 is returned in its place.
            int stockIndex = autoPlayManager.recording ? stock.indexOf(card) : 0;
            stock.remove(card);
            return new int[]{no1,stockIndex};
        }
        return null;
    }

    @Override
    public final int findFoundationIndex(TCard card, int index) {
        return findBestFoundation(index, foundations, card);
    }

    @Override
    public final void onDropped() {
        // Lets a column-to-foundation move commit its undo step with undoLocked set; both flags
        // are then cleared so the next move starts unlocked.
        undoLocked = pendingUndoLock;
        commitUndo();
        undoLocked = false;
        pendingUndoLock = false;
    }

    @Override
    public final PointF getFoundationPoint(int index) {
        PointF point = new PointF();
        // Portrait puts all foundations in one row starting at columnSpacing; landscape hands 2 as
        // the grid width to the grid helpers, below stackLimitY.
        if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
            point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), columnGap, index, columnSpacing);
            point.y = stackLimitY;
            return point;
        }
        point.x = SolitaireHelpersKt.gridColumnX(index, 2, TCard.getStandardWidth() + columnGap, columnSpacing);
        point.y = SolitaireHelpersKt.gridRowY(index, 2, TCard.getStandardHeight() + 2, stackLimitY);
        return point;
    }

    @Override
    public final void onSelectionCleared() {
        // Same lock handling as onDropped, wrapped around the base class's selection clearing,
        // which can commit an undo step.
        undoLocked = pendingUndoLock;
        super.onSelectionCleared();
        undoLocked = false;
        pendingUndoLock = false;
    }

    /**
     * Only the column index i is used: columns sit five to a row, so every card in a column shares
     * one point. Example: column 7 is in row 1, slot 2.
     */
    @Override
    public final PointF getCardPoint(int i, int j) {
        float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, i % 5, leftMargin);
        float y = SolitaireHelpersKt.gridRowY(i, 5, TCard.getStandardHeight() + cardGap, topMargin2);
        return new PointF(x, y);
    }

    /**
     * Columns never fan out here, so there is nothing to relayout.
     */
    @Override
    public final void relayoutColumn(int columnIndex, boolean isClose) {
    }

    @Override
    public final void onColumnCleared(int columnIndex) {
        // Despite its name, this works on a foundation pile. A pile of 14 is its base card plus
        // all thirteen ranks of a suit, so its top card is fixed in place; any shorter pile has a
        // fixed top released.
        ArrayList<TCard> pile = foundations.get(columnIndex);
        int last = pile.size() - 1;
        TCard top = pile.get(last);
        int cardCount = pile.size();
        if (cardCount == 14) {
            top.toFixed(true);
            boardView.invalidateRect(top.getBounds());
        } else if (top.isFixed()) {
            top.toFixed(false);
            boardView.invalidateRect(top.getBounds());
        }
    }

    @Override
    public final boolean canStackCards(TCard thisCard, TCard thatCard) {
        // カードを重ねられるか判定
        if (hintCount == 3) {
            return true;
        }
        return thatCard.type < 0;
    }

    @Override
    public final boolean isNextRank(TCard thisCard, TCard thatCard) {
        // カードを重ねられるか判定
        // ドロップ先カードが空きスペースの場合
        if (thisCard.type < 0) {
            return thisCard.tableNo == thatCard.no;
        }
        // 前半のファンデーションは昇順、後半は降順
        if (thisCard.getListIndex() < foundationCount / 2) {
            return thisCard.no + 1 == thatCard.no && thisCard.type == thatCard.type;
        } else {
            return thisCard.no - 1 == thatCard.no && thisCard.type == thatCard.type;
        }
    }

    @Override
    public final boolean isAccordionLayout() {
        // Returns true only when the game can auto-finish and hasMultipleStacks is false. When
        // hasMultipleStacks is true it returns false, and it adds one stock card as a hint the
        // first time, while hintCards is empty.
        if (canAutoFinish()) {
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) {
                    addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    // 空いたカラムにストックの一番上のカードを補充する
    public final void moveLeftoverToEmptyColumn() {
        // Only the first column that holds just its base card is considered; the loop breaks there
        // whether or not a card was moved. So each call refills at most one column.
        for (int i = 0; i < columnCount; i++) {
            if (columns.get(i).size() > 1) continue;
            int ticketNum = stock.size();
            // Index 0 of the stock is its base card, so a size above 1 means real cards remain;
            // the card at the end is turned face up and dropped onto the column's base card.
            if (ticketNum > 1) {
                TCard card = columns.get(i).get(0);
                ArrayList<TCard> cardList = new ArrayList<>();
                int index = ticketNum - 1;
                TCard leftCard = stock.get(index);
                leftCard.toOpen(false);
                cardList.add(leftCard);
                dropSequence(cardList, card, 0.25f);
            }
            break;
        }
        // An undo step is committed even when no card moved.
        commitUndo();
    }

    @Override
    public final synchronized void revealColumn(int slot, boolean allFacedUp) {
        // Both arguments are ignored; revealing a column always means refilling one empty column
        // from the stock.
        moveLeftoverToEmptyColumn();
    }

    @Override
    public final int findBestFoundation(int index, ArrayList<ArrayList<TCard>> foundations, TCard top) {
        // 置き先のファンデーションを決める
        if (index >= 0) {
            // A pile holding only its base card (size 1) accepts the rank in its base card's
            // tableNo. Otherwise the card must continue the pile's sequence by isNextRank. If
            // neither holds, -1 is returned.
            if ((top.no == this.foundations.get(index).get(0).tableNo) && foundations.get(index).size() == 1) {
                return index;
            }
            int carNum = foundations.get(index).size();
            if (isNextRank(foundations.get(index).get(carNum - 1), top)) {
                return index;
            }
        } else {
            // With no index given, matching empty piles are tried before any pile the card
            // extends, each scan from index 0 upward, so the lowest fitting index wins.
            for (int i = 0; i < foundationCount; i++) {
                if (top.no != this.foundations.get(i).get(0).tableNo || foundations.get(i).size() != 1) continue;
                return i;
            }
            for (int i = 0; i < foundationCount; i++) {
                int carNum = foundations.get(i).size();
                if (carNum <= 0 || !isNextRank(foundations.get(i).get(carNum - 1), top)) continue;
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onCardPicked(TCard card) {
        super.onCardPicked(card);
        // Picking a card up releases its fixed state, so the top of a completed pile can be moved
        // again.
        card.toFixed(false);
    }

    @Override
    public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {
        // List types are 0 column, 1 foundation, 2 stock and 3 waste. The card is taken out of its
        // current list before setListTypeIndex changes where it belongs.
        int fromType = card.getListType();
        if (fromType == 0) {
            columns.get(card.getListIndex()).remove(card);
        } else if (fromType == 1) {
            foundations.get(card.getListIndex()).remove(card);
            card.toFixed(false);
        } else if (fromType == 2) {
            stock.remove(card);
        } else if (fromType == 3) {
            waste.remove(card);
        }
        card.setListTypeIndex(listType, listIndex);
        int toType = card.getListType();
        if (toType == 0) {
            ArrayList<TCard> column = columns.get(card.getListIndex());
            column.add(card);
            TableauBase.markNoAutoMove(fromType, column, card);
        } else if (toType == 1) {
            ArrayList<TCard> pile = foundations.get(card.getListIndex());
            pile.add(card);
            // Re-fixes the top card when the undo completes a pile (14 = base + 13 ranks); leaving
            // a foundation always unfixes it.
            card.toFixed(pile.size() == 14);
        } else if (toType == 2) {
            stock.add(card);
        } else if (toType == 3) {
            waste.add(card);
        }
        card.touchable = touchable;
        bringToFront(card);
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // Returns true only when startClear is reached. Every other path returns false, most after
        // checkStuck or an auto-move step.
        if (hintCount == 3) {
            return false;
        }
        // More than the stock's base card, or any waste card, means play can go on, so only a
        // stuck check is run.
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }
        if (waste.size() != 0) {
            checkStuck();
            return false;
        }
        if (!stopped) {
            // When not all cards can be sent to the foundations, empty columns mean the game is
            // won; otherwise the board is checked for being stuck.
            if (!canMoveAllToFoundations()) {
                if (isColumnsEmpty()) {
                    startClear();
                    return true;
                }
                checkStuck();
                return false;
            }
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
        return false;
    }

    @Override
    public final boolean isBlockedPlacement(int fromListType, int toListType) {
        // The names are used as they stand: toListType picks a column and fromListType is added as
        // a card count. Example: a column with just its base (size 1) plus 1 gives 1, allowed; a
        // column already holding a card gives 2, blocked.
        return columns.get(toListType).size() + fromListType - 1 > 1;
    }

    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();
        for (TCard card : allCards) {
            card.load(context);
        }
        for (TCard card : tableauCards) {
            card.load(context);
        }
        // tmp starts at -2 so the first card's row index becomes 0, though getCardPoint ignores
        // it.
        int col = -1;
        for (ArrayList<TCard> pile : columns) {
            col++;
            int tmp = -2;
            for (TCard card : pile) {
                PointF point;
                point = getCardPoint(col, ++tmp < 0 ? 0 : tmp);
                card.setPoint(point);
            }
        }
        int foundationIndex = -1;
        for (ArrayList<TCard> foundationPile : foundations) {
            foundationIndex++;
            // Every card in a foundation pile shares the pile's point; only draw order separates
            // them.
            for (TCard card : foundationPile) {
                PointF point = getFoundationPoint(foundationIndex);
                card.setPoint(point);
            }
        }
        for (TCard card : stock) {
            PointF point = getStartPoint();
            card.setPoint(point);
        }
        for (TCard card : waste) {
            // Waste cards are offset from the stock point by getCardOffset and raised in list
            // order, so later waste cards draw on top.
            PointF basePt = getStartPoint();
            PointF offset = getCardOffset(card, 1, card.getValue1());
            basePt.x += offset.x;
            basePt.y += offset.y;
            card.setPoint(basePt);
            bringToFront(card);
        }
    }

    @Override
    public final void setupSize(int w, int h) {
        rowSpacing = 0;
        layoutCardsHorizontally(w);
        int gap = (int) (TCard.getStandardWidth() * 0.2f);
        // The gap is 20% of a card width, but no more than the room left by seven cards split
        // eight ways, and never below 4. Example: w 1080 and card 130 give min(26, 21) = 21.
        cardGap = Math.min(gap, (w - TCard.getStandardWidth() * 7) / 8);
        cardGap = Math.max(4, cardGap);

        // Spreads the foundations evenly across the width, then caps the gap at cardGap. Example:
        // eight 130-wide piles in 1080 give (1080 - 1040) / 9 = 4.
        columnGap = (w - TCard.getStandardWidth() * foundationCount) / (foundationCount + 1);
        columnGap = Math.min(columnGap, cardGap);
        int sideMargin = Math.max(10, cardGap);
        // The tableau block is five cards wide and four high, with cardGap between cards.
        int tableauWidth = (TCard.getStandardWidth() + cardGap) * 5 - cardGap;
        int tableauHeight = (TCard.getStandardHeight() + cardGap) * 4 - cardGap;
        // gameMode 1 puts the stock at the right edge and the score at the left; mode 0 mirrors
        // both.
        if (gameMode == 1) {
            columnSpacing = 10;
            startX = SolitaireHelpersKt.cardRightX(w, sideMargin);
        } else {
            startX = sideMargin;
        }
        if (gameMode == 1) {
            leftMargin = (w - tableauWidth - TCard.getStandardWidth() - sideMargin * 2) / 2;
        } else {
            leftMargin = startX + TCard.getStandardWidth() + (w - tableauWidth - TCard.getStandardWidth() - sideMargin * 2) / 2;
        }
        float margin = computeTopMargin(w, h);
        // Foundations start below the top margin and the score area, pushed down a further 15% of
        // a card height in landscape.
        stackLimitY = (int) (margin + scoreModel.height);
        if (w > h) {
            stackLimitY += TCard.getStandardHeight() * 0.15f;
        }
        // Centres the whole foundation row horizontally: the row is n card widths plus n - 1 gaps.
        columnSpacing = (w - ((TCard.getStandardWidth() + columnGap) * foundationCount - columnGap)) / 2;

        topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.2);
        if (gameMode == 1) {
            scoreModel.setPoint(0.0f, 0.0f);
        } else {
            scoreModel.setPoint(w - scoreModel.width, 0.0f);
        }

        startY = (int) (TCard.getStandardHeight() * 0.3f);
        startY = (int) (startY + TCard.getStandardHeight() * 1.4f);
        // Portrait stacks the tableau 1.5 card heights plus the score height below the
        // foundations. Landscape centres it vertically instead and places the stock and foundation
        // block on opposite sides of it.
        if (w < h) {
            topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.5 + scoreModel.height);
        } else {
            topMargin2 = (h - tableauHeight) / 2;
            if (gameMode == 0) {
                // Mode 0 moves the tableau half a card left, centres the stock in the space to its
                // left, and fits a two-wide foundation block to its right. The else branch mirrors
                // this for mode 1.
                leftMargin -= TCard.getStandardWidth() / 2;
                startX = (leftMargin - TCard.getStandardWidth()) / 2;
                columnSpacing = (w - leftMargin - tableauWidth - TCard.getStandardWidth() * 2 + columnGap) / 2 + (leftMargin + tableauWidth);
            } else {
                leftMargin += TCard.getStandardWidth() / 2;
                startX = leftMargin + tableauWidth + (w - (leftMargin + tableauWidth)) / 2;
                columnSpacing = (leftMargin - (TCard.getStandardWidth() * 2 + columnGap)) / 2;
            }
            if (wideLayout) {
                startY = (int) (startY + TCard.getStandardHeight() * 0.5f);
            }
        }
        // On near-square screens in landscape, the tableau shifts 0.9 of a card width toward the
        // stock side and its top is lined up with the foundations.
        if (nearSquare) {
            boardView.getDrawWidth();
            boardView.getDrawHeight();
            if (w > h) {
                leftMargin = (int) (leftMargin + TCard.getStandardWidth() * 0.9f * (gameMode == 0 ? -1 : 1));
                topMargin2 = stackLimitY;
            }
        }
    }

    @Override
    public final void onDealReady() {
        // Replays the current deal: every dealt card is taken off the board lists, then columns
        // and stock are rebuilt from the snapshots saved by updateBoard.
        stopGame();

        resetTime();
        // 全カードからストックカードを除外
        for (TCard card : stock) {
            allCards.remove(card);
            tableauCards.remove(card);
        }
        // 全カードからウェイストカードを除外
        for (TCard card : waste) {
            allCards.remove(card);
            tableauCards.remove(card);
        }
        // 全カードからカラムカードを除外
        for (ArrayList<TCard> column : columns) {
            for (TCard card : column) {
                allCards.remove(card);
                tableauCards.remove(card);
            }
        }
        // 全カードからファンデーションカードを除外
        int count;
        for (ArrayList<TCard> pile : foundations) {
            count = -1;
            for (TCard card : pile) {
                count++;
                // Indices 0 and 1 are the base card and its starting ace or king; they stay on the
                // board and everything above them is removed.
                if (count < 2) continue;
                allCards.remove(card);
                tableauCards.remove(card);
            }
            // 先頭の2枚だけを残す
            TCard first = pile.get(0);
            TCard second = pile.get(1);
            pile.clear();
            pile.add(first);
            pile.add(second);
        }
        // 配札直後のカラムとストックを復元
        columns = CardGame.copyCardLists(reserveList);
        stock = CardGame.copyCards(deckBacks);
        waste.clear();
        // 配札後データを再配置
        for (ArrayList<TCard> column : columns) {
            count = -1;
            for (TCard card : column) {
                count++;
                if (count == 0) {
                    tableauCards.add(card);
                } else {
                    allCards.add(card);
                }
            }
        }
        count = -1;
        for (TCard card : stock) {
            count++;
            if (count == 0) {
                tableauCards.add(card);
            } else {
                allCards.add(card);
            }
        }
        refreshViews();
        resetGame();

        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle outState) {
        // Nothing is saved unless a game is in progress; restoreState then finds no "time" entry
        // and returns early.
        if (!isPlaying()) {
            return;
        }
        super.saveState(outState);

        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("leftover", stock);
        outState.putSerializable("leftoverOpen", waste);
        outState.putSerializable("retryShuffle", reserveList);
        outState.putSerializable("retryLeftover", deckBacks);
        outState.putInt("restLeftover", redealCount);

        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(outState);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        long time = savedInstanceState.getLong("time", -1);
        // A missing or negative "time" means no game was saved, so the board is left as it is.
        if (time < 0) {
            return;
        }
        elapsedBase = time;
        super.restoreState(savedInstanceState);

        columns = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("shuffle");
        foundations = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("alignment");
        stock = (ArrayList<TCard>) savedInstanceState.getSerializable("leftover");
        waste = (ArrayList<TCard>) savedInstanceState.getSerializable("leftoverOpen");
        reserveList = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("retryShuffle");
        deckBacks = (ArrayList<TCard>) savedInstanceState.getSerializable("retryLeftover");

        if (CardGame.undoManager != null) {
            CardGame.undoManager.restore(savedInstanceState);
        }
        // Rebuilds tableauCards and allCards from the restored lists. The stock must hold at least
        // its base card, or stock.get(0) throws.
        Iterator<ArrayList<TCard>> iterator = columns.iterator();
        while (iterator.hasNext()) {
            ArrayList<TCard> pile = iterator.next();
            tableauCards.add(pile.get(0));
            for (int i = 1; i < pile.size(); i++) {
                TCard card = pile.get(i);
                allCards.add(card);
            }
        }

        for (ArrayList<TCard> pile : foundations) {
            tableauCards.add(pile.get(0));
            for (int i = 1; i < pile.size(); i++) {
                TCard card = pile.get(i);
                allCards.add(card);
            }
        }
        tableauCards.add(stock.get(0));
        for (int i = 1; i < stock.size(); i++) {
            TCard card = stock.get(i);
            allCards.add(card);
        }
        for (int i = 0; i < waste.size(); i++) {
            TCard card = waste.get(i);
            allCards.add(card);
        }

        // Fixed state is not kept in the lists, so any complete pile (14 cards) has its top card
        // fixed again.
        for (ArrayList<TCard> pile : foundations) {
            int foundationCount = pile.size();
            if (foundationCount == 14) {
                --foundationCount;
                pile.get(foundationCount).toFixed(true);
            }
        }
        recordAndLog();
    }

    @Override
    public final void updateBoard() {
        ArrayList<TCard> cards = new ArrayList<>();
        cards.addAll(allCards);
        // カラム配置
        for (int col = 0; col < columnCount; col++) {
            // Each column, then each foundation, first gets a base card from tableauCards.
            // Foundation bases take tableNo 1 in the first half and 13 in the second, which sets
            // each pile's start rank and direction.
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            columns.get(col).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, col);
            card.setPoint(getCardPoint(col, 0));
        }
        // ファンデーションカード配置
        for (int i = 0; i < foundationCount; ++i) {
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            foundations.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i));
            card.setTableNo(i < foundationCount / 2 ? 1 : 13);
        }
        // エースとK
        int[] ranks = {1,13};
        // Aces of types 0–3 fill foundations 0–3 and kings fill 4–7, so there must be at least
        // eight foundations.
        int[] types = {0,1,2,3};
        int count = -1;
        for (int rank : ranks) {
            for (int type : types) {
                TCard card = CardGame.takeCard(cards, rank, type);
                ++count;
                foundations.get(count).add(card);
                card.setListTypeIndex(1,count);
                card.setPoint(getFoundationPoint(count));
                card.touchable = true;
                card.toOpen(false);
            }
        }
        // カラムに配置
        for (int col = 0; col < columnCount; col++) {
            // Columns each take one card from the front of the remaining list, and everything left
            // goes to the stock.
            TCard card = cards.remove(0);
            card.toOpen(false);
            card.touchable = true;
            addCardToColumn(card, col, 0);
        }
        // 残ったカードをストック
        moveCardsToStock(cards, 3, false);

        // 配札後のストックとカラムを保持
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        gatherCardsAnime();
    }

    @Override
    public final void onPlayItem(ArrayList<TCard> toCards, ArrayList<TCard> stingyBoard, AutoPlayManager.PlayItem list) {
        super.onPlayItem(toCards, stingyBoard, list);

        // After replaying a move, any foundation pile at either end has its fixed state refreshed.
        if (list.from.type == 1) {
            onColumnCleared(list.from.row);
        }
        if (list.to.type == 1) {
            onColumnCleared(list.to.row);
        }
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> list, TCard card) {
        if (!isPlaying()) {
            return false;
        }
        // A drop onto a column card goes through dropSequence. Otherwise only a single card
        // dropped on a foundation is accepted, placed through moveCardToFoundation.
        if (card.getListType() == 0 && dropSequence(list, card, 0.2f)) {
            AppBean.playSound("se_put_s");
            return true;
        }
        return list.size() == 1 && card.getListType() == 1 && moveCardToFoundation(list.get(0), card.getListIndex(), true);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        int listType = card.getListType();
        if (listType == 0) {
            ArrayList<TCard> column = columns.get(card.getListIndex());
            // Only a column's last card reacts: a face-down card is turned up, and a face-up one
            // goes to any fitting foundation, or else to tryPlaceCard.
            if (card == column.get(column.size() - 1)) {
                if (card.isClose()) {
                    card.toOpen(true);
                } else if (!moveCardToFoundation(card, -1, true)) {
                    tryPlaceCard(card);
                }
            }
        } else if (listType == 2) {
            // Tapping the stock deals from it. Every tap is reported as handled.
            dealFromStock();
        }
        return true;
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        redealCount = 0;
    }

    @Override
    public final boolean tryPlaceInColumns(ArrayList<TCard> cardList, int count, boolean override, boolean historyUndo) {
        TCard first = cardList.get(0);
        if (first.getListType() == 1) {
            // For a card already on a foundation, other foundations are tried in a circle from the
            // next index, wrapping to 0 and stopping on its own pile. Example: with eight piles, a
            // card on pile 6 tries 7, then 0–5.
            for (int i = first.getListIndex() + 1; i != first.getListIndex(); i++) {
                if (i >= foundationCount) {
                    i = 0;
                    if (i == first.getListIndex()) {
                        break;
                    }
                }
                if (isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, foundations.get(i)), first)) {
                    return moveCardToFoundation(first, i, true);
                }
            }
        }
        return super.tryPlaceInColumns(cardList, count, override, historyUndo);
    }

    @Override
    public final boolean moveCardToFoundation(TCard card, int fromIndex, boolean isStock) {
        // The list type is read before the base class moves the card, because the move changes it.
        int listType = card.getListType();
        boolean success = super.moveCardToFoundation(card, fromIndex, isStock);
        if (success && listType == 0) {
            // カラムからの移動
            pendingUndoLock = true;
        }
        return success;
    }
}
