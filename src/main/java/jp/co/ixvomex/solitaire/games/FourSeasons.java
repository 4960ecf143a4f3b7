/*
 * Runs a patience game with a layout of single-card columns, four foundations, a stock and a
 * waste, and takes its geometry, dealing, move rules, completion check and save/restore from
 * overrides of TableauBase hooks. Every column and foundation list holds a placeholder card at
 * index 0, and so does the stock once dealt; tap, drop, redraw and restore code depends on that
 * slot. updateBoard deals once and snapshots columns, stock and foundation 0 so onDealReady can
 * replay the same deal. setupSize computes the margins and offsets that getCardPoint and
 * getFoundationPoint read, so it must run before cards are positioned.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Game id "69" switches to a twelve-column, double-row layout; "68" only changes stacking and some
 * spacing rules. Any other id keeps the five-column default.
 */
class FourSeasons extends TableauBase {
    /**
     * Extra horizontal gap between foundation slots, set in setupSize and read by
     * getFoundationPoint.
     */
    public int xOffset;
    /**
     * Extra vertical gap between foundation slots, set in setupSize and read by
     * getFoundationPoint.
     */
    public int yOffset;

    /**
     * Width of the column grid in slots: 3 for the five-column cross layout, 6 for the
     * twelve-column layout. getCardPoint, setupSize and onSizeChanged branch on whether it equals
     * 3.
     */
    public int columns2;
    /**
     * Copy of foundation 0 taken right after the deal: index 0 is its placeholder and index 1 is
     * the first dealt foundation card, which onDealReady clones to replay the deal.
     */
    public ArrayList retryAlignment;

