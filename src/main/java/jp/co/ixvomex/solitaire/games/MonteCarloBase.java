/*
 * Runs the shared play of a grid-based pair-removal game: cards sit in a shuffle list laid out on
 * a columnCount-wide grid, a matching pair dropped onto each other moves to the alignment pile,
 * and stock cards refill the gaps. onDrop checks canPlacePair, placePair moves and animates the
 * pair and queues an end action, and alignShuffle then closes gaps and calls refillShuffle. List
 * types 0, 1, 2 and 3 stand for shuffle, alignment, stock and waste, and alignShuffle keeps each
 * card's list index equal to its shuffle position. retryShuffle and deckBacks keep the opening
 * deal so onDealReady can restart it, and the same lists are saved and restored through a Bundle.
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
 * モンテカルロ 抽象クラス
 */
abstract class MonteCarloBase extends CardGame {

    // 並び替え用
    public int cardSpacing = 5;
    /**
     * Cards on the grid, list type 0; a card's position in this list is its grid slot.
     */
    public ArrayList<TCard> shuffle = new ArrayList();
    /**
     * Copy of the opening shuffle, saved and restored with the game, that onDealReady copies back
     * into shuffle on a retry.
     */
    public ArrayList retryShuffle;
    /** 置き場のリスト */
    public ArrayList<TCard> alignment = new ArrayList();

    // 配置座標
    public int gridLeft;
    public int gridTop;
    /**
     * Width of the grid in cards; refillShuffle also squares it to get the grid's capacity.
     */
    public int columnCount;
    /**
     * stockX and stockY place the alignment pile, the point getStockPoint returns.
     */
    public int stockX;
    public int stockY;

    public MonteCarloBase(CardGameView v, String id) {
        super(v, id);
    }

    /**
     * マッチしたペアを置き場に移動する
     */
    public void placePair(TCard card1, TCard card0) {
        // Source list types are read before setListType(1) overwrites them, so the recorded double
        // move names where each card came from.
        int listType = card1.getListType();
        int listType1 = card0.getListType();
        int srcIndex1 = 0;
        int srcIndex0 = 0;
        // Shuffle indices are taken before the cards are removed; afterwards indexOf would no
        // longer find them.
        if (autoPlayManager.recording) {
            srcIndex1 = shuffle.indexOf(card1);
            srcIndex0 = shuffle.indexOf(card0);
        }
        card1.setListType(1);
        card0.setListType(1);
        shuffle.remove(card1);
        shuffle.remove(card0);
        alignment.add(card1);
        alignment.add(card0);
        if (autoPlayManager.recording) {
            // dst1 is the alignment index of card1, the first of the two cards just appended: with
            // 6 cards already aligned the pair lands at 6 and 7, and dst1 is 6.
            int dst1 = alignment.size() - 2;
            autoPlayManager.addDoubleMove(listType, 0, srcIndex1, listType1, 0, srcIndex0, 0, dst1);
        }
        addScore(20);
        // Queued before the animation starts. isRetryAllowed returns false in this class, so
        // unless a subclass overrides it the action goes to onFinishTap; with retry allowed, a
        // completed shuffle plays the stock sound and realigns.
        boardView.addEndAction(new Runnable() {
            @Override
            public final void run() {
                if (isShuffleComplete() && isRetryAllowed()) {
                    AppBean.playSound("se_stockopen");
                    alignShuffle();
                } else {
                    onFinishTap();
                }
            }
        });
        ArrayList cards = new ArrayList();
        cards.add(card1);
        cards.add(card0);
        // Both cards fly to one point because the alignment pile is drawn at a single spot; the
        // same PointF serves both entries.
        PointF pt2 = getStockPoint();
        ArrayList points = new ArrayList();
        points.add(pt2);
        points.add(pt2);
        bringToFront(card1);
        bringToFront(card0);
        // The highlight reset on card1 is queued only when the options report stateReady.
        if (GameOptions.INSTANCE.stateReady) {
            boardView.addEndAction(new Runnable() {
                @Override
                public final void run() {
                    highlightCard(card1, false, false);
                }
            });
        }
        boardView.animateToPoints(cards, points, 0.25f, 0.0f, true, false);
    }

