/*
 * Runs pyramid-style solitaire: twenty-eight cards are dealt into seven overlapping rows, and
 * cards are removed alone or in pairs whose no values sum to pairTarget. Each card sits in one of
 * four lists named by its list type: pyramid shuffle (0), removed pile alignment (1), stock (2)
 * and waste (3). A pyramid card's row is kept in value1 and its position within the row in its
 * list index, and isCovered, getPilePoint and hit-testing all read these. Taps, drops and
 * auto-pairing end in tryPair and removeCards, which move cards to alignment, record autoplay
 * steps, uncover cards and start the animation. Game "116" keeps the previous waste top in play
 * beside the newly drawn card. The deal is saved in retryShuffle and deckBacks so onDealReady can
 * replay it, and saveState and restoreState share the same bundle keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * ピラミッド系ソリティア
 */
class Pyramid extends CardGame {
    public static final int INITIAL_VALUE = 0;

    // ピラミッドのカード / 合わせて消えたカード
    public ArrayList shuffle = new ArrayList();
    /**
     * Removed cards are appended in removal order, so while recording, removeCards logs
     * alignment.size() - 1 as the destination index of the card it added last.
     */
    public ArrayList alignment = new ArrayList();

    /** やり直し用のピラミッドの配置 */
    public ArrayList retryShuffle;

    /** カード間の横の間隔 */
    public int cardSpacing;

    /** ピラミッドの左端 */
    public int originX;

    /** ピラミッドの上端 */
    public int originY;

    /** 消したカードの置き場所 X */
    public int targetX;

    /** 消したカードの置き場所 Y */
    public int targetY;

    /** ピラミッドの段数 */
    public final int rowCount;

    /** ペアの合計値（13または14） */
    public int pairTarget;

    /** 配る時にピラミッドのカードを表にする */
    public boolean startClosed;
    public boolean customRules;
    public int ruleSetting;

    /**
     * setupSize later overwrites cardSpacing with 2. For game "116", ruleSetting keeps Java's
     * default of 0. Games "7" and "8" raise the target to 14, and games "6", "8" and "116" set
     * startClosed, which makes updateBoard call toOpen(false) on every dealt pyramid card.
     */
    public Pyramid(CardGameView view, String name) {
        super(view, name);
        rowCount = 7;
        cardSpacing = 5;
        pairTarget = 13;
        customRules = true;
        if (!gameId.equals("116")) {
            ruleSetting = GameOptions.INSTANCE.ruleSetting;
        }
        if (gameId.equals("6") || gameId.equals("8") || gameId.equals("116")) {
            startClosed = true;
        }
        if (gameId.equals("7") || gameId.equals("8")) {
            pairTarget = 14;
        }
    }

    /** ペアの合計が一致する場合はtrueを返します。
     * hintCount が 3 の場合は常にtrueを返します。
     */
    public final boolean canPair(TCard drag, TCard target) {
        if (hintCount == 3) {
            return true;
        }

        // A null target makes the card count alone, so it matches only when its own no equals
        // pairTarget; with a target of 13, nos 6 and 7 match but 6 and 8 do not.
        return (drag.no + ((target != null) ? target.no : 0)) == pairTarget;
    }

