/*
 * Accordion solitaire built on MonteCarloBase: dealt cards sit in one ordered row, the shuffle
 * list, drawn as a grid of columnCount columns, and two cards pair when their no or type fields
 * match and they lie one or three places apart. A pair sends the left card to the alignment pile
 * and slides the right card into its slot, then the row is re-laid and animated. List type codes
 * are 0 row, 1 alignment, 2 stock and 3 waste, and moves are recorded in autoPlayManager for undo
 * and replay. onLayoutDone drives a self-playing loop through posted Runnables that tap hints
 * until no move is left, then load a new game.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.Log;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Accordion extends MonteCarloBase {
    
    public Accordion(CardGameView cardGameView, String str) {
        super(cardGameView, str);
    }
    
    /**
     * Only moves that stay inside the row (type 0 to type 0) are accepted; canAutoPlayItem below
     * applies the same rule.
     */
    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem playItem) {
        return playItem.from.type == 0 && playItem.to.type == 0;
    }
    
    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem playItem) {
        return playItem.from.type == 0 && playItem.to.type == 0;
    }
    
    @Override
    public final boolean isShuffleComplete() {
        return true;
    }
    
    @Override
    public final boolean canPlacePair(TCard tCard, TCard tCard2) {
        return isPairMatch(tCard, tCard2);
    }
    
    /**
     * Example: row [A,B,C,D,E,F] with a pair at indices 2 and 5 gives min 2; C goes to alignment,
     * F is removed and reinserted at 2, leaving [A,B,F,D,E].
     */
    @Override
    public final void placePair(TCard tCard, TCard tCard2) {
        int indexOf = shuffle.indexOf(tCard);
        int indexOf2 = shuffle.indexOf(tCard2);
        int min = Math.min(indexOf, indexOf2);
        // the card further left goes to the alignment pile, the other one takes its slot
        TCard first = indexOf < indexOf2 ? tCard : tCard2;
        TCard second = indexOf <= indexOf2 ? tCard2 : tCard;
        // Two moves are recorded: the left card into alignment at the pile's current end, then the
        // right card from its shifted index into the left card's slot.
        if (autoPlayManager.recording) {
            int size = alignment.size();
            autoPlayManager.addMove(0, 0, min, 1, 1, 0, size);
            // The index is max - 1 because the left card's removal has already shifted the right
            // card down by one; in the example 5 becomes 4.
            autoPlayManager.addMove(0, 0, Math.max(indexOf, indexOf2) - 1, 1, 0, 0, min);
        }
        shuffle.remove(first);
        alignment.add(first);
        shuffle.remove(second);
        // Dirty rectangles are added both before and after moving the card so its old spot and its
        // new one are repainted.
        boardView.addDirtyRect(first.getBounds());
        first.setListTypeIndex(1, 0);
        // Parks the discarded card at stockX/stockY, which setupSize ends by placing one card
        // width left of the visible area.
        first.setPoint(stockX, stockY);
        boardView.addDirtyRect(first.getBounds());
        shuffle.add(min, second);
        // Re-lays out the shortened row, since every card after the gap now has a stale grid
        // position.
        alignShuffle();
    }
    
    /**
     * Example: 800 gives a zoom width of 100.
     */
    @Override
    public final void updateCardZoom(int i) {
        TCard.zoomWidth = i / 8;
    }
    
    /**
     * Outside play nothing moves. Otherwise cards off their grid slots are animated there with
     * Accordion$2 queued to follow; when nothing needs to move and at most one stock card is left,
     * onFinishTap runs at once instead.
     */
    @Override
    public final void alignShuffle() {
        if (!isPlaying()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        collectMisplacedCards(arrayList, arrayList2);
        if (arrayList.size() > 0 || stock.size() > 1) {
            boardView.addEndAction(new Accordion$2(this));
            boardView.animateToPoints(arrayList, arrayList2, 0.25f, 0.0f, true, true);
            return;
        }
        onFinishTap();
    }
    
    /**
     * Fills two parallel lists, cards and the grid points they must move to, for row positions
     * whose card holds a different stored index and is not already listed, so lists handed in by
     * addStockToMove are extended without duplicates. Position i maps to column i % columnCount
     * and row i / columnCount: with 8 columns, i = 10 is column 2, row 1. A card already at its
     * point is skipped; a card that must move gets its stored index updated here, before any
     * animation runs.
     */
    public final void collectMisplacedCards(ArrayList arrayList, ArrayList arrayList2) {
        ArrayList arrayList3 = new ArrayList();
        arrayList3.addAll(shuffle);
        int i = -1;
        Iterator it = arrayList3.iterator();
        while (it.hasNext()) {
            TCard tCard = (TCard)it.next();
            i++;
            if (tCard.getListIndex() != i && arrayList.indexOf(tCard) < 0) {
                int i2 = columnCount;
                PointF gridPoint = getGridPoint(i % i2, i / i2);
                if (gridPoint.x != tCard.getX() || gridPoint.y != tCard.getY()) {
                    tCard.setListTypeIndex(0, i);
                    arrayList.add(tCard);
                    arrayList2.add(gridPoint);
                }
            }
        }
    }
    
    /**
     * Moves a card between the lists named by its list type: it leaves the list of its current
     * type, takes the new type and index, then joins the new list. Only the row honours the index;
     * the other piles append at the end. Any other type code leaves the card in no list.
     */
    @Override
    public final void applyUndoMove(TCard tCard, int i, int i2, boolean z) {
        int listType = tCard.getListType();
        if (listType != 0) {
            if (listType == 1) {
                alignment.remove(tCard);
            }
            else if (listType == 2) {
                stock.remove(tCard);
            }
            else if (listType == 3) {
                waste.remove(tCard);
            }
        }
        else {
            shuffle.remove(tCard);
        }
        tCard.setListTypeIndex(i, i2);
        int listType2 = tCard.getListType();
        if (listType2 != 0) {
            if (listType2 == 1) {
                alignment.add(tCard);
            }
            else if (listType2 == 2) {
                stock.add(tCard);
            }
            else if (listType2 == 3) {
                waste.add(tCard);
            }
        }
        else {
            // Pads the row with placeholder cards so inserting at i2 cannot run past the end: with
            // 3 cards and i2 = 5, two placeholders are added and the card lands at index 5.
            while (i2 > shuffle.size()) {
                shuffle.add(new TCard(0, -1));
            }
            shuffle.add(i2, tCard);
        }
        tCard.touchable = z;
        bringToFront(tCard);
    }
    
    /**
     * Example: cards at indices 1 and 4 with equal no match. A card compared with itself is 0
     * apart and never matches, so callers may loop over every ordered pair including i == j.
     */
    public final boolean isPairMatch(TCard tCard, TCard tCard2) {
        int no = tCard.no;
        int no2 = tCard2.no;
        if (no == no2 || tCard.type == tCard2.type) {
            final int n = Math.abs(shuffle.indexOf(tCard) - shuffle.indexOf(tCard2));
            if (n == 1 || n == 3) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * In touch mode 2 the tapped card pairs with the first matching card in row order; with no
     * match it plays the cancel sound and flashes the card. Other touch modes only play the cancel
     * sound.
     */
    public final void tryPairOrCancel(TCard tCard) {
        if (GameOptions.INSTANCE.touchMode == 2) {
            final Iterator<TCard> iterator = shuffle.iterator();
            while (iterator.hasNext()) {
                final TCard tCard2 = iterator.next();
                if (tCard2 != tCard && isPairMatch(tCard2, tCard)) {
                    AppBean.playSound("se_put_l");
                    placePair(tCard2, tCard);
                    return;
                }
            }
            AppBean.playSound("se_cancel");
            flashCard(tCard);
        }
        else {
            AppBean.playSound("se_cancel");
        }
    }
    
    /**
     * Returns false while hintCount is 3, while more than one card remains in stock, or while any
     * pair exists. With no pairs it calls checkStuck if the row still has two or more cards and
     * returns false; with one card or none it starts the clear sequence and returns true.
     */
    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }
        if (stock.size() > 1) {
            return false;
        }
        final int size = shuffle.size();
        if (size > 1) {
            for (int i = 0; i < size; ++i) {
                for (int j = 0; j < size; ++j) {
                    if (this.isPairMatch((TCard) shuffle.get(i), (TCard) shuffle.get(j))) {
                        return false;
                    }
                }
            }
            this.checkStuck();
        }
        else {
            this.startClear();
            return true;
        }
        return false;
    }
    
    /**
     * Deals the top (last) stock card face up to the end of the row; the loop runs at most once
     * and never takes the final stock card, which stays behind for getCardAt to read.
     */
    @Override
    public final void dealFromStock() {
        if (stock.size() <= 1) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        int n = 0;
        for (int i = 0; i < 1 && stock.size() > 1; ++i) {
            final int size = shuffle.size();
            final TCard tCard = (TCard) stock.get(stock.size() - 1);
            stock.remove(tCard);
            tCard.setListTypeIndex(0, size);
            shuffle.add(tCard);
            bringToFront(tCard);
            tCard.toOpen(false);
            tCard.touchable = true;
            arrayList.add(tCard);
            final int columnCount = this.columnCount;
            // The new card's slot follows from its row index: with 8 columns, index 7 is the last
            // slot of row 0 and index 8 starts row 1.
            arrayList2.add(this.getGridPoint(size % columnCount, size / columnCount));
            ++n;
        }
        // Records the stock index the card left, equal to the stock size after removal, and the
        // row index it landed on: stock 10 and row 7 record stock index 9 and row index 7.
        if (autoPlayManager.recording && n > 0) {
            final int n2 = shuffle.size() - n;
            final int size2 = stock.size();
            autoPlayManager.addMove(2, 0, size2, n, 0, 0, n2);
        }
        // The end action is queued before the animation starts so the counter refresh and finish
        // check follow it.
        boardView.addEndAction(new Accordion$1(this));
        AppBean.playSound("se_stockopen");
        boardView.animateToPoints(arrayList, arrayList2, 0.25f, 0.0f, true, false);
        updateCounterText();
    }
    
    /**
     * Takes targetCount consecutive cards from list starting at from.column; column 3 and count 2
     * need at least 5 elements and return elements 3 and 4. A list too short yields null and a log
     * line instead of a partial result.
     */
    @Override
    public final ArrayList collectMoveCards(final ArrayList list, final AutoPlayManager.PlayItem playItem) {
        final ArrayList list2 = new ArrayList();
        for (int i = 0; i < playItem.targetCount; ++i) {
            if (list.size() <= playItem.from.column + i) {
                Log.i("autoPlay", String.format("no data i=%d,%d %d", i, list.size(), playItem.from.column + i));
                return null;
            }
            list2.add(list.get(playItem.from.column + i));
        }
        return list2;
    }
    
    @Override
    public final void refillShuffle(final ArrayList list, final ArrayList list2) {
    }
    
    /**
     * Maps each list type code to a list holding its pile: 0 row, 1 alignment, 2 stock. The waste
     * pile, code 3, gets no entry.
     */
    @Override
    public final SparseArray buildPileMap() {
        final SparseArray sparseArray = new SparseArray();
        final ArrayList list = new ArrayList();
        list.add(shuffle);
        sparseArray.put(0, (Object)list);
        final ArrayList list2 = new ArrayList();
        list2.add(alignment);
        sparseArray.put(1, (Object)list2);
        final ArrayList list3 = new ArrayList();
        list3.add(stock);
        sparseArray.put(2, (Object)list3);
        return sparseArray;
    }
    
    /**
     * A move out of the stock refreshes the counter; a move into alignment plays the placing
     * sound, hides the moved cards and marks their areas for repaint; a move into the row plays
     * the deal sound and turns face-down cards face up. Other destinations get no sound.
     */
    @Override
    public final void playAutoMoveSound(final ArrayList list, final AutoPlayManager.PlayItem playItem) {
        if (playItem.from.type == 2) {
            updateCounterText();
        }
        byte b;
        if ((b = playItem.to.type) != 0) {
            if (b == 1) {
                AppBean.playSound("se_put_l");
                final Iterator<TCard> iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    final TCard tCard2 = iterator2.next();
                    tCard2.hidden = true;
                    boardView.addDirtyRect(tCard2.getBounds());
                }
            }
        }
        else {
            AppBean.playSound("se_stockopen");
            final Iterator<TCard> iterator = list.iterator();
            while (iterator.hasNext()) {
                final TCard tCard = iterator.next();
                if (tCard.isClose()) {
                    tCard.toOpen(false);
                }
            }
        }
    }
    
    /**
     * Gathers every card into the stock, then snapshots the stock as deckBacks and the row as
     * retryShuffle before the gathering animation starts.
     */
    @Override
    public final void updateBoard() {
        final ArrayList list = new ArrayList();
        list.addAll(allCards);
        moveCardsToStock(list, 3, false);
        deckBacks = copyCards(stock);
        retryShuffle = copyCards(shuffle);
        gatherCardsAnime();
    }
    
    /**
     * Base card width is the shorter side over 9 in landscape or 10 in portrait, passed through
     * scaleForScreen. Columns are the width over cardWidth + 1: at 1280 x 720, 720 / 9 = 80 and,
     * if scaling leaves 80, 1280 / 81 gives 15. columnCount is set before layoutGame so layout
     * code sees the new value.
     */
    @Override
    public final synchronized void onSizeChanged(int n, int n2) {
        int min = Math.min(n, n2);
        int n3;
        if (n > n2) {
            n3 = 9;
        }
        else {
            n3 = 10;
        }
        if (n > n2) {
            Objects.requireNonNull(GameOptions.INSTANCE);
        }
        int cardWidth = this.scaleForScreen(min / n3, 1.0f, n, n2);
        this.columnCount = n / (cardWidth + 1);
        String.format("card w=%d,numR=%d", cardWidth, columnCount);
        this.setCardWidth(cardWidth);
        this.layoutGame(n, n2);
    }
    
    /**
     * Reads the last stock card without a size check, so the stock must hold at least one card.
     * That stock card wins over any row card at the same point, and row cards are only tappable in
     * touch mode 2.
     */
    @Override
    public final synchronized TCard getCardAt(final float n, final float n2) {
        final TCard tCard = (TCard) stock.get(stock.size() - 1);
        if (!tCard.hidden && tCard.touchable && tCard.type >= 0 && tCard.contains(n, n2)) {
            return tCard;
        }
        if (GameOptions.INSTANCE.touchMode == 2) {
            for (TCard card : (ArrayList<TCard>) shuffle) {
                // the search stops at the first card that cannot be touched
                if (!card.touchable || card.hidden) {
                    return null;
                }
                if (card.contains(n, n2)) {
                    return card;
                }
            }
        }
        return null;
    }
    
    /**
     * For row-to-row moves, appends the cards that must slide to new grid slots, with their target
     * points, to the caller's lists.
     */
    @Override
    public final void addStockToMove(final ArrayList list, final ArrayList list2, final AutoPlayManager.PlayItem playItem) {
        if (playItem.from.type == 0 && playItem.to.type == 0) {
            collectMisplacedCards(list, list2);
        }
    }
    
    /**
     * After a move into the row, each moved card in list2 gets its stored index reset to its
     * actual row position, keeping collectMisplacedCards' index comparison accurate.
     */
    @Override
    public final void onPlayItem(final ArrayList list, final ArrayList list2, final AutoPlayManager.PlayItem playItem) {
        if (playItem.to.type == 0) {
            for (final TCard tCard : (ArrayList<TCard>) list2) {
                tCard.setListTypeIndex(0, shuffle.indexOf(tCard));
            }
        }
    }
    
    /**
     * checkingMoves stays set for the whole scan; the finally block clears it on every return
     * path. The first matching pair found becomes the hint. Failing that, with more than one stock
     * card and no hint yet, the top stock card is hinted with no partner, standing for a deal. The
     * result is whether hintCards holds anything, which also counts hints left by earlier calls.
     */
    @Override
    public final boolean checkAvailableMoves() {
        this.checkingMoves = true;
        try {
            final int size = shuffle.size();
            if (size > 1) {
                for (int i = 0; i < size; ++i) {
                    final TCard tCard = (TCard) shuffle.get(i);
                    for (int j = 0; j < size; ++j) {
                        final TCard tCard2 = (TCard) shuffle.get(j);
                        if (this.isPairMatch(tCard, tCard2)) {
                            this.addHintCards(tCard, tCard2);
                            return true;
                        }
                    }
                }
            }
            final int size2 = stock.size();
            if (size2 > 1 && hintCards.size() == 0) {
                final ArrayList stock = this.stock;
                final TCard tCard3 = (TCard) stock.get(stock.size() - 1);
                this.addHintCards(tCard3, null);
            }
            return hintCards.size() > 0;
        }
        finally {
            this.checkingMoves = false;
        }
    }
    
    /**
     * startY is a tenth of a card height in portrait or three tenths in landscape, e.g. 36 for a
     * 120-pixel card in landscape. Game mode 1 puts the score at the top left and startX from
     * cardRightX; other modes put the score at the top right and startX at 10. In landscape startX
     * moves by 0.3 of a card width, subtracted in mode 1 and added otherwise.
     */
    @Override
    public final void setupSize(final int n, final int n2) {
        stockX = SolitaireHelpersKt.cardRightX(n, 10);
        stockY = n2 - TCard.getStandardHeight() - 10;
        int n3;
        if (n > n2) {
            n3 = 3;
        }
        else {
            n3 = 1;
        }
        startY = (int)(TCard.getStandardHeight() * (n3 / 10.0f));
        int startX = 10;
        startX = 10;
        final int gameMode = this.gameMode;
        final Score scoreModel = this.scoreModel;
        if (1 == gameMode) {
            startX = SolitaireHelpersKt.cardRightX(n, 10);
            scoreModel.setPoint(0.0f, 0.0f);
            if (n > n2) {
                startX = (int)(startX - TCard.getStandardWidth() * 0.3f);
            }
        }
        else {
            scoreModel.setPoint(n - scoreModel.width, 0.0f);
            if (n > n2) {
                startX = (int)(10 + TCard.getStandardWidth() * 0.3f);
            }
        }
        this.startX = startX;
        // Spacing splits the width left over by the cards into columnCount + 1 equal gaps: 1280
        // wide with 15 cards of 80 leaves 80, giving 5. columnCount must already be set and
        // non-zero, since it divides here and below.
        this.cardSpacing = (n - TCard.getStandardWidth() * this.columnCount) / (this.columnCount + 1);
        final int standardWidth = TCard.getStandardWidth();
        final int columnCount = this.columnCount;
        final int cardSpacing = this.cardSpacing;
        // Row count is 52 / columnCount rounded up: 15 columns give 3 remainder 7, so 4 rows.
        final int n4 = 52 / columnCount;
        int n5;
        if (52 % columnCount > 0) {
            n5 = n4 + 1;
        }
        else {
            n5 = n4;
        }
        // Grid width is columns times card plus gap, minus one trailing gap: (80 + 5) * 15 - 5 =
        // 1270, so gridTop becomes half of the 10 spare pixels, 5.
        final int n6 = (standardWidth + cardSpacing) * columnCount - cardSpacing;
        final int gridTop = (n - n6) / 2;
        this.gridTop = gridTop;
        // gridLeft centres the grid's height within n2 but stays at least 1.1 card heights plus
        // startY; in portrait it also clears the score box. Example with 120-pixel cards, gap 5, 4
        // rows and n2 = 720: height 495 gives 112, so the floor 132 + 36 = 168 wins.
        this.gridLeft = (int)Math.max((n2 - ((TCard.getStandardHeight() + cardSpacing) * n5 - cardSpacing)) / 2, TCard.getStandardHeight() * 1.1f + this.startY);
        if (n < n2) {
            this.gridLeft = (int)Math.max(this.gridLeft, scoreModel.height + 10.0f + this.cardSpacing);
        }
        // These replace the stock point set at the top, leaving it one card width left of the
        // visible area at y 0.
        this.stockX = -TCard.getStandardWidth();
        this.stockY = 0;
    }
    
    @Override
    public final void handleFinishTap() {
        onFinishTap();
    }
    
    /**
     * One step of the self-playing loop. When a move exists, the hint list is cleared and its
     * first card tapped (a row card pairs in touch mode 2, the stock card deals), and Accordion$3
     * repeats this step 400 ms later. With no move left, the current activity, which must be a
     * PlaySolitaireActivity, loads a new game and relays out, the move sound id is stored on the
     * new game, and Accordion$4 restarts the loop 3 s later.
     */
    @Override
    public final void onLayoutDone() {
        if (checkAvailableMoves()) {
            ArrayList arrayList = hintCards;
            TCard tCard = (TCard)arrayList.get(0);
            arrayList.clear();
            onSingleTap(tCard);
            MyHelpers.mainHandler.postDelayed(new Accordion$3(this), 400);
        } else {
            PlaySolitaireActivity playSolitaireActivity = (PlaySolitaireActivity)MyHelpers.currentActivity;
            playSolitaireActivity.clearResultView();
            playSolitaireActivity.loadGame(2, 0, null);
            playSolitaireActivity.gameView.relayout();
            CardGame cardGame = playSolitaireActivity.game;
            cardGame.soundId = AppBean.playSound("se_move");
            MyHelpers.mainHandler.postDelayed(new Accordion$4(this, playSolitaireActivity), 3000L);
        }
    }
    
    /**
     * The superclass handles the tap first; if it does not and play is on, a row card tries to
     * pair and a stock card deals, while any other list type is ignored. Returns true on every
     * path.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (!super.onSingleTap(card)) {
            if (!isPlaying()) {
                return true;
            } else {
                int listType = card.getListType();
                if (listType != 0) {
                    if (listType == 2) {
                        dealFromStock();
                    }
                } else {
                    tryPairOrCancel(card);
                }
                return true;
            }
        }
        return true;
    }
}
