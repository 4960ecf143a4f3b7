/*
 * Black Hole on TableauBase: cards leave the columns one at a time onto a foundation when their
 * rank is one away from the foundation top, with A and K counting as adjacent and type ignored.
 * updateBoard puts an addNewCard card under each column and foundation, seeds foundation 0 and
 * deals three cards to every column. Taps and drops call moveCardToFoundation, and
 * findFoundationIndex, built on isNextRank, picks the accepting foundation. tryRedeal declares the
 * win once every column is back to one card. restoreState and onDealReady rebuild the lists,
 * filing each column's first card under tableauCards and the rest under allCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * ブラックホール
 *
 * 隣り合った数字のカードをホームに置く。
 * AとKの場合も連続しているものとする。
 */
class BlackHole extends TableauBase {
    /**
     * This is the vertical gap between rows of columns in getCardPoint, which setupSize sets to
     * five card gaps.
     */
    public int bottomRowY;

    public BlackHole(CardGameView boardView, String name) {
        super(boardView, name);
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * カードを指定のリストへ移す
     */
    @Override
    public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {
        // List type 0 means columns and 1 means foundations. The card leaves the list named by its
        // current type and index and is appended to the list named by the new ones. Any other type
        // skips the list update on that side.
        int oldType = card.getListType();
        if (oldType == 0) {
            columns.get(card.getListIndex()).remove(card);
        } else if (oldType == 1) {
            foundations.get(card.getListIndex()).remove(card);
        }

        card.setListTypeIndex(listType, listIndex);

        int newType = card.getListType();
        if (newType == 0) {
            columns.get(card.getListIndex()).add(card);
        } else if (newType == 1) {
            foundations.get(card.getListIndex()).add(card);
        }

        card.touchable = touchable;
        bringToFront(card);
    }

    /**
     * コラムが選択された際にコールされる
     */
    @Override
    public final synchronized boolean canAcceptColumn(int colIndex) {
        // Opens the top card when the column holds more than its first card, then re-checks for a
        // win; the column is always reported as accepted.
        ArrayList<TCard> col = columns.get(colIndex);
        if (col.size() > 1) {
            col.get(col.size() - 1).toOpen(false);
        }

        tryRedeal();

        return true;
    }

    @Override
    public final void openColumnTop(int colIndex) {
    }

    /**
     * 全ての列が空になっていればゲームを終了する
     */
    @Override
    public final synchronized boolean tryRedeal() {
        // The game is won once every column holds at most one card; otherwise checkStuck runs and
        // false is returned.
        for (int i = 0; i < columnCount; i++) {
            if (columns.get(i).size() > 1) {
                checkStuck();
                return false;
            }
        }

        startClear();
        return true;
    }

    @Override
    public final boolean canFillFromStock(int colIndex) {
        // Like canAcceptColumn, this only touches the top card above the first one and always
        // returns true.
        ArrayList<TCard> col = columns.get(colIndex);
        if (col.size() > 1) {
            ((TCard) SolitaireHelpersKt.itemFromEnd(1, col)).setOpenAndCloseForDisplay();
        }
        return true;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();

        // Foundation and column deals draw from this copy of allCards.
        ArrayList<TCard> cardList = new ArrayList();
        cardList.addAll(allCards);

        // 柱にカードを並べる
        for (int i = 0; i < columnCount; i++) {
            // Each column starts with an addNewCard card, registered as list type 0 at its column
            // index and placed at stack position 0.
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -1);
            columns.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
        }

        // ホームにカードを置く
        for (int i = 0; i < foundationCount; i++) {
            // Each foundation gets its own addNewCard card with tableNo 1, and every pass also
            // puts one card from takeCard onto foundation 0, face up.
            TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            foundations.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i));
            card.setTableNo(1);