    /**
     * 同じ段で隣り合うカードの数を数えます（段の端は1から数えます）
     */
    public final int countBlockers(TCard c) {
        // A card at either end of its row starts at 1, so the row edge counts like a neighbour.
        // Row r holds r + 1 cards at indices 0..r, so right < value + 1 means an index to the
        // right exists. Example in row 3: index 0 starts at 1 and adds index 1 for a total of 2;
        // index 1 starts at 0 and adds indices 0 and 2 for a total of 2.
        int count = 1;
        int value = c.getValue1();
        int left = c.getListIndex() - 1;
        int right = c.getListIndex() + 1;
        if ((left >= 0) && (right < value + 1)) {
            count = 0;
        }
        for (TCard c2 : (ArrayList<TCard>) shuffle) {
            if (c2.getValue1() == value) {
                if ((right == c2.getListIndex()) || (left == c2.getListIndex())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * ペアのカードを削除します。
     */
    public final void removeCards(TCard drag, TCard target) {
        boolean fromOpen = false;
        int fromLt = 0, fromIdx = 0;
        int toLtx = 0, toIdx2 = 0;

        if ((drag.getListType() == 3)) {
            fromOpen = true;
        }

        // 自動再生の記録中は、 あらかじめ 移動元を覚えておきます。
        fromLt = drag.getListType();
        fromIdx = 0;
        // Source indices are read before the cards leave their lists, because indexOf returns -1
        // once a card has been removed.
        if (autoPlayManager.recording) {
            fromIdx =
                (fromLt ==
                    3) ? waste.indexOf(drag) : shuffle.indexOf(drag);
        }

        // あらかじめ相手のカードの位置も覚えておきます。
        if ((target != null) && autoPlayManager.recording) {
            toLtx = target.getListType();
            toIdx2 =
                (toLtx ==
                    3) ? waste.indexOf(target) : shuffle.indexOf(target);
        }

        // スコア処理。 ピラミッドのカードだけ加算
        if (drag.getListType() == 0) {
            addScore(10);
        }

        if (target != null) {
            if (target.getListType() == 0) {
                addScore(10);
            }
        }

        // ピラミッドと捨て札から削除し、消したカードの置き場へ
        shuffle.remove(drag);
        waste.remove(drag);

        drag.setListType(1);
        alignment.add(drag);

        if (target != null) {
            fromOpen |= (target.getListType() == 3);

            shuffle.remove(target);
            waste.remove(target);

            target.setListType(1);
            alignment.add(target);
        }

        enableTopStockCard();

        // The queued action closes cards that were opened only for display and then hands control
        // back through onFinishTap.
        boardView.addEndAction(new Runnable() {
            public void run() {
                // 表示用に開いたカードを閉じる
                hideDisplayedCards();
                onFinishTap();
            }
        });

        // 自動再生の記録中は手順を記録
        if (autoPlayManager.recording) {
            // count is the alignment index of the last card added, which is the target when there
            // is one.
            int count = alignment.size() - 1;

            if (target == null) {
                autoPlayManager.addMove(fromLt, 0, fromIdx, 1, 1, 0, count);
            } else {
                autoPlayManager.addDoubleMove(fromLt, 0, fromIdx, toLtx, 0, toIdx2, 0, count);
            }
        }

        ArrayList cards = new ArrayList();
        ArrayList points = new ArrayList();

        cards.add(drag);

        // Both cards share one PointF, so they stack at the removed-card spot computed in
        // setupSize.
        PointF pt = new PointF();
        pt.x = targetX;
        pt.y = targetY;

        points.add(pt);

        if (target != null) {
            cards.add(target);
            points.add(pt);
        }

        // collectWasteTop is called only when one of the removed cards came from the waste.
        if (fromOpen) {
            collectWasteTop(cards, points);
        }

        // 覆われていないカードを開き、タッチを可能にする
        revealTableau();

        if (GameOptions.INSTANCE.stateReady) {
            boardView.addEndAction(new Runnable() {
                public void run() {
                    highlightCard(drag, false, false);
                }
            }
            );
        }

        // 移動アニメーションの再生
        AppBean.playSound("se_put_l");

        boardView.animateToPoints(
            cards,
            points,
            0.14f,
            0f,
            true, false);
    }

    /**
     * タップしたカードのペアを自動的に探します
     */
    public final boolean tryAutoPair(TCard card) {
        // 自動ペアの設定の場合のみ探します。
        if (GameOptions.INSTANCE.touchMode == 2) {
            TCard target = null;
            // Starting at -1 lets the first matching candidate in any row, including row 0, take
            // the lead.
            int maxValue = -1;
            int minBlockers = 0;

            // ピラミッドの表になっているカードでペアができるか確認する
            for (TCard tc : (ArrayList<TCard>) shuffle) {
                if (tc.isOpen() && !isCovered(tc) && (tc != card) && canPair(card, tc)) {
                    // 下の段のカードほど優先される
                    if (tc.getValue1() > maxValue) {
                        maxValue = tc.getValue1();

                        // 隣り合うカードの数を記録します。
                        minBlockers =
                            countBlockers((card.getListType() == 0)
                                ? card : tc);
                        target = tc;
                    } else if (tc.getValue1() == maxValue) {
                        // 同じ段の場合は 隣り合うカードの少ないほうを優先します。
                        int bl = countBlockers(tc);

                        // The comparison is strictly less, so on a tie the candidate found first
                        // in shuffle order is kept.
                        if (bl < minBlockers) {
                            maxValue = tc.getValue1();
                            target = tc;
                            minBlockers = bl;
                        }
                    }
                }
            }

            if (target != null) {
                return tryPair(card, target);
            }

            // ピラミッドに相手が見つからない場合は、 捨て札をチェック
            int depth = getLeftoverDepth();

            for (int i = 0; i < depth; i++) {
                int cidx = waste.size() - i - 1;

                if (cidx >= 0) {
                    TCard tc = (TCard) waste.get(cidx);

                    if ((tc != card) && canPair(card, tc)) {
                        return tryPair(card, tc);
                    }
                }
            }

            // With no partner found, the tap is rejected with a sound and a flash of the tapped
            // card.
            AppBean.playSound("se_cancel");
            flashCard(card);

            return false;
        }

        // In any other touch mode, tapping a card that cannot be removed alone only plays the
        // cancel sound.
        AppBean.playSound("se_cancel");
        return false;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * ペアが一致する場合は、 ペアリングを実行します。
     */
    public final boolean tryPair(TCard drag, TCard target) {
        if (!canPair(drag, target)) {
            return false;
        }

        removeCards(drag, target);

        return true;
    }

    /**
     * 移動を元に戻す
     */
    @Override
    public final void applyUndoMove(TCard c, int lt, int index, boolean touchable) {
        // 元のリストから削除
        switch (c.getListType()) {
        case 0:
            shuffle.remove(c);

            break;

        case 2:
            stock.remove(c);

            break;

        case 3:
            waste.remove(c);

            break;

        case 1:
            alignment.remove(c);

            break;
        }

        // The card is detached from its current list before its type and index are rewritten,
        // because the switch above reads the old list type.
        c.setListTypeIndex(lt, index);

        // 新しいリストに追加
        switch (c.getListType()) {
        case 0:

            // ArrayList.add(index, e) throws when index exceeds size, so a larger stored index
            // appends instead.
            if (index <= shuffle.size()) {
                shuffle.add(index, c);
            } else {
                shuffle.add(c);
            }

            break;

        case 2:
            stock.add(c);

            break;

        case 3:

            // In game "116", a restored waste card whose value1 is not 0 goes under the top card
            // unless the top already has value1 1; otherwise it becomes the new top.
            if (gameId.equals("116")
                    && (c.getValue1() != 0)
                    && (waste.size() > 0)
                    && ((TCard) waste.get(waste.size() - 1)).getValue1() != 1) {
                waste.add(waste.size() - 1, c);
            } else {
                waste.add(c);
            }

            break;

        case 1:
            alignment.add(c);

            break;
        }

        // タッチ可否
        c.touchable = touchable;

        // 最前面に表示
        bringToFront(c);
    }

    /**
     * ピラミッドが空ならゲームを終了します。
     */
    @Override
    public final synchronized boolean tryRedeal() {
        // An empty pyramid ends the game in a clear; otherwise checkStuck looks for a stuck
        // position and no redeal happens.
        if (shuffle.size() > 0) {
            checkStuck();

            return false;
        } else {
            startClear();

            return true;
        }
    }

    /**
     * ゲーム116 の山札めくり
     */
    @Override
    public final void dealFromStock() {
        // Other games, and game "116" with at most one stock card left, use the base draw.
        if (!gameId.equals("116") || (stock.size() <= 1)) {
            super.dealFromStock();

            return;
        }

        // 今の捨て札の一番上をずらします。
        int wasteSize = waste.size();
        ArrayList cards = new ArrayList();
        ArrayList points = new ArrayList();

        if (wasteSize > 0) {
            // The previous waste top gets value1 1 and moves to the depth-1 offset slot. The drawn
            // card gets value1 0, which getLeftoverDepth reads to make two waste cards touchable.
            TCard card = (TCard) waste.get(wasteSize - 1);
            bringToFront(card);

            PointF pt2 = getStartPoint();
            card.setValue1(1);

            PointF po2 = getCardOffset(card, 1, 1);

            cards.add(card);
            points.add(new PointF(pt2.x + po2.x, pt2.y + po2.y));
        }

        // 山札の一番上を捨て札に移します。
        int top = stock.size();

        if (top > 1) {
            TCard card = (TCard) stock.get(top - 1);
            stock.remove(card);

            card.setListTypeIndexRev(3, waste.size());
            waste.add(card);
            card.setValue1(0);
            card.noAutoMove = false;
            card.toOpen(true);
            bringToFront(card);
            card.touchable = true;

            PointF po = getCardOffset(card, 1, 0);

            cards.add(card);
            points.add(new PointF(card.getX() + po.x, card.getY() + po.y));
        }

        if (cards.size() <= 0) {
            return;
        }

        // 自動再生の記録中は手順を記録します。
        if (autoPlayManager.recording) {
            // This is recorded after both lists change, so stock.size() equals the drawn card's
            // former stock index and waste.size() - 1 is its new waste index.
            autoPlayManager.addMove(2, 0, stock.size(), 1, 3, 0, waste.size() - 1);
        }

        AppBean.playSound("se_stockopen");

        // 移動終了時の処理
        boardView.addEndAction(new Runnable() {
            public void run() {
                // カウンタの表示を更新
                updateCounterText();

                boardView.redrawDirty();

                onFinishTap();
            }
        });

        // 捨て札へのアニメーション移動
        boardView.animateToPoints(cards, points, 0.1f, 0f, true, false);

        // Runs after the stock top has changed so that the new top card is the one enabled.
        enableTopStockCard();
    }

    /**
     * ピラミッドと消したカードの置き場を追加
     */
    @Override
    public final SparseArray buildPileMap() {
        // Keys 0 and 1 match the list-type codes given to pyramid and removed cards, next to the
        // piles registered by the base class.
        SparseArray a = super.buildPileMap();

        if (shuffle != null) {
            ArrayList p = new ArrayList();
            p.add(shuffle);
            a.put(0, p);
        }

        if (alignment != null) {
            ArrayList p = new ArrayList();
            p.add(alignment);
            a.put(1, p);
        }

        return a;
    }

    /**
     * ピラミッドを配る
     */
    @Override
    public final void updateBoard() {
        // Working on a copy lets cards be taken from its front while allCards stays intact.
        ArrayList tmp = new ArrayList();
        tmp.addAll(allCards);

        // 山から順にカードを取り出してピラミッドを組む
        int rt = 1;

        // Row i receives i + 1 cards, so the seven rows take 1 + 2 + ... + 7 = 28 cards; j becomes
        // the card's list index and i its value1.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < rt; j++) {
                TCard c = (TCard) tmp.remove(0);

                if (startClosed) {
                    c.toOpen(false);
                }

                // ピラミッドカードに追加
                shuffle.add(c);

                // 位置を設定
                c.setListTypeIndex(0, j);
                c.setValue1(i);

                // 表示座標に設定
                PointF pt = getPilePoint(j, i);
                pt.x += 0;
                c.setPoint(pt);
            }

            rt++;
        }

        // 一番下の段のカードのみを開く
        for (TCard c : (ArrayList<TCard>) shuffle) {
            // Only the bottom row, value1 6, starts touchable, because every higher row is
            // overlapped by the row below it.
            if (c.getValue1() == (rowCount - 1)) {
                c.touchable = true;
                c.toOpen(false);
            }
        }

        // 残りのカードを山札に置く
        moveCardsToStock(tmp, 3, false);

        // やり直し用に配置を保存
        deckBacks = CardGame.copyCards(stock);
        retryShuffle = CardGame.copyCards(shuffle);

        gatherCardsAnime();
    }

    /**
     * 保存したゲームの復元
     */
    @Override
    public final void restoreState(Bundle bundle) {
        // ゲームがない場合
        if (bundle == null) {
            return;
        }

        // A missing "time" key reads as -1, so a bundle without it leaves the game unrestored.
        long time = bundle.getLong("time", -1);

        // 保存された時間がない場合は無視
        if (time < 0) {
            return;
        }

        elapsedBase = time;

        super.restoreState(bundle);

        // 山札の残り回数と各カードのリストを復元
        redealCount = bundle.getInt("restLeftover");

        // These keys match saveState: "leftover" holds the stock, "leftoverOpen" the waste and
        // "retryLeftover" the saved stock layout.
        shuffle = (ArrayList) bundle.getSerializable("shuffle");
        alignment = (ArrayList) bundle.getSerializable("alignment");
        stock = (ArrayList) bundle.getSerializable("leftover");
        waste = (ArrayList) bundle.getSerializable("leftoverOpen");

        retryShuffle = (ArrayList) bundle.getSerializable("retryShuffle");
        deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");

        if (CardGame.undoManager != null) {
            CardGame.undoManager.restore(bundle);
        }

        // 全カードのリストを再構築
        for (TCard c : (ArrayList<TCard>) shuffle) {
            allCards.add(c);
        }

        for (TCard c : (ArrayList<TCard>) alignment) {
            allCards.add(c);
        }

        // The first stock card goes to tableauCards and the rest to allCards, the same split that
        // onDealReady uses.
        if (stock.size() > 0) {
            tableauCards.add((TCard) stock.get(0));

            for (int i = 1; i < stock.size(); i++) {
                TCard c = (TCard) stock.get(i);
                allCards.add(c);
            }
        }

        for (int i = 0; i < waste.size(); i++) {
            TCard c = (TCard) waste.get(i);
            allCards.add(c);
        }

        recordAndLog();
    }

    /**
     * 同じ配置でやり直します
     */
    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();

        // すべてのカードを再構築。 やり直し用の配置を使用
        for (TCard c : (ArrayList<TCard>) stock) {
            allCards.remove(c);
            tableauCards.remove(c);
        }

        for (TCard c : (ArrayList<TCard>) waste) {
            allCards.remove(c);
        }

        for (TCard c : (ArrayList<TCard>) shuffle) {
            allCards.remove(c);
            tableauCards.remove(c);
        }

        for (TCard c : (ArrayList<TCard>) alignment) {
            allCards.remove(c);
            tableauCards.remove(c);
        }

        // Pyramid and stock are rebuilt from the layouts stored by updateBoard, so the replayed
        // deal matches the original one.
        shuffle = CardGame.copyCards(retryShuffle);
        stock = CardGame.copyCards(deckBacks);

        // Nothing is removed yet in the dealt layout.
        waste.clear();
        alignment.clear();

        for (TCard c : (ArrayList<TCard>) shuffle) {
            allCards.add(c);
        }

        // found becomes 0 on the first stock card, so only that card goes to tableauCards.
        int found = -1;

        for (TCard c : (ArrayList<TCard>) stock) {
            found++;

            if (found == 0) {
                tableauCards.add(c);
            } else {
                allCards.add(c);
            }
        }

        // Images and positions are refreshed before resetGame sets redealCount back to 2.
        refreshViews();
        resetGame();

        // カードを配置する音をコール
        soundId = AppBean.playSound("se_move");

        gatherCardsAnime();
    }

    /**
     * ゲームの保存
     */
    @Override
    public final void saveState(Bundle bundle) {
        // ポーズしている場合は何もしない
        if (!isPlaying()) {
            return;
        }

        // 共通処理
        super.saveState(bundle);

        // 山札の残り回数、各カードのリスト、やり直し用の配置、元に戻す履歴を保存します。
        bundle.putInt("restLeftover", redealCount);
        bundle.putSerializable("shuffle", shuffle);
        bundle.putSerializable("leftover", stock);
        bundle.putSerializable("leftoverOpen", waste);
        bundle.putSerializable("alignment", alignment);
        bundle.putSerializable("retryShuffle", retryShuffle);
        bundle.putSerializable("retryLeftover", deckBacks);

        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(bundle);
        }
    }

    /**
     * タッチ位置のカードを取得
     */
    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        // The result holds at most one card, the first hit, and is null rather than empty when
        // nothing is hit.
        ArrayList result = new ArrayList();

        for (TCard c : (ArrayList<TCard>) shuffle) {
            if (c.touchable &&
                    !c.hidden &&
                    !c.isClose() &&
                    !isCovered(c) &&
                    c.contains(x, y)) {
                result.add(c);

                return result;
            }
        }

        // 捨て札は上からタッチできる枚数分だけ調べる
        int depth = getLeftoverDepth();

        for (int i = 0; i < depth; i++) {
            int cidx = waste.size() - i - 1;

            if (cidx >= 0) {
                TCard c = (TCard) waste.get(cidx);

                if (
                    c.touchable && !c.hidden && !c.isClose() && c.contains(x, y)) {
                    result.add(c);

                    return result;
                }
            }
        }

        return null;
    }