    /**
     * シャッフル位置へ整列
     */
    public void alignShuffle() {
        // Realigning is skipped when no game is in play.
        if (!isPlaying()) {
            return;
        }
        ArrayList cards = new ArrayList();
        cards.addAll(shuffle);
        ArrayList animCards = new ArrayList();
        ArrayList points = new ArrayList();
        // i counts grid slots from 0. A card whose list index differs from its slot and whose
        // position differs from that slot's grid point takes the slot index and is animated there.
        int i = -1;
        for (Iterator it2 = cards.iterator(); it2.hasNext(); ) {
            TCard card = (TCard) it2.next();
            i++;
            if (card.getListIndex() != i) {
                PointF pt = getGridPoint(i % columnCount, i / columnCount);
                if (pt.x != card.getX() || pt.y != card.getY()) {
                    card.setListTypeIndex(0, i);
                    animCards.add(card);
                    points.add(pt);
                }
            }
        }
        // Even when no card moved, more than one stock card means refillShuffle may still deal, so
        // handleFinishTap waits for the animation; otherwise it runs at once.
        if (animCards.size() > 0 || stock.size() > 1) {
            boardView.addEndAction(new Runnable() {
                @Override
                public final void run() {
                    handleFinishTap();
                }
            });
            // refillShuffle appends its cards to the same lists, so one animateToPoints call moves
            // both the compacted and the newly dealt cards.
            refillShuffle(animCards, points);
            boardView.animateToPoints(animCards, points, 0.25f, 0.0f, true, true);
        } else {
            handleFinishTap();
        }
    }

    @Override
    public void applyUndoMove(TCard card, int destType, int destIndex, boolean isUndo) {
        // The card is removed from the list its current type names, then inserted into the list
        // for destType.
        int listType = card.getListType();
        switch (listType) {
            case 0:
                shuffle.remove(card);
                break;
            case 2:
                stock.remove(card);
                break;
            case 3:
                waste.remove(card);
                break;
            case 1:
                alignment.remove(card);
                break;
        }
        card.setListTypeIndex(destType, destIndex);
        int listType1 = card.getListType();
        switch (listType1) {
            case 0:
                // A destIndex past the end appends instead, which keeps add from throwing
                // IndexOutOfBoundsException; stock, waste and alignment always append.
                if (destIndex <= shuffle.size()) {
                    shuffle.add(destIndex, card);
                } else {
                    shuffle.add(card);
                }
                break;
            case 2:
                stock.add(card);
                break;
            case 3:
                waste.add(card);
                break;
            case 1:
                alignment.add(card);
                break;
        }
        // Cards put back by an undo become touchable; moves applied with isUndo false leave the
        // card untouchable.
        card.touchable = isUndo;
        bringToFront(card);
    }

    /**
     * Subclasses decide whether the dragged card and the anchor form a removable pair; onDrop
     * consults this before placePair.
     */
    public abstract boolean canPlacePair(TCard card1, TCard card0);

    @Override
    public ArrayList collectMoveCards(ArrayList alreadyUpdated, AutoPlayManager.PlayItem play) {
        ArrayList result = new ArrayList();
        // Moves into the shuffle take targetCount cards from alreadyUpdated starting at
        // from.column, each inserted at the front, so the result is reversed: column 3 with count
        // 2 yields the card at 4, then the one at 3. Other destinations use the base class.
        byte b = play.to.type;
        if (b != 0) {
            return super.collectMoveCards(alreadyUpdated, play);
        }
        for (int i = 0; i < play.targetCount; i++) {
            TCard card = (TCard) alreadyUpdated.get(play.from.column + i);
            result.add(0, card);
        }
        return result;
    }

    @Override
    public SparseArray buildPileMap() {
        // Shuffle is mapped under key 0 only when it has cards, while alignment is mapped under
        // key 1 even when empty; each entry wraps the live list itself.
        SparseArray piles = super.buildPileMap();
        if (shuffle.size() > 0) {
            ArrayList pile = new ArrayList();
            pile.add(shuffle);
            piles.put(0, pile);
        }
        if (alignment != null) {
            ArrayList pile2 = new ArrayList();
            pile2.add(alignment);
            piles.put(1, pile2);
        }
        return piles;
    }