            card = CardGame.takeCard(cardList, 1, 0);
            foundations.get(0).add(card);
            card.setListTypeIndex(1, 0);
            card.setPoint(getFoundationPoint(0));
            card.touchable = true;
            card.toOpen(false);
        }

        // Three passes deal one card to every column per pass. cardList must therefore still hold
        // 3 × columnCount cards here, since remove(0) throws on an empty list.
        int lastIndex = 3;
        for (int j = 0; j < lastIndex; j++) {
            for (int i = 0; i < columnCount; i++) {
                TCard card = cardList.remove(0);
                card.toOpen(false);
                card.touchable = true;
                addCardToColumn(card, i, j);
            }
        }

        // reserveList holds the dealt columns for onDealReady, which rebuilds the columns from it.
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);

        // カードを山に移動
        gatherCardsAnime();
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    /**
     * ゲーム開始時の手札がそろったことを通知する
     */
    @Override
    public final void onDealReady() {
        // Restores the starting deal. The game is stopped and its time reset, the current column
        // cards leave both card sets, the foundations are cut back, and the columns are rebuilt
        // from reserveList.
        stopGame();
        resetTime();

        // コラムの内容をクリアする
        for (ArrayList<TCard> list : columns) {
            for (TCard card : list) {
                allCards.remove(card);
                tableauCards.remove(card);
            }
        }

        // ホームは先頭の2枚だけを残す
        for (ArrayList<TCard> list : foundations) {
            // Each foundation keeps its first two cards and must hold at least two, as get(1) is
            // read; only the later cards leave allCards and tableauCards.
            int i = -1;
            for (TCard card : list) {
                i++;
                if (i <= 1) {
                    continue;
                }
                allCards.remove(card);
                tableauCards.remove(card);
            }

            TCard c1 = list.get(0);
            TCard c2 = list.get(1);
            list.clear();
            list.add(c1);
            list.add(c2);
        }

        // カードを最初の並びに戻す
        columns = CardGame.copyCardLists(reserveList);
        for (ArrayList<TCard> list : columns) {
            boolean isTop = true;
            for (TCard card : list) {
                if (isTop) {
                    isTop = false;
                    tableauCards.add(card);
                } else {
                    allCards.add(card);
                }
            }
        }

        // refreshViews loads and positions the rebuilt cards before the base class reset runs.
        refreshViews();
        super.resetGame();

        soundId = AppBean.playSound("se_move");

        // カードを山に移動
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        // A null bundle, or a "time" entry that is missing or negative, leaves the game untouched;
        // otherwise the base state and card lists are restored.
        long elapsed = state.getLong("time", -1L);
        if (elapsed >= 0) {
            elapsedBase = elapsed;
            super.restoreState(state);

            // These keys match saveState, and the three lists replace the current ones entirely.
            columns = (ArrayList) state.getSerializable("shuffle");
            foundations = (ArrayList) state.getSerializable("alignment");
            reserveList = (ArrayList) state.getSerializable("retryShuffle");

            // Undoマネージャを復元
            if (CardGame.undoManager != null) {
                CardGame.undoManager.restore(state);
            }

            // コラムのカードを調べる
            for (ArrayList list : columns) {
                // Index 0 of every column and foundation is added to tableauCards and the rest to
                // allCards, so each restored list must be non-empty.
                tableauCards.add((TCard) list.get(0));
                for (int i = 1; i < list.size(); i++) {
                    allCards.add((TCard) list.get(i));
                }
            }

            for (ArrayList list : foundations) {
                tableauCards.add((TCard) list.get(0));
                for (int i = 1; i < list.size(); i++) {
                    allCards.add((TCard) list.get(i));
                }
            }

            recordAndLog();
        }
    }

    @Override
    public final void saveState(Bundle state) {
        // Nothing, including the base class state, is written unless isPlaying is true.
        if (!isPlaying()) {
            return;
        }
        super.saveState(state);

        // カードの配置を保存する
        state.putSerializable("shuffle", columns);
        state.putSerializable("alignment", foundations);
        state.putSerializable("retryShuffle", reserveList);

        // Undoマネージャを保存
        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(state);
        }
    }

    /**
     * カードがドラッグできるかどうかを確認する
     *
     * @return true=可、false=不可
     */
    @Override
    public final boolean isTouchable(TCard card) {
        return !card.hidden;
    }

    /**
     * コラム上でドロップ可能なカードの配列を返す
     */
    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        return super.getCardsInRect(x, y);
    }

    /**
     * カードが連続しているかを調べる(AとKも連続とする)
     */
    @Override
    public final boolean isNextRank(TCard card1, TCard card2) {
        int no1 = card1.no;
        int no2 = card2.no;

        // Ranks count as adjacent when they differ by one, or when they are 1 and 13 in either
        // order. Example: 13 and 1 match, 12 and 13 match, 5 and 7 do not.
        return no1 - 1 == no2
                || no1 + 1 == no2
                || no1 == 1 && no2 == 13
                || no1 == 13 && no2 == 1;
    }

    @Override
    public final boolean isRankTerminal(int rank) {
        // No rank ends a build, which is consistent with the A–K wrap in isNextRank.
        return false;
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        return null;
    }

    @Override
    public final int[] getMoveTarget(TCard card) {
        return null;
    }

    /**
     * ドロップ対象となるカードを返す
     *
     * @return 対象カード。無い場合はnull
     */
    @Override
    public final synchronized TCard getDropTarget(TCard checkCard, float x, float y) {
        // Foundations are scanned from the last index down. A point on a foundation's top card, or
        // on the top card of the column with the same index, returns that foundation's top card.
        // Dragged or hidden cards are skipped, and skipping a foundation top also skips its
        // column. There must be at least as many columns as foundations.
        for (int i = foundations.size() - 1; i >= 0; i--) {
            ArrayList<TCard> row = foundations.get(i);
            TCard tcFoundation = row.get(row.size() - 1);

            if (tcFoundation == checkCard || tcFoundation.hidden) {
                continue;
            }

            // ホームが選択された?
            if (tcFoundation.contains(x, y)) {
                return tcFoundation;
            }

            // 対象のホームと同じ列を選択した場合もチェックする
            row = columns.get(i);
            TCard tc3 = row.get(row.size() - 1);
            if (tc3 == checkCard || tc3.hidden) {
                continue;
            }

            if (tc3.contains(x, y)) {
                return tcFoundation;
            }
        }

        return null;
    }

    /**
     * コラムでタッチされたカードの処理
     *
     * (ダブルタップも含む)
     *
     * @param tc
     */
    @Override
    public synchronized boolean onSingleTap(TCard tc) {
        // The base class gets the tap first, and any tap is consumed whether or not a move
        // happens.
        if (super.onSingleTap(tc)) {
            return true;
        }
        if (!isPlaying()) { // 開始前は処理しない
            return true;
        }

        if (tc.getListType() == 0) {
            ArrayList<TCard> dest = columns.get(tc.getListIndex());
            // Only a column's face-up top card is sent to a foundation, chosen automatically (-1).
            // A failed move plays the cancel sound and flashes the card.
            if (tc == dest.get(dest.size() - 1) && !tc.isClose()) {
                if (!moveCardToFoundation(tc, -1, true)) {
                    AppBean.playSound("se_cancel");
                    flashCard(tc);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropCard) {
        if (!isPlaying()) {
            return false;
        }

        // A drop on a column goes through dropSequence first. A single card dropped on a
        // foundation card then tries that foundation's index, and anything else is rejected.
        if (dropCard.getListType() == 0 &&
                dropSequence(cards, dropCard, 0.2f)) {
            AppBean.playSound("se_put_s");
            return true;
        }

        if (cards.size() == 1 && dropCard.getListType() == 1) {
            if (moveCardToFoundation(cards.get(0), dropCard.getListIndex(), true)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 復元した表示系オブジェクトを初期化する
     */
    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();
        for (TCard card : allCards) {
            card.load(context);
        }
        for (TCard card : tableauCards) {
            card.load(context);
        }

        int i = -1;
        for (ArrayList list : columns) {
            i++;
            // j starts at -2, so the first two cards of a column both map to position 0 (clamped
            // from -1) and later cards to 1, 2 and so on. Example: [base, c1, c2] gives positions
            // 0, 0, 1.
            int j = -2;
            for (Object aList : list) {
                TCard card = (TCard) aList;
                card.setPoint(getCardPoint(i, ++j < 0 ? 0 : j));
            }
        }

        i = -1;
        for (ArrayList column : foundations) {
            i++;
            for (Object aColumn : column) {
                TCard card = (TCard) aColumn;
                // getFoundationPoint ignores the index, so every foundation card lands on the same
                // point.
                card.setPoint(getFoundationPoint(i));
            }
        }
    }

    /**
     * 画面サイズ変更時の再配置を行う
     */
    @Override
    public final synchronized void onSizeChanged(int w2, int h2) {
        // カードと各カードの入る枠の大きさを計算する
        int w = boardView.getDrawWidth();
        int h = boardView.getDrawHeight();
        // Sizing uses the draw area rather than w2 and h2. The width is capped by w / 7.5 and by
        // height: h / 5.7 / 1.5 in landscape, h / 7.5 / 1.5 in portrait. Example: 1080 × 1920
        // portrait gives min(144, 170) = 144, and 1920 × 1080 landscape gives min(256, 126) = 126.
        int size = (int) (w / 7.5);

        if (w > h) {
            // 横画面
            size = (int) Math.min(size, h / 5.7 / 1.5);
        } else {
            // 縦画面
            size = (int) Math.min(size, h / 7.5 / 1.5);
        }

        setCardWidth(size);
        this.layoutGame(w, h);
    }

    /**
     * アイテムの寸法を設定する
     */
    @Override
    public final void setupSize(int w, int h) {
        // rowSpacing is half a card height while layoutCardsHorizontally runs and a third of a
        // card height afterwards, which getCardPoint uses to fan cards down a column.
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(w);
        scoreModel.setPoint(w - scoreModel.width, 0.0F);
        rowSpacing = TCard.getStandardHeight() / 3;
        cardGap = TCard.getStandardWidth() / 4;
        // With a 100-pixel card, cardGap is 25 and bottomRowY is 125.
        bottomRowY = cardGap * 5;
        topMargin2 = (int) (scoreModel.height + 3.0F);
        // leftMargin centres a row of five cards with gaps. Example: w = 1080, card 100 and gap 25
        // give 5 × 125 − 25 = 600, so leftMargin is 240.
        leftMargin = (w - ((TCard.getStandardWidth() + cardGap) * 5 - cardGap)) / 2;
        // These values centre one card on the screen. getFoundationPoint uses them, so the
        // foundation sits in the middle; w = 1080 and card 100 give x = 490.
        stackLimitY = (h - TCard.getStandardHeight()) / 2;
        columnSpacing = (w - TCard.getStandardWidth()) / 2;
    }

    /**
     * ホームの座標を返す
     */
    @Override
    public final PointF getFoundationPoint(int index) {
        PointF point = new PointF();
        point.x = columnSpacing;
        point.y = stackLimitY;

        return point;
    }

    @Override
    public final void relayoutColumn(int column, boolean isFlash) {
    }

    /**
     * 指定位置のカードの座標を返す
     *
     * @param column 列の指定
     * @param index  スタックされた際のスタック順序
     */
    @Override
    public final PointF getCardPoint(int column, int index) {
        PointF point = new PointF();

        // Landscape (draw width at least the height) uses three rows: columns 0–4, 5–10 and 11
        // onward. Portrait uses four: 0–4, 5–8, 9–12 and 13 onward. Each step of index moves the
        // card down by rowSpacing.
        if (boardView.getDrawWidth() >= boardView.getDrawHeight()) {
            // 横画面では3段に分けて配置する

            if (column < 5) {
                // 1段目は左から順に配置する
                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, column, leftMargin);
                point.y = topMargin2;
            } else if (column < 11) {
                // For columns 5–10, p is simply column − 5. Slots from 3 move right one place and
                // the row then shifts left one slot, giving relative slots −1, 0, 1, 3, 4, 5 and
                // leaving slot 2, the middle of the top row, free. Example: column 8 → p 3 → 4 →
                // effective slot 3.
                int p = (column - 5) % 6; // 2段目での位置

                if (p >= 3) {
                    // 中央を1枚分空ける
                    p++;
                }

                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, p, leftMargin);
                point.x -= TCard.getStandardWidth() + cardGap;
                point.y = bottomRowY + topMargin2 + TCard.getStandardHeight();
            } else {
                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, column - 11, leftMargin);
                // Columns from 11 are offset half a slot to the left of leftMargin.
                point.x -= (TCard.getStandardWidth() + cardGap) / 2;
                point.y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), bottomRowY, 2, topMargin2);
            }

            point.y += rowSpacing * index;
        } else {
            // 縦画面では4段に分けて配置する

            if (column < 5) {
                // 1段目は左から順に配置する
                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, column, leftMargin);
                point.y = topMargin2;
            } else if (column < 13) {
                int row = column <= 8 ? 1 : 2;
                int col = (column - 5) % 4;

                // Slots 0, 1, 3 and 4 are used, skipping the middle slot 2. Example: column 7 → (7
                // − 5) % 4 = 2 → slot 3 in row 1; column 11 → 6 % 4 = 2 → slot 3 in row 2.
                if (col >= 2) {
                    // 中央を1枚分空ける
                    col++;
                }

                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, col, leftMargin);
                point.y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), bottomRowY, row, topMargin2);
            } else {
                // Columns from 13 sit in row 3, shifted right by half a slot.
                int w = (TCard.getStandardWidth() + cardGap) / 2;
                point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, column - 13, leftMargin);
                point.x = (int) (point.x + w);
                point.y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), bottomRowY, 3, topMargin2);
            }

            point.y += rowSpacing * index;
        }

        return point;
    }

    /**
     * 山の数を返す
     */
    @Override
    public final int getPileCount() {
        return 1;
    }

    /**
     * 指定位置のカードを返す
     */
    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        TCard card = super.getCardAt(x, y);
        if (card != null) {
            return card;
        }
        return null;
    }

    /**
     * 指定のカードを受け入られるかどうかを調べる
     *
     * @param tc       置こうとするカード
     * @param stackTop 自動の場合は-1、それ以外は対象のホームを指定する
     * @return 置けるホームの配列index(配置できなければ-1)
     */
    @Override
    public final int findFoundationIndex(TCard tc, int stackTop) {
        // An empty foundation list yields -1. With stackTop negative, foundations 0 to
        // foundationCount − 1 are tried in order, and the first whose top card is adjacent by
        // isNextRank wins; otherwise only stackTop is checked. Example: a top 13 accepts a 1
        // through the A–K wrap.
        if (foundations.size() <= 0) {
            return -1;
        }
        if (stackTop < 0) {
            for (int i = 0; i < foundationCount; i++) {
                TCard tc2 = (TCard) SolitaireHelpersKt.itemFromEnd(1, foundations.get(i));
                if (isNextRank(tc2, tc)) {
                    return i;
                }
            }
        } else {
            TCard tc2 = (TCard) SolitaireHelpersKt.itemFromEnd(1, foundations.get(stackTop));
            if (isNextRank(tc2, tc)) {
                return stackTop;
            }
        }

        return -1;
    }

    /**
     * 動かせるカードを探す。checkingMoves中はヒントとして登録する
     */
    @Override
    public final boolean isAccordionLayout() {
        // Outside hint mode, false is returned at the first column top above its first card that
        // can go to a foundation. In hint mode every such card becomes a hint and true is
        // returned.
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size > 1) {
                TCard card = columns.get(i).get(size - 1);
                if (canMoveToFoundation(card)) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(card, null);
                }
            }
        }

        return true;
    }

}
