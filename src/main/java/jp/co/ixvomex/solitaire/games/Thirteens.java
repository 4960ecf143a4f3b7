/*
 * Runs a pair-removal solitaire on a grid of two rows by columnCount columns: a card is removed
 * alone when its no equals targetSum, or with another card when their no values add up to
 * targetSum. updateBoard deals the grid from allCards, puts the rest into stock, and snapshots
 * both so onDealReady can replay the same deal. playPair moves removed cards to pairedCards at the
 * discard point, and refillTableau fills the emptied slots from the end of stock. Each card
 * records its list through its list type (0 board, 1 paired, 2 stock, 3 waste), its column through
 * its list index and its row through value1, and getSlotPosition turns column and row into screen
 * points. saveState and restoreState round-trip every list through a Bundle, and the first stock
 * card is tracked in tableauCards rather than allCards.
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
 * Game rules for the CardGame hooks; the hit-test, redeal and resize hooks synchronize on this
 * instance.
 */
class Thirteens extends CardGame {

    /** 目標の合計値 */
    public int targetSum;

    /**
     * コンストラクタ
     */
    public Thirteens(CardGameView view, String gameName) {
        super(view, gameName);
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /** シャッフルした状態。マッチしたペアは除外 */
    public ArrayList boardCards;

    /** ペアになった状態 */
    public ArrayList pairedCards;
    public int incrementX;

    /**
     * 処理をもとに戻す
     */
    @Override
    public final void applyUndoMove(TCard item, int oldType, int oldIndex, boolean touchable) {
        // Detaches the card from the list its current list type names; a type outside 0–3 detaches
        // nothing.
        switch (item.getListType()) {
            case 0:
                boardCards.remove(item);
                break;
            case 1:
                pairedCards.remove(item);
                break;
            case 2:
                stock.remove(item);
                break;
            case 3:
                waste.remove(item);
                break;
        }
        // Must come after the removal, because the second switch reads the restored type to choose
        // the destination list.
        item.setListTypeIndex(oldType, oldIndex);
        switch (item.getListType()) {
            case 0:
                // Board order is what playPair records as undo indices; when earlier cards are not
                // back yet the index can exceed the size, e.g. oldIndex 5 on a 3-card list, and
                // the card is appended at position 3 instead.
                if (oldIndex <= boardCards.size()) {
                    boardCards.add(oldIndex, item);
                } else {
                    boardCards.add(item);
                }
                break;
            case 1:
                // Paired, stock and waste cards are always appended, so their former position
                // inside those lists is not restored.
                pairedCards.add(item);
                break;
            case 2:
                stock.add(item);
                break;
            case 3:
                waste.add(item);
                break;
        }
        item.touchable = touchable;
        bringToFront(item);
    }

    /** シャッフル前の状態。リトライ用 */
    public ArrayList retryBoard;

    /**
     * 配る
     */
    @Override
    public final void updateBoard() {
        // Deals from a copy so allCards keeps its contents while the first 2 × columnCount cards
        // are taken in order, row by row.
        ArrayList cards = new ArrayList();
        cards.addAll(allCards);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < columnCount; x++) {
                TCard item = (TCard) cards.remove(0);
                item.toOpen(false);
                item.touchable = true;
                boardCards.add(item);
                // List index holds the column and value1 holds the row; getSlotPosition,
                // getTargetPoint, refreshViews and refillTableau all read the slot back from this
                // pair.
                item.setListTypeIndex(0, x);
                item.setValue1(y);
                PointF point = getSlotPosition(x, y);
                point.x += 0;
                item.setPoint(point);
            }
        }
        // The remaining cards become the stock, and its first element is set to toNone; later
        // checks treat a stock of size 1 as holding nothing left to deal.
        moveCardsToStock(cards, 3, false);
        TCard item = (TCard) stock.get(0);
        item.toNone();
        // Snapshots taken right after dealing let onDealReady restart from this exact layout.
        deckBacks = copyCards(stock);
        retryBoard = copyCards(boardCards);
        gatherCardsAnime();
    }

    @Override
    public final boolean tryRedeal() {
        // Clears the game only when stock is down to its first card and the board is empty;
        // otherwise it checks for a stuck position and reports no redeal.
        synchronized (this) {
            if (stock.size() > 1) {
                checkStuck();
                return false;
            }
            if (boardCards.size() > 0) {
                checkStuck();
                return false;
            }
            startClear();
            return true;
        }
    }

    /**
     * 種類ごとのカードリスト
     */
    @Override
    public final SparseArray buildPileMap() {
        // Adds pairedCards under type 1 and boardCards under type 0, the same numbering
        // applyUndoMove switches on.
        SparseArray array = super.buildPileMap();
        ArrayList list = new ArrayList();
        list.add(pairedCards);
        array.put(1, list);
        ArrayList list1 = new ArrayList();
        list1.add(boardCards);
        array.put(0, list1);
        return array;
    }

    /**
     * 状態復元
     */
    @Override
    public final void restoreState(Bundle bundle) {
        // A missing bundle, or a "time" key that reads as -1, means no game was saved, so nothing
        // is restored.
        if (bundle == null) {
            return;
        }
        long time = bundle.getLong("time", -1);
        if (time < 0) {
            return;
        }
        long saveTime = time;
        this.elapsedBase = saveTime;
        super.restoreState(bundle);
        // Every key read here must match the ones written in saveState.
        this.redealCount = bundle.getInt("restLeftover");
        int n = 0;
        boardCards = (ArrayList) bundle.getSerializable("shuffle");
        pairedCards = (ArrayList) bundle.getSerializable("alignment");
        stock = (ArrayList) bundle.getSerializable("leftover");
        waste = (ArrayList) bundle.getSerializable("leftoverOpen");
        retryBoard = (ArrayList) bundle.getSerializable("retryShuffle");
        deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");
        if (undoManager != null) {
            undoManager.restore(bundle);
        }
        TCard item;
        // Rebuilds allCards from the restored lists; the first stock card goes to tableauCards
        // instead, the same split onDealReady uses.
        for (Object element : boardCards) {
            item = (TCard) element;
            allCards.add(item);
        }
        for (Object element : pairedCards) {
            item = (TCard) element;
            allCards.add(item);
        }
        if (stock.size() > 0) {
            item = (TCard) stock.get(0);
            tableauCards.add(item);
            for (n = 1; n < stock.size(); n++) {
                item = (TCard) stock.get(n);
                allCards.add(item);
            }
        }
        for (n = 0; n < waste.size(); n++) {
            item = (TCard) waste.get(n);
            allCards.add(item);
        }
        recordAndLog();
    }

    /**
     * 配り直し
     */
    @Override
    public final void onDealReady() {
        // Restarts the same deal: removes every stock, board and paired card from the drawing
        // lists, then replaces board and stock with copies of the snapshots made in updateBoard.
        stopGame();
        resetTime();
        Iterator iterator = stock.iterator();
        while (iterator.hasNext()) {
            final TCard item = (TCard) iterator.next();
            allCards.remove(item);
            tableauCards.remove(item);
        }
        for (Object element : boardCards) {
            TCard item = (TCard) element;
            allCards.remove(item);
            tableauCards.remove(item);
        }
        for (Object element : pairedCards) {
            TCard item = (TCard) element;
            allCards.remove(item);
            tableauCards.remove(item);
        }
        // Paired cards are dropped because the copied snapshots already hold a board and stock
        // card for every dealt position.
        pairedCards.clear();
        boardCards = copyCards(retryBoard);
        stock = copyCards(deckBacks);
        for (Object element : boardCards) {
            TCard item = (TCard) element;
            allCards.add(item);
        }
        // Starting at -1 makes the first iteration index 0, so only the first stock card lands in
        // tableauCards.
        int n = -1;
        for (Object element : stock) {
            TCard item = (TCard) element;
            n++;
            if (n == 0) {
                tableauCards.add(item);
            } else {
                allCards.add(item);
            }
        }
        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    /**
     * 状態保存
     */
    @Override
    public final void saveState(Bundle bundle) {
        // No keys are written while no game is in progress, which is what lets restoreState find
        // no time and return early.
        if (!isPlaying()) {
            return;
        }
        super.saveState(bundle);
        bundle.putInt("restLeftover", this.redealCount);
        bundle.putSerializable("shuffle", boardCards);
        bundle.putSerializable("leftover", stock);
        bundle.putSerializable("leftoverOpen", waste);
        bundle.putSerializable("alignment", pairedCards);
        bundle.putSerializable("retryShuffle", retryBoard);
        bundle.putSerializable("retryLeftover", deckBacks);
        if (undoManager != null) {
            undoManager.save(bundle);
        }
    }

    /**
     * 重なり領域内にあるカードを取得
     */
    @Override
    public final ArrayList getCardsInRect(float x, float y) {
        // Returns a one-card list for the first touchable, visible, face-up board card under the
        // point, else the top waste card under the same tests, else null; a board card wins where
        // it overlaps the waste.
        synchronized (this) {
            ArrayList cards = new ArrayList();
            TCard item;
            for (Object element : boardCards) {
                item = (TCard) element;
                if (item.touchable && !item.hidden && !item.isClose() && item.contains(x, y)) {
                    cards.add(item);
                    return cards;
                }
            }
            if (waste.size() > 0) {
                item = (TCard) waste.get(waste.size() - 1);
                if (item.touchable && !item.hidden && !item.isClose() && item.contains(x, y)) {
                    cards.add(item);
                    return cards;
                }
            }
            return null;
        }
    }

    /**
     * 指定箇所にあるカードを取得
     *
     * @param exceptItem 除外するカード
     */
    @Override
    public final TCard getDropTarget(TCard exceptItem, float x, float y) {
        // Same search order as getCardsInRect but skipping the dragged card; the top waste card is
        // accepted without the touchable, hidden or face-up tests.
        synchronized (this) {
            for (Object object : boardCards) {
                TCard item = (TCard) object;
                if (item.touchable && !item.hidden && exceptItem != item && !item.isClose()
                        && item.contains(x, y)) {
                    return item;
                }
            }
            if (waste.size() > 0) {
                TCard item = (TCard) waste.get(waste.size() - 1);
                if (exceptItem != item && item.contains(x, y)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * 画面回転
     */
    @Override
    public final void onSizeChanged(int width, int height) {
        synchronized (this) {
            int pitchX, pitchY;
            // Width is split into columnCount + 2 pitches; landscape divides the height by
            // columnCount + 1, e.g. draw width 900 and 7 columns gives 100, draw height 640 gives
            // 80, while portrait reuses the width pitch.
            pitchX = boardView.getDrawWidth() / (columnCount + 2);
            if (width > height) {
                pitchY = boardView.getDrawHeight() / (columnCount + 1);
            } else {
                pitchY = pitchX;
            }
            // The pitch derived from width only feeds pitchY in portrait; here pitchX is
            // overwritten by the scaled value that sets the card width.
            pitchX = scaleForScreen(pitchY, 1.0f, width, height);
            setCardWidth(pitchX);

            layoutGame(width, height);
        }
    }

    /**
     * カード配置定義の幅
     */
    public int overlapX;
    /**
     * カード配置定義の高さ
     */
    public int overlapY;
    /**
     * 回収場所のX座標
     */
    public int discardX;
    /**
     * 回収場所のY座標
     */
    public int discardY;
    /** 列数 */
    public int columnCount;
    /** 左マージン */
    public int leftMargin;
    /** 上マージン2 */
    public int topMargin3;

    /**
     * 指定箇所にあるカードを取得
     */
    @Override
    public final TCard getCardAt(float x, float y) {
        // Checks board cards, then the last stock card, then the top waste card; the stock card is
        // accepted even when it is face down.
        synchronized (this) {
            for (Object object : boardCards) {
                TCard item = (TCard) object;
                if (item.touchable && !item.hidden && !item.isClose() && item.contains(x, y)) {
                    return item;
                }
            }
            if (stock.size() > 0) {
                TCard item = (TCard) stock.get(stock.size() - 1);
                if (item.touchable && !item.hidden && item.contains(x, y)) {
                    return item;
                }
            }
            if (waste.size() > 0) {
                TCard item = (TCard) waste.get(waste.size() - 1);
                if (item.touchable && !item.hidden && !item.isClose() && item.contains(x, y)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * ストックを移動準備リストに追加
     */
    @Override
    public final void addStockToMove(ArrayList moveList, ArrayList moveEndPoints,
                                     AutoPlayManager.PlayItem playItem) {
        // Stock only reaches play by filling empty board slots, so the play item is not consulted.
        refillTableau(moveList, moveEndPoints);
        updateCounterText();
        boardView.redrawDirty();
    }

    /**
     * 最初にもどる
     */
    @Override
    public final void resetGame() {
        super.resetGame();
        // The redeal counter restarts at zero after the base reset.
        this.redealCount = 0;
    }

    @Override
    public final PointF getTargetPoint(TCard item, int toListType, int toIndex, int direction) {
        PointF point;
        // Board targets come from the card's stored column and row rather than toIndex, and every
        // paired card goes to the single discard point.
        switch (toListType) {
            case 0:
                point = getSlotPosition(item.getListIndex(), item.getValue1());
                break;
            case 1:
                point = new PointF();
                point.x = discardX;
                point.y = discardY;
                break;
            default:
                point = super.getTargetPoint(item, toListType, toIndex, direction);
                break;
        }
        return point;
    }


    /**
     * カードのドラッグ開始
     */
    @Override
    public boolean onDragStart(TCard item) {
        // Any card may be dragged; whether it can pair is decided in onDrop.
        return true;
    }

    /**
     * カードドロップ処理
     */
    @Override
    public boolean onDrop(ArrayList<TCard> itemList, TCard dropItem) {
        if (!isPlaying()) return false;
        // Only a drop on a board card can pair; drops elsewhere fail with no sound.
        if (dropItem.getListType() == 0) {
            TCard item = itemList.get(0);
            if (canPlay(item, dropItem)) {
                AppBean.playSound("se_put_l");
                playPair(item, dropItem);
                return true;
            } else {
                AppBean.playSound("se_cancel");
            }
        }
        return false;
    }

    /**
     * カードのシングルタップ
     */
    @Override
    public synchronized boolean onSingleTap(TCard item) {
        // The base class handles the tap first; when it does not, a board card is first tried
        // alone against targetSum and then handed to tryMatchWithBoard.
        if (super.onSingleTap(item)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        switch (item.getListType()) {
            case 0:
                boolean found = false;
                if (!canPlay(item, null)) {
                    AppBean.playSound("se_cancel");
                } else {
                    found = true;
                    AppBean.playSound("se_put_l");
                    playPair(item, null);
                }
                if (!found) {
                    tryMatchWithBoard(item);
                }
                break;
            default:
                break;
        }
        // Returns true on every path, so taps on non-board cards are consumed with no effect.
        return true;
    }

    /**
     * カードの画像を再読み込み
     */
    @Override
    public final void refreshViews() {
        // Reloads images for every tracked card, then repositions board cards by stored slot,
        // stock cards at the start point and paired cards at the discard point.
        Context context = boardView.getContext();
        for (Object element : allCards) {
            TCard item = (TCard) element;
            item.load(context);
        }
        for (Object element : tableauCards) {
            TCard item = (TCard) element;
            item.load(context);
        }
        for (Object element : boardCards) {
            TCard item = (TCard) element;
            PointF point = getSlotPosition(item.getListIndex(), item.getValue1());
            item.setPoint(point);
        }
        for (Object element : stock) {
            TCard item = (TCard) element;
            PointF stockPoint = getStartPoint();
            item.setPoint(stockPoint);
        }
        for (Object element : pairedCards) {
            TCard item = (TCard) element;
            PointF point = new PointF();
            point.x = discardX;
            point.y = discardY;
            item.setPoint(point);
        }
    }

    @Override
    public final void setupSize(int width, int height) {
        // Gap between cards is 30% of a card width and overlapY is half a card height, e.g. width
        // 100 and height 140 give 30 and 70.
        this.overlapX = (int) (TCard.getStandardWidth() * 0.3f);
        this.overlapY = (int) (TCard.getStandardHeight() * 0.5);
        int baseWidth = TCard.getStandardWidth() + overlapX;
        // With 7 columns: baseWidth 130, totalWidth 130 × 7 − 30 = 880, totalHeight 140 + 70 × 7 =
        // 630; on a 1000 × 800 view leftMargin is 60 and topMargin 85.
        int totalWidth = baseWidth * columnCount - overlapX;
        int totalHeight = TCard.getStandardHeight() + (overlapY * columnCount);
        this.leftMargin = (width - totalWidth) / 2;
        int topMargin = (height - totalHeight) / 2;
        // Continuing the example, 85 + 70 − 140 = 15, so the floor of 30 applies and topMargin3 is
        // 30.
        topMargin3 = Math.max(topMargin + TCard.getStandardHeight() / 2
                - TCard.getStandardHeight(), 30);
        // Stock row sits below the two board rows but no lower than one card plus 5 from the
        // bottom: min(30 + 170 × 2 + 10, 800 − 145) = 380.
        startY = Math.min(topMargin3 + (TCard.getStandardHeight() + overlapX) * 2 + 10,
                height - TCard.getStandardHeight() - 5);
        this.scoreModel.setPoint(0, 0);
        startX = 10;
        int initStockY = startY;
        discardX = SolitaireHelpersKt.cardRightX(width, 10);
        // The discard pile shares the stock's row, at the right edge given by cardRightX.
        discardY = initStockY;
    }

    /**
     * マッチ前のカードがあるか
     */
    @Override
    public final boolean isAccordionLayout() {
        // Returns false at the first card equal to targetSum or pair summing to it, unless
        // checkingMoves is set; then each candidate is recorded as hint cards, and a single
        // matching card or a pair is found more than once by the nested scan, e.g. pair (A, B) and
        // again (B, A), before true is returned.
        TCard item1, item2;
        boolean found = true;
        for (Object object1 : boardCards) {
            item1 = (TCard) object1;
            for (Object object2 : boardCards) {
                item2 = (TCard) object2;
                if (item1.no == targetSum) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(item1, null);
                }
                if (item2.no == targetSum) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(item2, null);
                }
                if (item1 != item2 && item1.no + item2.no == targetSum) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(item1, item2);
                }
            }
        }
        return found;
    }

    /**
     * ストックのカードを場に追加する
     */
    public final void refillTableau(final ArrayList moveList, ArrayList moveEndPoints) {
        // A stock of one card holds only its first card, so nothing is dealt.
        if (stock.size() <= 1) {
            return;
        }
        // A slot is empty when no board card has that column and row; it is filled with the last
        // stock card and animated to its slot along with the caller's moves.
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < columnCount; column++) {
                TCard item = null;
                int n = stock.size();
                // This break leaves only the column loop; each later row checks again and breaks
                // at once.
                if (n <= 1) {
                    break;
                }
                for (Object element : boardCards) {
                    TCard exist = (TCard) element;
                    if (exist.getListIndex() == column && exist.getValue1() == row) {
                        item = exist;
                        break;
                    }
                }
                if (item == null) {
                    item = (TCard) stock.get(n - 1);
                    stock.remove(n - 1);
                    boardCards.add(item);
                    item.setListTypeIndex(0, column);
                    item.setValue1(row);
                    bringToFront(item);
                    moveList.add(item);
                    PointF point = getSlotPosition(column, row);
                    moveEndPoints.add(point);
                }
                // Every slot visited, whether already occupied or just filled, is turned face up
                // and made touchable.
                item.toOpen(false);
                item.touchable = true;
            }
        }
    }

    /**
     * レイアウト定義から画面位置を変換
     */
    public final PointF getSlotPosition(int column, int row) {
        PointF point = new PointF();
        // Rows also use overlapX as their gap, the same spacing setupSize adds per row when
        // placing startY.
        point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), overlapX, column, leftMargin);
        point.y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), overlapX, row, topMargin3);
        return point;
    }

    /**
     * カードが合計値になるか
     */
    public final boolean canPlay(TCard item1, TCard item2) {
        // A null second card counts as 0, so a lone card plays when its no equals targetSum, e.g.
        // a 13; with targetSum 13 a 6 and a 7 also play.
        int n = 0;
        if (item2 != null) {
            n = item2.no;
        }
        if (n == 0) {
            // When hintCount is 3, a lone card plays once at most one board card remains, and any
            // two distinct cards pair whatever their sum.
            if (this.hintCount == 3 && boardCards.size() <= 1) {
                return true;
            }
        } else if (this.hintCount == 3) {
            return (item1 != item2);
        }
        return item1.no + n == targetSum;
    }

    /**
     * カードを移動
     */
    public final void playPair(TCard item1, TCard item2) {
        AutoPlayManager move = this.autoPlayManager;
        int index1 = 0;
        int index2 = 0;
        if (move.recording) {
            // Indices are read before removal shifts them, and only while the auto-play manager is
            // recording.
            index1 = boardCards.indexOf(item1);
        }
        if (move.recording && item2 != null) {
            index2 = boardCards.indexOf(item2);
        }
        boardCards.remove(item1);
        // Removing from waste as well lets the first card come from either list.
        waste.remove(item1);
        item1.setListType(1);
        pairedCards.add(item1);
        if (item2 != null) {
            boardCards.remove(item2);
            waste.remove(item2);
            item2.setListType(1);
            pairedCards.add(item2);
        }
        if (move.recording) {
            // Index of the last appended paired card, taken after both cards are added.
            int toIndex = pairedCards.size() - 1;
            if (item2 == null) {
                this.autoPlayManager.addMove(0, 0, index1, 1, 1, 0, toIndex);
            } else {
                this.autoPlayManager.addDoubleMove(0, 0, index1,
                        0, 0, index2,
                        0, toIndex);
            }
        }
        enableTopStockCard();
        boardView.addEndAction(new Runnable() {
            public void run() {
                updateCounterText();
                boardView.redrawDirty();
                onFinishTap();
            }
        });
        ArrayList moveList = new ArrayList();
        moveList.add(item1);
        PointF point = new PointF();
        point.x = discardX;
        point.y = discardY;
        ArrayList ends = new ArrayList();
        ends.add(point);
        if (item2 != null) {
            moveList.add(item2);
            ends.add(point);
        }
        // Refill moves are appended to the same lists, so new board cards animate in the same call
        // as the removed ones.
        refillTableau(moveList, ends);
        if (GameOptions.INSTANCE.stateReady) {
            boardView.addEndAction(new Runnable() {
                public void run() {
                    highlightCard(item1, false, false);
                }
            });
        }
        boardView.animateToPoints(moveList, ends, 0.25f, 0, true, false);
    }

    /**
     * タップでマッチを試みる
     */
    public final void tryMatchWithBoard(final TCard item) {
        // Only in touch mode 2 does a tapped card look for a partner; the first other board card,
        // in board order, that canPlay accepts is paired with it, and a failed search plays the
        // cancel sound and flashes the card.
        if (GameOptions.INSTANCE.touchMode == 2) {
            TCard targetItem = null;
            for (Object object : boardCards) {
                targetItem = (TCard) object;
                if (targetItem == item) {
                    continue;
                }
                if (canPlay(targetItem, item)) {
                    AppBean.playSound("se_put_l");
                    playPair(targetItem, item);
                    return;
                }
            }
            AppBean.playSound("se_cancel");
            flashCard(item);
        } else {
            AppBean.playSound("se_cancel");
        }
    }
}
