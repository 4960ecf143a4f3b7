/*
 * Runs the Eagle Wing solitaire variant on top of TableauBase. updateBoard deals one card to each
 * column and a starting card to the first foundation, and that card's rank becomes the opening
 * rank for every foundation. It then puts 13 cards in a central reserve and the rest in the stock,
 * and snapshots that deal for retry. Columns build down in suit, with King wrapping onto Ace, and
 * hold at most three cards above their base card; foundations build up in suit, with Ace following
 * King. A move that empties a column while the reserve has cards sets reserveReady, which locks
 * the next undo commit, and revealColumn refills the first empty column from the reserve.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * イーグルウィング。
 */
class EagleWing extends TableauBase {
    /**
     * Horizontal gap between foundations; setupSize copies it from cardGap and getFoundationPoint
     * uses it.
     */
    public int columnGap;
    /**
     * Reserve pile, list type 4. Its last element is the top card, and only that card is
     * hit-tested, hinted or auto-moved.
     */
    public ArrayList reserve;
    /**
     * Set after a successful foundation move or sequence drop when hasEmptyColumn holds. onDropped
     * and onSelectionCleared copy it into undoLocked for one commit and then clear it.
     */
    public boolean reserveReady;
    /**
     * Single point where every reserve card is drawn: centred horizontally on the tableau's top
     * line.
     */
    public int reserveX;
    public int reserveY;

    // リトライ用の退避
    public ArrayList retryReserve;
    /**
     * Snapshot of foundation 0 taken at deal time. Index 0 is its base card and index 1 is the
     * starting card, which onDealReady clones back.
     */
    public ArrayList retryAlignment;

    public EagleWing(CardGameView view, String name) {
        super(view, name);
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
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * Each tableau row is offset by half a card height, and getCardPoint reuses the same step for
     * the column stagger.
     */
    @Override
    public final void setupSize(int w, int h) {
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(w);
        columnGap = cardGap;
        // In mode 1 the stock sits at the right and the score at the top left. Otherwise the stock
        // starts at x 10 and the score is right-aligned. In landscape the stock moves 0.3 card
        // width inward.
        if (gameMode == 1) {
            startX = SolitaireHelpersKt.cardRightX(w, 10);
            scoreModel.setPoint(0.0F, 0.0F);
            if (w > h) {
                startX -= TCard.getStandardWidth() * 0.3f;
            }
        } else {
            startX = 10;
            if (w > h) {
                startX += TCard.getStandardWidth() * 0.3f;
            }
            scoreModel.setPoint(w - scoreModel.width, 0.0F);
        }
        stackLimitY = computeTopMargin(w, h);
        if (w > h) {
            // 横向き
            stackLimitY += (int) (TCard.getStandardHeight() * 0.1f);
        }
        columnSpacing = leftMargin;
        // Centres the foundation row. For example, 4 foundations with card width 100 and gap 10
        // give 4*110-10 = 430, so a 1000-wide board gets columnSpacing (1000-430)/2 = 285.
        int widthTotal = foundationCount * (TCard.getStandardWidth() + columnGap) - columnGap;
        columnSpacing = (w - widthTotal) / 2;
        // The tableau starts 1.2 card heights below the foundation row, and the reserve shares
        // that top line.
        topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.2);
        reserveX = (w - TCard.getStandardWidth()) / 2;
        reserveY = topMargin2;
        // In portrait the stock goes 3.5 card heights below the reserve, but never lower than 1.2
        // card heights above the bottom edge. In landscape it sits just under the foundation row.
        if (w < h) {
            startY = (int) Math.min(reserveY + TCard.getStandardHeight() * 3.5f, h - TCard.getStandardHeight() * 1.2f);
        } else {
            startY = (int) (stackLimitY + TCard.getStandardHeight() * 0.1f);
            // reserveY was already copied from topMargin2, so this extra drop moves the tableau
            // but not the reserve.
            if (wideLayout) {
                topMargin2 += (int) (TCard.getStandardHeight() * 0.4f);
            }
        }
    }