    /**
     * Read by placePair's end action together with isRetryAllowed.
     */
    public abstract boolean isShuffleComplete();

    @Override
    public void playAutoMoveSound(ArrayList alreadyUpdated, AutoPlayManager.PlayItem play) {
        // Cards leaving the stock change its count, so the counter text is refreshed before any
        // sound.
        if (play.from.type == 2) {
            updateCounterText();
        }
        byte b = play.to.type;
        if (b != 0) {
            if (b != 1) {
                super.playAutoMoveSound(alreadyUpdated, play);
            } else {
                AppBean.playSound("se_put_l");
            }
        } else {
            // A refill into the shuffle plays the stock sound and turns face up any moved card
            // still closed.
            AppBean.playSound("se_stockopen");
            Iterator it2 = alreadyUpdated.iterator();
            while (it2.hasNext()) {
                TCard mc = (TCard) it2.next();
                if (mc.isClose()) {
                    mc.toOpen(false);
                }
            }
        }
    }

    /**
     * 保存状態を復元
     */
    @Override
    public final void restoreState(Bundle b) {
        if (b == null) {
            return;
        }
        // A missing or negative time means no game was saved, and nothing is restored.
        long lng = b.getLong("time", -1);
        if (lng >= 0) {
            elapsedBase = lng;
            super.restoreState(b);
            // The lists are replaced by the saved ones; keys match saveState, with stock under
            // leftover and deckBacks under retryLeftover.
            shuffle = (ArrayList) b.getSerializable("shuffle");
            alignment = (ArrayList) b.getSerializable("alignment");
            stock = (ArrayList) b.getSerializable("leftover");
            retryShuffle = (ArrayList) b.getSerializable("retryShuffle");
            deckBacks = (ArrayList) b.getSerializable("retryLeftover");
            if (undoManager != null) {
                undoManager.restore(b);
            }
            Iterator it2 = shuffle.iterator();
            while (it2.hasNext()) {
                TCard mc = (TCard) it2.next();
                allCards.add(mc);
            }
            Iterator it3 = alignment.iterator();
            while (it3.hasNext()) {
                TCard mc = (TCard) it3.next();
                allCards.add(mc);
            }
            // The first stock card goes to tableauCards and the rest to allCards, the same split
            // onDealReady makes.
            if (stock.size() > 0) {
                // ストックの先頭
                TCard top = (TCard) stock.get(0);
                tableauCards.add(top);
                for (int i = 1; i < stock.size(); i++) {
                    TCard mc = (TCard) stock.get(i);
                    allCards.add(mc);
                }
            }
            recordAndLog();
        }
    }

