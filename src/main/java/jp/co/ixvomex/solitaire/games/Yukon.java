/*
 * Runs a family of tableau solitaire games picked by game id, which sets one, two or three decks
 * (7, 10 or 13 columns with 4, 8 or 12 foundations) and the stacking rule: alternating colours,
 * same suit, or same suit one step either way. updateBoard deals from allCards into columns whose
 * index 0 holds a base card, then keeps the deal in reserveList so onDealReady can replay it;
 * saveState and restoreState carry the same three lists. Taps, drags and drops go through
 * canStackCards and moveCardToFoundation. isAccordionLayout searches for any remaining move, and
 * tryRedeal tests whether every column is already ordered so the game can finish by itself.
 * onSizeChanged picks the card width, and setupSize and getFoundationPoint place the piles from
 * it.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Every column and foundation list keeps a base card at index 0, so a size of 1 means empty and
 * the deal and scan loops start real cards at index 1.
 */
class Yukon extends TableauBase {

    /**
     * Sizes follow getPileCount: one deck gives 7 columns and 4 foundations, two give 10 and 8,
     * three give 13 and 12.
     */
    public Yukon(CardGameView boardView, String gameId) {
        super(boardView, gameId);
        columnCount = 7;
        foundationCount = 4;
        switch (getPileCount()) {
            case 2:
                columnCount = 10;
                foundationCount = 8;
                break;
            case 3:
                columnCount = 13;
                foundationCount = 12;
                break;
        }
        // The loop bodies are empty; the counter advances only by the value addEmptyList returns,
        // with a step of 1.
        for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
        }
        for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final synchronized boolean tryRedeal() {

        // canStackCards accepts every pair in this state, so no run is tested.
        if (hintCount == 3)
            return false;

        TCard card, card2;

        /**
         * 連結のカードが順番通りになっていれば、まとめて移動できるかチェックする
         */

        int count = 0;
        for (int i = 0; i < columnCount; i++) {
            boolean error = false;

            int size = columns.get(i).size();
            // Columns of size 1 hold only their base card and are skipped.
            if (size > 1) {
                if (!(card = columns.get(i).get(1)).isOpen()) {
                    checkStuck();
                    return false; }
                else {
                    if (size == 2) { // ２枚のときは必ず移動できる
                        count++;
                    } else {
                        for (int row = 2; row < size; row++) {

                            card2 = columns.get(i).get(row);
                            // Games 58 and 62 demand a strict same-suit descending run here, such
                            // as 8 then 7 of one suit, even though canStackCards also allows them
                            // a step upward; other games use canStackCards with card2 as the card
                            // placed on card.
                            if (gameId.equals("58") || gameId.equals("62")) {
                                if (hintCount != 3) {
                                    if (card.type >= 0) {
                                        if (card2.type != card.type || card2.no + 1 != card.no)
                                            error = true;
                                    } else {
                                        if (card2.no != 13)
                                            error = true;
                                    }
                                }
                            }
                            // 規定のルールでチェック
                            else if (!canStackCards(card2, card)) {
                                error = true;
                            }
                            if (error) {
                                checkStuck();
                                return false; }
                            // The lower card becomes the reference for the next pair, so each
                            // adjacent pair is checked once.
                            card = card2;
                        }
                        // count totals the real cards; a column [base, 8, 7, 6] adds 3.
                        count += size - 1; } }
            }
        }
        if (count > 0) {
            if (tryFinishOrPrompt())
                return false;
            /**
             * 移動勧告状態にする
             */
            if (!stopped)
                updateAutoMoveState();
            return true;
        }
        // count 0 means every column holds only its base card.
        startClear();
        return true;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card))
            return true;
        if (!isPlaying())
            return true;

        switch (card.getListType()) {
            case 0:
                final ArrayList<TCard> list = columns.get(card.getListIndex());
                if (card == list.get(list.size() - 1)) {
                    if (card.isClose()) {
                        // クローズカードをオープンにする
                        card.toOpen(true); }
                    else if (!moveCardToFoundation(card, -1, true)) {
                        tryPlaceCard(card); } }
                break; }
        return true;
    }

    @Override
    public boolean onDragStart(TCard card) {
        if (super.onDragStart(card))
            return true;

        if (card.type < 0)
            return false;
        switch (card.getListType()) {
            case 1:
                break;

            default:
                return card.isOpen(); }

        return false;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> movedCards, TCard baseCard) {

        if (!isPlaying())
            return false;
        switch (baseCard.getListType()) {
            case 0:
                if (dropSequence(movedCards, baseCard, 0.2F)) {
                    AppBean.playSound("se_put_s");
                    return true; }
                break;

            default:
                break; }
        switch (baseCard.getListType()) {
            case 1:
                if (movedCards.size() == 1)
                    return moveCardToFoundation(movedCards.get(0), baseCard.getListIndex(), true);
        }
        return false;
    }

    @Override
    public final boolean isAccordionLayout() {

        boolean process = false;
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size <= 1) continue;
            final TCard card = columns.get(i).get(size - 1);
            if (card.isClose())
                return false;

            for (int row = 0; row < foundationCount; row++) {
                final TCard foundationCard = foundations.get(row).get(foundations.get(row).size() - 1);
                // 空か同じマークの次を取る
                if ((foundationCard.no > 0
                        && foundationCard.type == card.type
                        && foundationCard.no + 1 == card.no)
                        || foundationCard.no < 1 && card.no == 1)
                {
                    if (checkingMoves)
                        addHintCards(card, null);
                    else {
                        // A true from scheduleAutoMove ends the scan at once; a false still
                        // records that a foundation move exists, so pass two is skipped.
                        if (scheduleAutoMove(card, row)) {
                            return false; }
                        process = true; }
                } }
        }

        if (process)
            return false;

        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size <= 1) continue;

            // Pass two walks each face-up run upward from its last card. It tries each card, with
            // the cards below it, on the last card of every other column, including the base card
            // of an empty column.
            for (int row = size - 1; row >= 0; row--) {
                final TCard card = columns.get(i).get(row);
                if (card.isClose() || card.no < 1) // クローズは見ない
                    break;

                for (int l = 0; l < columnCount; l++) {
                    int sz = columns.get(l).size();
                    final TCard target = columns.get(l).get(sz - 1);
                    // For 58 and 62, canStackCards also accepts a card one below the target, so a
                    // king sitting straight on its base (row 1) may still go onto a same-suit
                    // queen; only its move to an empty column (sz 1) is dropped.
                    if (gameId.equals("58") || gameId.equals("62")) {
                        if (i != l && canStackCards(card, target)) {
                            // Ｋの抜け場所が一つの場合は動かさない
                            if (card.no != 13 || row != 1 || sz != 1) {
                                if (checkingMoves)
                                    addHintCards(card, null);
                                else
                                    return false; } }
                    } else {
                        // Elsewhere a king at row 1 is never moved, since the only place it could
                        // land is another base card.
                        if (i != l && canStackCards(card, target)) {
                            // Ｋの抜け場所が一つの場合は動かさない
                            if (row != 1 || card.no != 13) {
                                if (checkingMoves)
                                    addHintCards(card, null);
                                else
                                    return false; }
                        } } }
            } }
        return true;
    }

    public final boolean usesAlternatingColors() {
        // Ids 21, 28 and 127 stack by alternating red and black; all others stack by suit.
        return gameId.equals("21") || gameId.equals("28") || gameId.equals("127");
    }

    @Override
    public final int getPileCount() {
        // Ids 127 and 128 use three decks, ids 28, 29 and 62 use two, and every other id uses one.
        return gameId.equals("127") || gameId.equals("128") ? 3 : gameId.equals("28") || gameId.equals("29") || gameId.equals("62") ? 2 : 1;
    }

    @Override
    public final boolean canStackCards(TCard card, TCard target) {

        if (hintCount == 3)
            return true;
        if (target.type < 0)
            return card.no == 13;

        if (gameId.equals("58") || gameId.equals("62")) {
            return card.type == target.type && (card.no + 1 == target.no || card.no - 1 == target.no);
        }

        return usesAlternatingColors() && card.isRed() != target.isRed() && card.no + 1 == target.no || !usesAlternatingColors() && card.type == target.type && card.no + 1 == target.no;
    }

    @Override
    public final void updateBoard() {

        final ArrayList<TCard> cards = new ArrayList<>();
        cards.addAll(allCards);

        // 場のパイルを取っておく
        for (int i = 0; i < columnCount; i++) {
            final TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            columns.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
            card.setTableNo(13); }

        // ホームパイルを取っておく
        for (int i = 0; i < foundationCount; i++) {
            final TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            foundations.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i));
            card.setTableNo(1); }

        // One deck: column i gets i+1 cards (28 in all) and its last card is turned up; then
        // columns 1 to 6 get 4 face-up cards each (24), using all 52.
        if (getPileCount() == 1) {
            int max = 1;
            for (int i = 0; i < columnCount; i++) {
                for (int row = 0; row < max; row++) {
                    addCardToColumn(cards.remove(0), i, row); }
                max++; }

            for (int i = 0; i < columnCount; i++) {
                // 最後のカードをオープンにする
                final TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(i));
                card.toOpen(false);
                card.touchable = true; }

            for (int i = 1; i < columnCount; i++) {
                for (int row = 0; row < 4; row++) {
                    final TCard card = cards.remove(0);
                    // size() - 1 is the number of real cards, which is the next free row, because
                    // the base card takes index 0.
                    addCardToColumn(card, i, columns.get(i).size() - 1);
                    card.toOpen(false);
                    card.touchable = true; } } }
        // ３ファン
        else if (getPileCount() == 3) {
            // Three decks: column i gets 6+i cards, and 13 columns make 156, three times 52; the
            // last six of each column are turned up, which is all of column 0.
            int max = 6;
            for (int i = 0; i < columnCount; i++) {
                for (int row = 0; row < max; row++) {
                    addCardToColumn(cards.remove(0), i, row); }
                max++; }

            for (int i = 0; i < columnCount; i++) {
                for (int row = 0; row < 6; row++) {
                    // 最後の６枚のカードをオープンにする
                    final int rsz = columns.get(i).size();
                    final TCard card = columns.get(i).get(rsz - row - 1);
                    card.toOpen(false);
                    card.touchable = true; } } }

        // ２ファン
        else {
            // Two decks: column i gets 5+i cards (95); then columns 1 to 9 get one more each,
            // making 104, twice 52.
            int max = 5;
            for (int i = 0; i < columnCount; i++) {
                for (int row = 0; row < max; row++) {
                    addCardToColumn(cards.remove(0), i, row); }
                max++; }

        for (int i = 1; i < columnCount; i++) {
            addCardToColumn(cards.remove(0), i, columns.get(i).size() - 1); }

        for (int i = 0; i < columnCount; i++) {
            // Column 0 holds only 5 real cards, so opening 6 would reach index 0, its base card.
            int max1 = i == 0 ? 5 : 6;
            for (int row = 0; row < max1; row++) {
                // 最後の6枚のカードをオープンにする
                int rsz = columns.get(i).size();
                TCard card = columns.get(i).get(rsz - row - 1);
                card.toOpen(false);
                card.touchable = true; } } }

        // The laid-out deal is then kept in reserveList, which onDealReady restores to replay the
        // same deal.
        for (int i = 0; i < columns.size(); ++i)
            relayoutColumn(i, false);

        // カードリストの保存
        reserveList = CardGame.copyCardLists(columns);

        gatherCardsAnime();
    }

    @Override
    public final boolean moveCardToFoundation(TCard card, int checkpile, boolean canUndo) {

        boolean tabCheck = card.getListType() == 1;
        if (!super.moveCardToFoundation(card, checkpile, canUndo))
            return false;

        if (!tabCheck && scoreModel.displayMode == 1) // 得点計算
            addScore(10);
        return true;
    }

    @Override
    public final void onDealReady() {

        stopGame();
        resetTime();

        // カードリストをもとに戻す
        for (final ArrayList<TCard> col : columns)
            for (final TCard card : col) {
                allCards.remove(card);
                tableauCards.remove(card); }

        for (final ArrayList<TCard> col : foundations) {
            // The counter skips index 0, so each foundation's base card stays registered.
            int i = -1;
            for (final TCard card : col) {
                i++;
                if (i == 0)
                    continue;
                allCards.remove(card);
                tableauCards.remove(card); }
            final TCard a = col.get(0);
            col.clear();
            col.add(a); }

        columns = CardGame.copyCardLists(reserveList);
        for (final ArrayList<TCard> col : columns) {

            int i = -1;
            for (final TCard card : col) {

                i++;
                if (i == 0)
                    tableauCards.add(card);
                else
                    allCards.add(card); } }

        refreshViews();
        super.resetGame();
        // the columns are fitted to the board once the game runs again (layoutColumn skips a stopped game)
        relayoutColumns();
        soundId = AppBean.playSound("se_move");

        gatherCardsAnime();
    }

    @Override
    public final void saveState(Bundle outState){

        if (!isPlaying())
            return;
        super.saveState(outState);
        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("retryShuffle", reserveList);
        if (CardGame.undoManager != null)
            CardGame.undoManager.save(outState);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState == null)
            return;
        long t = savedInstanceState.getLong("time", -1);
        if (t < 0)
            return;
        elapsedBase = t;

        super.restoreState(savedInstanceState);
        columns = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("shuffle");
        foundations = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("alignment");
        reserveList = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("retryShuffle");
        if (CardGame.undoManager != null)
            CardGame.undoManager.restore(savedInstanceState);

        // カードリストの復元
        for (final ArrayList<TCard> col : columns) {
            int i = 1;
            tableauCards.add(col.get(0));
            for (; i < col.size(); i++) {
                final TCard card = col.get(i);
                allCards.add(card); } }

        for (final ArrayList<TCard> col : foundations) {
            tableauCards.add(col.get(0));
            for (int i = 1; i < col.size(); i++) {
                TCard card = col.get(i);
                allCards.add(card); } }

        recordAndLog();
    }

    @Override
    public final void onSizeChanged(int width, int height) {

        synchronized (this) {
            final int w1 = boardView.getDrawWidth();
            final int h1 = boardView.getDrawHeight();
            // Stacked layout applies only to one or two decks in landscape, and only when the
            // classic landscape option is off.
            stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && w1 > h1 && getPileCount() < 3;
            int sx = w1 / (columnCount + 1);

            doubleRow = false;
            if (w1 > h1) {
                int n = 4;
                if (getPileCount() == 1)
                    n = 2;
                if (stackedLayout && getPileCount() >= 2)
                    n += 2;
                n += 9;
                sx = w1 / n;
                if (columnCount > 10)
                    sx = boardView.getDrawWidth() / (columnCount + 2);
                int sx1 = (int) (sx * 1.5f);
                int hm = computeTopMargin(width, height);
                // piles is 4 for every deck count (4/1, 8/2, 12/3). If spacedPosition with the 1.5
                // times sx height exceeds the draw height, sx is recomputed from the height below
                // hm: h1 1000 and hm 100 give (900/4 - 2) / 1.5 = 148.
                final int piles = foundationCount / getPileCount();
                if (stackedLayout) {
                    if (SolitaireHelpersKt.spacedPosition(sx1, 2, piles, hm) > h1)
                        sx = (int) (((h1 - hm) / piles - 2) / 1.5f); } }
            else if (columnCount > 10) {
                doubleRow = true;
                MyHelpers.isWideScreen();
                sx = boardView.getDrawWidth() / (columnCount / 2 + 4); }

            sx = scaleForScreen(sx, 1.0f, w1, h1);
            setCardWidth(sx);
            layoutGame(w1, h1);
        }
    }

    @Override
    public final void setupSize(int width, int height) {

        int hm = stackLimitY = computeTopMargin(width, height);
        if (width > height && !stackedLayout)
            stackLimitY = hm + (int) (TCard.getStandardHeight() * 0.1f);

        columnSpacing = 10;
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);
        topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.1);
        scoreModel.setPoint(width - scoreModel.width, 0f);

        // Two decks on a narrow portrait screen tighten column spacing to 3 and lower the score by
        // 10. Three decks in portrait push topMargin2 down another 1.1 card heights, matching the
        // second foundation row in getFoundationPoint.
        if (getPileCount() == 2) {
            if (!MyHelpers.isWideScreen() && width < height) {
                columnSpacing = 3;
                scoreModel.setPoint(width - scoreModel.width, 10f); } }

        else if (getPileCount() == 3 && width < height)
            topMargin2 = (int) (topMargin2 + TCard.getStandardHeight() * 1.1f);

        startY = -1;
        startX = -1;
        // Stacked layout moves stackLimitY just under the score (its height plus 5, but never
        // above the top margin) and puts the score at the left when gameMode is 1.
        if (stackedLayout) {
            stackLimitY = (int) (scoreModel.height + 5f);

            stackLimitY = Math.max(stackLimitY, computeTopMargin(width, height));
            scoreModel.setPoint(gameMode == 1 ? 0f : width - scoreModel.width, 0f);
            layoutBoard2(width, height);
            if (Score.variant == 2)
                stackLimitY = (int) (stackLimitY - TCard.getStandardHeight() * 0.1f); }
    }

    @Override
    public final PointF getFoundationPoint(int i) {
        PointF point = new PointF();
        if (boardView.getDrawWidth() < boardView.getDrawHeight() && getPileCount() == 3) {
            point.x = SolitaireHelpersKt.gridColumnX(i, 6, TCard.getStandardWidth() + 2, columnSpacing);
            point.y = SolitaireHelpersKt.cardY(1, i / 6, stackLimitY); }
        else if (stackedLayout) {
            int n = getPileCount();
            point.x = SolitaireHelpersKt.gridColumnX(i, n, TCard.getStandardWidth() + 2, columnSpacing);
            point.y = SolitaireHelpersKt.gridRowY(i, n, TCard.getStandardHeight() + 2, stackLimitY); }
        else {
            point.x = i * TCard.getStandardWidth() + columnSpacing;
            point.y = stackLimitY; }
        return point;
    }

    @Override
    public final void refreshViews() {

        final Context context = boardView.getContext();
        for (final TCard card : allCards)
            card.load(context);
        for (final TCard card : tableauCards)
            card.load(context);
        int cx = -1;
        for (final ArrayList<TCard> col : columns) {
            ++cx;
            int cy = -2;
            for (final TCard card : col) {
                final PointF point = getCardPoint(cx, ++cy < 0 ? 0 : cy);
                card.setPoint(point); } }
        cx = -1;
        for (final ArrayList<TCard> col : foundations) {
            ++cx;
            for (final TCard card : col) {
                PointF point = getFoundationPoint(cx);
                card.setPoint(point); } }

        for (int i = 0; i < columns.size(); ++i)
            relayoutColumn(i, false);
    }
}