    /**
     * Returns the index of the first foundation that fits the card, or -1 when none does.
     */
    @Override
    public final int findBestFoundation(int column, ArrayList foundations, TCard cardHead) {
        int bestFoundation = -1;
        // The first card of foundation 0 holds the starting rank in tableNo; updateBoard
        // copies it to every foundation base.
        int no = ((TCard) ((ArrayList) this.foundations.get(0)).get(0)).tableNo;
        // A card of the starting rank opens the first foundation that holds only its base card.
        // For example, with starting rank 5 any 5 goes there, while a 6 of hearts needs a
        // foundation topped by the 5 of hearts.
        if (cardHead.no == no) {
            // 一番下か
            for (int i = 0; i < foundationCount; i++) {
                if (((ArrayList) foundations.get(i)).size() == 1) {
                    bestFoundation = i;
                    break;
                }
            }
        }
        // Otherwise the first foundation whose top card passes isNextRank takes the card.
        if (bestFoundation < 0) {
            for (int i = 0; i < foundationCount; i++) {
                int end = ((ArrayList) foundations.get(i)).size();
                if (end > 0) {
                    TCard cb = (TCard) ((ArrayList) foundations.get(i)).get(end - 1);
                    if (isNextRank(cb, cardHead)) {
                        bestFoundation = i;
                        break;
                    }
                }
            }
        }
        return bestFoundation;
    }