    public FourSeasons(CardGameView v, String gameId) {
        super(v, gameId);

        autoStock = true;

        wideLayout = GameOptions.INSTANCE.easyStockOpen;
        // 4つ
        foundationCount = 4;
        // 5列
        columnCount = 5;
        columns2 = 3;

        // The twelve-column variant splits its columns into two rows of six.
        if (this.gameId.equals("69")) {
            columnCount = 12;
            doubleRow = true;
            columns2 = 6;
        }
        // Lists start empty; updateBoard puts the placeholder at index 0 of each one.
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList<TCard>());
        }
    }

    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    @Override
    public final boolean isAccordionLayout() {
        // A hint for a stock card is added only if none is already shown. It returns false while
        // several stacks remain, and true only when auto-finish is possible and there are no
        // multiple stacks.
        if (canAutoFinish()) {
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) {
                    addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final void setupSize(int w, int h) {
        layoutCardsHorizontally(w);

        if (1 == gameMode) {
            startX = SolitaireHelpersKt.cardRightX(w, 10);
            scoreModel.setPoint(0.0f, 0.0f);

            if (w > h) {
                startX -= TCard.getStandardWidth() * 0.3f;
            }
        } else {
            startX = 10;
            if (w > h) {
                startX = (int) (TCard.getStandardWidth() * 0.3f + 10);
            }
            scoreModel.setPoint(w - scoreModel.width, 0.0f);
        }

        startY = (int) (TCard.getStandardHeight() * 0.2f);

        stackLimitY = startY + TCard.getStandardHeight() + cardGap;

        columnSpacing = leftMargin;

        xOffset = (TCard.getStandardWidth() + cardGap) * columns2 - cardGap - TCard.getStandardWidth() * 2;

        if (columns2 == 3) {
            yOffset = TCard.getStandardHeight() + cardGap * 2;
            topMargin2 = stackLimitY;
            leftMargin = (w - ((TCard.getStandardWidth() + cardGap) * columns2 - cardGap)) / 2;
            columnSpacing = leftMargin;
        } else {
            yOffset = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), cardGap, 2, cardGap);
            topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.2);
        }

        String id = gameId;

        if (w > h) {
            // 横向き

            stackLimitY -= TCard.getStandardHeight();
            topMargin2 -= TCard.getStandardHeight();

            if (id.equals("69")) {
                Objects.requireNonNull(GameOptions.INSTANCE);
            }
            if (id.equals("69") && nearSquare) {
                float maxSize = 0.9f;
                if (wideLayout) {
                    maxSize = 1.4f;
                }
                topMargin2 += (TCard.getStandardHeight() * maxSize);
                stackLimitY += (TCard.getStandardHeight() * maxSize);
            }

            if (nearSquare || h / (float) w < 0.8f) {
                float ratio = 0.8f;
                if (id.equals("68")) {
                    ratio = 1.1f;
                }
                int align = (int) (TCard.getStandardHeight() * ratio) * (gameMode == 1 ? -1 : 1);
                leftMargin += align;
                columnSpacing += align;
            }
        } else {
            // 縦向き
            if (wideLayout) {
                if (id.equals("68")) {
                    topMargin2 += TCard.getStandardHeight() * 0.5f;
                    stackLimitY = topMargin2;
                }
                if (id.equals("69")) {
                    topMargin2 += TCard.getStandardHeight() * 0.4f;
                    stackLimitY += TCard.getStandardHeight() * 0.4f;
                }
            }
        }
    }

    @Override
    public final boolean isNextRank(TCard from, TCard to) {
        // Same suit and one rank higher, with King wrapping to Ace. Example: from 13 and to 1 of
        // the same type is accepted.
        return from.type == to.type && (from.no + 1 == to.no || from.no == 13 && to.no == 1);
    }

    @Override
    public final boolean canStackCards(TCard from, TCard to) {
        // A hintCount of 3 lets any card stack on any other.
        if (hintCount == 3) {
            return true;
        }

        // 一番上は待機場
        if (to.type == -2) {
            // Treats an empty placeholder target, type -2, as accepting any card.
            return true;
        }

        // Kは0として扱う
        int no = from.no;
        if (no == 13) {
            // Treating King as 0 lets a King go onto an Ace, since 0 + 1 == 1.
            no = 0;
        }

        // Game "68" checks rank only. The other games also need opposite colours, so a red 4 on a
        // black 5 passes but a red 4 on a red 5 does not.
        if (gameId.equals("68")) {
            return no + 1 == to.no;
        }
        return (from.isRed() != to.isRed()) && (no + 1 == to.no);
    }

    @Override
    public final synchronized TCard getDropTarget(TCard dragCard, float x, float y) {
        // Foundations are checked before columns, each from the last list down, and only against
        // the top card. The placeholder at index 0 keeps list.get(size - 1) from failing on an
        // empty list.
        for (int i = foundations.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList) foundations.get(i);
            TCard card = (TCard) list.get(list.size() - 1);
            if (card == dragCard || card.hidden) {
                continue;
            }
            if (card.contains(x, y)) {
                return card;
            }
        }
        for (int i = columns.size() - 1; i >= 0; i--) {
            ArrayList list = (ArrayList) columns.get(i);
            TCard card = (TCard) list.get(list.size() - 1);
            if (card == dragCard || card.hidden || !card.touchable) {
                continue;
            }
            // 自分のカラムにドロップしないように
            if (dragCard.getListType() == 0 && i == dragCard.getListIndex()) {
                continue;
            }
            if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        ArrayList ret = super.getCardsInRect(x, y);
        // Drops any result whose first card lies in a foundation (list type 1), so foundation
        // cards cannot be picked up.
        if (ret != null && ((TCard) ret.get(0)).getListType() != 1) {
            return ret;
        }
        return null;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // Despite its name, this checks whether the game can finish. It returns true and starts
        // the clear only when the stock holds no more than its placeholder, the waste is empty and
        // no column holds a playable card. Any blocking layout calls checkStuck and returns false.
        if (hintCount == 3) {
            return false;
        }
        //山札が残っている
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }
        // めくり
        if (waste.size() != 0) {
            checkStuck();
            return false;
        }

        int canPlayCards = 0;

        // すべてのカラムについて
        for (int i = 0; i < columnCount; i++) {
            int size = ((ArrayList) columns.get(i)).size();
            // More than 14 entries means the placeholder plus over 13 cards, which is treated as
            // not finishable.
            if (size > 14) {
                checkStuck();
                return false;
            }
            if (size > 1) {
                // The column's top card must be able to go to a foundation, or the check stops
                // here.
                if (!canMoveToFoundation((TCard) ((ArrayList) columns.get(i)).get(size - 1))) {
                    checkStuck();
                    return false;
                }
                if (size == 2) {
                    // A column holding its placeholder plus one card contributes one playable
                    // card.
                    canPlayCards++;
                    continue;
                }
                // 同じランクがある場合
                TCard prev = (TCard) ((ArrayList) columns.get(i)).get(1);
                int prevNo = prev.no;
                // Walks the column from index 2 upward. Each card must differ in rank from the
                // card at index 1 and be stackable onto its predecessor under canStackCards.
                for (int k = 2; k < size; k++) {
                    TCard t = (TCard) ((ArrayList) columns.get(i)).get(k);
                    if (t.no == prevNo) {
                        checkStuck();
                        return false;
                    }
                    if (!canStackCards(t, prev)) {
                        // 連札できない場合
                        checkStuck();
                        return false;
                    }
                    prev = t;
                }
                // Subtracts 1 so the placeholder is not counted. Example: a column of size 4 adds
                // 3.
                canPlayCards += size - 1;
            }
        }
        // 動かせるカードがある
        if (canPlayCards > 0) {
            // If cards remain, it tries to finish or prompt, otherwise refreshes auto-move while
            // not stopped. Either way no clear starts.
            if (tryFinishOrPrompt()) {
                return false;
            }
            if (!stopped) {
                updateAutoMoveState();
            }
            return false;
        }
        startClear();
        return true;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();

        ArrayList shuffle = new ArrayList();
        // Cards are dealt from the front of a copy of allCards, in whatever order allCards already
        // holds.
        shuffle.addAll(allCards);

        for (int i = 0; i < columnCount; i++) {
            // Creates the column placeholders first so each later card lands above index 0.
            TCard c = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) columns.get(i)).add(c);
            c.touchable = true;
            c.setListTypeIndex(0, i);
            c.setPoint(getCardPoint(i, 0));
        }

        for (int i = 0; i < foundationCount; i++) {
            // Foundation placeholders are created the same way and tagged with list type 1 so drop
            // and tap code treats them as foundations.
            TCard c = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) foundations.get(i)).add(c);
            c.setListTypeIndex(1, i);
            c.touchable = true;
            c.setPoint(getFoundationPoint(i));
        }

        // カラムを初期化
        for (int i = 0; i < columnCount; i++) {
            // One face-up card goes to each column, taken in order from the front of the copy.
            TCard card = (TCard) shuffle.remove(0);
            card.toOpen(false);
            card.touchable = true;
            addCardToColumn(card, i, 0);
        }

        {
            // The next card starts foundation 0, face up.
            TCard card = (TCard) shuffle.remove(0);
            card.toOpen(false);
            card.setListTypeIndex(1, 0);
            ((ArrayList) foundations.get(0)).add(card);
            card.setPoint(getFoundationPoint(0));
            // Every foundation placeholder gets the rank of that first foundation card via
            // setTableNo.
            for (int i = 0; i < foundations.size(); i++) {
                ((TCard) ((ArrayList) foundations.get(i)).get(0)).setTableNo(card.no);
            }

            // Whatever remains goes into the stock.
            moveCardsToStock(shuffle, 3, false);

            // Snapshots of the stock, columns and foundation 0 taken here let onDealReady rebuild
            // this exact deal.
            deckBacks = CardGame.copyCards(stock);

            reserveList = CardGame.copyCardLists(columns);

            retryAlignment = CardGame.copyCards((ArrayList) foundations.get(0));

            gatherCardsAnime();
        }
    }

    @Override
    public final void onDealReady() {
        // Replays the deal saved by updateBoard. Every dealt card is unregistered, foundations are
        // cut back to their placeholders, the snapshots are restored, and the cards are registered
        // again.
        stopGame();

        resetTime();

        // めくり
        for (Iterator i = waste.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        // 山札
        for (Iterator i = stock.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            allCards.remove(card);
            tableauCards.remove(card);
        }
        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            for (Iterator k = ((ArrayList) i.next()).iterator(); k.hasNext(); ) {
                TCard card = (TCard) k.next();
                allCards.remove(card);
                tableauCards.remove(card);
            }
        }

        for (Iterator i = foundations.iterator(); i.hasNext(); ) {
            int alignment = 0;
            ArrayList list = (ArrayList) i.next();
            for (Iterator k = list.iterator(); k.hasNext(); ) {
                TCard card = (TCard) k.next();
                // Skips index 0 of each foundation so its placeholder stays registered and remains
                // as the list's only entry.
                if (alignment++ == 0) continue;
                allCards.remove(card);
                tableauCards.remove(card);
            }
            TCard card = (TCard) list.get(0);
            list.clear();
            list.add(card);
        }

        // After the restore, columns and stock are copies of the snapshots, so later play does not
        // change the saved deal.
        columns = CardGame.copyCardLists(reserveList);
        stock = CardGame.copyCards(deckBacks);
        ((ArrayList) foundations.get(0)).add(((TCard) retryAlignment.get(1)).clone());
        waste.clear();

        int num;

        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            num = 0;

            for (Iterator k = ((ArrayList) i.next()).iterator(); k.hasNext(); ) {
                TCard card = (TCard) k.next();
                // Index 0 of each column is its placeholder and goes into tableauCards; real cards
                // go into allCards.
                if (num++ == 0) {
                    tableauCards.add(card);
                    continue;
                }
                allCards.add(card);
            }
        }
        // Registers the re-added foundation card, which the column and stock loops do not reach.
        allCards.add((TCard) ((ArrayList) foundations.get(0)).get(1));

        // Starting at -1 makes the first stock entry, its placeholder, go into tableauCards.
        num = -1;
        for (Iterator i = stock.iterator(); i.hasNext(); ) {
            TCard t = (TCard) i.next();
            if (++num == 0) {
                tableauCards.add(t);
                continue;
            }
            allCards.add(t);
        }
        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");
        gatherCardsAnime();
    }

    @Override
    public final void resetGame() {
        super.resetGame();

        // Clears the redeal counter on top of the base reset.
        redealCount = 0;
    }

    @Override
    public final boolean isStackableCard(TCard card) {
        // Only a column's top card can be stacked on. The card's list index is used as a column
        // index.
        return card == SolitaireHelpersKt.itemFromEnd(1, (ArrayList) columns.get(card.getListIndex()));
    }

    @Override
    public final PointF getCardPoint(int group, int index) {
        int hierarchy = group;
        if (columns2 == 3) {
            // In the three-wide grid the five columns fill slots 1, 3, 4, 5 and 7, a plus shape.
            // Example: group 2 maps to slot 4, giving horizontal index 4 % 3 = 1 and vertical
            // index 4 / 3 = 1, the centre.
            int[] alignment = {1, 3, 4, 5, 7};
            hierarchy = alignment[group];
        }
        // The index argument is not used, so every card of a column is placed at the same point.
        int row = hierarchy % columns2;
        float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, row, leftMargin);

        int column = hierarchy / columns2;
        float y = SolitaireHelpersKt.spacedPosition(TCard.getStandardHeight(), cardGap, column, topMargin2);
        return new PointF(x, y);
    }

    @Override
    public final PointF getFoundationPoint(int alignment) {
        PointF pt = new PointF();
        // Foundations are spread over a two-wide grid. The steps are card width plus xOffset
        // across and card height plus yOffset down, starting from columnSpacing and stackLimitY.
        pt.x = SolitaireHelpersKt.gridColumnX(alignment, 2, TCard.getStandardWidth() + xOffset, columnSpacing);
        pt.y = SolitaireHelpersKt.gridRowY(alignment, 2, TCard.getStandardHeight() + yOffset, stackLimitY);
        return pt;
    }

    @Override
    public final PointF getCardOffset(TCard card, int setIndex, int listIndex) {
        PointF pt = super.getCardOffset(card, setIndex, listIndex);

        if (wideLayout) {
            // The wide-layout option lowers each offset by 15% of a card's height.
            pt.y += TCard.getStandardHeight() * 0.15f;
        }
        return pt;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> fromList, TCard to) {
        if (!isPlaying()) {
            return false;
        }
        // Only a single card can go to a foundation, and only when dropped onto a foundation card
        // (list type 1).
        if (fromList.size() == 1) {
            if (to.getListType() == 1) {
                if (moveCardToFoundation(fromList.get(0), to.getListIndex(), true)) {
                    return true;
                }
            }
        }

        if (to.getListType() == 0) {
            // A drop onto a column card is handed to dropSequence with 0.2f. The sound plays only
            // when that succeeds.
            if (dropSequence(fromList, to, 0.2f)) {
                AppBean.playSound("se_put_s");
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // The base class handles the tap first. After that, a tap while not playing is still
        // consumed.
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isPlaying()) {
            return true;
        }
        switch (card.getListType()) {
            case 0: {
                // 上のカードのみ処理
                ArrayList list = (ArrayList) columns.get(card.getListIndex());
                // Only the top card of a column reacts. A face-down card is turned up; otherwise
                // the foundation is tried before any other placement.
                if (card == list.get(list.size() - 1)) {
                    // 裏向きがあればオープン
                    if (card.isClose()) {
                        card.toOpen(true);
                        break;
                    }
                    // 組札に置けるか？
                    if (moveCardToFoundation(card, -1, true)) {
                        break;
                    }
                    tryPlaceCard(card);
                }
                break;
            }
            case 2: {
                // A stock tap (list type 2) deals from the stock.
                dealFromStock();
                break;
            }
            case 3: {
                // In the waste (list type 3) a real card, rank above 0, tries the foundation and
                // then any other placement. A tap on the rank-0 entry moves the waste back to the
                // stock, but only if the stock holds no more than its placeholder.
                if (card.no > 0) {
                    if (moveCardToFoundation(card, -1, true)) {
                    } else {
                        tryPlaceCard(card);
                    }
                } else {
                    if (stock.size() <= 1) {
                        moveCardsToStock(waste, 3, true);
                    }
                }
                break;

            }
        }
        return true;
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        int col = columns2;
        int row;
        if (col == 3) {
            // The three-wide layout divides by 3 + 4 = 7 in portrait and 3 + 3 = 6 in landscape;
            // the six-wide layout by 6 + 2 = 8.
            row = w > h ? 3 : 4;
        } else {
            row = 2;
        }
        if (w > h && gameId.equals("69")) {
            Objects.requireNonNull(GameOptions.INSTANCE);
        }
        {
            int size = Math.min(boardView.getDrawWidth(), boardView.getDrawHeight());
            // This is an integer division made before the float conversion. Example: a 720-pixel
            // shorter side with divisor 7 gives 102, not 102.86.
            float rate = size / (col + row);
            setCardWidth(scaleForScreen((int) rate, 1.0f, w, h));
        }
        // The card width must be set before layoutGame so setupSize works from the new card size.
        layoutGame(w, h);
    }

    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();

        // Reloads images for both the playable cards and the placeholders before anything is
        // moved.
        for (Iterator i = allCards.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            card.load(context);
        }
        for (Iterator i = tableauCards.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            card.load(context);
        }

        int group = -1;

        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            ArrayList list = (ArrayList) i.next();
            group++;

            // Starting at -2 gives the placeholder -1, clamped to 0, and the first real card 0.
            // getCardPoint ignores this index anyway.
            int index = -2;
            for (Iterator k = list.iterator(); k.hasNext(); ) {
                TCard card = (TCard) k.next();
                index++;
                card.setPoint(getCardPoint(group, index < 0 ? 0 : index));
            }
        }

        group = -1;
        for (Iterator i = foundations.iterator(); i.hasNext(); ) {
            ArrayList list = (ArrayList) i.next();
            group++;

            for (Iterator k = list.iterator(); k.hasNext(); ) {
                TCard card = (TCard) k.next();
                // Every card of a foundation shares the same point, so only its top card shows.
                card.setPoint(getFoundationPoint(group));
            }
        }

        for (Iterator i = stock.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            card.setPoint(getStartPoint());
        }
        for (Iterator i = waste.iterator(); i.hasNext(); ) {
            TCard card = (TCard) i.next();
            PointF pt = getStartPoint();
            // Each waste card is offset from the stock point by its value1 slot and brought to
            // front in list order, so later cards draw on top.
            PointF pt2 = getCardOffset(card, 1, card.getValue1());
            pt.x += pt2.x;
            pt.y += pt2.y;
            card.setPoint(pt);

            bringToFront(card);
        }
    }

    @Override
    public final ArrayList findCardsAt(float x, float y) {
        return null;
    }

    @Override
    public final int getPileCount() {
        return 1;
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // Returns without doing anything when there is no bundle or no saved "time" entry. The -1
        // default marks a missing entry.
        if (savedInstanceState == null) {
            return;
        }
        long elapsed = savedInstanceState.getLong("time", -1L);
        if (elapsed < 0L) {
            return;
        }
        // elapsedBase is set before the base restore runs.
        elapsedBase = elapsed;

        super.restoreState(savedInstanceState);

        // These keys must match those written in saveState.
        columns = (ArrayList) savedInstanceState.getSerializable("shuffle");
        foundations = (ArrayList) savedInstanceState.getSerializable("alignment");

        stock = (ArrayList) savedInstanceState.getSerializable("leftover");
        waste = (ArrayList) savedInstanceState.getSerializable("leftoverOpen");

        reserveList = (ArrayList) savedInstanceState.getSerializable("retryShuffle");
        deckBacks = (ArrayList) savedInstanceState.getSerializable("retryLeftover");
        retryAlignment = (ArrayList) savedInstanceState.getSerializable("retryAlignment");
        if (CardGame.undoManager != null) {
            CardGame.undoManager.restore(savedInstanceState);
        }
        // Rebuilds the registries left empty by deserialization. Index 0 of every column,
        // foundation and the stock goes to tableauCards, all other cards to allCards.
        for (Iterator i = columns.iterator(); i.hasNext(); ) {
            ArrayList list = (ArrayList) i.next();
            tableauCards.add((TCard) list.get(0));
            for (int k = 1; k < list.size(); k++) {
                TCard card = (TCard) list.get(k);
                allCards.add(card);
            }
        }
        for (Iterator i = foundations.iterator(); i.hasNext(); ) {
            ArrayList list = (ArrayList) i.next();
            tableauCards.add((TCard) list.get(0));
            for (int k = 1; k < list.size(); k++) {
                TCard card = (TCard) list.get(k);
                allCards.add(card);
            }

        }
        // Assumes the saved stock is not empty, since it reads index 0 unconditionally.
        tableauCards.add((TCard) stock.get(0));
        for (int i = 1; i < stock.size(); i++) {
            TCard card = (TCard) stock.get(i);
            allCards.add(card);
        }
        // Waste cards have no placeholder, so all of them are registered as playable cards.
        for (int i = 0; i < waste.size(); i++) {
            TCard card = (TCard) waste.get(i);
            allCards.add(card);
        }


        recordAndLog();
    }

    @Override
    public final void saveState(Bundle outState) {
        // State is written only while a game is playing, so restoreState then finds no "time"
        // entry and does nothing.
        if (!isPlaying()) {
            return;
        }
        super.saveState(outState);
        // The deal snapshots are saved with the live lists so a restored game can still replay its
        // deal.
        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("leftover", stock);
        outState.putSerializable("leftoverOpen", waste);
        outState.putSerializable("retryShuffle", reserveList);
        outState.putSerializable("retryLeftover", deckBacks);
        outState.putSerializable("retryAlignment", retryAlignment);
        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(outState);
        }
    }
}
