/*
 * Runs a Tri Peaks-style solitaire on top of CardGame: up to 28 cards are dealt into four
 * overlapping rows forming three peaks, the rest go to the stock, and a peak card may be played
 * onto the waste when its no value is one above or below the waste top, with 13 and 1 joining.
 * Each card sits in one of four lists chosen by its list type (0 peaks, 1 alignCards, 2 stock, 3
 * waste), and applyUndoMove and moveToWaste keep that type in step with the list holding the card.
 * updateBoard deals and snapshots the deal into retryShuffle and deckBacks, which onDealReady
 * copies back to replay the same deal; saveState and restoreState carry the same lists through a
 * Bundle under matching keys. Taps and drops both end in moveToWaste, which records, scores and
 * animates the play, while isCovered decides which peak cards may be picked at all.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class TriPeaks extends CardGame {
    /**
     * Left edge and top of the peak area; setupSize computes both and getPeakPosition offsets
     * every peak card from them.
     */
    public int originX;
    public int originY;
    /**
     * Horizontal gap between neighbouring slots, capped in setupSize at 30% of a card width.
     */
    public int columnGap;
    /**
     * Cards still on the peaks; each card's list index is its slot and its value1 its row (0 at
     * the top, 3 at the bottom), which isCovered, getPeakPosition and refreshViews all read.
     */
    public ArrayList peakCards;
    /**
     * Cards of list type 1; saved, restored and cleared along with the other lists, and placed at
     * the point (0, 0) by refreshViews.
     */
    public ArrayList alignCards;
    /**
     * Number of card widths the layout must fit across; setupSize and onSizeChanged size cards and
     * gaps from it.
     */
    public int columnCount;
    public int step;
    /**
     * When set, updateBoard deals every peak card face up and touchable, not just the bottom row.
     */
    public boolean allFaceUp = false;
    /**
     * Copy of the peak list taken right after the deal; onDealReady restores it, together with
     * deckBacks for the stock, to replay the same deal.
     */
    public ArrayList retryShuffle;

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    public TriPeaks(CardGameView gameView, String gameType) {
        super(gameView, gameType);
    }

    @Override
    public final void applyUndoMove(TCard card, int newType, int newIndex, boolean touchable) {
        switch (card.getListType()) {
            case 0:
                this.peakCards.remove(card);
                break;
            case 1:
                this.alignCards.remove(card);
                break;
            case 2:
                this.stock.remove(card);
                break;
            case 3:
                this.waste.remove(card);
                break;
        }
        card.setListTypeIndex(newType, newIndex);
        switch (card.getListType()) {
            case 0:
                this.peakCards.add(card);
                break;
            case 1:
                this.alignCards.add(card);
                break;
            case 2:
                this.stock.add(card);
                break;
            case 3:
                this.waste.add(card);
                break;
        }
        card.touchable = touchable;
        bringToFront(card);
    }

    @Override
    public final synchronized boolean tryRedeal() {
        if (this.hintCount == 3) {
            return false;
        }
        if (this.peakCards.size() > 0) {
            checkStuck();
            return false;
        }
        startClear();
        return true;
    }

    @Override
    public final SparseArray buildPileMap() {
        SparseArray pileMap = super.buildPileMap();
        if (this.peakCards.size() > 0) {
            ArrayList pileList = new ArrayList();
            pileList.add(this.peakCards);
            pileMap.put(0, pileList);
        }
        return pileMap;
    }

    @Override
    public final void playAutoMoveSound(ArrayList cards, AutoPlayManager.PlayItem item) {
        if (item.from.type == 2 || item.from.type == 3) {
            updateCounterText();
        }
        if (item.to.type != 3) {
            super.playAutoMoveSound(cards, item);
        } else if (item.from.type != 2) {
            AppBean.playSound("se_put_l");
        } else {
            Iterator it = cards.iterator();
            while (it.hasNext()) {
                ((TCard) it.next()).toOpen(false);
            }
            AppBean.playSound("se_stockopen");
        }
    }

    /**
     * A card at row r and slot i is covered while some peak card in row r + 1 sits at slot i or i
     * + 1. For example row 2 slot 0 is covered by row 3 slot 0 or 1; row 3 has no row below it, so
     * its cards are never covered.
     */
    public final boolean isCovered(TCard card) {
        int asc = card.getValue1() + 1;
        int right = card.getListIndex() + 1;
        int left = card.getListIndex() + 0;
        Iterator it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard c = (TCard) it.next();
            if (c.getValue1() == asc && (left == c.getListIndex() || right == c.getListIndex())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares no values with the top waste card: they must differ by exactly one, or be 13 and 1
     * in either order. An empty waste accepts nothing.
     */
    public final boolean isAdjacentToWaste(TCard card) {
        int wasteSize = this.waste.size();
        if (wasteSize > 0) {
            TCard wc = (TCard) this.waste.get(wasteSize - 1);
            if (Math.abs(card.no - wc.no) == 1 || ((card.no == 13 && wc.no == 1) || (card.no == 1 && wc.no == 13))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isAccordionLayout() {
        Iterator it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            // A closed card with nothing covering it is hinted and ends the search at once.
            if (card.isClose() && !isCovered(card)) {
                addHintCards(card, null);
                return false;
            }
        }
        ArrayList openCards = new ArrayList();
        it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            if (card.touchable && !isCovered(card)) {
                openCards.add(card);
            }
        }
        Iterator it2 = openCards.iterator();
        while (it2.hasNext()) {
            TCard card = (TCard) it2.next();
            if (isAdjacentToWaste(card)) {
                // With checkingMoves false the first playable card ends the search; with it true
                // every playable card is collected as a hint.
                if (!this.checkingMoves) {
                    return false;
                }
                addHintCards(card, null);
            }
        }
        // A stock of more than one card still offers a deal, so the result is false; it is hinted
        // only when nothing else was.
        if (this.stock.size() > 1) {
            if (this.hintCards.size() == 0) {
                addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, this.stock), null);
            }
            return false;
        }
        return true;
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float px, float py) {
        ArrayList arrayList = null;
        Iterator it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            if (card.touchable && !card.hidden && !card.isClose() && !isCovered(card) && card.contains(px, py)) {
                arrayList = new ArrayList();
                arrayList.add(card);
                break;
            }
        }
        return arrayList;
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
        if (card.getListType() != 3) {
            return false;
        }
        return moveToWaste(list.get(0));
    }

    public final boolean moveToWaste(TCard card) {
        if (isAdjacentToWaste(card)) {
            if (this.autoPlayManager.recording) {
                // Logged before the card leaves peakCards, because indexOf needs the card still in
                // the list; after removal it would give -1.
                this.autoPlayManager.addMove(0, 0, this.peakCards.indexOf(card), 1, 3, 0, this.waste.size());
            }
            if (card.getListType() == 0) {
                // Only plays from the peaks score, 10 points each.
                addScore(10);
            }
            this.peakCards.remove(card);
            // Waste cards become list type 3 and untouchable, so they are never picked up again.
            card.setListTypeIndex(3, 0);
            card.touchable = false;
            this.waste.add(card);
            // Target is the waste slot: the start point shifted by one card column through
            // computeCardX(1, 0), the same spot refreshViews uses.
            PointF pt = getStartPoint();
            pt.x += computeCardX(1, 0);
            // onFinishTap is queued to run once the move animation ends.
            this.boardView.addEndAction(new Runnable() {
                @Override
                public final void run() {
                    onFinishTap();
                }
            });
            AppBean.playSound("se_put_l");
            bringToFront(card);
            this.boardView.animateMove(card, pt.x, pt.y, 0.25f);
            return true;
        }
        AppBean.playSound("se_cancel");
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // The base class gets the first chance at the tap; if it declines and no game is in
        // progress, the tap is still reported as handled.
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        switch (card.getListType()) {
            case 0:
                // A covered peak card ignores the tap; an uncovered one that cannot go to the
                // waste is flashed.
                if (!isCovered(card) && !moveToWaste(card)) {
                    flashCard(card);
                }
                break;
            case 2:
                dealFromStock();
                break;
        }
        return true;
    }

    @Override
    public final void updateBoard() {
        // Deals from a working copy of allCards into four rows of three peaks; row r gives each
        // peak r + 1 slots, starting at slots 0, 3 and 6. Traced: row 0 fills 0, 3, 6; row 1 fills
        // 0, 1, 3, 4, 6, 7; row 2 fills 0 to 8; row 3 would hit slots 3 and 6 twice, so the skip
        // below leaves the repeats out and it fills 0 to 9. That is 3 + 6 + 9 + 10 = 28 cards.
        ArrayList values = new ArrayList();
        values.addAll(this.allCards);
        int cols = 1;
        int row = 0;
        while (row < 4) {
            int col = 0;
            while (col < 3) {
                int start = col * 3;
                int col2 = start;
                while (col2 < start + cols && values.size() > 0) {
                    // In the bottom row the first slot of the second and third peaks equals the
                    // last slot of the peak before, so it is skipped rather than dealt twice.
                    if (!(row != 3 || col <= 0 || col2 != start)) {
                        col2++;
                    } else {
                        TCard card = (TCard) values.remove(0);
                        if (this.allFaceUp) {
                            card.toOpen(false);
                            card.touchable = true;
                        }
                        this.peakCards.add(card);
                        card.setListTypeIndex(0, col2);
                        // value1 holds the row and the list index the slot; isCovered and
                        // getPeakPosition both read them.
                        card.setValue1(row);
                        PointF pt = getPeakPosition(col2, row);
                        pt.x += 0.0f;
                        card.setPoint(pt);
                        col2++;
                    }
                }
                col++;
            }
            cols++;
            row++;
        }
        Iterator it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard c = (TCard) it.next();
            // Only cards in the last row (value1 == 3) start open and touchable.
            // This matches the row count of 4 used above.
            if (c.getValue1() == 3) {
                c.touchable = true;
                c.toOpen(false);
            }
        }
        // Cards left over after the peaks become the stock; stock and peaks are then copied so
        // onDealReady can replay this exact deal.
        moveCardsToStock(values, 3, false);
        this.deckBacks = CardGame.copyCards(this.stock);
        this.retryShuffle = CardGame.copyCards(this.peakCards);
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            long playTime = bundle.getLong("time", -1);
            if (playTime >= 0) {
                this.elapsedBase = playTime;
                super.restoreState(bundle);
                this.redealCount = bundle.getInt("restLeftover");
                this.peakCards = (ArrayList) bundle.getSerializable("shuffle");
                this.alignCards = (ArrayList) bundle.getSerializable("alignment");
                this.stock = (ArrayList) bundle.getSerializable("leftover");
                this.waste = (ArrayList) bundle.getSerializable("leftoverOpen");
                this.retryShuffle = (ArrayList) bundle.getSerializable("retryShuffle");
                this.deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");
                if (CardGame.undoManager != null) {
                    CardGame.undoManager.restore(bundle);
                }
                Iterator it = this.peakCards.iterator();
                while (it.hasNext()) {
                    this.allCards.add((TCard) it.next());
                }
                it = this.alignCards.iterator();
                while (it.hasNext()) {
                    this.allCards.add((TCard) it.next());
                }
                if (this.stock.size() > 0) {
                    this.tableauCards.add((TCard) this.stock.get(0));
                    for (int i = 1; i < this.stock.size(); i++) {
                        this.allCards.add((TCard) this.stock.get(i));
                    }
                }
                for (int i2 = 0; i2 < this.waste.size(); i2++) {
                    this.allCards.add((TCard) this.waste.get(i2));
                }
                recordAndLog();
            }
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (isPlaying()) {
            super.saveState(bundle);
            bundle.putInt("restLeftover", this.redealCount);
            bundle.putSerializable("shuffle", this.peakCards);
            bundle.putSerializable("leftover", this.stock);
            bundle.putSerializable("leftoverOpen", this.waste);
            bundle.putSerializable("alignment", this.alignCards);
            bundle.putSerializable("retryShuffle", this.retryShuffle);
            bundle.putSerializable("retryLeftover", this.deckBacks);
            if (CardGame.undoManager != null) {
                CardGame.undoManager.save(bundle);
            }
        }
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        this.originX = this.originX;
        this.originY = this.originY;
    }

    @Override
    public final void onDealReady() {
        resetTime();
        stopGame();
        Iterator it = this.stock.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        it = this.waste.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            this.allCards.remove(card);
        }
        it = this.peakCards.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        it = this.alignCards.iterator();
        while (it.hasNext()) {
            TCard card = (TCard) it.next();
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }
        this.peakCards = CardGame.copyCards(this.retryShuffle);
        this.stock = CardGame.copyCards(this.deckBacks);
        this.waste.clear();
        it = this.peakCards.iterator();
        while (it.hasNext()) {
            this.allCards.add((TCard) it.next());
        }
        // the first stock card goes back to the tableau list, the rest to all cards
        int empty = -1;
        it = this.stock.iterator();
        while (it.hasNext()) {
            TCard card2 = (TCard) it.next();
            // empty starts at -1, so only the first card meets 1 + empty == 0; it is then set to 0
            // and only grows. With a stock of 3: card 1 goes to tableauCards, cards 2 and 3 to
            // allCards.
            if (1 + empty == 0) {
                this.tableauCards.add(card2);
                empty = 0;
            } else {
                this.allCards.add(card2);
                empty++;
            }
        }
        // Cards get their images and positions before the base reset and the gather animation run.
        refreshViews();
        super.resetGame();
        this.soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void refreshViews() {
        Context context = this.boardView.getContext();
        Iterator it = this.allCards.iterator();
        while (it.hasNext()) {
            ((TCard) it.next()).load(context);
        }
        it = this.tableauCards.iterator();
        while (it.hasNext()) {
            ((TCard) it.next()).load(context);
        }
        for (TCard card : (ArrayList<TCard>) this.peakCards) {
            card.setPoint(getPeakPosition(card.getListIndex(), card.getValue1()));
        }
        it = this.stock.iterator();
        while (it.hasNext()) {
            ((TCard) it.next()).setPoint(getStartPoint());
        }
        it = this.waste.iterator();
        while (it.hasNext()) {
            TCard c = (TCard) it.next();
            PointF pt = getStartPoint();
            pt.x += computeCardX(1, 0);
            c.setPoint(pt);
        }
        it = this.alignCards.iterator();
        while (it.hasNext()) {
            TCard c = (TCard) it.next();
            c.setPoint(new PointF());
        }
    }

    @Override
    public final synchronized TCard getCardAt(float px, float py) {
        TCard result = null;
        Iterator it = this.peakCards.iterator();
        while (it.hasNext()) {
            result = (TCard) it.next();
            if (result.touchable && !result.hidden) {
                if (!result.isClose() && !isCovered(result) && result.contains(px, py)) {
                    return result;
                }
            }
        }
        if (this.stock.size() > 0) {
            result = (TCard) this.stock.get(this.stock.size() - 1);
            if (result.touchable && !result.hidden && result.contains(px, py)) {
                return result;
            }
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard card, float px, float py) {
        if (this.waste.size() > 0) {
            TCard tcard = (TCard) this.waste.get(this.waste.size() - 1);
            if (card != tcard && tcard.contains(px, py)) {
                return tcard;
            }
        }
        return null;
    }

    public final PointF getPeakPosition(int column, int row) {
        // Each row is indented by half a card width per row above the bottom: row 0 by 1.5 widths,
        // row 3 by none. The slot is spaced across from that indent by spacedPosition with
        // columnGap, and rows step down by rowSpacing.
        int indent = (int) (TCard.getStandardWidth() * (3 - row) * 0.5);
        PointF pt = new PointF();
        pt.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), this.columnGap, column, this.originX + indent);
        pt.y = row * this.rowSpacing + this.originY;
        return pt;
    }

    @Override
    public final void setupSize(int width, int height) {
        this.scoreModel.setPoint(0.0f, 0.0f);
        // The gap is the smaller of 30% of a card width and the free width shared by columnCount +
        // 1 gaps; originX then centres columnCount cards with their gaps. For example width 1000,
        // card width 80 and columnCount 10 give gap min(24, 200 / 11 = 18) = 18, a span of 10 * 98
        // - 18 = 962, and originX 19.
        this.columnGap = Math.min((int) (((float) TCard.getStandardWidth()) * 0.3f), (width - (TCard.getStandardWidth() * this.columnCount)) / (this.columnCount + 1));
        this.originX = (width - ((this.columnCount * (TCard.getStandardWidth() + this.columnGap)) - this.columnGap)) / 2;
        // Rows overlap by half a card height, so four rows take three half-heights plus one full
        // card.
        this.rowSpacing = (int) (((double) TCard.getStandardHeight()) * 0.5d);
        int boardHeight = (this.rowSpacing * 3) + TCard.getStandardHeight();
        this.originY = computeTopMargin(width, height) + ((((height - boardHeight) / 2) - TCard.getStandardHeight()) + 0);
        // originY is kept at least 6 below the score display's height.
        this.originY = Math.max(this.originY, ((int) this.scoreModel.height) + 6);
        // Mode 1 puts startX half a card right of centre; other modes put it 1.5 card widths left
        // of centre.
        if (1 == this.gameMode) {
            this.startX = (width / 2) + (TCard.getStandardWidth() / 2);
        } else {
            this.startX = (int) (((double) (width / 2)) - (((double) TCard.getStandardWidth()) * 1.5d));
        }
        // The stock row starts below the board; in landscape it is centred in the height left
        // below, in portrait it drops one more card height.
        this.startY = this.originY + boardHeight;
        if (width > height) {
            this.startY += (height - this.startY - TCard.getStandardHeight()) / 2;
        } else {
            this.startY += TCard.getStandardHeight();
        }
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        // Card width is the smaller of a horizontal fit, board width over columnCount + 1, and a
        // vertical fit, a fifth of the board height divided by 1.5. For example a 1080 by 1920
        // board with columnCount 10 gives min(98, 384 / 1.5 = 256) = 98, which scaleForScreen
        // adjusts before layoutGame lays the board out again.
        int boardWidth = this.boardView.getDrawWidth();
        int boardHeight = this.boardView.getDrawHeight();
        int fitH = boardWidth / (this.columnCount + 1);
        int fitV = boardHeight / 5;
        if (boardWidth > boardHeight) {
            Objects.requireNonNull(GameOptions.INSTANCE);
        }
        int cw = Math.min(fitH, (int) (((float) fitV) / 1.5f));
        setCardWidth(scaleForScreen(cw, 1.0f, boardWidth, boardHeight));
        layoutGame(boardWidth, boardHeight);
    }
}
