/*
 * Runs a game where each foundation starts from a dealt card and builds by its own step of index +
 * 1, wrapping past 13, while cards are never placed into columns. updateBoard deals one card per
 * foundation, puts the rest in the stock, and keeps the stock and foundations as deckBacks and
 * retryAlignment. onDealReady replays the deal from those two snapshots, and saveState and
 * restoreState carry retryAlignment across a restart. isAccordionLayout looks for playable cards
 * to hint. tryRedeal clears the board once the stock, waste and columns are used up and every
 * foundation holds more than two entries.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Calculation extends KlondikeBase {
    /**
     * Holds the foundations as they were right after the deal; onDealReady rebuilds the
     * foundations from it.
     */
    public ArrayList<ArrayList<TCard>> retryAlignment;

    public Calculation(CardGameView cgview, String self) {
        super(cgview, self);
    }


    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    @Override public final int getPileCount() {
        return 1;
    }

    @Override public final int getDrawCount() {
        return 1;
    }


    /**
     * Example: foundation 2 steps by 3, so on a 12 it computes 12 + 2 - 12 = 2 and accepts only a
     * 2, while a pile ending in 13 accepts nothing. The foundation must be non-empty, and a
     * negative idx always gives -1.
     */
    @Override
    public final int findFoundationIndex(TCard movingCard, int idx) {
        if (idx >= 0) {
            int last = foundations.get(idx).get(foundations.get(idx).size() - 1).no;
            // Each foundation counts up by (index + 1), wrapping past 13
            int check = (last + idx + 1 > 13) ? (last + idx - 12) : (last + idx + 1);
            return (last == 13 || check != movingCard.no) ? -1 : idx;
        }
        return -1;
    }

    /**
     * Column placement is always refused, with a cancel sound and a flash of the first trial card.
     */
    @Override
    public final boolean tryPlaceInColumns(ArrayList trial, int idx, boolean multi, boolean begin) {
        AppBean.playSound("se_cancel");
        flashCard((TCard) trial.get(0));
        return false;
    }

    /**
     * Only cards of list type 0 or 3 are tried, against each foundation in order, and the first
     * foundation that accepts gets the card.
     */
    @Override
    public final boolean tryPlaceCard(TCard card) {
        int index = card.getListType();
        if (index == 0 || index == 3) {
            for (int i = 0; i < foundationCount; ++i) {
                int n = findFoundationIndex(card, i);
                if (n >= 0) {
                    moveCardToFoundation(card, n, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stacking depends only on the moving card being of list type 3; the target card is not
     * examined.
     */
    @Override
    public final boolean canStackCards(TCard card1, TCard card2) {
        return (card1.getListType() == 3);
    }

    /**
     * Nothing is marked in this game.
     */
    @Override
    public final void markAsTableau(TCard card) {
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    /**
     * The draw width is split into columnCount + 4 slots, or into twelve in landscape, before
     * scaling.
     */
    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        final int restCards = 4;
        int cardWidth = boardView.getDrawWidth() / (columnCount + restCards);
        if (width > height) {
            cardWidth = boardView.getDrawWidth() / 12;
        }
        cardWidth = (int)scaleForScreen(cardWidth, 1f, width, height);
        setCardWidth(cardWidth);
        layoutGame(width, height);
    }

    /**
     * Example: with width 1000, card width 100 and four columns, (1000 - 600) / 7 = 57, so the gap
     * is capped at 10, a tenth of a card.
     */
    @Override
    public final void layoutCardsHorizontally(int width) {
        final int count = columnCount;
        cardGap = Math.min((int)(TCard.getStandardWidth() * 0.1f), (width - TCard.getStandardWidth() * (count + 2)) / (count + 3));
    }

    /**
     * leftMargin centers the column row and shifts it 1.2 card widths left in mode 1 or right
     * otherwise; columnSpacing copies it, so getFoundationPoint starts there. In mode 1, startX is
     * clamped to stay 10 inside the right edge; in other modes it sits 2.5 slots left of the row
     * but never below 10.
     */
    @Override
    public final void setupSize(int width, int height) {
        stackLimitY = 10;
        rowSpacing = (int)(TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);
        if (width > height) {
            stackLimitY += TCard.getStandardHeight() * 0.1f;
        }
        topMargin2 = (int)(stackLimitY + TCard.getStandardHeight() * 1.1);
        if (1 == gameMode) {
            leftMargin = (int)((width - ((TCard.getStandardWidth() + cardGap) * columnCount)) / 2 - TCard.getStandardWidth() * 1.2);
            scoreModel.setPoint(width - scoreModel.width, 0);
            startX = Math.min(SolitaireHelpersKt.spacedPosition(columnCount, 2, TCard.getStandardWidth() + cardGap, leftMargin), width - TCard.getStandardWidth() - 10);
        }
        else {
            leftMargin = (int)((width - ((TCard.getStandardWidth() + cardGap) * columnCount)) / 2 + TCard.getStandardWidth() * 1.2);
            scoreModel.setPoint(0, 0);
            startX = (int)Math.max(leftMargin - (cardGap + TCard.getStandardWidth()) * 2.5f, 10);
        }
        columnSpacing = leftMargin;
        startY = (int)(10 + scoreModel.height);
        if (width > height) {
            startY += TCard.getStandardHeight() * 0.1f;
        }
    }

    /**
     * Replays the same deal: every card leaves allCards and tableauCards, columns and foundations
     * are cut back to their first entry, the foundations and stock are taken from retryAlignment
     * and deckBacks, and the waste is emptied.
     */
    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();

        Iterator it = waste.iterator();
        while (it.hasNext()) {
            TCard card = (TCard)it.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        it = stock.iterator();
        while (it.hasNext()) {
            TCard card = (TCard)it.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        it = columns.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> list = (ArrayList<TCard>)it.next();
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                TCard card = (TCard)it2.next();
                allCards.remove(card);
                tableauCards.remove(card);
            }
            TCard card = list.get(0);
            list.clear();
            list.add(card);
        }
        it = foundations.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> list = (ArrayList<TCard>) it.next();
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                TCard card = (TCard) it2.next();
                allCards.remove(card);
                tableauCards.remove(card);
            }
            TCard card = list.get(0);
            list.clear();
            list.add(card);
        }
        // These replacements must follow the removal loops, because those loops walk the old
        // lists.
        foundations = CardGame.copyCardLists(retryAlignment);
        stock = CardGame.copyCards(deckBacks);

        waste.clear();
        // Re-registration puts index 0 of each column, foundation and the stock into tableauCards
        // and every later entry into allCards.
        it = columns.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> list = (ArrayList<TCard>) it.next();
            Iterator it2 = list.iterator();
            int idx = -1;
            while (it2.hasNext()) {
                TCard card = (TCard) it2.next();
                if (++idx == 0) tableauCards.add(card);
                else allCards.add(card);
            }
        }
        it = foundations.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> list = (ArrayList<TCard>) it.next();
            Iterator it2 = list.iterator();
            int idx = -1;
            while (it2.hasNext()) {
                TCard card = (TCard) it2.next();
                if (++idx == 0) tableauCards.add(card);
                else allCards.add(card);
            }
        }
        Iterator it2 = stock.iterator();
        int idx = -1;
        while (it2.hasNext()) {
            TCard card = (TCard)it2.next();
            if (++idx == 0) tableauCards.add(card);
            else allCards.add(card);
        }

        // The board is refreshed under this object's lock before resetGame and the gather
        // animation.
        synchronized(this) { refreshViews(); }
        resetGame();
        soundId = AppBean.playSound("se_move");

        gatherCardsAnime();
    }

    /**
     * With checkingMoves false, this returns false at the first playable card, either the waste
     * top or a column tail that fits a foundation; with it true, every such card is hinted. A
     * stock with more than one entry also returns false, after hinting its top card if nothing
     * else is hinted.
     */
    @Override
    public final boolean isAccordionLayout() {
        if (waste.size() != 0) {
            if (!checkingMoves) return false;
            TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, waste);
            addHintCards(card, null);
        }

        for (int i = 0; i < columnCount; ++i) {
            int size = columns.get(i).size();
            TCard tail = columns.get(i).get(size - 1);
            for (int j = 0; j < columnCount; ++j) {
                // A tail is tried only when its no is positive, against foundation indexes 0 to
                // columnCount - 1.
                if (tail.no > 0 && findFoundationIndex(tail, j) >= 0) {
                    if (!checkingMoves) return false;
                    addHintCards(tail, null);
                }
            }
        }
        if (stock.size() > 1) {
            if (hintCards.size() == 0) { // hint the top stock card when nothing else is hinted
                TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
                addHintCards(card, null);
            }
            return false;
        }
        return true;
    }

    /**
     * Deals only while the stock holds more than one entry and the waste does not hold exactly
     * one; otherwise the top stock entry flashes with a cancel sound.
     */
    @Override
    public final void dealFromStock() {
        if (stock.size() > 1 && waste.size() != 1) {
            super.dealFromStock();
        }
        else {
            AppBean.playSound("se_cancel");
            TCard card = (TCard)SolitaireHelpersKt.itemFromEnd(1, stock);
            flashCard(card);
        }
    }

    /**
     * Clearing needs an empty waste, a stock down to one entry, more than two entries on every
     * foundation, and no card above the first entry of any column; the last two cases call
     * checkStuck before refusing.
     */
    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }
        if (waste.size() > 0) {
            return false;
        }
        if (stock.size() > 1) {
            return false;
        }
        for (int i = 0; i < columnCount; ++i) {
            if (foundations.get(i).size() <= 2) {
                checkStuck();
                return false;
            }
        }
        int unlockedCount = 0;
        for (int i = 0; i < columnCount; ++i) {
            unlockedCount += (columns.get(i).size() - 1);
        }
        if (unlockedCount > 0) {
            checkStuck();
            return false;
        }
        startClear();
        return true;
    }

    @Override
    public final void updateBoard() {
        ArrayList<TCard> cards = dealInitialCards();
        int skip = 0;
        // Foundation i takes a card through takeCard called with i + 1 (1, 2, 3, ...); the card is
        // opened, made touchable and placed at getFoundationPoint(i) before the rest go to the
        // stock.
        for (int i = 0; i < foundationCount; ++i) {
            TCard card = CardGame.takeCard(cards, ++skip, -1);
            card.setListTypeIndex(1, i);
            card.toOpen(false);
            card.touchable = true;
            foundations.get(i).add(card);
            card.setPoint(getFoundationPoint(i));
        }

        moveCardsToStock(cards, 3, false);
        // onDealReady restores from these snapshots, and retryAlignment is also written by
        // saveState.
        deckBacks = CardGame.copyCards(stock);
        retryAlignment = CardGame.copyCardLists(foundations);

        gatherCardsAnime();
    }

    @Override
    public final PointF getFoundationPoint(int n) {
        PointF pt = new PointF();
        pt.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, n, columnSpacing);
        pt.y = stackLimitY;
        return pt;
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    /**
     * Nothing is saved outside play; otherwise retryAlignment is stored alongside the base state.
     */
    @Override
    public final void saveState(Bundle state) {
        if (!isPlaying()) return;

        super.saveState(state);

        state.putSerializable("retryAlignment", retryAlignment);
    }

    /**
     * Restoring happens only when a saved time of zero or more exists; the lists are replaced from
     * their keys before the undo manager is restored and the card sets are rebuilt.
     */
    @Override
    public final void restoreState(Bundle state) {
        if (state == null) return;

        long e = state.getLong("time", -1);
        if (e >= 0) {
            elapsedBase = e;

            super.restoreState(state);

            columns = (ArrayList)state.getSerializable("shuffle");
            foundations = (ArrayList)state.getSerializable("alignment");
            stock = (ArrayList)state.getSerializable("leftover");
            waste = (ArrayList)state.getSerializable("leftoverOpen");

            retryAlignment = (ArrayList)state.getSerializable("retryAlignment");
            deckBacks = (ArrayList)state.getSerializable("retryLeftover");

            final MyUndoManager undoManager = CardGame.undoManager;
            if (undoManager != null) {
                undoManager.restore(state);
            }

            // The card sets are rebuilt from the restored lists: index 0 of each list goes to
            // tableauCards, and the waste, which has no base card, goes entirely to allCards.
            // super.restoreState has filled them from the same lists already.
            allCards.clear();
            tableauCards.clear();
            for(Iterator<ArrayList<TCard>> it=columns.iterator(); it.hasNext();) {
                ArrayList<TCard> col = it.next();
                tableauCards.add(col.get(0));
                for(int i=1; i< col.size(); i++){
                    TCard card = col.get(i);
                    allCards.add(card);
                }
            }
            for(Iterator<ArrayList<TCard>> it=foundations.iterator(); it.hasNext();) {
                ArrayList<TCard> col = it.next();
                tableauCards.add(col.get(0));
                for(int i=1; i< col.size(); i++){
                    TCard card = col.get(i);
                    allCards.add(card);
                }
            }
            // An empty stock has no first entry to put into tableauCards.
            if (stock.size() > 0) {
                tableauCards.add(stock.get(0));
                for(int i=1; i< stock.size(); i++){
                    TCard card = stock.get(i);
                    allCards.add(card);
                }
            }
            for(int i=0; i< waste.size(); i++){
                TCard card = waste.get(i);
                allCards.add(card);
            }
            recordAndLog();
        }
    }

    /**
     * Redrawing only stops the game here.
     */
    @Override
    public final void redrawBoard() {
        stopGame();
    }


}