    /**
     * ドロップ座標のカードを取得します。
     */
    @Override
    public final synchronized TCard getDropTarget(
        TCard drag, float x, float y
    ) {
        // Pyramid targets must be touchable, face-up and uncovered, and must differ from the
        // dragged card; whether they pair is decided later in onDrop.
        for (TCard c : (ArrayList<TCard>) shuffle) {
            // 載置可能性は後ほど判定します。
            if (c.touchable &&
                    !c.hidden &&
                    (drag != c) &&
                    !c.isClose() &&
                    !isCovered(c) &&
                    c.contains(x, y)) {
                return c;
            }
        }

        int depth = getLeftoverDepth();

        // 捨て札は上からタッチできる枚数分だけ調べる
        for (int i = 0; i < depth; i++) {
            int cidx = waste.size() - i - 1;

            if (cidx >= 0) {
                TCard c = (TCard) waste.get(cidx);

                // Waste candidates only need to differ from the dragged card and contain the
                // point.
                if ((drag != c) && c.contains(x, y)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * 画面サイズからカードの大きさを決める
     */
    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        int width = boardView.getDrawWidth();
        int height = boardView.getDrawHeight();

        // One eighth of the width is the portrait card width. In landscape it is capped by both
        // limits below: with width 1600, height 900 and a top margin of 90, 1600 / 8 = 200, 900 /
        // 7 = 128 and 810 / 9 * 2 / 1.5 = 120, so 120 is used.
        int standardWidth = width / (rowCount + 1);

        // 横長の時は高さからもカードの大きさを制限
        if (width > height) {
            int cardHeight = boardView.getDrawHeight() / rowCount;

            float enableHeight =
                (float) (height - computeTopMargin(w, h)) / (rowCount + 2) *
                2f / 1.5f;

            standardWidth = (int) Math.min(cardHeight, enableHeight);
        }

        setCardWidth(scaleForScreen(standardWidth, 1f, width, height));

        layoutGame(width, height);
    }

    /**
     * 指定した座標のカードを取得
     */
    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        for (TCard c : (ArrayList<TCard>) shuffle) {
            if (c.touchable &&
                    !c.hidden &&
                    !c.isClose() &&
                    !isCovered(c) &&
                    c.contains(x, y)) {
                return c;
            }
        }

        // Only the top stock card can be hit, and it is checked after the pyramid.
        if ((stock.size() > 0)) {
            TCard c = (TCard) stock.get(stock.size() - 1);

            if (c.touchable && !c.hidden && c.contains(x, y)) {
                return c;
            }
        }

        int depth = getLeftoverDepth();

        for (int i = 0; i < depth; i++) {
            int cidx = waste.size() - i - 1;

            if (cidx >= 0) {
                TCard c = (TCard) waste.get(cidx);

                if (c.touchable &&
                        !c.hidden &&
                        !c.isClose() &&
                        c.contains(x, y)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * ゲーム116 で捨て札の2枚目も移動対象に加える
     */
    @Override
    public final void addStockToMove(ArrayList cards, ArrayList points, AutoPlayManager.PlayItem item
    ) {
        // When autoplay moves a card onto the waste in game "116", the card second from the top is
        // also moved to the shifted slot, replaying the shift done in dealFromStock.
        if (gameId.equals("116") && (item.to.type == 3) &&
                (waste.size() > 1)) {
            TCard saved = (TCard) waste.get(waste.size() - 2);
            cards.add(saved);

            PointF dpt = getStartPoint();
            PointF pt = getCardOffset(saved, 1, 1);

            dpt.x += pt.x;
            dpt.y += pt.y;
            points.add(dpt);
        }
    }

    /**
     * ゲーム116 の捨て札の横オフセットを広げる
     */
    @Override
    public final float computeCardX(int cw, int dep) {
        float x = super.computeCardX(cw, dep);

        // Only depth 1 is widened. Example: a base x of 20 becomes 30 normally, or 50 when
        // mirrored.
        if (gameId.equals("116") && (dep != 0)) {
            if (dep == 1) {
                x = x * (isMirrored() ? 2.5f : 1.5f);
            }
        }

        return x;
    }

    /**
     * 山札の残り回数を初期化
     */
    @Override
    public final void resetGame() {
        super.resetGame();
        redealCount = 2;
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();

        originX = originX;
        originY = originY;
        targetX = targetX;
        targetY = targetY;
    }

    /**
     * カードの表示オフセットを取得
     */
    @Override
    public final PointF getCardOffset(TCard c, int cw, int dep) {
        // The one-element array lets getWasteOffsetIndex change the column as well as return the
        // depth.
        int[] cd = { cw };

        dep = getWasteOffsetIndex(c, cd, dep);

        return super.getCardOffset(c, cd[0], dep);
    }

    /**
     * ターゲット位置を取得
     */
    @Override
    public final PointF getTargetPoint(
        TCard c, int dt, int dx, int dc
    ) {
        PointF pt = super.getTargetPoint(c, dt, dx, dc);

        if (pt != null) {
            return pt;
        }

        // Used only when the base class has no point: type 0 maps to the card's pyramid slot, type
        // 1 to the removed-card spot, and any other type gives null.
        switch (dt) {
        case 0:
            pt = getPilePoint(c.getListIndex(), c.getValue1());

            break;

        case 1:
            pt = new PointF();
            pt.x = targetX;
            pt.y = targetY;

            break;
        }

        return pt;
    }

    /**
     * ドラッグ開始時の処理
     */
    @Override
    public boolean onDragStart(TCard c) {
        // Any card may be dragged; whether the move is legal is decided on drop.
        return true;
    }

    /**
     * ドロップカードの処理
     */
    @Override
    public boolean onDrop(ArrayList<TCard> a, TCard tc) {
        // ポーズ中の場合、操作は行わない
        if (!isPlaying()) {
            return false;
        }

        // Only the first dragged card is paired, and only with a pyramid or waste target.
        if (tc.getListType() == 0) {
            if (tryPair((a.get(0)), tc)) {
                return true;
            }
        } else if (tc.getListType() == 3) {
            if (tryPair((a.get(0)), tc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * シングルタップ処理
     */
    @Override
    public synchronized boolean onSingleTap(TCard cd) {
        // 共通処理
        if (super.onSingleTap(cd)) {
            return true;
        }

        // ポーズ中の場合、操作は行わない
        if (!isPlaying()) {
            // Returning true while paused still consumes the tap, so nothing else handles it.
            return true;
        }

        switch (cd.getListType()) {
        case 3:

            // A waste card that matches alone is removed; otherwise a partner is searched for,
            // which plays the cancel sound if the search fails.
            if (canPair(cd, null)) {
                removeCards(cd, null);
            } else {
                tryAutoPair(cd);
            }

            break;

        case 0:

            // tryPair with a null target applies the same single-card test before calling
            // removeCards.
            if (!tryPair((cd), null)) {
                tryAutoPair(cd);
            }

            break;

        // 山札の場合はめくる
        case 2:
            dealFromStock();

            break;
        }

        return true;
    }

    /**
     * 自動再生の手順の後の表示更新
     */
    @Override
    public final void onPlayItem(
        ArrayList cards, ArrayList points, AutoPlayManager.PlayItem item
    ) {
        // 覆われていないカードを開いてタッチを有効にし、表示用に開いたカードを閉じる
        revealTableau();

        // Reveals newly uncovered cards first, then closes any card that is flagged
        // closeForDisplay and still open.
        hideDisplayedCards();
    }

    /**
     * カード画像を読み込み直し、表示座標を再設定
     */
    @Override
    public final void refreshViews() {
        Context ctx = boardView.getContext();

        for (TCard c : (ArrayList<TCard>) allCards) {
            c.load(ctx);
        }

        for (TCard c : (ArrayList<TCard>) tableauCards) {
            c.load(ctx);
        }

        // 各カードの表示座標を再構築
        for (TCard c : (ArrayList<TCard>) shuffle) {
            // Pyramid cards are placed from their stored row and index. Waste cards use their
            // value1 as the offset depth, so in game "116" the shifted card (1) sits beside the
            // newest card (0).
            c.setPoint(getPilePoint(c.getListIndex(), c.getValue1()));
        }

        for (TCard c : (ArrayList<TCard>) stock) {
            c.setPoint(getStartPoint());
        }

        for (TCard c : (ArrayList<TCard>) waste) {
            PointF pt = getStartPoint();
            PointF po = getCardOffset(c, 1, c.getValue1());

            pt.x += po.x;
            pt.y += po.y;

            c.setPoint(pt);
        }

        for (TCard c : (ArrayList<TCard>) alignment) {
            PointF pt = new PointF();

            pt.x = targetX;
            pt.y = targetY;
            c.setPoint(pt);
        }
    }

    /**
     * 間隔と各座標を計算します。
     */
    @Override
    public final void setupSize(int width, int height) {
        cardSpacing = 2;

        // Rows overlap by half a card height. Example with cards 100 wide and 140 high: rowSpacing
        // 70, totalWidth (102 * 7) - 2 = 712 and pyramidHeight 140 + 490 = 630; on a 1000 by 1200
        // area, originX = 144 and originY = 285 + 70 = 355.
        rowSpacing =
            (int) (TCard.getStandardHeight() * 0.5);

        int totalWidth =
            ((TCard.getStandardWidth() + cardSpacing) * rowCount) -
            cardSpacing;
        int pyramidHeight =
            ((int) TCard.getStandardHeight() +
                (rowSpacing * rowCount));

        // ピラミッドの左上隅
        originX = (width - totalWidth) / 2;
        originY = ((height - pyramidHeight) / 2) + (TCard.getStandardHeight() / 2);

        int rt = computeTopMargin(width, height);

        // 標準座標を計算
        startY = (int) (rt + scoreModel.height);

        // Game mode 1 puts the score and stock on the right and the removed-card spot at the left
        // edge; any other mode mirrors this.
        if (1 == gameMode) {
            scoreModel.setPoint(width - scoreModel.width, 0);

            // 山札を右側に置く
            startX =
                (int) (width - (TCard.getStandardWidth() * 1.2f) - 10);
            targetX = 10;
        } else {
            scoreModel.setPoint(0, 0);

            startX =
                (int) ((TCard.getStandardWidth() * 0.2f) + (int) 10);
            targetX = width - TCard.getStandardWidth() - 10;
        }

        targetY = startY;

        // スコア表示の種類が2のときはピラミッドを上げてずらす
        if (Score.variant == 2) {
            originY = (int) (originY - (TCard.getStandardHeight() * 0.3f));
            originX =
                (int) (originX +
                ((1 == gameMode)
                    ? (-TCard.getStandardWidth()) : TCard.getStandardWidth()) * 0.3f);
        } else {
            originY = (int) (originY + (TCard.getStandardHeight() * 0.3f));
        }

        // ピラミッドが下端からはみ出すときは上へずらす
        if ((originY + ((pyramidHeight - rowSpacing))) > height) {
            originY =
                (int) (height -
                (pyramidHeight - rowSpacing) -
                (TCard.getStandardHeight() * 0.2f));
        }
    }

    /**
     * 捨て札が空の場合trueを返します。
     */
    @Override
    public final boolean isWasteEmpty() {
        if (gameId.equals("116")) {
            // In game "116", a single waste card counts as empty.
            return waste.size() < 2;
        }

        return waste.size() < 1;
    }

    /**
     * 表示用に開いたカードを閉じる
     */
    public final void hideDisplayedCards() {
        for (TCard c : (ArrayList<TCard>) shuffle) {
            if (c.isCloseForDisplay() && c.isOpen()) {
                c.toOpen(false);
            }
        }
    }

    /**
     * 覆われていないピラミッドのカードを開く
     */
    public final void revealTableau() {
        for (TCard c : (ArrayList<TCard>) shuffle) {
            if (!isCovered(c)) {
                // Cards opened here are flagged closeForDisplay, which is what hideDisplayedCards
                // checks before closing them again.
                if (c.isClose()) {
                    c.setCloseForDisplay(true);
                    c.toOpen(false);
                }

                // Every uncovered card becomes touchable, whether or not it was closed.
                c.touchable = true;
            }
        }
    }

    /**
     * タッチできる捨て札の枚数を取得
     */
    public final int getLeftoverDepth() {
        int depth = 1;

        // ゲーム116 で一番上が新しくめくったカードの場合は2枚
        if (gameId.equals("116")) {
            int wasteSize = waste.size();

            if (wasteSize > 0) {
                TCard tc = (TCard) waste.get(wasteSize - 1);

                // Two waste cards are touchable only while the top card is the one just drawn;
                // dealFromStock gives that card value1 0.
                if (tc.getValue1() == 0) {
                    depth = 2;
                }
            }
        }

        return depth;
    }

    /**
     * 打てる手がなければtrueを返し、手があればヒントに加えます
     */
    @Override
    public final boolean isAccordionLayout() {
        // 覆われていない裏向きのカードがあればヒントにする
        for (TCard c : (ArrayList<TCard>) shuffle) {
            // Any uncovered face-down pyramid card counts as an available move and becomes the
            // only hint.
            if (c.isClose() && !isCovered(c)) {
                addHintCards(c, null);

                return false;
            }
        }

        ArrayList checkCards = new ArrayList();

        // The candidates are the touchable uncovered pyramid cards plus the touchable top waste
        // cards.
        for (TCard c : (ArrayList<TCard>) shuffle) {
            if (c.touchable && !isCovered(c)) {
                checkCards.add(c);
            }
        }

        int depth = getLeftoverDepth();

        for (int i = 0; i < depth; i++) {
            int cidx = waste.size() - i - 1;

            if (cidx >= 0) {
                checkCards.add((TCard) waste.get(cidx));
            }
        }

        // 消せるカードやペアがあればヒントにします
        for (TCard c : (ArrayList<TCard>) checkCards) {
            for (TCard c2 : (ArrayList<TCard>) checkCards) {
                // The double loop visits each pair in both orders. When checkingMoves is false,
                // the first single card or pair found ends the search; otherwise every match is
                // added as a hint.
                if (c.no == pairTarget) {
                    if (!checkingMoves) {
                        return false;
                    }

                    addHintCards(c, null);
                }

                if (c2.no == pairTarget) {
                    if (!checkingMoves) {
                        return false;
                    }

                    addHintCards(c2, null);
                }

                if ((c != c2) && ((c.no + c2.no) == pairTarget)) {
                    if (!checkingMoves) {
                        return false;
                    }

                    addHintCards(c, c2);
                }
            }
        }

        // ヒントがなければ山札の一番上をヒントにする
        if (hasMultipleStacks()) {
            if (hintCards.size() == 0) {
                addHintCards(
                    (TCard) stock.get(stock.size() - 1), null
                );
            }

            return false;
        }

        return true;
    }

    /**
     * ピラミッドカードの標準座標を取得
     */
    public final PointF getPilePoint(int cw, int dep) {
        // Each row higher up is shifted right by half a card width per missing row. With cards 100
        // wide and spacing 2, row 0 starts at originX + 300, and card 3 of row 6 sits at originX +
        // 306.
        int offset = ((rowCount - dep - 1));

        // 段ごとに半枚分ずつ右へずらす
        int left = (int) (TCard.getStandardWidth() * offset * 0.5);

        PointF d = new PointF();
        d.x = originX + left + (TCard.getStandardWidth() + cardSpacing) * cw;
        d.y = originY + (dep * rowSpacing);

        return d;
    }

    /**
     * 一つ下の段のカードに覆われている場合trueを返します
     */
    public final boolean isCovered(TCard c) {
        // A card at row r and index k is covered by a card at row r + 1 with index k or k + 1; for
        // example row 2 index 1 is covered by row 3 index 1 or 2. Bottom-row cards have no row
        // below them and are never covered.
        int dep = c.getValue1() + 1;
        int cw = c.getListIndex() + 1;
        int left = c.getListIndex();

        for (TCard tc : (ArrayList<TCard>) shuffle) {
            if (tc.getValue1() == dep) {
                if ((left == tc.getListIndex()) || (cw == tc.getListIndex())) {
                    return true;
                }
            }
        }

        return false;
    }
}