    @Override
    public final void onDealReady() {
        // Restarts the same deal: current shuffle, stock and alignment cards are dropped from both
        // drawing lists, then the lists are rebuilt from copies of retryShuffle and deckBacks, so
        // the saved opening stays intact for later retries.
        stopGame();
        resetTime();
        Iterator it2 = stock.iterator();
        while (it2.hasNext()) {
            TCard card = (TCard) it2.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        Iterator it3 = shuffle.iterator();
        while (it3.hasNext()) {
            TCard card = (TCard) it3.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        Iterator it4 = alignment.iterator();
        while (it4.hasNext()) {
            TCard card = (TCard) it4.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        shuffle = CardGame.copyCards(retryShuffle);
        stock = CardGame.copyCards(deckBacks);
        waste.clear();
        alignment.clear();
        Iterator it5 = shuffle.iterator();
        while (it5.hasNext()) {
            TCard mc = (TCard) it5.next();
            allCards.add(mc);
        }
        // Only the first stock card goes to tableauCards, matching restoreState.
        boolean top = true;
        Iterator it6 = stock.iterator();
        while (it6.hasNext()) {
            TCard mc = (TCard) it6.next();
            if (top) {
                top = false;
                tableauCards.add(mc);
            } else {
                allCards.add(mc);
            }
        }
        // refreshViews must follow the rebuild, since it loads and positions cards from these
        // lists.
        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    /**
     * 状態を保存
     */
    @Override
    public void saveState(Bundle b) {
        // Nothing is written unless a game is in play.
        if (!isPlaying()) {
            return;
        }
        super.saveState(b);

        b.putSerializable("shuffle", shuffle);
        b.putSerializable("leftover", stock);
        b.putSerializable("alignment", alignment);
        b.putSerializable("retryShuffle", retryShuffle);
        b.putSerializable("retryLeftover", deckBacks);
        if (undoManager != null) {
            undoManager.save(b);
        }
    }

    @Override
    public synchronized ArrayList getCardsInRect(float x, float y) {
        // Returns a one-card list holding the first touchable, visible shuffle card under the
        // point, or null rather than an empty list when none is found.
        ArrayList result = new ArrayList();
        Iterator it2 = shuffle.iterator();
        while (it2.hasNext()) {
            TCard card = (TCard) it2.next();

            if (card.touchable && !card.hidden && card.contains(x, y)) {
                result.add(card);
                return result;
            }
        }
        return null;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard dragged, float x, float y) {
        // The drop target is the first touchable, visible shuffle card under the point other than
        // the dragged card itself.
        Iterator it2 = shuffle.iterator();
        while (it2.hasNext()) {
            TCard card = (TCard) it2.next();

            if (card.touchable && !card.hidden) {
                if (dragged != card && card.contains(x, y)) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized TCard getCardAt(float x, float y) {
        // Only the last stock card can be picked up; when it is untouchable or hidden, no card is
        // returned.
        if (stock.size() > 0) {
            TCard card = (TCard) stock.get(stock.size() - 1);

            if (!card.touchable || card.hidden) {
                return null;
            }
            if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    /**
     * ストックカードを含む移動（シャッフル引き直し）
     */
    @Override
    public void addStockToMove(ArrayList animCards, ArrayList points, AutoPlayManager.PlayItem play) {
        // Only moves out of the stock are extended: shuffle cards not already animating are
        // re-slotted the way alignShuffle does it.
        if (play.from.type != 2) {
            return;
        }
        int leftCount = animCards.size();
        int i = -1;
        for (Iterator it2 = shuffle.iterator(); it2.hasNext(); ) {
            TCard card = (TCard) it2.next();
            i++;
            if (card.getListIndex() != i && animCards.indexOf(card) < 0) {
                PointF pt = getGridPoint(i % columnCount, i / columnCount);
                if (pt.x != card.getX() || pt.y != card.getY()) {
                    card.setListTypeIndex(0, i);
                    animCards.add(card);
                    points.add(pt);
                }
            }
        }
        // Each animating card's list index is then set to its current position in shuffle.
        Iterator it3 = animCards.iterator();
        while (it3.hasNext()) {
            TCard card2 = (TCard) it3.next();
            int targetIndex = shuffle.indexOf(card2);
            card2.setListTypeIndex(0, targetIndex);
        }
    }

    /**
     * 各所置き場のアニメーション座標（基本実装＋シャッフル）
     */
    @Override
    public PointF getTargetPoint(TCard card, int type, int column, int rowIndex) {
        // The base class resolves targets first; otherwise type 0 treats rowIndex as a grid slot,
        // type 1 is the alignment spot, and any other type stays null.
        PointF point = super.getTargetPoint(card, type, column, rowIndex);
        if (point != null) {
            return point;
        }
        if (type == 0) {
            int pos = rowIndex;
            point = getGridPoint(pos % columnCount, pos / columnCount);
        } else {
            if (type == 1) {
                point = getStockPoint();
            }
        }
        return point;
    }

    @Override
    public final PointF getAutoPlayTarget(AutoPlayManager.PlayItem play, int index, PointF startPt, TCard card) {
        byte b = play.to.type;
        if (b != 0) {
            return getTargetPoint(card, b, play.to.row, index);
        }
        // For a shuffle destination the index is the grid slot: with columnCount 4, index 6 is
        // column 2, row 1.
        int pos = index;
        return getGridPoint(pos % columnCount, pos / columnCount);
    }

    // ドラッグ時・ドロップ時の処理

    @Override
    public boolean onDragStart(TCard chip) {
        // Any card may be dragged; pairing is checked only on drop.
        return true;
    }

    /**
     * ドロップ先のカードとペアになれば置き場に移動
     */
    @Override
    public boolean onDrop(ArrayList<TCard> mcs, TCard anchor) {
        if (!isPlaying()) {
            return false;
        }
        // Only a shuffle card can be the anchor, and only the first dragged card is tested against
        // it.
        if (anchor.getListType() == 0) {
            TCard dragged = (TCard) mcs.get(0);
            if (canPlacePair(dragged, anchor)) {
                placePair(dragged, anchor);
                AppBean.playSound("se_put_l");
                return true;
            }
        }
        return false;
    }

    // 新しい盤面用処理
    @Override
    public void refreshViews() {
        Context context = boardView.getContext();

        // Card images are reloaded for both drawing lists, then cards are placed: shuffle by grid
        // slot, stock at the start point and alignment at the stock point.
        Iterator it2 = allCards.iterator();
        while (it2.hasNext()) {
            TCard card = (TCard) it2.next();
            card.load(context);
        }
        Iterator it3 = tableauCards.iterator();
        while (it3.hasNext()) {
            TCard card = (TCard) it3.next();
            card.load(context);
        }
        int i = -1;
        Iterator it4 = shuffle.iterator();
        while (it4.hasNext()) {
            TCard card = (TCard) it4.next();
            i++;
            card.setPoint(getGridPoint(i % columnCount, i / columnCount));
        }
        Iterator it5 = stock.iterator();
        while (it5.hasNext()) {
            TCard card = (TCard) it5.next();
            card.setPoint(getStartPoint());
        }
        Iterator it6 = alignment.iterator();
        while (it6.hasNext()) {
            TCard card = (TCard) it6.next();
            card.setPoint(getStockPoint());
        }
    }

    public final void addShuffleCard(TCard card, int col, int row) {
        shuffle.add(card);
        // The list index is the row-major slot: with columnCount 5, column 2 in row 1 gives 7.
        card.setListTypeIndex(0, (columnCount * row) + col);
        int i = card.getListIndex();
        PointF pt = getGridPoint(col, row);
        pt.x += 0.0f;
        card.setPoint(pt);
    }

    /**
     * ストック山から、シャッフルのカードを補充
     */
    public void refillShuffle(ArrayList movCards, ArrayList points) {
        // Capacity is columnCount squared, so a 5-column grid holds 25 cards; with 19 in shuffle,
        // up to 6 are drawn from the end of the stock.
        int fillCount = (columnCount * columnCount) - shuffle.size();
        int i = 0;
        // Drawing stops while one stock card remains, the card at index 0 that restoreState and
        // onDealReady put in tableauCards.
        while (i < fillCount && stock.size() > 1) {
            TCard card = (TCard) stock.get(stock.size() - 1);
            stock.remove(card);
            shuffle.add(card);
            int destIndex = shuffle.size() - 1;
            card.setListTypeIndexRev(0, destIndex);
            if (undoManager != null) {
                card.toOpen(true);
            }
            int i2 = destIndex;
            PointF pt2 = getGridPoint(i2 % columnCount, i2 / columnCount);
            movCards.add(card);
            points.add(pt2);
            bringToFront(card);
            i++;
        }
        // i now holds how many cards moved, so srcIndex is the shuffle index of the first refilled
        // card and dstIndex the stock size after removal.
        if (autoPlayManager.recording) {
            int srcIndex = shuffle.size() - i;
            int dstIndex = stock.size();
            autoPlayManager.addMove(2,
                    0, dstIndex, i, 0,
                    0, srcIndex);
        }
    }

    /**
     * Subclasses may override this so a completed shuffle triggers realignment in placePair's end
     * action.
     */
    public boolean isRetryAllowed() {
        return false;
    }

    // 置き場の座標
    public final PointF getStockPoint() {
        // A new PointF per call, so callers may change it without moving the pile.
        PointF result = new PointF();
        result.x = stockX;
        result.y = stockY;
        return result;
    }

    /**
     * i is the grid column and j the row; spacedPosition combines card size, cardSpacing and the
     * index with the given origin.
     */
    public final PointF getGridPoint(int i, int j) {
        PointF result = new PointF();
        // The games centre gridTop across the width and gridLeft down the height.
        result.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardSpacing, i, gridTop);
        result.y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), cardSpacing, j, gridLeft);
        return result;
    }

}