    @Override
    public final PointF getFoundationPoint(int column) {
        PointF pt = new PointF();
        pt.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), columnGap, column, columnSpacing);
        pt.y = stackLimitY;
        return pt;
    }

    /**
     * Each column shares one x position for every row, and y grows by rowSpacing per row plus the
     * column's stagger.
     */
    @Override
    public final PointF getCardPoint(int column, int row) {
        // 中央の列ほど下にずらす
        int topBase = 0;
        // The middle columns sit lowest. With 8 columns, beforeCount is 4, so columns 0 to 3 drop
        // by 0, 1, 2 and 3 row steps and columns 4 to 7 by 3, 2, 1 and 0.
        int beforeCount = columnCount / 2;
        if (column < beforeCount) {
            topBase = rowSpacing * column;
        } else {
            topBase = rowSpacing * (columnCount - 1 - column);
        }
        float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, column, leftMargin);
        float y = row * rowSpacing + (topMargin2 + topBase);
        return new PointF(x, y);
    }

    /**
     * The base class gives no point for reserve cards (list type 4), so they go to the one reserve
     * point.
     */
    @Override
    public final PointF getTargetPoint(TCard gc, int ltype, int ls, int lt) {
        PointF pt = super.getTargetPoint(gc, ltype, ls, lt);
        if (pt == null) {
            if (ltype == 4) {
                pt = new PointF(reserveX, reserveY);
            }
        }
        return pt;
    }

    /**
     * For a reserve card, returns {0, its reserve index while autoplay is recording, else 0} and
     * removes the card from the reserve. indexOf runs before the removal, so it reports the old
     * position. Other list types return null.
     */
    @Override
    public final int[] getTargetIndex(TCard gc) {
        if (gc.getListType() == 4) {
            int[] res = {0, autoPlayManager.recording ? reserve.indexOf(gc) : 0};
            reserve.remove(gc);
            return res;
        }
        return null;
    }

    /**
     * Same reserve handling as getTargetIndex, including removing the card from the reserve.
     */
    @Override
    public final int[] getMoveTarget(TCard gc) {
        if (gc.getListType() == 4) {
            int[] res = {0, autoPlayManager.recording ? reserve.indexOf(gc) : 0};
            reserve.remove(gc);
            return res;
        }
        return null;
    }

    /**
     * Reloads every card's images and then places each pile again from its list contents.
     */
    @Override
    public final void refreshViews() {
        Context ctx = boardView.getContext();
        for (TCard gc : (ArrayList<TCard>) allCards) {
            gc.load(ctx);
        }
        for (TCard gc : (ArrayList<TCard>) tableauCards) {
            gc.load(ctx);
        }
        int i, j;
        i = -1;
        for (ArrayList col : this.columns) {
            i++;
            // j starts at -2 so that the base card at index 0 and the first real card both map to
            // row 0; the next card maps to row 1, and so on.
            j = -2;
            for (TCard gc : (ArrayList<TCard>) col) {
                j++;
                gc.setPoint(getCardPoint(i, j < 0 ? 0 : j));
            }
        }
        i = -1;
        for (ArrayList fao : foundations) {
            i++;
            for (TCard gc : (ArrayList<TCard>) fao) {
                gc.setPoint(getFoundationPoint(i));
            }
        }
        for (TCard gc : (ArrayList<TCard>) stock) {
            gc.setPoint(getStartPoint());
        }
        // Waste cards are offset from the stock point by getCardOffset and brought to the front in
        // list order.
        for (TCard gc : (ArrayList<TCard>) waste) {
            PointF p = getStartPoint();
            PointF offset = getCardOffset(gc, 1, gc.getValue1());
            p.x += offset.x;
            p.y += offset.y;
            gc.setPoint(p);
            bringToFront(gc);
        }
        for (TCard gc : (ArrayList<TCard>) reserve) {
            gc.setPoint(new PointF(reserveX, reserveY));
        }
        for (int j1 = 0; j1 < columns.size(); j1++) {
            relayoutColumn(j1, false);
        }
    }

    /**
     * A hit on anything except a foundation is returned unchanged. A foundation hit, or no hit,
     * falls through to the reserve; if the reserve's top card is not under the point, the result
     * is null even when a foundation was hit.
     */
    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        ArrayList cards = super.getCardsInRect(x, y);
        if (cards != null && ((TCard) cards.get(0)).getListType() != 1) {
            return cards;
        }
        // Only the top reserve card can be picked, and it is returned as a one-card list.
        if (reserve.size() > 0) {
            UIObject gc = (TCard) reserve.get(reserve.size() - 1);
            if (gc.contains(x, y)) {
                ArrayList can = new ArrayList<>();
                can.add(gc);
                return can;
            }
        }
        return null;
    }

    /**
     * Matches same suit and exactly one rank higher, with Ace following King: 12 then 13 matches,
     * and 13 then 1 matches.
     */
    @Override
    public final boolean isNextRank(TCard bcard, TCard card) {
        if (bcard.type == card.type) {
            int num2 = bcard.no;
            int no = card.no;
            if (num2 + 1 == no || num2 == 13 && no == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * hintCount 3 accepts any stack. A base card (type -2), meaning an empty column, accepts any
     * card.
     */
    @Override
    public final boolean canStackCards(TCard card, TCard bcard) {
        if (hintCount == 3) {
            return true;
        }
        if (bcard.type == -2) {
            return true;
        }
        // Columns build down in suit with King wrapping below Ace. King counts as 0 here, so a
        // King of spades stacks on the Ace of spades, and a 7 stacks on the 8 of its suit.
        int num2 = card.no;
        if (num2 == 13)
            num2 = 0;
        if (card.type == bcard.type && num2 + 1 == bcard.no) {
            // size includes the base card, so below 4 means at most two real cards before the new
            // one, which caps a column at three.
            if (((ArrayList) columns.get(bcard.getListIndex())).size() < 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks a placement when the column would exceed three real cards. A column of size 3 (base
     * plus two) receiving 2 cards gives 3+2-1 = 4, which is blocked.
     */
    @Override
    public final boolean isBlockedPlacement(int tos, int m) {
        return ((((ArrayList) columns.get(m)).size() + tos) - 1) > 3;
    }

    @Override
    public final boolean isTouchable(TCard card) {
        return !card.hidden;
    }

    /**
     * After a successful move, records whether a column is now empty while the reserve still has
     * cards to fill it.
     */
    @Override
    public final boolean moveCardToFoundation(TCard card, int fo, boolean onHuman) {
        boolean res = super.moveCardToFoundation(card, fo, onHuman);
        if (res) {
            reserveReady = hasEmptyColumn();
        }
        return res;
    }

    @Override
    public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {
        // 元のリストから外す
        int fromType = card.getListType();
        // Detaches the card from the list named by its current type and index, then retypes it and
        // adds it to the target list. A reserve target always receives it on top.
        switch (fromType) {
            case 0:
                ((ArrayList) columns.get(card.getListIndex())).remove(card);
                break;
            case 1:
                ((ArrayList) foundations.get(card.getListIndex())).remove(card);
                break;
            case 2:
                stock.remove(card);
                break;
            case 3:
                waste.remove(card);
                break;
            case 4:
                reserve.remove(card);
                break;
        }
        card.setListTypeIndex(listType, listIndex);
        // 新しいリストに加える
        switch (card.getListType()) {
            case 0: {
                ArrayList column = (ArrayList) columns.get(card.getListIndex());
                column.add(card);
                TableauBase.markNoAutoMove(fromType, column, card);
                break;
            }
            case 1:
                ((ArrayList) foundations.get(card.getListIndex())).add(card);
                break;
            case 2:
                stock.add(card);
                break;
            case 3:
                // A waste target is inserted at listIndex, padding a shorter waste with TCard(0,
                // -1) fillers first. For example, listIndex 3 with one waste card adds two fillers
                // and then inserts at 3.
                while (listIndex > waste.size()) {
                    waste.add(new TCard(0, -1));
                }
                waste.add(listIndex, card);
                TableauBase.markNoAutoMove(fromType, waste, card);
                break;
            case 4:
                reserve.add(card);
                break;
        }
        card.touchable = touchable;
        bringToFront(card);
    }

    public final void refreshCardOrder(TCard card) {
        bringToFront(card);
    }

    /**
     * The base handler sees the tap first, and a tap while not playing is swallowed. Every path
     * returns true.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        int listType = card.getListType();
        switch (listType) {
            case 0: {
                ArrayList column = (ArrayList) columns.get(card.getListIndex());
                // Only a column's top card reacts. A closed card is opened; an open card goes to a
                // foundation if it can, else to tryPlaceCard.
                if (card == column.get(column.size() - 1)) {
                    if (card.isClose()) {
                        card.toOpen(true);
                    } else {
                        if (!moveCardToFoundation(card, -1, true)) {
                            tryPlaceCard(card);
                        }
                    }
                }
                break;
            }
            case 2:
                dealFromStock();
                break;
            case 3:
                if (card.no > 0) {
                    if (!moveCardToFoundation(card, -1, true)) {
                        tryPlaceCard(card);
                    }
                } else {
                    // A waste card without a positive rank sends the waste back to the stock, but
                    // only when the stock holds nothing beyond index 0.
                    if (stock.size() <= 1) {
                        moveCardsToStock(waste, 3, true);
                    }
                }
                break;
            case 4:
                // Reserve cards try a foundation first, then tryPlaceCard.
                if (card.no > 0) {
                    if (!moveCardToFoundation(card, -1, true)) {
                        tryPlaceCard(card);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * reserveReady applies to this single commit only. Both fields are reset afterwards, so the
     * next move starts unlocked.
     */
    @Override
    public final void onDropped() {
        undoLocked = reserveReady;
        commitUndo();
        undoLocked = false;
        reserveReady = false;
    }

    /**
     * Same lock window as onDropped, wrapped around the base class's selection clearing.
     */
    @Override
    public final void onSelectionCleared() {
        undoLocked = reserveReady;
        super.onSelectionCleared();
        undoLocked = false;
        reserveReady = false;
    }

    /**
     * After an optional relayout, always tries to refill an empty column from the reserve and then
     * commits undo.
     */
    @Override
    public final synchronized void revealColumn(int column, boolean relayout) {
        if (relayout) {
            relayoutColumn(column, true);
        }
        fillEmptyColumn();
    }

    /**
     * Stops at the first column holding only its base card, so at most one column is refilled per
     * call. The reserve card chosen by itemFromEnd is dropped onto that base card.
     */
    public final void fillEmptyColumn() {
        for (int i = 0; i < columnCount; i++) {
            if (((ArrayList) columns.get(i)).size() > 1) {
                continue;
            }
            if (reserve.size() > 0) {
                TCard dc = (TCard) ((ArrayList) columns.get(i)).get(0);
                ArrayList cards2 = new ArrayList<>();
                cards2.add((TCard) SolitaireHelpersKt.itemFromEnd(1, reserve));
                dropSequence(cards2, dc, 0.25f);
            }
            break;
        }
        // commitUndo runs whether or not a card was dropped.
        commitUndo();
    }

    /**
     * Returns true only when it starts the clear sequence. A real card left in the stock, or any
     * card in the waste or reserve, prevents clearing and runs checkStuck instead.
     */
    @Override
    public final synchronized boolean tryRedeal() {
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
        if (reserve.size() > 0) {
            checkStuck();
            return false;
        }
        // While play is running, a position that can be finished goes to tryFinishOrPrompt, empty
        // columns start the clear, and anything else is checked for a stuck game.
        if (!stopped) {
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
        // stopped
        if (!isColumnsEmpty()) {
            return false;
        }
        // A stopped game reaches this line only with empty columns, so the clear starts.
        startClear();
        return true;
    }

    /**
     * An empty column counts only when the reserve can fill it. The result needs a non-empty
     * reserve and a column of size 1, holding its base card alone.
     */
    public final boolean hasEmptyColumn() {
        if (reserve.size() == 0) {
            return false;
        }
        for (int i = 0; i < columnCount; i++) {
            if (((ArrayList) columns.get(i)).size() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts as a live check normally and as a hint collector while checkingMoves is set. In live
     * mode, a reserve top that fits a foundation is scheduled to auto-move and the method returns
     * false. In hint mode it is added to hintCards instead.
     */
    @Override
    public final boolean isAccordionLayout() {
        // リザーブから組札へ
        int size = reserve.size();
        if (size > 0) {
            TCard dc = (TCard) reserve.get(size - 1);
            if (canMoveToFoundation(dc)) {
                if (!checkingMoves) {
                    scheduleAutoMove(dc, -1);
                    return false;
                }
                addHintCards(dc, null);
            }
        }
        boolean ok = canAutoFinish();
        // リザーブから場札へ
        size = reserve.size();
        // A reserve top that fits onto a column top without exceeding three cards ends the live
        // check with false or becomes a hint. An empty column's base card accepts any card. size
        // is reused for column sizes after dc is fetched.
        if (size > 0) {
            TCard dc = (TCard) reserve.get(size - 1);
            for (int i = 0; i < columnCount; i++) {
                size = ((ArrayList) columns.get(i)).size();
                TCard cc = (TCard) ((ArrayList) columns.get(i)).get(size - 1);
                if (canStackCards(dc, cc)
                        && !isBlockedPlacement(1, cc.getListIndex())) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(dc, null);
                }
            }
        }
        // Even when canAutoFinish allows finishing, multiple stacks force false. If no other hint
        // exists, the stock card picked by itemFromEnd is hinted.
        if (ok) {
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) {
                    addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
                }
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Ignores item and returns true exactly when the reserve has cards and some column holds at
     * most its base card.
     */
    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem item) {
        if (reserve.size() > 0) {
            for (int i = 0; i < columnCount; i++) {
                if (((ArrayList) columns.get(i)).size() <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true, skipping the undo, only for an item from the reserve (type 4) to column 1 of
     * the tableau (type 0). All other items return false.
     */
    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem item) {
        if (item.from.type == 4) {
            AutoPlayManager.CardItem to = item.to;
            if (to.type == 0 && to.column == 1) {
                // リザーブ→1列目   どこから←どこへ戻すのかわからないので無視
                return true;
            }
        }
        return false;
    }

    /**
     * Saves only while a game is in play. Piles are stored as columns "shuffle", foundations
     * "alignment", stock "leftover", waste "leftoverOpen" and "reserve", with the retry snapshots
     * under their own keys. restoreState reads the same keys.
     */
    @Override
    public final void saveState(Bundle state) {
        if (!isPlaying()) {
            return;
        }
        super.saveState(state);
        state.putSerializable("shuffle", columns);
        state.putSerializable("alignment", foundations);
        state.putSerializable("leftover", stock);
        state.putSerializable("leftoverOpen", waste);
        state.putSerializable("reserve", reserve);
        state.putSerializable("retryShuffle", reserveList);
        state.putSerializable("retryLeftover", deckBacks);
        state.putSerializable("retryReserve", retryReserve);
        state.putSerializable("retryAlignment", retryAlignment);
        state.putInt("restLeftover", redealCount);
        if (undoManager != null) {
            undoManager.save(state);
        }
    }

    /**
     * A missing or negative "time" entry aborts before any pile is replaced.
     */
    @Override
    public final void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        long time = state.getLong("time", -1L);
        if (time < 0L) {
            return;
        }
        this.elapsedBase = time;
        super.restoreState(state);
        this.columns = (ArrayList) state.getSerializable("shuffle");
        this.foundations = (ArrayList) state.getSerializable("alignment");
        this.stock = (ArrayList) state.getSerializable("leftover");
        this.waste = (ArrayList) state.getSerializable("leftoverOpen");
        this.reserve = (ArrayList) state.getSerializable("reserve");
        this.reserveList = (ArrayList) state
                .getSerializable("retryShuffle");
        this.deckBacks = (ArrayList) state
                .getSerializable("retryLeftover");
        retryReserve = (ArrayList) state.getSerializable("retryReserve");
        retryAlignment = (ArrayList) state
                .getSerializable("retryAlignment");
        redealCount = state.getInt("restLeftover", -1);
        // アンドゥ復活
        if (undoManager != null) {
            undoManager.restore(state);
        }
        // Rebuilds the card registries. Index 0 of each column, each foundation and the stock is a
        // base card and goes to tableauCards. Every other card, including all waste and reserve
        // cards, goes to allCards. The stock must therefore hold its base card.
        for (ArrayList cc : this.columns) {
            tableauCards.add((TCard) cc.get(0));
            for (int j = 1; j < cc.size(); j++) {
                TCard a = (TCard) cc.get(j);
                allCards.add(a);
            }
        }
        for (ArrayList fc : this.foundations) {
            tableauCards.add((TCard) fc.get(0));
            for (int j = 1; j < fc.size(); j++) {
                TCard a = (TCard) fc.get(j);
                allCards.add(a);
            }
        }
        tableauCards.add((TCard) stock.get(0));
        for (int j = 1; j < stock.size(); j++) {
            TCard a = (TCard) stock.get(j);
            allCards.add(a);
        }
        for (int i = 0; i < waste.size(); i++) {
            TCard a = (TCard) waste.get(i);
            allCards.add(a);
        }
        for (int i = 0; i < reserve.size(); i++) {
            TCard a = (TCard) reserve.get(i);
            allCards.add(a);
        }
        recordAndLog();
    }

    /**
     * After the base reset, redealCount starts again at 2.
     */
    @Override
    public final void resetGame() {
        super.resetGame();
        redealCount = 2;
    }

    /**
     * Retry. Stops the game, resets time and unregisters every dealt card, then restores the
     * starting deal from the snapshots taken in updateBoard.
     */
    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        // すべて集める
        for (TCard gc : (ArrayList<TCard>) waste) {
            allCards.remove(gc);
            tableauCards.remove(gc);
        }
        for (TCard gc : (ArrayList<TCard>) stock) {
            allCards.remove(gc);
            tableauCards.remove(gc);
        }
        // Reserve cards are registered only in allCards, so only that list is cleaned.
        for (TCard gc : (ArrayList<TCard>) reserve) {
            allCards.remove(gc);
        }
        for (ArrayList col : columns) {
            for (TCard gc : (ArrayList<TCard>) col) {
                allCards.remove(gc);
                tableauCards.remove(gc);
            }
        }
        // Each foundation is cut back to its base card, which stays registered in tableauCards.
        for (ArrayList fc : foundations) {
            int c = -1;
            for (TCard gc : (ArrayList<TCard>) fc) {
                c++;
                if (c == 0) {
                    continue;
                }
                allCards.remove(gc);
                tableauCards.remove(gc);
            }
            TCard gc = (TCard) fc.get(0);
            fc.clear();
            fc.add(gc);
        }
        // 元に戻す
        columns = CardGame.copyCardLists(this.reserveList);
        // Stock, reserve and columns are rebuilt from the snapshots through copyCards and
        // copyCardLists. Index 1 of the foundation snapshot is the starting card, and its clone
        // returns to foundation 0.
        stock = CardGame.copyCards(this.deckBacks);
        reserve = CardGame.copyCards(this.retryReserve);
        ((ArrayList) foundations.get(0)).add(((TCard) retryAlignment.get(1)).clone());
        waste.clear();

        // Base cards at index 0 of each column and of the stock rejoin tableauCards; every other
        // card joins allCards.
        for (ArrayList col : columns) {
            int ci = -1;
            for (TCard gc : (ArrayList<TCard>) col) {
                ci++;
                if (ci == 0) {
                    tableauCards.add(gc);
                    continue;
                }
                allCards.add(gc);
            }
        }
        allCards.add((TCard) ((ArrayList) foundations.get(0)).get(1));
        int c = -1;
        for (TCard gc : (ArrayList<TCard>) stock) {
            c++;
            if (c == 0) {
                tableauCards.add(gc);
                continue;
            }
            allCards.add(gc);
        }
        for (TCard gc : (ArrayList<TCard>) reserve) {
            allCards.add(gc);
        }
        // Positions are refreshed before resetGame sets redealCount back to 2.
        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    /**
     * A column target takes the whole sequence through tryDropSequence. Otherwise only a single
     * card dropped on a foundation can move, and it targets that foundation's index.
     */
    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard targetCard) {
        if (!isPlaying()) {
            return false;
        }
        if (targetCard.getListType() == 0 && tryDropSequence(cards, targetCard)) {
            AppBean.playSound("se_put_s");
            return true;
        }
        return cards.size() == 1
                && targetCard.getListType() == 1
                && moveCardToFoundation(cards.get(0), targetCard.getListIndex(), true);
    }

    /**
     * Calls dropSequence with 0.2f, where reserve refills use 0.25f. Success updates reserveReady.
     */
    @Override
    public final boolean tryDropSequence(ArrayList cardList, TCard dropCard) {
        boolean res = dropSequence(cardList, dropCard, 0.2f);
        if (res) {
            reserveReady = hasEmptyColumn();
        }
        return res;
    }

    /**
     * Automatic placement works only in touch mode 2; other modes play the cancel sound and fail.
     * Reserve cards use tryPlaceSingle with -1, and other cards use the base placement.
     */
    @Override
    public final boolean tryPlaceCard(TCard gc) {
        if (GameOptions.INSTANCE.touchMode != 2) {
            AppBean.playSound("se_cancel");
            return false;
        }
        if (gc.getListType() != 4) {
            return super.tryPlaceCard(gc);
        }
        return tryPlaceSingle(gc, -1);
    }

    /**
     * Card width is the draw width divided by the column count plus 5 spare slots in landscape, or
     * 1 in portrait. Landscape also caps it at 0.22 of the height over 1.5. For example, drawWidth
     * 1000, 8 columns and h 600 give min(1000/13 = 76, 132/1.5 = 88) = 76.
     */
    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        int rate = (w > h) ? 5 : 1;
        int colCount = columnCount;
        int mw = boardView.getDrawWidth() / (colCount + rate);
        if (w > h) {
            int hh = (int) (h * 0.22f);
            float rh = hh / 1.5f;
            mw = (int) Math.min(mw, rh);
        }
        setCardWidth(scaleForScreen(mw, 1.0f, w, h));
        layoutGame(w, h);
    }

    /**
     * A hit found by the base class wins; otherwise only the reserve's top card is tested.
     */
    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        TCard dd = super.getCardAt(x, y);
        if (dd != null) {
            return dd;
        }
        if (reserve.size() > 0) {
            TCard dc = (TCard) reserve.get(reserve.size() - 1);
            if (dc.contains(x, y)) {
                return dc;
            }
        }
        return null;
    }

    /**
     * The reserve is added under key 4 only when it has cards.
     */
    @Override
    public final SparseArray buildPileMap() {
        SparseArray list = super.buildPileMap();
        if (reserve.size() > 0) {
            ArrayList val = new ArrayList<>();
            val.add(reserve);
            list.put(4, val);
        }
        return list;
    }

    /**
     * fcards is a new list over allCards' cards and is consumed from the front, so allCards needs
     * at least columnCount + 14 cards.
     */
    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList fcards = new ArrayList<>();
        fcards.addAll(allCards);
        // Base cards are created first, so every column and foundation holds its base at index 0
        // before real cards arrive.
        for (int i = 0; i < columnCount; i++) {
            TCard dc = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) columns.get(i)).add(dc);
            dc.touchable = true;
            dc.setListTypeIndex(0, i);
            dc.setPoint(getCardPoint(i, 0));
        }
        for (int i = 0; i < foundationCount; i++) {
            TCard ac = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) foundations.get(i)).add(ac);
            ac.setListTypeIndex(1, i);
            ac.touchable = true;
            ac.setPoint(getFoundationPoint(i));
        }
        // Deals one open card to each column.
        for (int i = 0; i < columnCount; i++) {
            TCard dc = (TCard) fcards.remove(0);
            dc.toOpen(false);
            dc.touchable = true;
            addCardToColumn(dc, i, 0);
        }
        // The next card starts foundation 0 at index 1, which onDealReady relies on. Its rank is
        // written as tableNo into every foundation base, where findBestFoundation reads it.
        TCard firstCard = (TCard) fcards.remove(0);
        firstCard.toOpen(false);
        firstCard.setListTypeIndex(1, 0);
        ((ArrayList) foundations.get(0)).add(firstCard);
        firstCard.setPoint(getFoundationPoint(0));
        for (int i = 0; i < foundations.size(); i++) {
            ((TCard) ((ArrayList) foundations.get(i)).get(0)).setTableNo(firstCard.no);
        }

        // リザーブ
        for (int i = 0; i < 13; i++) {
            // Thirteen open cards form the reserve, all placed on the reserve point.
            TCard gc = (TCard) fcards.remove(0);
            gc.toOpen(false);
            gc.setListType(4);
            gc.touchable = true;
            reserve.add(gc);
            gc.setPoint(new PointF(reserveX, reserveY));
        }
        // The remaining cards go to the stock. Snapshots of stock, columns, reserve and foundation
        // 0 are then stored for retry and saveState.
        moveCardsToStock(fcards, 3, false);
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        this.retryReserve = CardGame.copyCards(this.reserve);
        retryAlignment = CardGame.copyCards((ArrayList) this.foundations.get(0));
        gatherCardsAnime();
    }
}
