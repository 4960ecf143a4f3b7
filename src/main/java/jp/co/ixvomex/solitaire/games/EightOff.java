/*
 * Runs a solitaire game with columns, foundations and a row of reserve slots, plus two variants
 * chosen by game id: "78" (seven columns and slots, three foundation cards placed at deal time,
 * ranks wrapping from King to Ace) and "83" (multi-card moves capped by free slots). Every column,
 * foundation and slot is a list whose element 0 is a base card, so a slot is free when its size is
 * 1 and real cards start at index 1. updateBoard deals and snapshots the layout. Drops, taps and
 * undo then move cards between these lists by list-type code (0 column, 1 foundation, 3 waste, 4
 * reserve). tryRedeal and isAccordionLayout read the same lists to detect a win or a dead end.
 * onDealReady rebuilds the snapshot for a replay, and saveState/restoreState carry the reserve and
 * snapshots through a Bundle.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

// Eight Off
class EightOff extends KlondikeBase {

    // リザーブ札
    public ArrayList reserve = new ArrayList<>();      // ArrayList<ArrayList<TCard>>
    /**
     * Pixel origin of the reserve row; setupSize picks it per orientation and getReservePoint
     * offsets each slot from it.
     */
    public int reserveX, reserveY;
    /**
     * Number of reserve slots, 8 or 7 for game "78"; the constructor creates exactly this many
     * slot lists, and most reserve loops are bounded by it.
     */
    public int reserveSize;

    /**
     * Copy of the slot lists taken right after the deal; onDealReady rebuilds reserve from it to
     * replay the same deal, and saveState stores it under "retryReserve".
     */
    public ArrayList savedReserve;     // RetryReserve (ArrayList<ArrayList<TCard>>)
    /**
     * Copy of the foundation lists taken after the deal, so in "78" it includes the cards placed
     * there at deal time; when non-null, onDealReady restores foundations from it instead of
     * trimming them to their first element.
     */
    public ArrayList savedAlignment;   // RetryAlignment (ArrayList<ArrayList>)
    // Set while a deal is in progress; the finish check waits for it.
    public boolean needsRefresh;

    /**
     * Sizes the board from the game id, then creates one list per column, foundation and slot.
     * Each loop has an empty body and takes its next counter from the value addEmptyList returns.
     */
    @SuppressWarnings("unchecked")
    public EightOff(CardGameView cardGameView, String gameId) {
        super(cardGameView, gameId);

        // 盤面札数設定：８列、８リザーブ
        columnCount = 8;
        foundationCount = 4;
        reserveSize = 8;

        // ７の場合
        if (this.gameId.equals("78")) {
            // The "78" counts are set before any list is built, so the loops below create seven
            // columns and seven slots.
            columnCount = 7;    // ７列
            reserveSize = 7;    // ７リザーブ
        }

        // 列分だけ生成
        for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
        }

        // ファウンデーション分だけ生成
        for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {
        }

        // リザーブ分だけ生成
        for (int i = 0; i < reserveSize; i = SolitaireHelpersKt.addEmptyList(reserve, i, 1)) {
        }
    }

    // 列への札の移動（83 は空きリザーブ数で移動できる枚数を制限する）
    @SuppressWarnings("unchecked")
    @Override
    public final boolean tryDropSequence(ArrayList cards, TCard toCard) {
        // Only game "83" is handled here, so the number of moved cards can be capped by free
        // slots; every other variant goes to dropSequence with a 0.2 animation duration.
        if (gameId.equals("83")) {
            boolean result = false;
            TCard fromCard = (TCard) cards.get(0);
            ArrayList movingCards = new ArrayList<>();
            ArrayList points = new ArrayList<>();
            int type = toCard.type;
            int fromColumn = -1;

            // 空き列の場合：空きリザーブ数＋１枚まで
            if (type <= -1 && fromCard.no == toCard.tableNo) {
                // A target with a negative type is a base card; when the lead card's rank matches
                // its table number, a run of n cards needs n-1 free slots, so 2 free slots allow
                // at most 3 cards. If the rank does not match, the else branch applies
                // canStackCards instead.
                int emptyReservesCount = countEmptyReserves();
                if (cards.size() > emptyReservesCount + 1) {
                    return result;
                }
            } else {
                if (!canStackCards(fromCard, toCard)) {
                    return result;
                }
                int emptyReservesCount = countEmptyReserves();
                int moveCardCount = cards.size();
                // Same cap for a drop on a real card: a single card always passes the count check,
                // while 4 cards need 3 free slots.
                if (moveCardCount > 1 && moveCardCount - 1 > emptyReservesCount) {
                    return result;
                }
            }

            // 移動元から札を取り出す
            int fromListType = fromCard.getListType();
            int fromListIndex = fromCard.getListIndex();
            movingCards.addAll(cards);
            int fromStartIndex;
            // Type 4 is a slot and 0 a column; from a foundation (type 1) only the lead card is
            // removed, and any other source starts at index 0.
            if (fromCard.getListType() == 4) {
                // The source index is looked up only while recording, because addMove is its
                // only user. Otherwise it stays 0.
                fromStartIndex = autoPlayManager.recording ? ((List) reserve.get(fromListIndex)).indexOf(fromCard) : 0;
                ((List) reserve.get(fromCard.getListIndex())).remove(fromCard);
                // Taking a card from a slot re-marks the top of every slot as touchable, which is
                // the base card when the slot is now free.
                afterReserveRemoved();
            } else if (fromCard.getListType() == 0) {
                fromStartIndex = autoPlayManager.recording ? ((List) columns.get(fromListIndex)).indexOf(fromCard) : 0;
                fromColumn = fromCard.getListIndex();
                // The base card stays in the list, so a column emptied by the move exposes its
                // base as the new touchable top.
                for (Object o : cards) {
                    ((List) columns.get(fromCard.getListIndex())).remove(o);
                }
                int size = ((List) columns.get(fromCard.getListIndex())).size();
                if (size > 0) {
                    ((TCard) ((List) columns.get(fromCard.getListIndex())).get(size - 1)).touchable = true;
                }
            } else {
                if (fromCard.getListType() == 1) {
                    ((List) foundations.get(fromCard.getListIndex())).remove(fromCard);
                }
                fromStartIndex = 0;
            }

            // 移動先の列に追加
            int toListIndex = toCard.getListIndex();
            // The destination start index is the column size before the cards are appended, passed
            // to addMove while recording.
            int toStartIndex = ((List) columns.get(toListIndex)).size();
            float x = toCard.getX();
            float y = toCard.getY();
            // With only the base in the column, the first card lands exactly on the base's
            // position; otherwise it goes one rowSpacing below the current top, and each following
            // card one more step down.
            if (((List) columns.get(toCard.getListIndex())).size() > 1) {
                y += (float) rowSpacing;
            }
            for (Object o : cards) {
                TCard tcard = (TCard) o;
                tcard.setListTypeIndex(0, toListIndex);
                ((List) columns.get(toListIndex)).add(tcard);
                bringToFront(tcard);
                points.add(new PointF(x, y));
                y += (float) rowSpacing;
            }
            // The recorded move is source type, index and start position, the card count,
            // destination type 0, the column and its start index.
            if (autoPlayManager.recording) {
                autoPlayManager.addMove(fromListType, fromListIndex, fromStartIndex, cards.size(), 0, toListIndex, toStartIndex);
            }
            final int fromIndex = fromColumn;
            // Relayout waits for the animation to end so cards settle at their final positions;
            // fromIndex stays -1 unless the source was a column, so only a source column is
            // relaid.
            boardView.addEndAction(() -> {
                if (fromIndex >= 0) {
                    relayoutColumn(fromIndex, true);
                }
                relayoutColumn(toListIndex, true);
                boardView.redrawDirty();
            });
            boardView.animateCards(movingCards, points, 0.1F);
            result = true;
            return result;
        }
        return dropSequence(cards, toCard, 0.2F);
    }

    @Override
    public final boolean isAccordionType() { return true; }

    // 盤面に札を配る
    @SuppressWarnings("unchecked")
    @Override
    public final void updateBoard() {

        // 新しい札セットを生成
        boardView.getContext();
        // dealInitialCards supplies the cards to deal, and the deal below consumes them from the
        // front of the list.
        ArrayList cards = dealInitialCards();

        // 78 の場合
        if (gameId.equals("78")) {

            // 先頭札と同じ番号の札を３枚ファウンデーションに置く
            TCard firstCard = (TCard) cards.get(0);
            // In "78" the first card's rank becomes the foundation start: takeCard is asked three
            // times for that rank, and each card it returns is opened on foundations 0, 1 and 2.
            int tableNo = firstCard.no;
            for (int i = 0; i < 3; i++) {
                TCard tcard = CardGame.takeCard(cards, tableNo, -1);
                tcard.toOpen(false);
                tcard.setListTypeIndex(1, i);  // foundation
                ((List) foundations.get(i)).add(tcard);
                tcard.setPoint(getFoundationPoint(i));
            }

            // テーブル番号を設定する
            for (int i = 0; i < foundationCount; i++) {
                // Every foundation's first element, including foundation 3, which received no card
                // here, records that starting rank.
                List list = (List) foundations.get(i);
                ((TCard) list.get(0)).setTableNo(tableNo);
            }

            // 空き列に置ける番号は一つ下の番号（１の下は１３）
            tableNo = tableNo - 1;
            // Empty columns accept the rank one below the start, wrapping past 1 to 13: a start of
            // 5 lets 4s fill empty columns, and a start of 1 lets 13s.
            if (tableNo < 1) tableNo = 13;

            // 各列のテーブル番号を設定する
            for (int i = 0; i < columnCount; i++) {
                List list = (List) columns.get(i);
                ((TCard) list.get(0)).setTableNo(tableNo);
            }
        }

        // 盤面札を配る（列ごとに）
        int c = 6;
        if (gameId.equals("78")) c = 7;
        for (int i = 0; i < columnCount; i++) {
            for (int row = 0; row < c; row++) {
                TCard tcard = (TCard) (cards.remove(0));

                // 盤面に追加
                addCardToColumn(tcard, i, row);
                tcard.toOpen(false);
                tcard.touchable = true;
            }
        }

        // 盤面を設定
        for (int i = 0; i < columns.size(); i++) {
            relayoutColumn(i, false);
        }

        // リザーブ設定
        for (int i = 0; i < reserveSize; i++) {
            // Each slot gets a base card of type -2, the hidden-card type, registered in
            // tableauCards and kept at index 0 so free slots can be found by a size of 1.
            TCard tcard = new TCard(0, -2);
            tableauCards.add(tcard);
            ((List) reserve.get(i)).add(tcard);
            tcard.touchable = true;
            tcard.setListTypeIndex(4, i);
            tcard.setPoint(getReservePoint(i));
        }

        // 残りの札をリザーブに並べる
        int index = -1;
        // Leftover cards go one per slot starting at slot 0, so the count left after the column
        // deal must not exceed reserveSize, or reserve.get would run past the last slot.
        for (int i = 0; i < cards.size(); i++) {
            TCard tcard = (TCard) cards.get(i);

            index++;
            List list = (List) reserve.get(index);
            list.add(tcard);
            tcard.toOpen(false);
            tcard.touchable = true;
            tcard.setListTypeIndex(4, index);
            tcard.setPoint(getReservePoint(index));
        }

        // 山札のコピーを保存
        deckBacks = CardGame.copyCards(stock);

        // Retry用リストの保存
        reserveList = CardGame.copyCardLists(columns);
        // These snapshots, with reserveList holding the columns, are what onDealReady restores;
        // they are taken before gatherCardsAnime starts the deal animation.
        savedReserve = CardGame.copyCardLists(reserve);
        savedAlignment = CardGame.copyCardLists(foundations);

        gatherCardsAnime();
    }

    // 動かせる手がなければ true（checkingMoves 中はヒント候補を集める）
    @Override
    public final boolean isAccordionLayout() {
        // Returns true only when no move is found. With checkingMoves false it stops at the first
        // playable move and schedules automatic foundation moves on the way. With checkingMoves
        // true it visits every candidate and passes each to addHintCards, and the result stays
        // true unless the final free-slot fallback runs.
        boolean result = true;

        // foundationへ移動
        boolean needoko = false;
        for (int i = 0; i < columnCount; i++) {

            // 札のない列は飛ばす
            if (((List) columns.get(i)).size() <= 1) continue;

            // 行末カード
            List list = (List) columns.get(i);
            TCard lastOpenCard = (TCard) list.get(list.size() - 1);

            // foundationに移動可能か？
            if (canMoveToFoundation(lastOpenCard)) {
                // The first column tail that scheduleAutoMove accepts ends the check at once; a
                // refused schedule still sets needoko, so after the slots are tried the method
                // reports a move anyway.
                if (!checkingMoves) {

                    // おこなう
                    result = scheduleAutoMove(lastOpenCard, -1);
                    if (result) return false;
                    needoko = true;

                } else {
                    // おすすめカードの追加
                    addHintCards(lastOpenCard, null);
                }
            }
        }

        // リザーブ札をfoundationに移動
        for (int i = 0; i < reserveSize; i++) {
            // Index 0 is the slot's base and is skipped. A slot card that fits a foundation is
            // scheduled and false is returned without reading the schedule result.
            int index = -1;
            for (Object o : (List) reserve.get(i)) {
                TCard card = (TCard) o;
                index++;

                // 先頭カード以外
                if (index == 0) continue;

                // foundationへ移動可能か？
                if (canMoveToFoundation(card)) {
                    if (!checkingMoves) {
                        scheduleAutoMove(card, -1);
                        return false;
                    } else {
                        // おすすめカードの追加
                        addHintCards(card, null);
                    }
                }
            }
        }

        // foundation移動あれば終了
        if (needoko) return false;

        // Sequence移動
        for (int i = 0; i < columnCount; i++) {

            // リスト設定
            int c = ((List) columns.get(i)).size();
            // A column holding only its base is reported as a move outside hint mode; in hint mode
            // its base is suggested and the scan goes on.
            if (c <= 1) {

                // 空き列の場合
                if (!checkingMoves) {
                    return false;
                }
                addHintCards((TCard) ((List) columns.get(i)).get(0), null);
                continue;
            }

            // すべてのカードをチェック（末尾から）
            int lastIndex = c - 1;
            // Walks upward from the tail while cards are face up, real (rank of at least 1) and
            // accepted by isMovableSequence, so every movable run of the column is tested, from
            // one card up to the longest.
            for (int cardIndex = lastIndex; cardIndex >= 0; cardIndex--) {

                // テーブルのカード（どれが選択されてもいいように、すべてのカードをチェックする）
                TCard fromCard = (TCard) ((List) columns.get(i)).get(cardIndex);

                // 裏向きの札か、空き札か？
                if (fromCard.isClose()) {
                    break;
                } else if (fromCard.no < 1) {
                    break;
                }

                // 移動可能なカードか？
                if (!isMovableSequence(fromCard)) {
                    break;
                }

                // 83 の場合
                if (gameId.equals("83")) {

                    // cardIndex～last の札数を計算
                    int emptyReservesCount = countEmptyReserves();
                    // For "83" the run length must fit in free slots plus one, as in
                    // tryDropSequence; with 1 free slot a run of 3 ends the walk.
                    int moveCardCount = lastIndex - cardIndex + 1;
                    if (moveCardCount > 1) {
                        if (moveCardCount > emptyReservesCount + 1) {
                            break;
                        }
                    }
                }

                // 他列の末尾カードへの移動をチェックする
                for (int z = 0; z < columnCount; z++) {
                    // The target is each other column's last element, which is its base when that
                    // column is empty.
                    TCard toCard = ((TCard) ((List) columns.get(z)).get(((List)columns.get(z)).size() - 1));

                    // 移動可能か判定
                    if (i == z) continue;
                    if (canStackCards(fromCard, toCard)) {

                        // 列の先頭札から空き列への移動は意味がないので飛ばす
                        if (cardIndex == 1) {
                            // cardIndex 1 means the run is the whole column, and moving it onto an
                            // empty column (size 1) only swaps columns, so it is not counted.
                            List list = (List) columns.get(z);
                            if (list.size() == 1) {
                                continue;
                            }
                        }

                        // おこなう場合
                        if (!checkingMoves) {
                            return false;
                        } else {
                            // おすすめカードの追加
                            addHintCards(fromCard, null);
                        }
                    }
                }
            }

            // 列の末尾カード
            TCard fromCard = (TCard) ((List) columns.get(i)).get(((List) columns.get(i)).size() - 1);
            // 空きリザーブがある場合
            if (countEmptyReserves() > 0) {
                // A free slot can take a column's tail card, so outside hint mode a non-empty
                // column plus any free slot counts as a move.
                if (!checkingMoves) {
                    return false;
                }
            }

        } // for i

        // リザーブカードの移動判定
        for (int i = 0; i < reserveSize; i++) {
            // Slot cards above the base are tested against every column's last element, base
            // included, so a slot card that fits an empty column also counts.
            int index = -1;
            for (Object o : (List) reserve.get(i)) {
                TCard card = (TCard) o;
                index++;

                // 先頭カード以外
                if (index == 0) continue;

                // 移動可能か判定
                for (int z = 0; z < columnCount; z++) {
                    int c = ((List) columns.get(z)).size();
                    TCard lastColumnCard = (TCard) ((List) columns.get(z)).get(c - 1);
                    if (canStackCards(card, lastColumnCard)) {
                        if (!checkingMoves) {
                            return false;
                        } else {
                            addHintCards(card, null);
                        }
                    }
                }
            }
        }

        // ヒントが一つもない場合は空きリザーブをヒントにする
        if (checkingMoves && hintCards.size() == 0) {
            // リザーブ
            for (int i = 0; i < reserveSize; i++) {

                // 空きリザーブの場合
                ArrayList list = (ArrayList) reserve.get(i);
                // In hint mode with nothing found, the first free slot's base becomes the only
                // hint and false is returned.
                if (list.size() == 1) {

                    TCard card = (TCard) list.get(0);

                    // おすすめカードの追加
                    addHintCards(card, null);

                    result = false;
                    return result;
                }
            }
        }

        return result;
    }

    // Makes the card left on top of each reserve slot touchable after a card is taken away.
    private void afterReserveRemoved() {
        // A free slot's last element is its base, so every slot has a top to mark.
        for (Object o : reserve) {
            List list = (List) o;
            ((TCard) list.get(list.size() - 1)).touchable = true;
        }
    }

    // 空きリザーブ数を返す
    public final int countEmptyReserves() {
        // A slot counts as free when it holds only its base; tryDropSequence and isAccordionLayout
        // use this count to cap "83" runs.
        int count = 0;
        for (int i = 0; i < reserveSize; i++) {
            ArrayList list = (ArrayList) reserve.get(i);
            if (list.size() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final int getHiddenCardType() { return -2; }   // リザーブ

    // リザーブを追加
    @SuppressWarnings("unchecked")
    @Override
    public final SparseArray buildPileMap() {
        // Slots are registered under key 4, the same code slot cards carry as their list type.
        SparseArray pileMap = super.buildPileMap();

        if (reserve.size() > 0) {
            pileMap.put(4, reserve);
        }

        return pileMap;
    }

    // リザーブの位置設定
    @Override
    public final void onLayoutFinished() {
        // Every card in a slot, base included, is moved to that slot's point after a layout pass.
        int index = -1;
        for (Object o : reserve) {
            index++;
            List list = (List) o;

            // 札を移動
            for (Object o1 : list) {
                TCard card = (TCard) o1;
                card.setPoint(getReservePoint(index));
            }
        }
    }

    // 指定位置のカード取得
    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        return getMovableCards(x, y);
    }

    // リザーブから札を取り出し、元の位置を返す
    @Override
    public final int[] getMoveTarget(TCard tcard) {

            // リザーブカード
            if (tcard.getListType() == 4) {
                // The card is removed from its slot before returning {slot index, position in
                // slot}. The position is looked up before removal, and only while recording;
                // otherwise it is 0. Non-reserve cards give null and stay in place.
                ArrayList cards = (ArrayList) reserve.get(tcard.getListIndex());
                int fromIndex = tcard.getListIndex();
                int fromStartIndex = 0;
                if (autoPlayManager.recording) fromStartIndex = cards.indexOf(tcard);
                cards.remove(tcard);

                return new int[]{fromIndex, fromStartIndex};
            }

        return null;
    }

    // リザーブから札を取り出し、元の位置を返す
    @Override
    public final int[] getTargetIndex(TCard tcard) {

            // リザーブカード
            if (tcard.getListType() == 4) {
                // Same steps as getMoveTarget: the slot card is removed and its slot index and
                // position are returned.
                ArrayList cards = (ArrayList) reserve.get(tcard.getListIndex());
                int fromIndex = tcard.getListIndex();
                int fromStartIndex = 0;
                if (autoPlayManager.recording) fromStartIndex = cards.indexOf(tcard);
                cards.remove(tcard);

                return new int[]{fromIndex, fromStartIndex};
            }

        return null;
    }

    // リザーブの位置計算
    public final PointF getReservePoint(int index) {
        // Reserve slots sit in one row starting at reserveX, spaced a card width plus 2 apart.
        return new PointF(SolitaireHelpersKt.cardX(2, index, reserveX), reserveY);
    }

    // リザーブの重なりカードを調査
    @Override
    public final synchronized TCard getDropTarget(TCard fromCard, float x, float y) {
        TCard result;

        // リザーブ以外の場合
        if (fromCard.getListType() != 4) {

            // リザーブの末尾のカードを取得
            TCard card;
            // Only cards dragged from outside the reserve test slot tops first, so a card over a
            // slot returns that slot's top before the base class is asked; a slot card is never
            // matched to another slot here.
            for (int i = 0; i < reserve.size(); i++) {
                List list = (List) reserve.get(i);
                card = (TCard) list.get(list.size() - 1);
                if (card.contains(x, y)) return card;
            }
        }

        // 上位クラス呼び出し
        result = super.getDropTarget(fromCard, x, y);

        return result;
    }

    // サイズ変更
    @Override
    public final synchronized void onSizeChanged(int w, int h) {

        doubleRow = false;

        // Card width splits the draw width into columnCount+1 shares in portrait and columnCount+5
        // in landscape; a 900-pixel width with 8 columns gives 100 or 69 before scaleForScreen
        // adjusts it.
        int min = boardView.getDrawWidth() / (columnCount + 1);
        if (w > h) {
            min = boardView.getDrawWidth() / (columnCount + 5);
        }
        min = scaleForScreen(min, 1f, w, h);
        setCardWidth(min);

        layoutGame(w, h);
    }

    // タッチされたカード取得（リザーブの札を含む）
    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        // The base class lookup runs first; then slot cards above index 0 are hit-tested, so no
        // slot base is returned from this part.
        TCard card = super.getCardAt(x, y);
        if (card != null) {
            return card;
        }

        // リザーブ（先頭カード以外）
        for (Object o : reserve) {
            int index = -1;
            for (Object o1 : (List) o) {
                TCard tcard = (TCard) o1;
                index++;
                if (index == 0 || !tcard.contains(x, y)) continue;
                return tcard;
            }
        }
        return null;
    }

    @Override
    public final void setupSize(int w, int h) {
        // stackLimitY serves as the foundation row's y; landscape moves it and topMargin2 down by
        // the score area height.
        stackLimitY = 5;     // スタック限界位置

        // columnSpacing holds this gridX value while layoutCardsHorizontally runs, and is then
        // reassigned below as the foundation row's left edge.
        columnSpacing = SolitaireHelpersKt.gridX(2, 4, w, 10);
        rowSpacing = (int)(TCard.getStandardHeight() * 0.5);

        // カードの横配置
        layoutCardsHorizontally(w);

        topMargin2 = (int) (TCard.getStandardHeight() * 1.25);

        // ファウンデーションの左右の余白
        int margin = w - ((TCard.getStandardWidth() + 2) * foundationCount - 2);
        // margin is the width left beside foundationCount cards with 2-pixel gaps; with w 1080 and
        // card width 120 that is 4*122-2 = 486, margin 594, and half of it, 297, centers the row.
        columnSpacing = margin / 2; // 中央揃えの場合

        // スコアエリア
        scoreModel.setPoint(0, 0);

        // ポートレイトモードの場合
        if (w < h) {
            // Portrait puts the reserve row along the bottom, 5 pixels from the left and bottom
            // edges; getColumnBottom keeps columns above it.
            reserveX = 5;
            reserveY = boardView.getDrawHeight() - TCard.getStandardHeight() - 5;

        } else {

            // Landscape puts the reserve just under the score area and moves the foundation origin
            // to margin - 5, toward the right side.
            reserveX = 5;

            // リザーブはスコア領域の下
            reserveY = (int) (scoreModel.height + 2);

            // 盤面を右によせる
            columnSpacing = (margin - 5);
            stackLimitY = (int) (stackLimitY + scoreModel.height);
            topMargin2 = (int) (topMargin2 + scoreModel.height);
        }

    }

    @Override
    public final PointF getFoundationPoint(int index) {
        PointF point = new PointF();

        // Portrait places foundations with gridColumnX in rows of four, with index / 4 picking the
        // row (0 for all four); landscape uses one row at stackLimitY with cardX spacing.
        if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
            point.x = SolitaireHelpersKt.gridColumnX(index, 4, TCard.getStandardWidth() + 3, columnSpacing);
            point.y = SolitaireHelpersKt.cardY(1, index / 4, stackLimitY);
        } else {
            point.x = SolitaireHelpersKt.cardX(3, index, columnSpacing);
            point.y = stackLimitY;
        }
        return point;
    }

    @Override
    public final int getColumnBottom(int columnIndex) {
        int max = super.getColumnBottom(columnIndex);
        int min = max;

        if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
            min = reserveY - 4; // リザーブのすこし上
        }
        return min;
    }

    @Override
    public final int getPileCount() { return 1; }

    // 移動先のポイントを返す
    @Override
    public final PointF getTargetPoint(TCard fromCard, int toState, int toListIndex, int toIndex) {
        PointF result = super.getTargetPoint(fromCard, toState, toListIndex, toIndex);
        // Only when the base class gives no point, state 4 maps to the slot's point; other unknown
        // states stay null.
        if (result == null) {

            if (toState == 4) {

                result = getReservePoint(toListIndex);
            }
        }
        return result;
    }

    // 札を移動
    @SuppressWarnings("unchecked")
    @Override
    public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {

        // 移動
        int fromListType = card.getListType();
        // Undo removes the card from its current column, slot or foundation and appends it to the
        // target list; cards of any other list type are relabeled but not moved between lists.
        switch (fromListType) {
            case 0:
                ((List) columns.get(card.getListIndex())).remove(card);
                break;
            case 4:
                ((List) reserve.get(card.getListIndex())).remove(card);
                break;
            case 1:
                ((List) foundations.get(card.getListIndex())).remove(card);
                break;
            default:
                break;
        }

        // 札のリスト情報を変更
        card.setListTypeIndex(listType, listIndex);

        switch (card.getListType()) {
            case 0: {
                List list = (List) columns.get(card.getListIndex());
                list.add(card);
                // Only column targets call markNoAutoMove, passing the list type the card came
                // from.
                markNoAutoMove(fromListType, (ArrayList) list, card);
                break;
            }
            case 4:
                ((List) reserve.get(card.getListIndex())).add(card);
                break;
            case 1:
                ((List) foundations.get(card.getListIndex())).add(card);
                break;
            default:
                break;
        }

        // タップ可能フラグ設定
        card.touchable = touchable;

        bringToFront(card);
    }

    // 同じ配りでやり直す
    @SuppressWarnings("unchecked")
    @Override
    public final void onDealReady() {

        // ゲーム停止
        stopGame();

        // 変数初期化
        resetTime();

        // リザーブ
        for (Object o : reserve) {
            // Current reserve and column cards leave allCards and tableauCards before the lists
            // are replaced, because these loops walk the lists that are about to be swapped out.
            List list = (List) o;

            // 移動カード削除
            for (Object o1 : list) {
                TCard tcard = (TCard) o1;
                allCards.remove(tcard);
                tableauCards.remove(tcard);
            }
        }

        // 列
        for (Object o : columns) {
            List list = (List) o;

            // 移動カード削除
            for (Object o1 : list) {
                TCard tcard = (TCard) o1;
                allCards.remove(tcard);
                tableauCards.remove(tcard);
            }
        }

        // foundations
        if (savedAlignment != null) {

            // 全移動カード削除
            for (Object o : foundations) {
                // With a foundation snapshot, every foundation card is unregistered, and
                // foundations is then rebuilt from savedAlignment.
                List list = (List) o;

                for (Object o1 : list) {
                    TCard card = (TCard) o1;
                    allCards.remove(card);
                    tableauCards.remove(card);
                }
            }

            // foundations初期化
            foundations = CardGame.copyCardLists(savedAlignment);

        } else {
            // 先頭以外の札を消去
            for (Object o : foundations) {
                // Without a snapshot, each foundation is trimmed back to its first element;
                // walking from the end keeps indexes valid while cards are removed from the list
                // and from allCards.
                List list = (List) o;

                // 移動カード取り出し
                for (int i = list.size() - 1; i >= 1; i--) {
                    TCard card = (TCard) list.get(i);

                    // 移動カード削除
                    allCards.remove(card);
                    list.remove(card);
                }
            }
        }

        // カードリストを再設定する
        columns = CardGame.copyCardLists(reserveList);
        reserve = CardGame.copyCardLists(savedReserve);

        // リスト変更
        for (Object o : columns) {
            // Re-registration, here and for foundations and slots below: element 0 of each list
            // goes to tableauCards and every later card to allCards.
            List list = (List) o;

            // 変更カード追加
            int i = -1;
            for (Object o1 : list) {
                TCard card = (TCard) o1;
                i++;

                // 先頭の場合
                if (i == 0) {
                    tableauCards.add(card);
                } else {
                    allCards.add(card);
                }
            }
        }

        // foundations
        for (Object o : foundations) {
            List list = (List) o;

            // 変更カード追加
            int i = -1;
            for (Object o1 : list) {
                TCard card = (TCard) o1;
                i++;

                // 先頭の場合
                if (i == 0) {
                    tableauCards.add(card);
                } else {
                    allCards.add(card);
                }
            }
        }

        // リザーブ
        for (Object o : reserve) {
            List list = (List) o;

            // 変更カード追加
            int i = -1;
            for (Object o1 : list) {
                TCard card = (TCard) o1;
                i++;

                // 先頭の場合
                if (i == 0) {
                    tableauCards.add(card);
                } else {
                    allCards.add(card);
                }
            }
        }

        // 表示を更新する
        synchronized (this) {
            // refreshViews runs under the game's lock, the same lock the synchronized layout and
            // touch methods hold.
            refreshViews();
        }

        // ゲーム再開
        resetGame();

        // 効果音
        soundId = AppBean.playSound("se_move");

        gatherCardsAnime();
    }

    // テーブル番号を設定する
    @Override
    public final void onCardDealt(TCard card) {
        // Each card passed here gets table number 13; canStackCards compares empty-column drops
        // with column 0's first card's table number, which updateBoard overwrites in "78".
        card.setTableNo(13);
    }

    // 上に重ねることができるか？
    @Override
    public final boolean canStackCards(TCard fromCard, TCard toCard) {

        // With hintCount at 3 any pair stacks.
        if (hintCount == 3) return true;

        boolean result;

        // 空き列の場合
        if (toCard.type <= -1) {

            // 列のテーブル番号を取得
            TCard card = (TCard) ((List) columns.get(0)).get(0);
            // An empty column takes only a face-up card whose rank equals column 0's base table
            // number; in "78" every column base gets the same number, so column 0 stands for all.
            int openno = card.tableNo;

            // フロムナンバーと等しいか見る
            result = fromCard.isOpen() && fromCard.no == openno;

        } else {

            // ７の場合
            if (gameId.equals("78")) {

                // Kの次はA
                int no = fromCard.no;
                   // In "78" a King counts as 0 here, so it stacks on an Ace (0+1 equals 1);
                   // otherwise the card must be exactly one rank lower in the same suit, like a 7
                   // on an 8.
                   if (no == 13) no = 0;

                // 条件＝同じスート＆次の番号
                result = toCard.isOpen() &&
                        fromCard.type == toCard.type &&
                        no + 1 == toCard.no;

            } else {

                // 条件＝同じスート＆次の番号
                result = toCard.isOpen() &&
                        fromCard.type == toCard.type &&
                        fromCard.no + 1 == toCard.no;
            }
        }

        return result;
    }

    // 連続した札の組か？
    @Override
    public final boolean isSequencePair(TCard card1, TCard card2) {

        // card1 must be one rank below card2 in the same suit; "78" wraps King below Ace and
        // checks only card2 face up, while the other rule checks both cards.
        if (hintCount == 3) return true;

        boolean result;

        // ７の場合
        if (gameId.equals("78")) {

            // Kの次はA
            int nextno = card1.no;
            if (nextno == 13) nextno = 0;

            // 同じスート＆次の番号
            result = card2.isOpen() &&
                    card1.type == card2.type &&
                    nextno + 1 == card2.no;

        } else {

            // 同じスート＆次の番号
            result = card1.isOpen() &&
                    card2.isOpen() &&
                    card1.type == card2.type &&
                    card1.no + 1 == card2.no;
        }

        return result;
    }

    // 次の番号か？
    @Override
    public final boolean isNextRank(TCard lowCard, TCard highCard) {

        boolean result;

        // ７の場合
        if (gameId.equals("78")) {

            // Kの次はA
            int no = lowCard.no;
            // In "78" a King followed by an Ace counts as next rank, through the wrap to 0 as well
            // as the explicit 13-and-1 test; face-up state is not checked.
            if (no == 13) no = 0;

            // 条件＝同じスート＆次の番号
            result = lowCard.type == highCard.type &&
                    (no + 1 == highCard.no ||
                            (lowCard.no == 13 && highCard.no == 1));

        } else {

            result = super.isNextRank(lowCard, highCard);
        }

        return result;
    }

    @Override
    public final boolean allowsSequenceMove() { return true; }
    @Override
    public final boolean isAcesAndKings() { return false; }

    // 完成・手詰まりの判定
    @Override
    public final synchronized boolean tryRedeal() {

        // A deal still in progress, or hintCount at 3, skips the whole check.
        if (needsRefresh) return false;

        if (hintCount == 3) return false;

        // リザーブに札が残っていれば未完成
        for (int i = 0; i < reserveSize; i++) {
            // Any slot holding a real card means the game is unfinished, so only the stuck check
            // runs.
            if (((List)reserve.get(i)).size() > 1) {

                // 手詰まりチェック
                checkStuck();
                return false;
            }
        }

        // 全カラムがそろっているかチェック：並びがそろっていれば勝ち
        int stackCount = 0;

        // Each column's real cards must form one run from index 1 down, every card stacking on the
        // one before it by canStackCards. For example base, 9, 8, 7 of spades passes and adds 3 to
        // stackCount. One out-of-order pair runs checkStuck and ends the check.
        for (int i = 0; i < columnCount; i++) {

            // シーケンス数を数える
            int seqCount = ((List)columns.get(i)).size();
            if (seqCount > 1) {

                if (seqCount == 2) {
                    stackCount++;

                // ２枚以上は並びを確認
                } else {

                    TCard lowCard = (TCard) ((List) columns.get(i)).get(1);
                    for (int x = 2; x < seqCount; x++) {
                        TCard highCard = (TCard) ((List) columns.get(i)).get(x);

                        // 並んでいなければ終了
                        if (!canStackCards(highCard, lowCard)) {

                            // 手詰まりチェック
                            checkStuck();
                            return false;
                        }
                        lowCard = highCard;
                    }

                    // スタック数を加算
                    stackCount += (seqCount - 1);
                }
            }
        }

        // 列に札が残っている場合
        if (stackCount > 0) {

            // With ordered cards still on the columns, tryFinishOrPrompt gets the first chance,
            // otherwise the auto-move state is refreshed unless stopped; only an empty board calls
            // startClear and returns true.
            if (tryFinishOrPrompt()) return false;

            if (!stopped) updateAutoMoveState();
            return false;

        } else {

            // 成功（勝ち）
            startClear();

            return true;
        }
   }

    // リザーブへのドロップ
    @SuppressWarnings("unchecked")
    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard toCard) {
        // The base class gets the first try; this method only handles a single card dropped on a
        // slot while a game is running.
        if (super.onDrop(cards, toCard)) {
            return true;
        }
        boolean running = isPlaying();
        int fromStartIndex = 0;
        if (!running) {
            return false;
        }

        if (toCard.getListType() == 4 && cards.size() == 1) {
            TCard fromCard = cards.get(0);

            // 札の上に落とした場合は空きリザーブを探す
            if (toCard.type >= 0) {
                // A drop on a real slot card is redirected to the first free slot's base; with no
                // free slot it is refused.
                for (int i = 0; i < reserveSize; i++) {
                    List list = (List) reserve.get(i);
                    if (list.size() == 1) {
                        toCard = (TCard) list.get(0);
                        break;
                    }
                }
                if (toCard.type >= 0) {
                    return false;
                }
            }

            // 移動元から取り出す
            int fromListIndex = fromCard.getListIndex();
            int fromListType = fromCard.getListType();
            // A column exposes a new touchable top only when a real card remains (size > 1);
            // foundations and waste (type 3) also give up the card, while any other source,
            // another slot included, is refused before anything changes.
            if (fromListType == 0) {
                if (autoPlayManager.recording) {
                    fromStartIndex = ((List) columns.get(fromListIndex)).indexOf(fromCard);
                }
                ((List) columns.get(fromListIndex)).remove(fromCard);
                int size = ((List) columns.get(fromListIndex)).size();
                if (size > 1) {
                    ((TCard) ((List) columns.get(fromListIndex)).get(size - 1)).touchable = true;
                }
            } else if (fromListType == 1) {
                ((List) foundations.get(fromListIndex)).remove(fromCard);
            } else {
                if (fromListType != 3) {
                    return false;
                }
                waste.remove(fromCard);
            }

            // リザーブに追加
            int toListIndex = toCard.getListIndex();
            ((List) reserve.get(toListIndex)).add(fromCard);
            fromCard.setListTypeIndex(4, toListIndex);
            if (autoPlayManager.recording) {
                // The card sits at index 1 just above the base, so the recorded destination start
                // is 1.
                autoPlayManager.addMove(fromListType, fromListIndex, fromStartIndex, 1, 4, toListIndex, 1);
            }
            PointF point = getReservePoint(toListIndex);
            if (fromListIndex >= 0) {
                boardView.addEndAction(() -> {
                    relayoutColumn(fromListIndex, true);
                    boardView.redrawDirty();
                });
            } else {
                boardView.addEndAction(() -> boardView.redrawDirty());
            }
            bringToFront(fromCard);
            boardView.animateMove(fromCard, point.x, point.y, 0.1F);
            AppBean.playSound("se_put_s");
            return true;
        }
        return false;
    }

    // ホーム移動
    @Override
    public synchronized boolean onSingleTap(TCard fromCard) {
        if (!isPlaying()) return true;

        // Reserve cards try a foundation first, then tryPlaceCard; other cards go to the base
        // class.
        boolean x = false;

        // リザーブ以外は上位クラスで処理する
        if (fromCard.getListType() != 4) {
            x = super.onSingleTap(fromCard);
            if (x) return true;
            return false;
        }

        // ホーム上に移動
        x = moveCardToFoundation(fromCard, -1, true);

        // 列に置く
        if (!x) {
            x = tryPlaceCard(fromCard);
        }

        return x;
    }

    // リザーブの札をタッチしたか
    @SuppressWarnings("unchecked")
    @Override
    public final boolean collectExtraCards(float x, float y, ArrayList cards) {

        // テーブル札（リザーブ）をタッチした場合
        for (Object o : reserve) {
            // The first slot card above a base that contains the point is added and true returned;
            // otherwise cards is left as it was.
            int index = -1;
            for (Object o1 : (List) o) {
                TCard tcard = (TCard) o1;
                index++;

                // 先頭カードは選択不可
                if (index == 0) continue;

                if (tcard.contains(x, y)) {
                    cards.add(tcard);
                    return true;
                }
            }
        }
        return false;
    }

    // セーブ
    @SuppressWarnings("unchecked")
    @Override
    public final void saveState(Bundle savedState) {

        // ゲーム中でなければ保存しない
        if (!isPlaying()) {
            return;
        }

        // Only a running game is saved; the reserve and both retry snapshots are stored as
        // Serializable lists next to the base class state.
        super.saveState(savedState);

        String b;

        // リザーブ
        b = "reserve";
        savedState.putSerializable(b, reserve);

        // リトライ用
        b = "retryReserve";
        savedState.putSerializable(b, savedReserve);
        b = "retryAlignment";
        savedState.putSerializable(b, savedAlignment);
    }

    // リストア
    @SuppressWarnings("unchecked")
    @Override
    public final void restoreState(Bundle savedState) {

        String b;

        // 保存データがなければ復元しない
        if (savedState == null) return;

        // A missing or negative "time" entry means no saved game, and nothing is restored.
        long val = savedState.getLong("time", -1);
        if (val < 0) return;

        super.restoreState(savedState);

        // リザーブ
        b = "reserve";
        reserve = (ArrayList) savedState.getSerializable(b);

        // リトライ
        b = "retryReserve";
        savedReserve = (ArrayList) savedState.getSerializable(b);

        // リトライ
        b = "retryAlignment";
        savedAlignment = (ArrayList) savedState.getSerializable(b);

        // リザーブの札をカードリストに追加
        List cards;
        // Each restored slot's base at index 0 goes back into tableauCards and only the card at
        // index 1 into allCards, matching the one card per slot that the deal and onDrop place.
        for (int i = 0; i < reserve.size(); i++) {
            cards = (List) reserve.get(i);
            tableauCards.add((TCard) cards.get(0));

            if (cards.size() > 1) {

                TCard card = (TCard) cards.get(1);
                allCards.add(card);
            }
        }

        // 表示を変更する
        recordAndLog();
    }

}
