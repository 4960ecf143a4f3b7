/*
 * Runs a pairing solitaire in which two exposed column cards whose numbers add up to 13 are moved
 * together to the alignment pile, and a 13 can go there alone. Each column and the stock keep a
 * first entry that is never dealt or paired, so "size() > 1" means the list holds playable cards.
 * Taps, drops and the hint scan all go through canPairToThirteen and moveToAlignment, and both
 * record moves for AutoPlayManager when it is recording. Stock deals record a row of 99 so that
 * collectMoveCards can replay them. saveState and restoreState share the bundle keys "shuffle",
 * "alignment", "leftover" and "retryLeftover", and deckBacks holds the initial stock so
 * onDealReady can replay the same deal.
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
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class FivePiles extends TableauBase {

    /**
     * Cards already removed in pairs; cards here carry list type 1, the key buildPileMap gives
     * this pile.
     */
    public ArrayList alignmentPile;
    /**
     * Counts hasFixedStock calls, so only the first call reports true.
     */
    public int startCount;

    @Override
    public final int getTargetIndex(int tabIndex, int raws) {
        // Columns other than 5 are offset by five; column 5 returns raws unchanged.
        if (5 != tabIndex) {
            return 5 + raws;
        }
        return raws;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final synchronized void revealColumn(int tabIndex, boolean fromRefresh) {
        // Always relays out with animation; fromRefresh is ignored.
        relayoutColumn(tabIndex, true);
    }

    @Override
    public final void applyUndoMove(TCard card, int listTypeStack, int listIndex, boolean touchable) {
        // List types used throughout: 0 column, 1 alignment pile, 2 stock, 3 waste. The card is
        // detached from its current list before its type and index change.
        switch (card.getListType()) {
            case 0:
                ((ArrayList) columns.get(card.getListIndex())).remove(card);
                break;
            case 1:
                alignmentPile.remove(card);
                break;
            case 2:
                stock.remove(card);
                break;
            case 3:
                waste.remove(card);
                break;
        }

        card.setListTypeIndex(listTypeStack, listIndex);

        switch (card.getListType()) {
            case 0:
                ((ArrayList) columns.get(card.getListIndex())).add(card);
                break;
            case 1:
                alignmentPile.add(card);
                break;
            case 2:
                stock.add(card);
                break;
            case 3:
                // Pads the waste with blank TCard(0,-1) entries so add(listIndex, ...) cannot
                // throw; e.g. listIndex 3 on a waste of size 1 adds two blanks first.
                while (listIndex > waste.size()) {
                    waste.add(new TCard(0, -1));
                }
                waste.add(listIndex, card);
                break;
        }

        card.touchable = touchable;

        // Raises the card in drawing order so the restored card is not hidden under others.
        bringToFront(card);
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // Stops once hintCount reaches 3.
        if (hintCount == 3) {
            return false;
        }

        // Dealable stock remains, so the game is not over; checkStuck handles the stuck case
        // instead.
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }

        int remainCount = 0;
        for (int i = 0; i < columnCount; i++) {
            ArrayList array = (ArrayList) columns.get(i);
            // Subtracts each column's first entry; e.g. sizes 1,1,2 give 0+0+1 = 1, so one card is
            // still in play.
            remainCount += (array.size() - 1);
        }
        if (0 != remainCount) {
            checkStuck();
            return false;
        }
        // The game counts as cleared only with the stock down to its first entry and every column
        // down to its first entry.
        startClear();
        return true;
    }

    /**
     * ペアでK(13)を作れるかどうかを判断します。
     * @param selectedCard 選択中のカード
     * @param dropped 対象カード
     */
    public final boolean canPairToThirteen(TCard selectedCard, TCard dropped) {
        // A null partner counts as 0, so a lone card qualifies only when its own number is 13.
        int dropCardNo = dropped != null ? dropped.no : 0;
        return selectedCard.no + dropCardNo == 13;
    }

    @Override
    public final void dealFromStock() {
        ArrayList toCardList = new ArrayList();
        ArrayList toPointList = new ArrayList();
        int tabIndex = 0;
        // A normal deal gives one card to each of the first five columns.
        int tabEndNo = 5;

        // ストックが残り3枚のときは、最初の5列をスキップする
        if (3 == stock.size()) {
            // With three entries left, only two can be dealt, and they go to columns 5 onward
            // instead.
            tabIndex = 5;
            tabEndNo = columnCount;
        }

        for (int i = tabIndex; i < tabEndNo; i++) {
            // Never deals the stock's first entry.
            if (stock.size() <= 1) break;

            // Takes cards from the end of the stock, so collectMoveCards reads them back from the
            // end in the same order.
            TCard card = (TCard) stock.get(stock.size() - 1);
            stock.remove(card);
            card.setListTypeIndexRev(0, i);
            ((ArrayList) columns.get(i)).add(card);
            card.toOpen(false);
            bringToFront(card);
            card.touchable = true;

            toCardList.add(card);
            // The new card sits at index size-1, and row positions exclude the column's first
            // entry, hence size-2.
            toPointList.add(getCardPoint(i, ((ArrayList) columns.get(i)).size() - 2));
        }

        if (toCardList.size() <= 0) {
            return;
        }

       if (autoPlayManager.recording) {
            // Row 99 marks a stock deal; collectMoveCards tests for this value when replaying.
            autoPlayManager.addMove(2, 0, stock.size(), toCardList.size(), 0, 99, 0);
        }

        // Relayout waits until the deal animation has finished.
        boardView.addEndAction(new Runnable() {
            @Override
            public void run() {
                redrawBoard();
            }
        });

        AppBean.playSound("se_stockopen");

        boardView.animateToPoints(toCardList, toPointList,
                0.25f, 0f, true, false);

        // Refreshes the counter after the deal, so it reflects the smaller stock.
        updateCounterText();
    }

    @Override
    public final void redrawBoard() {
        relayoutColumns();
        onFinishTap();
    }

    /**
     * 代表カード -> 対象カード のアニメーション(移動)を開始します。
     */
    public final boolean moveToAlignment(final TCard selectedCard, final TCard dropped) {
        // Rejects the move before anything is recorded or changed, so a failed pair leaves the
        // board untouched.
        if (!canPairToThirteen(selectedCard, dropped)) return false;

        if (autoPlayManager.recording) {
            // Recorded before the cards are removed, while indexOf can still find them in their
            // columns.
            int fromFoundIndex = alignmentPile.size();
            int fromColIndex = selectedCard.getListIndex();
            int fromColCardIndex = ((ArrayList) columns.get(fromColIndex)).indexOf(selectedCard);
            // A lone 13 is recorded as a single move; a pair is recorded as one double move so
            // undo restores both cards together.
            if (dropped == null) {
                autoPlayManager.addMove(0,
                        fromColIndex, fromColCardIndex, 1,
                        1, 0, fromFoundIndex);
            }
            else {
                int toColCardIndex = ((ArrayList) columns.get(dropped.getListIndex())).indexOf(dropped);
                autoPlayManager.addDoubleMove(0,
                        selectedCard.getListIndex(), fromColCardIndex, 0,
                        dropped.getListIndex(), toColCardIndex, 0,
                        fromFoundIndex);
            }
        }

        ((ArrayList) columns.get(selectedCard.getListIndex())).remove(selectedCard);
        selectedCard.setListType(1);
        alignmentPile.add(selectedCard);

        if (null != dropped) {
            ((ArrayList) columns.get(dropped.getListIndex())).remove(dropped);
            dropped.setListType(1);
            alignmentPile.add(dropped);
        }

        // Removing cards may change which stock card can be tapped, so this runs after the pile
        // lists are updated.
        enableTopStockCard();

        boardView.addEndAction(new Runnable() {
            @Override
            public void run() {
                onFinishTap();
            }
        });

        ArrayList cards = new ArrayList();
        cards.add(selectedCard);
        ArrayList points = new ArrayList();
        // Both cards fly to the same point, foundation slot 0.
        PointF destPoint = getFoundationPoint(0);
        points.add(destPoint);
        if (null != dropped) {
            cards.add(dropped);
            points.add(destPoint);
        }
        AppBean.playSound("se_put_l");
        boardView.animateToPoints(cards, points,
                0.25f, 0f, true, false);
        return true;
    }

    /**
     * 移動対象のカードを集めます。
     * @param cardList 移動元のカードリスト
     * @param moveOption 移動オプション
     */
    @Override
    public final ArrayList collectMoveCards(ArrayList cardList, AutoPlayManager.PlayItem moveOption) {
        // Stock deals are replayed by taking targetCount cards from the end of the list, last card
        // first; e.g. targetCount 5 on a list of 12 takes indices 11 down to 7.
        if (moveOption.to.row == 99) {
            // ストック→表場へのカードめくり
            ArrayList cards = new ArrayList();
            int count = cardList.size();
            for (int i = 0; i < moveOption.targetCount; i++) {
                cards.add(cardList.get(count - i - 1));
            }
            return cards;
        }

        return super.collectMoveCards(cardList, moveOption);
    }

    @Override
    public final SparseArray buildPileMap() {
        // Adds the alignment pile under key 1, the list type moveToAlignment gives its cards.
        SparseArray map = super.buildPileMap();
        ArrayList foundationLists = new ArrayList();
        foundationLists.add(alignmentPile);
        map.put(1, foundationLists);
        return map;
    }

    @Override
    public final void layoutCardsHorizontally(int width) {
        // The gap is the smaller of 30% of a card width and the even share of spare width across
        // six gaps.
        cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3F),
            (width - TCard.getStandardWidth() * 5) / 6);
        // Centres a row of five cards; e.g. width 1000 and card width 100 give gap min(30, 83) =
        // 30, row 5*130-30 = 620, and margin (1000-620)/2 = 190.
        leftMargin = (width - ((TCard.getStandardWidth() + cardGap) * 5 - cardGap)) / 2;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList deckList = new ArrayList();
        deckList.addAll(allCards);

        for (int i = 0; i < columnCount; i++) {
            // Each column starts with a touchable blank TCard(0,-1) at row 0, which stays as the
            // column's first entry.
            TCard card = new TCard(0, -1);
            tableauCards.add(card);
            ((ArrayList) columns.get(i)).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
        }

        moveCardsToStock(deckList, 3, false);
        // Keeps a copy of the fresh stock so onDealReady can restart with the same cards.
        deckBacks = CardGame.copyCards(stock);
        gatherCardsAnime();
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle == null) return;

        long time = bundle.getLong("time", -1);
        // A missing or negative "time" means nothing was saved, so the whole restore is skipped.
        if (time < 0) return;

        elapsedBase = time;

        // Runs before the piles are read from the bundle.
        super.restoreState(bundle);

        score = (int) bundle.getLong("score", 0);

        columns = (ArrayList) bundle.getSerializable("shuffle");
        alignmentPile = (ArrayList) bundle.getSerializable("alignment");
        stock = (ArrayList) bundle.getSerializable("leftover");
        deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");

        if (null != CardGame.undoManager) {
            CardGame.undoManager.restore(bundle);
        }

        // The first entry of each column goes to tableauCards and the rest to allCards, the same
        // split onDealReady uses.
        for (Iterator it0 = columns.iterator(); it0.hasNext(); ) {
            ArrayList columnBacks = (ArrayList) it0.next();
            tableauCards.add((TCard) columnBacks.get(0));
            for (int i = 1; i < columnBacks.size(); i++) {
                TCard card = (TCard) columnBacks.get(i);
                allCards.add(card);
            }
        }

        // The alignment pile and stock are split the same way: first entry to tableauCards, others
        // to allCards.
        if (alignmentPile.size() > 0) {
            tableauCards.add((TCard) alignmentPile.get(0));
            for (int i = 1; i < alignmentPile.size(); i++) {
                TCard card = (TCard) alignmentPile.get(i);
                allCards.add(card);
            }
        }
        if (stock.size() > 0) {
            tableauCards.add(stock.get(0));
            for (int i = 1; i < stock.size(); i++) {
                TCard card = (TCard) stock.get(i);
                allCards.add(card);
            }
        }

        recordAndLog();
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        // Takes the current stock and alignment cards out of allCards before the piles are rebuilt
        // from deckBacks.
        for (Iterator it = stock.iterator(); it.hasNext(); ) {
            TCard card = (TCard) it.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        for (Iterator it2 = alignmentPile.iterator(); it2.hasNext(); ) {
            TCard card = (TCard) it2.next();
            allCards.remove(card);
        }

        int count = -1;

        for (Iterator it3 = columns.iterator(); it3.hasNext(); ) {
            ArrayList columnBacks = (ArrayList) it3.next();
            count = -1;
            // count starts at -1, so the first card of each column (count 0) stays in allCards'
            // complement and only later cards are removed.
            for (Iterator it4 = columnBacks.iterator(); it4.hasNext(); ) {
                TCard card = (TCard) it4.next();
                count++;
                if (0 < count) {
                    allCards.remove(card);
                }
            }
            // デッキ内カードの山から先頭の1枚だけ残す
            TCard card = (TCard) columnBacks.get(0);
            columnBacks.clear();
            columnBacks.add(card);
        }

        // Copies deckBacks instead of reusing it, so a later restart can copy it again.
        stock = CardGame.copyCards(deckBacks);
        alignmentPile.clear();
        count = -1;

        // リスタートするときは、デッキのカードを元に戻す。
        for (Iterator it5 = stock.iterator(); it5.hasNext(); ) {
            TCard card1 = (TCard) it5.next();
            count++;
            // The stock's first entry is tracked in tableauCards, matching restoreState; all other
            // stock cards rejoin allCards.
            if (0 == count) {
                tableauCards.add(card1);
            }
            else {
                allCards.add(card1);
            }
        }

        // Card images and positions are rebuilt before resetGame and the gather animation start.
        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle bundle) {
        // Nothing is written unless a game is in progress, so restoreState then finds no "time"
        // and does nothing.
        if (!isPlaying()) {
            return;
        }

        super.saveState(bundle);

        bundle.putLong("score", score);

        bundle.putSerializable("shuffle", columns);
        bundle.putSerializable("alignment", alignmentPile);
        bundle.putSerializable("leftover", stock);
        bundle.putSerializable("retryLeftover", deckBacks);

        if (null != CardGame.undoManager) {
            CardGame.undoManager.save(bundle);
        }
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float px, float py) {
        ArrayList fromCards = super.getCardsInRect(px, py);
        // Only cards in a column (list type 0) can be picked up; stock and pile hits return null.
        if (null != fromCards && ((TCard)fromCards.get(0)).getListType() == 0) {
            return fromCards;
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard selectedCard, float px, float py) {
        TCard dropTarget = null;

        // 上段5列は列の下端より上にあるときに横位置だけで判定する
        for (int i = 0; i < 5; i++){
            ArrayList array = (ArrayList) columns.get(i);
            TCard topCard = (TCard) array.get(array.size() - 1);
            // Skips the dragged card itself, hidden or untouchable tops, and the card's own
            // column.
            if (topCard == selectedCard
                    || topCard.hidden
                    || !topCard.touchable
                    || (0 == selectedCard.getListType()
                        && i == selectedCard.getListIndex())) {
                continue;
            }
            int columnBottom = getColumnBottom(i);
            if (py < columnBottom && topCard.containsX(px)) {
                dropTarget = topCard;
                break;
            }
        }

        if (dropTarget != null) return dropTarget;

        // Columns 5 and up need a full point-in-card hit.
        for (int i2 = 5; i2 < columnCount; i2++) {
            ArrayList array = (ArrayList) columns.get(i2);
            TCard topCard = (TCard) array.get(array.size() - 1);
            if (topCard != selectedCard && !topCard.hidden && topCard.touchable) {
                if ((0 != selectedCard.getListType()
                        || i2 != selectedCard.getListIndex())
                        && topCard.contains(px, py)) {
                    dropTarget = topCard;
                    break;
                }
            }
        }
        return dropTarget;
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        // In portrait the divisor gets one more slot, so cards are narrower than in landscape.
        int layoutPow = w > h ? 0 : 1;
        setCardWidth(scaleForScreen((int) (Math.min(boardView.getDrawWidth(), boardView.getDrawHeight())/(columnCount + layoutPow)), 1f, w, h));
        layoutGame(w, h);
    }

    @Override
    public final int[] getTargetIndex(TCard targetCard) {
        return null;
    }

    @Override
    public final PointF getFoundationPoint(int index) {
        // x is half the width (columnSpacing) and y starts two card heights above zero; each index
        // adds 2 pixels.
        return new PointF(columnSpacing, 2 * index + stackLimitY);
    }

    @Override
    public final int getColumnBottom(int i) {
        // Raises the column bottom by one and a half card heights.
        return (int) (super.getColumnBottom(i) - TCard.getStandardHeight() * 1.5f);
    }

    @Override
    public final PointF getCardPoint(int tabIndex, int raws) {
        if (tabIndex < 5) {
            // The first five columns use a grid; row y grows by rowSpacing (half a card height)
            // from topMargin2.
            return new PointF((TCard.getStandardWidth() + cardGap) * tabIndex + leftMargin, rowSpacing * raws + topMargin2);
        }

        // Column 5 sits at grid slot 1 and every later column at slot 3.
        int gridPosX = (tabIndex == 5) ? 1 : 3;
        float bottom = getColumnBottom(raws);
        // Places the card 0.2 card heights below getColumnBottom(raws).
        int stackLimit = (int) (bottom + TCard.getStandardHeight() * 0.2f);
        float x = (TCard.getStandardWidth() + cardGap) * gridPosX + leftMargin;
        return new PointF(x, stackLimit);
    }

    @Override
    public final PointF getTargetPoint(TCard card, int listType, int tabIndex, int raws) {
        switch (listType) {
            case 0:
                // Column rows exclude the first entry, hence raws - 1.
                return getCardPoint(tabIndex, raws - 1);
            case 1:
                PointF point = getFoundationPoint(tabIndex);
                // Shifts the foundation point back by half a card in each direction.
                point.x -= TCard.getStandardWidth() / 2;
                point.y -= TCard.getStandardHeight() / 2;
                return point;
            default:
                return super.getTargetPoint(card, listType, tabIndex, raws);
        }
    }

    @Override
    public final int getStockCount() {
        // Leaves out the stock's first entry; zero or fewer cards means no deals remain.
        int count = stock.size() - 1;
        if (count <= 0) return 0;
        // Counts deals: the final deal to columns 5 and up, plus one per five cards; e.g. with 7
        // columns and count 12, (12-2)/5+1 = 3.
        return (count - (columnCount - 5)) / 5 + 1;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cardList, TCard dropTarget) {
        if (!isPlaying()) return false;
        TCard card = (TCard) cardList.get(0);

        // Only a drop onto a column card can pair; any other target returns false.
        switch (dropTarget.getListType()) {
            case 0:
                // 列のカードを[dropTarget]にドロップしたとき
                return (moveToAlignment(card, dropTarget));
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) return true;
        if (!isPlaying()) return true;

        switch (card.getListType()) {
            case 0:
                // A column tap first tries to remove the card alone as a 13, and only if that
                // fails looks for a partner.
                if (!moveToAlignment(card, null)) {
                    tryPlaceCard(card);
                }
                break;
            case 2:
                // Tapping a stock card deals the next round.
                dealFromStock();
                break;
        }

        return true;
    }

    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();

        // Reloads the image of every card in play and every first entry.
        for (Iterator iter0 = allCards.iterator(); iter0.hasNext(); ) {
            TCard card = (TCard) iter0.next();
            card.load(context);
        }
        for (Iterator it = tableauCards.iterator(); it.hasNext(); ) {
            TCard card = (TCard) it.next();
            card.load(context);
        }

        int count = -1;

        for (Iterator iter = alignmentPile.iterator(); iter.hasNext(); ) {
            TCard card = (TCard) iter.next();
            count++;
            card.setPoint(getFoundationPoint(count));
        }

        count = -1;
        for (Iterator iter2 = columns.iterator(); iter2.hasNext(); ) {
            ArrayList cards = (ArrayList) iter2.next();
            count++;
            // Starting at -2 puts both the column's first entry and its first real card at row 0.
            int cardCount = -2;
            for (Iterator iter3 = cards.iterator(); iter3.hasNext(); ) {
                TCard card = (TCard) iter3.next();
                cardCount++;
                card.setPoint(getCardPoint(count, cardCount >= 0 ? cardCount : 0));
            }
        }
        for (Iterator iter4 = stock.iterator(); iter4.hasNext(); ) {
            TCard card = (TCard) iter4.next();
            // Every stock card is stacked on the start point.
            card.setPoint(getStartPoint());
        }

        // テーブルカードの重なり具合を再調整
        for (int i = 0; i < columns.size(); i++) {
            // Runs last, so the overlap adjustment sees the positions set above.
            relayoutColumn(i, false);
        }
    }

    @Override
    public final void setupSize(int w, int h) {
        // Column rows overlap by half a card height.
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(w);
        // Shifts the centred grid half a card to the left.
        leftMargin = (int) (leftMargin - (TCard.getStandardWidth() * 0.5f));
        Score scoreModel = this.scoreModel;
        scoreModel.setPoint(0.0f, 0.0f);

        // ストック位置の調整
        if (1 == gameMode) {
            startX = SolitaireHelpersKt.cardRightX(w, 10);
            if (w > h) {
                // In landscape the right-hand stock moves in by 30% of a card width.
                startX = (int) (startX - TCard.getStandardWidth() * 0.3f);
            }
        }
        else {
            startX = 10;
            if (w > h) {
                startX = (int) (startX + TCard.getStandardWidth() * 0.3f);
            }

            // Moves the columns right past the stock's x and one card width.
            leftMargin += (startX + TCard.getStandardWidth());
        }

        // Keeps the top row below the score, at least 15 pixels down.
        startY = Math.max(15, (int)(scoreModel.height) + 6);

        topMargin2 = startY;

        columnSpacing = w / 2;
        // Two card heights above the top, so cards sent to the alignment pile are drawn above the
        // visible rows.
        stackLimitY = -(TCard.getStandardHeight() * 2);
    }

    @Override
    public final boolean hasFixedStock() {
        // The pre-increment makes only the very first call return true.
        return ++startCount == 1;
    }

    @Override
    public final void restartGame() {
        super.restartGame();
        if (!autoPlay) {
            // Deals the first round, except during auto play.
            dealFromStock();
        }
        if (null != CardGame.undoManager) {
            // Clears undo history, so moves from before the restart cannot be undone.
            CardGame.undoManager.reset();
        }
    }

    @Override
    public final boolean tryPlaceCard(TCard selectedCard) {
        // Only in touch mode 2 does a tap search for a partner; other modes reject the tap
        // outright.
        if (GameOptions.INSTANCE.touchMode == 2) {
            if (selectedCard.getListType() == 0) {
                for (Iterator it = columns.iterator(); it.hasNext(); ) {
                    ArrayList array = (ArrayList) it.next();
                    int cardCount = array.size();
                    // Columns holding only their first entry are skipped.
                    if (cardCount > 1) {
                        int scanCard = cardCount - 1;
                        TCard scanCardData = (TCard)array.get(scanCard);
                        if (scanCardData != selectedCard
                                && canPairToThirteen(selectedCard, scanCardData)) {
                            // Takes the first column, in order, whose top card makes 13 with the
                            // tapped card.
                            return moveToAlignment(selectedCard, scanCardData);
                        }
                    }
                }
            }
            AppBean.playSound("se_cancel");
            // No partner was found, so the card flashes and nothing moves.
            flashCard(selectedCard);
            return false;
        }
        else {
            AppBean.playSound("se_cancel");
            return false;
        }
    }

    /**
     * 移動可能ペアが場のどこかに存在しているか
     * @return 移動可能なペアも配れるストックもない場合true
     */
    @Override
    public final boolean isAccordionLayout()
    {
        for (int i = 0; i < columnCount; i++)
        {
            // Looks at the top card of column i, the only card that can be paired.
            TCard tabColumn0 = (TCard) ((ArrayList) columns.get(i)).get(((ArrayList) columns.get(i)).size() - 1);

            // K(13)は単独で取り除ける
            if (canPairToThirteen(tabColumn0, null))
            {
                // Outside hint mode, any possible move ends the scan with false; in hint mode
                // every possible move is collected instead.
                if (!checkingMoves) return false;
                addHintCards(tabColumn0, null);
            }

            for (int col = 0; col < columnCount; col++)
            {
                if (col == i) continue;

                TCard tabColumn1 = (TCard) ((ArrayList) columns.get(col)).get(((ArrayList) columns.get(col)).size() - 1);

                // 土台カードだけの列は対象外
                if (((ArrayList) columns.get(i)).size() <= 1 || ((ArrayList) columns.get(col)).size() <= 1) continue;

                // 合計13になるペアがあれば移動可能
                if(canPairToThirteen(tabColumn0, tabColumn1))
                {
                    if (!checkingMoves) return false;
                    addHintCards(tabColumn0, tabColumn1);
                }
            }
        }

        // ストックが残っていればまだ配れる
        if (stock.size() > 1)
        {
            // ヒントがなければストックのカードを示す
            if (hintCards.size() == 0)
            {
                // With no pair found, the hint points at a stock card as the next action.
                addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
            }
            // Dealable stock means the player can still act, so this returns false.
            return false;
        }

        // Reached only when the stock is down to its first entry and no early return happened.
        return true;
    }

    public FivePiles(CardGameView view, String mVersion) {
        // All setup is done by the superclass; piles are filled later by updateBoard or
        // restoreState.
        super(view, mVersion);
    }
}
