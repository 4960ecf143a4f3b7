/*
 * Runs the Cruel solitaire layout on top of TableauBase: a grid of columns, each holding a base
 * card plus dealt cards, four foundation piles, and a single stock card that redeals the tableau.
 * updateBoard deals a new game and keeps copies of the columns, stock and foundations, and
 * onDealReady later restores those copies to replay the same deal. saveState and restoreState
 * persist the same lists under matching Bundle keys. Taps, drags and drops pass through
 * onSingleTap, getDropTarget and onDrop into the base class move helpers. setupSize,
 * onSizeChanged, getCardPoint and getFoundationPoint together decide where every card is drawn.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Cruel extends TableauBase
{
    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    /**
     * Tappable pile marker drawn at (startX, startY) with list type 8; createStockCard replaces it
     * so only one instance sits in tableauCards.
     */
    public TCard stockCard;
    /**
     * Number of grid cells per row in getCardPoint and the divisor base for card width in
     * onSizeChanged.
     */
    public int columnCount2;
    /**
     * Foundation snapshot taken in updateBoard and copied back by onDealReady, paired with
     * reserveList (columns) and deckBacks (stock).
     */
    public ArrayList<ArrayList<TCard>> retryAlignment;

    public Cruel(CardGameView gameView, String gameTitle) {
        super(gameView, gameTitle);
    }

    @Override
    public final boolean isStackableCard(TCard card)
    {
        // A card is stackable only when it is the element helper itemFromEnd returns for index 1
        // of its own column.
        ArrayList<TCard> list = columns.get(card.getListIndex());
        return (card == SolitaireHelpersKt.itemFromEnd(1, list));
    }

    @Override
    public final void restoreState(Bundle state)
    {
        if (state == null) return;
        long elapsed = state.getLong("time", -1);
        // A missing or negative "time" means the Bundle holds no saved game, so nothing is
        // restored and the freshly dealt board stays.
        if (elapsed < 0) return;
        elapsedBase = elapsed;
        // The base class restores its state first; the lists below then overwrite the columns,
        // piles and retry snapshots it holds.
        super.restoreState(state);
        columns = (ArrayList) state.getSerializable("shuffle");
        foundations = (ArrayList) state.getSerializable("alignment");
        stock = (ArrayList) state.getSerializable("leftover");
        waste = (ArrayList) state.getSerializable("leftoverOpen");
        reserveList = (ArrayList) state.getSerializable("retryShuffle");
        this.deckBacks = (ArrayList) state.getSerializable("retryLeftover");
        retryAlignment = (ArrayList) state.getSerializable("retryAlignment");
        MyUndoManager undoManager = CardGame.undoManager;
        if (undoManager != null) undoManager.restore(state);

        // Index 0 of each column and foundation is its base or back card and belongs in
        // tableauCards; every later card goes to allCards, matching the split that updateBoard
        // creates.
        for (ArrayList<TCard> list : columns) {
            tableauCards.add(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                TCard card = list.get(i);
                allCards.add(card);
            }
        }
        for (ArrayList<TCard> list : foundations) {
            tableauCards.add(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                TCard card = list.get(i);
                allCards.add(card);
            }
        }
        // The stock card is not saved, so it is rebuilt here from the restored redealCount.
        createStockCard();
        this.recordAndLog();
    }

    // 初期配札へ戻す（リトライ）
    @Override
    public final void onDealReady()
    {
        // All cards now on the board are first removed from both card sets, so that the copied
        // snapshot lists below can be added back without duplicates.
        stopGame();
        resetTime();
        for (TCard tCard : this.waste) {
            allCards.remove(tCard);
            tableauCards.remove(tCard);
        }
        for (TCard tCard : this.stock) {
            allCards.remove(tCard);
            tableauCards.remove(tCard);
        }
        for (ArrayList<TCard> lq : columns) {
            for (TCard tCard : lq) {
                allCards.remove(tCard);
                tableauCards.remove(tCard);
            }
        }
        for (ArrayList<TCard> lc : foundations) {
            for (TCard tCard : lc) {
                allCards.remove(tCard);
                tableauCards.remove(tCard);
            }
        }
        // Copies, not the snapshots themselves, become the live lists, so play after a retry
        // cannot change the saved deal and a second retry still starts from it.
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.stock = CardGame.copyCards(this.deckBacks);
        this.foundations = CardGame.copyCardLists(this.retryAlignment);
        this.waste.clear();
        // n is shared across the whole stock loop, so only the first stock card joins tableauCards
        // while the rest join allCards, unlike columns and foundations, where each list's first
        // card does.
        int n = -1;
        for (ArrayList<TCard> lq : columns) {
            int k = -1;
            for (TCard tCard : lq) {
                if (++k == 0) tableauCards.add(tCard);
                else allCards.add(tCard);
            }
        }
        for (ArrayList<TCard> lc : foundations) {
            int m = -1;
            for (TCard tCard : lc) {
                if (++m == 0) tableauCards.add(tCard);
                else allCards.add(tCard);
            }
        }
        for (TCard tCard : this.stock) {
            if (++n == 0) tableauCards.add(tCard);
            else allCards.add(tCard);
        }
        this.refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void updateBoard()
    {
        boardView.getContext();
        // Cards are dealt from a copy of allCards, so removing dealt cards from deck leaves
        // allCards itself whole.
        ArrayList<TCard> deck = new ArrayList<TCard>();
        deck.addAll(this.allCards);

        createStockCard();

        int i;
        // base card of each column
        for (i = 0; i < columnCount; ++i) {
            // Each column starts with a base card created in tableauCards at cell (i, 0); dealt
            // cards sit above it, which is why column loops elsewhere start at index 1.
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -1);
            columns.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
        }
        // create back-cards in alignment list
        for (i = 0; i < foundationCount; ++i) {
            // Foundations start with a back card of type -2, which canStackCards refuses as a
            // target so nothing can be stacked on it.
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            foundations.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i));
            card.setTableNo(1);
        }
        // takeCard picks the card named by its arguments out of deck, and one such card seeds each
        // of the four foundations in order 0 to 3.
        TCard card = CardGame.takeCard(deck, 1, 2);
        this.placeOnAlignment(card, 0);
        card = CardGame.takeCard(deck, 1, 3);
        this.placeOnAlignment(card, 1);
        card = CardGame.takeCard(deck, 1, 1);
        this.placeOnAlignment(card, 2);
        card = CardGame.takeCard(deck, 1, 0);
        this.placeOnAlignment(card, 3);
        // Each column receives the next four cards from the front of deck, so a full column is its
        // base card plus four, the size 5 that isAccordionLayout treats as settled.
        for (i = 0; i < columnCount; ++i) {
            for (int j = 0; j < 4; ++j) {
                card = deck.remove(0);
                card.toOpen(false);
                card.touchable = true;
                addCardToColumn(card, i, j);
            }
        }
        // Snapshots of the fresh deal that onDealReady restores for a retry and saveState
        // persists.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        this.retryAlignment = CardGame.copyCardLists(this.foundations);
        gatherCardsAnime();
    }

    public final void createStockCard() {
        if (stockCard != null) {
            tableauCards.remove(stockCard);
        }
        TCard tCard = new TCard(0, -4);
        tCard.setListTypeIndex(8, 0);
        tableauCards.add(tCard);
        tCard.setPoint(startX, startY);
        stockCard = tCard;
        // サイクル０ならオープン
        if (this.redealCount == 0) {
            tCard.toType(-1, true);
        }
    }

    public final void placeOnAlignment(TCard card, int n)
    {
        // Moves card onto foundation n and gives it that pile's list type, index and screen
        // position.
        card.toOpen(false);
        card.touchable = true;
        foundations.get(n).add(card);
        card.setListTypeIndex(1, n);
        card.setPoint(getFoundationPoint(n));
    }

    @Override
    public final void playAutoMoveSound(ArrayList selection, AutoPlayManager.PlayItem item) {
        // Dispatches on the destination list type from the recorded play item; types not handled
        // here fall back to the base class sound.
        switch (item.to.type) {
            case 0: {
                // When a card goes from list type 2 to a column, every non-base card in all
                // columns is raised in drawing order instead of a sound playing.
                if (item.from.type == 2) {
                    for (int i = 0; i < columnCount; ++i) {
                        for (int j = 1; j < columns.get(i).size(); ++j) {
                            TCard card = columns.get(i).get(j);
                            bringToFront(card);
                        }
                    }
                } else {
                    AppBean.playSound("se_put_s");
                }
                break;
            }
            case 2: {
                // The stock-open sound plays only when the stock holds a single card.
                if (stock.size() == 1) {
                    AppBean.playSound("se_stockopen");
                }
                break;
            }
            default: {
                super.playAutoMoveSound(selection, item);
                break;
            }
        }
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // The base class gets the tap first; once not playing, taps are consumed without effect,
        // and every path returns true.
        if (super.onSingleTap(card)) return true;
        if (!isPlaying()) {
            return true;
        }
        switch (card.getListType()) {
            default: break;
            case 2: {
                // 配札
                dealFromStock();
                break;
            }
            case 8: {
                // 再配
                AppBean.playSound("se_stockopen");
                dealStock();
                break;
            }
            case 3: {
                // Waste cards with no > 0 go to a foundation; otherwise the waste is moved back to
                // the stock, but only when the stock holds at most one card.
                if (card.no > 0) {
                    moveCardToFoundation(card, -1, true);
                } else if (stock.size() <= 1) {
                    moveCardsToStock(waste, 3, true);
                }
                break;
            }
            case 0: {
                // 最上段か
                ArrayList<TCard> arr = columns.get(card.getListIndex());
                // Only the last card of a column reacts; a tap on a covered card is consumed and
                // does nothing.
                if (card != arr.get(arr.size() - 1)) {
                    return true;
                }
                if (card.isClose()) {
                    card.toOpen(true);
                } else {
                    // An open top card tries a foundation first and is offered to tryPlaceCard
                    // only when that move fails.
                    if (!moveCardToFoundation(card, -1, true)) {
                        tryPlaceCard(card);
                    }
                }
                break;
            }
        }
        return true;
    }

    public final void dealStock() {
        // flickUndo stays true from here until the second animation ends, and the undo history is
        // then reset, so a redeal cannot be undone.
        if (boardView.isBusy()) return;
        CardGame.flickUndo = true;
        final ArrayList<TCard> cards = new ArrayList<TCard>();
        final ArrayList<PointF> points = new ArrayList<PointF>();
        // タブロー上を集計
        int idx = 0;
        for (ArrayList<TCard> arr : columns) {
            // Columns are read from the top down and cards with negative type are skipped, so base
            // cards stay in place while every dealt card is gathered to the start point.
            for (int n = arr.size() - 1; n >= 0; --n) {
                TCard tCard = arr.get(n);
                if (tCard.type < 0) continue; // back-card
                cards.add(tCard);
                points.add(this.getStartPoint());
                bringToFront(tCard);
                if (autoPlayManager.recording) {
                    autoPlayManager.addAnimatedMove(0, tCard.getListIndex(), n, 1, 2, 0, idx++, 1);
                }
            }
        }
        if (autoPlayManager.recording) {
            autoPlayManager.addAnimatedMove(0, 0, 0, 0, 0, 0, 0, 1);
        }
        boardView.addEndAction(new Runnable() {
            @Override
            public final void run() {
                // Once the gathering animation ends, each column is cut back to its base card.
                for (ArrayList<TCard> arr : columns) {
                    TCard card = arr.get(0);
                    arr.clear();
                    arr.add(card);
                }
                int idx = -1, n = cards.size();
                final ArrayList<TCard> cc = new ArrayList<TCard>();
                final ArrayList<PointF> pp = new ArrayList<PointF>();
                for (int i = 0; i < columnCount; ++i) {
                    // Gathered cards are dealt out in groups of four per column, each inserted at
                    // index 1, which reverses the group. For example, if a column held base, a1,
                    // a2, a3 and was collected as a3, a2, a1, it becomes base, a1, a2, a3 again.
                    // The ++idx < n test is evaluated only while j < 4, so no card is skipped
                    // between columns.
                    for (int j = 0; j < 4 && ++idx < n; ++j) {
                        TCard card = cards.get(idx);
                        card.setListTypeIndex(0, i);
                        columns.get(i).add(1, card);
                        if (autoPlayManager.recording) {
                            autoPlayManager.addAnimatedMove(2, 0, 0, 1, 0, card.getListIndex(), 1, 1);
                        }
                    }
                    for (int j = 1; j < columns.get(i).size(); ++j) {
                        TCard card = columns.get(i).get(j);
                        PointF pt = getCardPoint(i, j);
                        pp.add(pt);
                        cc.add(card);
                        bringToFront(card);
                    }
                }
                if (autoPlayManager.recording) {
                    autoPlayManager.addAnimatedMove(0, 0, 0, 0, 0, 0, 0, 1);
                }
                boardView.addEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        CardGame.flickUndo = false;
                        if (CardGame.undoManager != null) CardGame.undoManager.reset();
                        onFinishTap();
                    }
                });
                // The second animation moves every non-base card to its grid cell; the end action
                // registered above runs after it.
                boardView.animateToPoints(cc, pp, 0.25f, 0, true, false);
            }
        });
        boardView.animateToPoints(cards, points, 0.25f, 0, true, false);
    }

    @Override
    public final void saveState(Bundle state)
    {
        // Nothing is written while no game is in progress, so restoreState then finds no "time"
        // and keeps the fresh deal.
        if (!this.isPlaying()) return;
        super.saveState(state);
        state.putSerializable("shuffle", columns);
        state.putSerializable("alignment", foundations);
        state.putSerializable("leftover", stock);
        state.putSerializable("leftoverOpen", waste);
        state.putSerializable("retryShuffle", reserveList);
        state.putSerializable("retryLeftover", this.deckBacks);
        state.putSerializable("retryAlignment", retryAlignment);
        MyUndoManager undoManager = CardGame.undoManager;
        if (undoManager != null) undoManager.save(state);
    }

    @Override
    public final boolean isNextRank(TCard card, TCard below)
    {
        // True when both cards share type and card ranks one below below, e.g. a 5 before a 6 of
        // the same type.
        return (card.type == below.type && card.no +1 == below.no);
    }

    @Override
    public boolean onDragStart(final TCard card)
    {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> selection, TCard target)
    {
        if (!isPlaying()) return false;
        // A single card dropped on a foundation tries that pile first; if that move fails, a
        // column target still gets a chance below.
        if (selection.size() == 1 && target.getListType() == 1) {
            if (moveCardToFoundation(selection.get(0), target.getListIndex(), true)) return true;
        }
        if (target.getListType() == 0) {
            if (dropSequence(selection, target, 0.2f)) {
                AppBean.playSound("se_put_s");
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isAccordionType()
    {
        return true;
    }

    @Override
    public final synchronized boolean tryRedeal()
    {
        // Any stock beyond one card or any waste card means the game is not cleared, and
        // checkStuck runs instead.
        if (hintCount == 3) return false;
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }
        if (waste.size() != 0) {
            checkStuck();
            return false;
        }
        int canMove = 0;
        for (int i = 0; i < columnCount; ++i) {
            int n = columns.get(i).size();
            // A column longer than 14 cards, one repeating the rank of its card at index 1, or one
            // that breaks same-type descending order stops the check as stuck.
            if (n > 14) {
                checkStuck();
                return false;
            }
            if (n < 2) continue;
            if (n == 2) {
                ++canMove;
                continue;
            }
            TCard last = columns.get(i).get(1);
            int type = last.no;
            for (int j = 2; j < n; ++j) {
                TCard card = columns.get(i).get(j);
                if (card.no == type) {
                    checkStuck();
                    return false;
                }
                if (!canStackCards(card, last)) {
                    checkStuck();
                    return false;
                }
                last = card;
            }
            // Every dealt card in a column that passed the checks counts as movable; only when no
            // column holds any dealt card does the game clear.
            canMove += n - 1;
        }
        if (canMove > 0) {
            if (!tryFinishOrPrompt() && !stopped) {
                updateAutoMoveState();
            }
            return false;
        }
        startClear();
        return true;
    }

    @Override
    public final void resetGame()
    {
        super.resetGame();
        // redealCount starts at -1, so the stock card is tappable through getCardAt in a new game.
        redealCount = -1;
    }

    // columns holding 1 or 5 cards count as settled
    @Override
    public final boolean isAccordionLayout()
    {
        // At the loop head i is the previous column index and index the current one. At the first
        // column not holding 1 or 5 cards, the scan starts at i + 2, the column after it, and
        // looks for a later column with dealt cards; finding none returns true. For example, with
        // 12 columns, column 3 holding 3 cards and columns 4 to 11 only base cards, the result is
        // true.
        if (canAutoFinish()) {
            boolean isComplete = true;
            int i = -1;
            for (ArrayList<TCard> arr : this.columns) {
                int index = i + 1;
                if (arr.size() != 1 && arr.size() != 5) {
                    if (isComplete) {
                        i += 2;
                        while (true) {
                            if (i >= columnCount) return true;
                            if (columns.get(i).size() > 1) break;
                            i++;
                        }
                    }
                    // While moves are being checked, a later column with cards makes the stock
                    // card the hint and ends the check with false.
                    if (checkingMoves) {
                        this.addHintCards(this.stockCard, null);
                        return false;
                    }
                    isComplete = false;
                }
                i = index;
            }
            if (isComplete) return true;
        }
        return false;
    }

    @Override
    public final boolean canStackCards(TCard card, TCard below)
    {
        if (hintCount == 3) return true;
        if (below.type == -2) return false;
        return (card.type == below.type && card.no + 1 == below.no);
    }

    @Override
    public final void setupSize(int width, int height)
    {
        final Score score = this.scoreModel;

        this.layoutCardsHorizontally(width);
        this.rowSpacing = 0;
        // Space left after foundationCount cards of standard width plus 2 each, halved; e.g. width
        // 1000, card width 98 and four foundations give (1000 - 400) / 2 = 300.
        columnSpacing =  (width - (TCard.getStandardWidth() +2) *foundationCount)/2;
        TCard.getStandardWidth();

        // In game mode 1 the stock card aligns right and the score sits top left; otherwise the
        // stock sits at the left and the score top right, and landscape shifts either one by 0.3
        // card widths.
        if (1 == this.gameMode) {
            startX = SolitaireHelpersKt.cardRightX(width, 10);
            score.setPoint(0.0f, 0.0f);
            if (width > height) {
                startX = (int)(startX -TCard.getStandardWidth() *0.3f);
            }
        }
        else {
            score.setPoint(width -score.width, 0.0f);
            startX = 10;
            if (width > height) {
                startX = (int)(TCard.getStandardWidth() *0.3f + 10);
            }
        }
        startY = 20;
        // The foundation row sits one card height plus gaps below the stock, and the column grid
        // starts 1.2 card heights below that; landscape raises both by one card height.
        topMargin = TCard.getStandardHeight() + 20 + cardGap;
        stackLimitY = (int)(topMargin + TCard.getStandardHeight() * 1.2);
        if (width > height) {
            topMargin -= TCard.getStandardHeight();
            stackLimitY -= TCard.getStandardHeight();
        }
    }

    @Override
    public final int getPileCount() { return 1; }

    @Override
    public final int getDrawCount() { return 1; }

    @Override
    public final PointF getCardPoint(int idx, int n)
    {
        // Column idx maps to grid cell (idx % columnCount2, idx / columnCount2) and n is ignored,
        // so every card of a column shares one position; with columnCount2 4, column 5 lands in
        // cell 1 of row 1.
        float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, idx % columnCount2, this.leftMargin);
        float y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), cardGap, idx / columnCount2, stackLimitY);
        return new PointF(x, y);
    }

    @Override
    public final PointF getFoundationPoint(int n) {
        PointF bp = new PointF();
        bp.x = SolitaireHelpersKt.cardX(2, n, this.columnSpacing);
        bp.y = this.topMargin;
        return bp;
    }

    @Override
    public final ArrayList<TCard> findCardsAt(float x, float y) { return null; }

    @Override
    public final synchronized ArrayList<TCard> getCardsInRect(float x, float y)
    {
        ArrayList<TCard> arr = super.getCardsInRect(x, y);
        // Hits whose first card is on a foundation yield no selection, so foundation cards cannot
        // be picked up this way.
        if (arr == null || arr.get(0).getListType() == 1) return null;
        return arr;
    }

    @Override
    public final void relayoutColumns()
    {
    }

    @Override
    public final void refreshViews()
    {
        Context context = boardView.getContext();
        for (TCard card : this.allCards) card.load(context);
        for (TCard card : this.tableauCards) card.load(context);
        int n = -1;
        for (ArrayList<TCard> arr : columns) {
            // m starts at -2, so both the base card and the first dealt card use slot 0.
            int m = -2;
            ++n;
            for (TCard tCard : arr) {
                ++m;
                tCard.setPoint(getCardPoint(n, m < 0 ? 0 : m));
            }
        }
        n = -1;
        for (ArrayList<TCard> arr : foundations) {
            ++n;
            for (TCard tCard : arr) {
                tCard.setPoint(getFoundationPoint(n));
            }
        }
        if (stockCard != null) {
            stockCard.setPoint(startX, startY);
        }
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    @Override
    public final PointF getTargetPoint(TCard card, int dropType, int dropIndex, int dropNo)
    {
        return
            dropType == 0 ? getCardPoint(dropIndex, dropNo)
            : super.getTargetPoint(card, dropType, dropIndex, dropNo);
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y)
    {
        TCard card = super.getCardAt(x, y);
        // With no regular card under the point, the stock card answers the hit unless redealCount
        // is 0.
        if (card == null && stockCard != null && redealCount != 0 && stockCard.contains(x, y)) {
            return stockCard;
        }
        return card;
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height)
    {
        // Portrait leaves room for two extra card widths, e.g. a smaller draw side of 1080 with
        // columnCount2 4 gives 1080 / 6 = 180 before scaleForScreen.
        int add = width > height ? 0 : 2;
        setCardWidth(scaleForScreen(Math.min(boardView.getDrawWidth(), boardView.getDrawHeight()) / (columnCount2 +add), 1.0f, width, height));
        layoutGame(width, height);
    }

    @Override
    public final synchronized TCard getDropTarget(final TCard card, final float atX, final float atY)
    {
        // Foundations are searched before columns, so where both overlap a drop goes to the
        // foundation; only top cards that are neither the dragged card nor hidden qualify.
        for (int i=foundations.size()-1; i>=0; --i) {
            ArrayList<TCard> arr = foundations.get(i);
            TCard tCard = arr.get(arr.size()-1);
            if (tCard == card || tCard.hidden) continue;
            if (tCard.contains(atX, atY)) return tCard;
        }
        for (int j=columns.size()-1; j>=0; --j) {
            ArrayList<TCard> arr = columns.get(j);
            TCard tCard = arr.get(arr.size()-1);
            if (tCard == card || tCard.hidden || !tCard.touchable) continue;
            // A column card is never a target for a card dragged from that same column.
            if (card.getListType() == 0 && j == card.getListIndex()) continue;
            if (tCard.contains(atX, atY)) return tCard;
        }
        return null;
    }
}
