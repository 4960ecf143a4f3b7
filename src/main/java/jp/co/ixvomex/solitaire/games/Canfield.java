/*
 * Runs a solitaire variant on top of TableauBase, with tableau columns, foundations, a stock and
 * waste pair, and a reserve pile. Hit tests only ever return the reserve's top card. The game id
 * string picks the column and foundation counts, the stacking rule, the reserve size, the draw
 * count and the redeal count. updateBoard deals from allCards into lists whose index 0 is a
 * placeholder base, then snapshots the deal so that onDealReady can restore it for a replay.
 * Successful drops and foundation moves record in autoFillPending whether a reserve card can fill
 * a column that holds only its base; the next commit uses that flag as undoLocked, and
 * fillEmptyColumn moves one reserve card into the first such column.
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
 * A column or foundation counts as empty when its size is 1, because index 0 always holds the
 * placeholder base; canFillFromReserve, fillEmptyColumn, canAutoPlayItem and tryRedeal all test
 * sizes against that base.
 */
class Canfield extends TableauBase {

    /** スペース（再戦用） */
    public ArrayList retryReserve;

    /** 基礎札（再戦用） */
    public ArrayList retryAlignment;

    /** スペースの表示位置 */
    public int reserveX;
    /**
     * Set in setupSize and read by reservePoint, which places reserve card i at reserveTop plus i
     * times a per-card vertical step, with reserveX as the shared left edge.
     */
    public int reserveTop;

    /** 基礎札の間隔 */
    public int foundationGap;

    /** スペースから空き列へ自動補充する移動が控えているか */
    public boolean autoFillPending;

    /** スペース */
    public ArrayList reserve = new ArrayList();

    /**
     * The column and foundation counts must be fixed before the list-creating loops below, because
     * updateBoard, refreshViews and the layout code index columns and foundations by these counts.
     */
    public Canfield(CardGameView view, String game_id) {
        super(view, game_id);

        autoStock = true;

        wideLayout = GameOptions.INSTANCE.easyStockOpen;

        // One-pile ids keep 4 columns and 4 foundations; two-pile ids get 5 columns and 8
        // foundations, and ids 64 and 129 widen to 8 columns.
        columnCount = 4;
        foundationCount = 4;

        // Only empty lists are created here; updateBoard() later puts a placeholder card (type -2)
        // at index 0 of each, and the rest of the class relies on that base card.
        if (getPileCount() == 2) {
            columnCount = 5;

            foundationCount = 8;

            if (gameId.equals("64") || gameId.equals("129")) {
                columnCount = 8;
            }
        }

        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList());
        }
    }

    /**
     * Returns true only when canAutoFinish succeeds, no more than one stack remains, and the
     * reserve's top card has no foundation or column move. When checkingMoves is false, the first
     * move found ends the call: a reserve-to-foundation move is also scheduled. When checkingMoves
     * is true, each move found is added to hintCards and the scan continues.
     */
    @Override
    public final boolean isAccordionLayout() {
        // スペースの一番上の札が基礎札へ移動できるか
        int size = reserve.size();
        if (size > 0) {
            TCard topCard = (TCard) reserve.get(size - 1);
            if (canMoveToFoundation(topCard)) {
                if (!checkingMoves) {
                    scheduleAutoMove(topCard, -1);
                    return false;
                }
                addHintCards(topCard, null);
            }
        }

        // Computed before the reserve-to-column scan but used only after it, so a non-hint pass
        // that finds a column move returns false without this result mattering.
        boolean found = canAutoFinish();

        if (reserve.size() > 0) {
            TCard fromCard = (TCard) reserve.get(reserve.size() - 1);
            for (int i = 0; i < columnCount; i++) {
                ArrayList alignment = (ArrayList) columns.get(i);
                int lastIndex = alignment.size() - 1;

                // lastIndex is never below 0 because every column keeps its base, and a column
                // holding only its base tops out with a type -2 card, which canStackCards accepts,
                // so any nonempty reserve finds a move whenever a column is empty.
                if (canStackCards(fromCard, (TCard) alignment.get(lastIndex))) {
                    if (!checkingMoves) {
                        return false;
                    }

                    addHintCards(fromCard, null);
                }
            }
        }

        if (found) {
            // With more than one stack left, the result is false; if no hint was gathered, the
            // stock's top card becomes the hint, which needs the stock list to be nonempty.
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) {
                    addHintCards((TCard) stock.get(stock.size() - 1), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    // 0:列 1:基礎札 2:山札 3:めくれ札 4:スペース
    @Override
    public final void applyUndoMove(TCard card, int moveFromList, int moveFromColumn, boolean wasTouchable) {
        // The card's current list type is read before it is moved, so the card can be removed from
        // the list it now sits in; newTypeIdx keeps that type for markNoAutoMove after the card's
        // type has been reset.
        int fromListIdx = card.getListType();

        int newTypeIdx = fromListIdx;
        switch (fromListIdx) {
            case 0:
                ((ArrayList) columns.get(card.getListIndex())).remove(card);
                break;
            case 1:
                ((ArrayList) foundations.get(card.getListIndex())).remove(card);
                break;
            case 2:
                stock.remove(card);
                break;
            case 3:
                waste.remove(card);
                break;
            case 4:
                reserve.remove(card);
                break;
        }

        // The card's list type and index are rewound to where it came from, and the switch below
        // puts it back there; foundation, stock and reserve entries go back on top, column entries
        // are appended.
        card.setListTypeIndex(moveFromList, moveFromColumn);

        fromListIdx = card.getListType();
        switch (fromListIdx) {
            case 0:
                ArrayList list = (ArrayList) columns.get(card.getListIndex());
                list.add(card);
                TableauBase.markNoAutoMove(newTypeIdx, list, card);
                break;
            case 1:
                ((ArrayList) foundations.get(card.getListIndex())).add(card);
                break;
            case 2:
                stock.add(card);
                break;
            case 3:
                // For the waste, moveFromColumn is an insertion position, not a list index. The
                // list is padded with TCard(0, -1) fillers so that add(index) cannot go out of
                // range; for example, a waste of size 2 with moveFromColumn 4 gets two fillers and
                // then the card at index 4.
                while (moveFromColumn > waste.size()) {
                    waste.add(new TCard(0, -1));
                }
                waste.add(moveFromColumn, card);
                card.touchable = true;
                TableauBase.markNoAutoMove(newTypeIdx, waste, card);
                break;
            case 4:
                reserve.add(card);
                break;
        }

        // The touchable state saved with the undo step decides the final value, replacing the
        // value set in the switch.
        card.touchable = wasTouchable;
        // Brought to the front so the restored card draws above the cards it returns onto.
        bringToFront(card);
    }

    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }

        if (stock.size() > 1) {
            checkStuck();
            return false;
        }

        if (waste.size() != 0) {
            checkStuck();
            return false;
        }

        if (reserve.size() > 0) {
            checkStuck();
            return false;
        }

        int remaining = 0;
        for (int i = 0; i < columnCount; i++) {
            int listSize = ((ArrayList) columns.get(i)).size();
            if (listSize > 14) {
                checkStuck();
                return false;
            }
            if (listSize > 1) {
                if (listSize == 2) {
                    remaining++;
                    continue;
                }

                // Index 1 is the first real card above the base. rank stays fixed at that card's
                // rank for the whole loop, while last advances with each card.
                TCard last = (TCard) ((ArrayList) columns.get(i)).get(1);
                int rank = last.no;

                for (int j = 2; j < listSize; j++) {
                    TCard current = (TCard) ((ArrayList) columns.get(i)).get(j);
                    if (current.no == rank) {
                        checkStuck();
                        return false;
                    }

                    if (!canStackCards(current, last)) {
                        checkStuck();
                        return false;
                    }
                    last = current;
                }

                // For a column of size 4 (base plus three cards), j runs over 2 and 3 and
                // remaining grows by 3.
                remaining += listSize - 1;
            }
        }

        if (remaining <= 0) {
            startClear();
            return true;
        }

        // A board with cards left in the columns that passes every check is handed to
        // tryFinishOrPrompt; if that does not act and the game is not stopped, the auto-move state
        // is refreshed instead.
        if (tryFinishOrPrompt()) {
            return false;
        }
        if (!stopped) updateAutoMoveState();
        return false;
    }

    @Override
    public final void onSelectionCleared() {
        // Both flags are reset after the super call, so the lock covers only this one commit and
        // the next selection starts unlocked.
        undoLocked = autoFillPending;
        super.onSelectionCleared();
        undoLocked = false;
        autoFillPending = false;
    }

    @Override
    public final boolean canStackCards(TCard bottom, TCard top) {
        if (hintCount == 3) {
            return true;
        }

        if (top.type == -2) {
            // 空き列へは常に置ける
            return true;
        }

        int bVal = bottom.no;
        if (bVal == 13) {
            bVal = 0;
        }
        if (gameId.equals("42") || gameId.equals("67")) {
            return bVal + 1 == top.no;
        } else if (gameId.equals("129")) {
            return bottom.type == top.type && bVal + 1 == top.no;
        }
        return bottom.isRed() != top.isRed() && bVal + 1 == top.no;
    }

    @Override
    public final boolean isTouchable(TCard card) {
        return !card.hidden;
    }

    /**
     * The super result is kept unless it is null or its first card is on a foundation (list type
     * 1). In those cases only the reserve's top card is tested, and a foundation hit that misses
     * the reserve top returns null.
     */
    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        ArrayList cards = super.getCardsInRect(x, y);
        if (cards != null) {
            TCard topCard = (TCard) cards.get(0);
            if (topCard.getListType() != 1) {
                return cards;
            }
        }

        TCard wordSpace;
        // スペースの一番上の札
        if (reserve.size() > 0) {
            wordSpace = (TCard) reserve.get(reserve.size() - 1);
            if (wordSpace.contains(x, y)) {
                cards = new ArrayList();
                cards.add(wordSpace);
                return cards;
            }
        }
        return null;
    }

    @Override
    public final int[] getMoveTarget(TCard card) {
        if (card.getListType() == 4) {
            // The returned pair is {list slot, index}. The real reserve index is recorded only
            // when autoPlayManager.recording is set; otherwise it is 0.
            int[] location = {0, autoPlayManager.recording ? reserve.indexOf(card) : 0};
            // Runs after indexOf above, which needs the card still in the list to report its
            // position.
            reserve.remove(card);
            return location;
        }
        return null;
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        if (card.getListType() == 4) {
            int[] location = {0, autoPlayManager.recording ? reserve.indexOf(card) : 0};
            reserve.remove(card);
            return location;
        }
        return null;
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        int drawWidth = boardView.getDrawWidth();
        int drawHeight = boardView.getDrawHeight();
        if (this.gameId.equals("129")) {
            drawWidth = boardView.getDrawWidth();
            drawHeight = boardView.getDrawHeight();
        }
        float margin;
        if (drawWidth > drawHeight) {
            margin = 3.0F;
        } else {
            margin = 4.0F;
        }
        int cardsAcross = columnCount;
        if (cardsAcross >= 8) {
            if (drawWidth > drawHeight) {
                cardsAcross = 5;
            } else {
                cardsAcross = 6;
            }
        }
        int cardWidth = (int) (Math.min(drawWidth, drawHeight) / (cardsAcross + margin));
        setCardWidth(scaleForScreen(drawWidth > drawHeight && CardGame.isNearSquare(drawWidth, drawHeight) ? (int) (cardWidth * 0.8F) : cardWidth, 1.0F, drawWidth, drawHeight));
        layoutGame(drawWidth, drawHeight);
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        TCard card = super.getCardAt(x, y);
        if (card != null) {
            return card;
        }

        // スペースの一番上の札
        if (reserve.size() > 0) {
            TCard wordSpace = (TCard) reserve.get(reserve.size() - 1);
            if (wordSpace.contains(x, y)) {
                return wordSpace;
            }
        }
        return null;
    }

    @Override
    public final void onDropped() {
        // 自動補充による移動を含めて1手扱い
        undoLocked = autoFillPending;
        commitUndo();
        undoLocked = false;
        autoFillPending = false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tocard) {
        if (super.onSingleTap(tocard)) {
            return true;
        }

        if (!isPlaying()) {
            return true;
        }

        switch (tocard.getListType()) {
            case 0:
                ArrayList column = (ArrayList) columns.get(tocard.getListIndex());
                int lastIndex = column.size() - 1;
                if (tocard == column.get(lastIndex)) {
                    if (tocard.isClose()) {
                        tocard.toOpen(true);
                    } else if (!moveCardToFoundation(tocard, -1, true)) {
                        tryPlaceCard(tocard);
                    }
                }
                break;
            case 2:
                dealFromStock();
                break;
            case 3:
                if (tocard.no > 0) {
                    if (!moveCardToFoundation(tocard, -1, true)) {
                        tryPlaceCard(tocard);
                    }
                } else if (stock.size() <= 1) {
                    moveCardsToStock(waste, 3, true);
                }
                break;
            case 4:
                if (tocard.no > 0) {
                    if (!moveCardToFoundation(tocard, -1, true)) {
                        tryPlaceCard(tocard);
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> arr, TCard card) {
        if (!isPlaying()) {
            return false;
        }

        if (card.getListType() == 0 && tryDropSequence(arr, card)) {
            AppBean.playSound("se_put_s");
            return true;
        }

        if (arr.size() == 1 && card.getListType() == 1 && moveCardToFoundation(arr.get(0), card.getListIndex(), true)) {
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void revealColumn(int col, boolean isTouch) {
        if (isTouch) {
            relayoutColumn(col, true);
        }
        fillEmptyColumn();
    }

    @Override
    public final boolean tryDropSequence(ArrayList arr, TCard card) {
        boolean done = dropSequence(arr, card, 0.2f);

        if (done) {
            autoFillPending = canFillFromReserve();
        }

        return done;
    }

    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem cardItem) {
        if (reserve.size() > 0) {
            for (int i = 0; i < columnCount; i++) {
                if (((ArrayList) columns.get(i)).size() <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList deck = new ArrayList();
        deck.addAll(allCards);

        // 列の土台
        for (int i = 0; i < columnCount; i++) {
            TCard card = new TCard(0, -2);
            tableauCards.add(card);
            ((ArrayList) columns.get(i)).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getCardPoint(i, 0));
        }
        // 基礎札の土台
        for (int i = 0; i < foundationCount; i++) {
            TCard card = new TCard(0, -2);
            tableauCards.add(card);
            ((ArrayList) foundations.get(i)).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getFoundationPoint(i));
        }
        // addCardToColumn is given row 0 for each card, so the first real card shares its base's
        // position, as refreshViews also lays it out.
        for (int i = 0; i < columnCount; i++) {
            TCard card = (TCard) deck.remove(0);
            card.toOpen(false);
            card.touchable = true;
            addCardToColumn(card, i, 0);
        }

        // 最初の基礎札
        TCard base = (TCard) deck.remove(0);
        base.toOpen(false);
        base.setListTypeIndex(1, 0);
        ((ArrayList) foundations.get(0)).add(base);
        base.setPoint(getFoundationPoint(0));
        // Every foundation base, not only foundation 0, receives the starter's rank through
        // setTableNo.
        for (int i = 0; i < foundations.size(); i++) {
            ((TCard) ((ArrayList) foundations.get(i)).get(0)).setTableNo(base.no);
        }

        // スペース
        int reserveSize = gameId.equals("129") ? 19 : 13;
        // Reserve cards get list type 4 but no index, and they are not added to tableauCards;
        // onDealReady relies on the latter when it removes them only from allCards.
        for (int i = 0; i < reserveSize; i++) {
            TCard card = (TCard) deck.remove(0);
            card.toOpen(false);
            card.setListType(4);
            card.touchable = true;
            reserve.add(card);
            card.setPoint(reservePoint(i));
        }

        moveCardsToStock(deck, 3, false);

        // 再戦用
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        retryReserve = CardGame.copyCards(reserve);
        retryAlignment = CardGame.copyCards((ArrayList) foundations.get(0));
        gatherCardsAnime();
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        long playingTime = bundle.getLong("time", -1);
        if (playingTime < 0) {
            return;
        }
        // Set before super.restoreState runs, so the base restore already sees the saved elapsed
        // time.
        elapsedBase = playingTime;

        super.restoreState(bundle);

        //Shuffle	// 列に残ったカードの一部
        columns = (ArrayList) bundle.getSerializable("shuffle");
        //Alignment	// 基礎札
        foundations = (ArrayList) bundle.getSerializable("alignment");

        //Leftover	// 山
        stock = (ArrayList) bundle.getSerializable("leftover");
        //LeftoverOpen	// めくれ札の山
        waste = (ArrayList) bundle.getSerializable("leftoverOpen");
        //Reserve	// スペース
        reserve = (ArrayList) bundle.getSerializable("reserve");

        //SaveShuffle	// 列に残ったカードの一部（再戦用）
        reserveList = (ArrayList) bundle.getSerializable("retryShuffle");
        //SaveLeftover	// 山（再戦用）
        deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");
        //SaveReserve	// スペース（再戦用）
        retryReserve = (ArrayList) bundle.getSerializable("retryReserve");
        //SaveAlignment	// 基礎札（再戦用）
        retryAlignment = (ArrayList) bundle.getSerializable("retryAlignment");

        // 残山数
        redealCount = bundle.getInt("restLeftover", -1);

        // undo
        if (CardGame.undoManager != null) {
            CardGame.undoManager.restore(bundle);
        }

        // 復帰
        for (Object o : columns) {
            ArrayList list = (ArrayList) o;
            tableauCards.add((TCard) list.get(0));
            for (int col = 1; col < list.size(); col++) {
                TCard card = (TCard) list.get(col);
                allCards.add(card);
            }
        }

        for (Object o : foundations) {
            ArrayList list = (ArrayList) o;
            tableauCards.add((TCard) list.get(0));
            for (int col = 1; col < list.size(); col++) {
                TCard card = (TCard) list.get(col);
                allCards.add(card);
            }
        }

        // stock.get(0) is taken as the stock's base, so a restored stock must hold at least that
        // entry.
        tableauCards.add((TCard) stock.get(0));
        for (int col = 1; col < stock.size(); col++) {
            TCard card = (TCard) stock.get(col);
            allCards.add(card);
        }

        for (int col = 0; col < waste.size(); col++) {
            TCard card = (TCard) waste.get(col);
            allCards.add(card);
        }

        for (int col = 0; col < reserve.size(); col++) {
            TCard card = (TCard) reserve.get(col);
            allCards.add(card);
        }

        recordAndLog();
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (!isPlaying()) {
            return;
        }
        super.saveState(bundle);

        //Shuffle	// 列に残ったカードの一部
        bundle.putSerializable("shuffle", columns);
        //Alignment	// 基礎札
        bundle.putSerializable("alignment", foundations);

        //Leftover	// 山
        bundle.putSerializable("leftover", stock);
        //LeftoverOpen	// めくれ札の山
        bundle.putSerializable("leftoverOpen", waste);
        //Reserve	// スペース
        bundle.putSerializable("reserve", reserve);

        //SaveShuffle	// 列に残ったカードの一部（再戦用）
        bundle.putSerializable("retryShuffle", reserveList);
        //SaveLeftover	// 山（再戦用）
        bundle.putSerializable("retryLeftover", deckBacks);
        //SaveReserve	// スペース（再戦用）
        bundle.putSerializable("retryReserve", retryReserve);
        //SaveAlignment	// 基礎札（再戦用）
        bundle.putSerializable("retryAlignment", retryAlignment);

        // 残山数
        bundle.putInt("restLeftover", redealCount);

        // undo
        if (CardGame.undoManager != null) {
            CardGame.undoManager.save(bundle);
        }
    }

    @Override
    public final SparseArray buildPileMap() {
        SparseArray piles = super.buildPileMap();
        if (reserve.size() > 0) {
            ArrayList record = new ArrayList();
            record.add(reserve);
            piles.put(4, record);
        }
        return piles;
    }

    @Override
    public final void onDealReady() {
        stopGame();
        resetTime();
        for (Object obj : waste) {
            TCard card = (TCard) obj;
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }

        for (Object obj : this.stock) {
            TCard card = (TCard) obj;
            this.allCards.remove(card);
            this.tableauCards.remove(card);
        }

        // Reserve cards are removed only from allCards, because updateBoard never adds them to
        // tableauCards.
        for (Object obj : this.reserve) {
            TCard allCard = (TCard) obj;
            this.allCards.remove(allCard);
        }

        for (Object arr1 : this.columns) {
            for (Object obj : (ArrayList) arr1) {
                TCard allCard = (TCard) obj;
                this.allCards.remove(allCard);
                this.tableauCards.remove(allCard);
            }
        }

        int retryIndex;
        TCard upCard;
        for (Object arr2 : this.foundations) {
            retryIndex = -1;
            ArrayList list = (ArrayList) arr2;
            for (Object obj : list) {
                TCard allCard = (TCard) obj;
                retryIndex++;
                // Index 0 of each foundation is its base, which stays registered and is the one
                // entry kept by the clear below.
                if (retryIndex == 0) {
                    continue;
                }
                this.allCards.remove(allCard);
                this.tableauCards.remove(allCard);
            }
            upCard = (TCard) list.get(0);
            list.clear();
            list.add(upCard);
        }

        // 各列（山、スペース含む）を復元
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.stock = CardGame.copyCards(this.deckBacks);
        this.reserve = CardGame.copyCards(this.retryReserve);

        // 再戦用の基礎札
        upCard = ((TCard) this.retryAlignment.get(1)).clone();
        // めくれ札の山をクリア
        this.waste.clear();

        for (Object arr2 : this.columns) {
            retryIndex = -1;
            for (Object obj : (ArrayList) arr2) {
                TCard allCard = (TCard) obj;
                retryIndex++;
                if (retryIndex == 0) {
                    this.tableauCards.add(allCard);
                    continue;
                }
                this.allCards.add(allCard);
            }
        }

        // 基礎札
        ((ArrayList) this.foundations.get(0)).add(upCard);
        // Foundation 0 was trimmed to its base above, so the clone just added is at index 1.
        this.allCards.add((TCard) ((ArrayList) this.foundations.get(0)).get(1));

        // 山
        retryIndex = -1;
        for (Object obj : this.stock) {
            TCard allCard = (TCard) obj;
            retryIndex++;
            if (retryIndex == 0) {
                this.tableauCards.add(allCard);
                continue;
            }
            this.allCards.add(allCard);
        }

        // スペース
        for (Object obj : this.reserve) {
            TCard allCard = (TCard) obj;
            this.allCards.add(allCard);
        }

        refreshViews();
        resetGame();
        soundId = AppBean.playSound("se_move");

        gatherCardsAnime();
    }

    // スペースの札の座標
    public final PointF reservePoint(int count) {
        // Cards normally step down by one fourteenth of a card height. Id 129 spreads 19 cards so
        // that index 18 ends 0.8 card heights above the bottom: with a draw height of 1920, a
        // reserveTop of 600 and a card height of 200, the step is (1920 - 600 - 160) / 18 = 64.
        int waHeight = TCard.getStandardHeight() / 14;
        if (gameId.equals("129")) {
            waHeight = (boardView.getDrawHeight() - reserveTop - (int) (TCard.getStandardHeight() * 0.8F)) / 18;
        }
        return new PointF(reserveX, count * waHeight + reserveTop);
    }

    // 自動補充チェック
    public final boolean canFillFromReserve() {
        int n = reserve.size();
        if (n == 0) {
            return false;
        }

        // 空き列があれば、自動補充可能
        for (int i = 0; i < columnCount; i++) {
            if (((ArrayList) columns.get(i)).size() == 1) {
                return true;
            }
        }
        return false;
    }

    // 自動補充処理
    public final void fillEmptyColumn() {
        // 最初の空き列だけを対象にする
        for (int i = 0; i < columnCount; i++) {
            // Columns holding any real card are skipped; the break below ends the loop at the
            // first column holding only its base, even when the reserve is empty and nothing
            // moves.
            if (((ArrayList) columns.get(i)).size() > 1) {
                continue;
            }

            // スペースからカードを移動
            if (reserve.size() > 0) {
                TCard card0 = (TCard) ((ArrayList) columns.get(i)).get(0);

                ArrayList tmpList = new ArrayList();
                // Only the reserve's top card is moved, and dropSequence places it on the empty
                // column's base card.
                tmpList.add((TCard) (reserve.get(reserve.size() - 1)));

                dropSequence(tmpList, card0, 0.25f);
                AppBean.playSound("se_put_s");
            }
            break;
        }
        commitUndo();
    }

    @Override
    public final PointF getFoundationPoint(int idx) {
        PointF p = new PointF();
        p.x = (TCard.getStandardWidth() + foundationGap) * idx + columnSpacing;
        p.y = stackLimitY;
        return p;
    }

    @Override
    public final void refreshViews() {
        Context context = boardView.getContext();
        for (Object obj : allCards) {
            ((TCard) obj).load(context);
        }
        for (Object obj : tableauCards) {
            ((TCard) obj).load(context);
        }

        int col = -1;
        for (Object obj : columns) {
            col++;
            // 土台と1枚目は同じ位置
            int row = -2;
            for (Object cardObj : (ArrayList) obj) {
                TCard card = (TCard) cardObj;
                card.setPoint(getCardPoint(col, ++row < 0 ? 0 : row));
            }
        }

        int foundationIndex = -1;
        for (Object obj : foundations) {
            foundationIndex++;
            for (Object cardObj : (ArrayList) obj) {
                TCard card = (TCard) cardObj;
                card.setPoint(getFoundationPoint(foundationIndex));
            }
        }

        for (Object obj : stock) {
            TCard card = (TCard) obj;
            card.setPoint(getStartPoint());
        }

        // Waste cards are offset from the stock position by getCardOffset, using the draw count
        // and each card's getValue1 value, and are then brought to the front in list order so
        // later cards draw on top.
        int drawCount = getDrawCount();
        for (Object obj : waste) {
            TCard card = (TCard) obj;
            PointF point = getStartPoint();
            PointF offset = getCardOffset(card, drawCount, card.getValue1());
            point.x += offset.x;
            point.y += offset.y;
            card.setPoint(point);
            bringToFront(card);
        }

        int reserveIndex = -1;
        for (Object obj : reserve) {
            TCard card = (TCard) obj;
            reserveIndex++;
            card.setPoint(reservePoint(reserveIndex));
        }

        for (int i = 0; i < columns.size(); i++) {
            relayoutColumn(i, false);
        }
    }

    @Override
    public final void setupSize(int width, int height) {
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);
        // The foundation gap starts equal to the column gap from layoutCardsHorizontally. Portrait
        // boards with 8 or more columns then get a quarter of that gap for columns only.
        int gap = this.foundationGap = this.cardGap;
        if (width < height && columnCount >= 8) {
            this.cardGap = gap / 4;
        }
        int mode = this.gameMode;
        Score score = this.scoreModel;
        if (1 == mode) {
            startX = width - TCard.getStandardWidth() - 10;
            score.setPoint(0.0F, 0.0F);
            if (width > height) {
                startX = (int) (startX - TCard.getStandardWidth() * 0.3F);
            }
        } else {
            startX = 10;
            if (width > height) {
                startX = (int) (TCard.getStandardWidth() * 0.3F + 10);
            }
            score.setPoint(width - score.width, 0.0F);
            if (width < height && columnCount >= 8) {
                int left = leftMargin;
                leftMargin = TCard.getStandardWidth() + this.foundationGap + left;
            }
        }
        boolean twoPiles = getPileCount() == 2;
        int top = computeTopMargin(width, height);
        this.startY = top;
        stackLimitY = top;
        if (!twoPiles && width > height) {
            stackLimitY = (int) (TCard.getStandardHeight() * 0.1F + top);
        }
        columnSpacing = leftMargin;
        if (twoPiles) {
            this.foundationGap = 2;
        }
        if (getVisibleStacks() > 1) {
            float oldStockY = this.startY;
            int shiftedStockY = this.startY = (int) (TCard.getStandardHeight() * 0.12F + oldStockY);
            if (width > height) {
                this.startY = (int) (TCard.getStandardHeight() * 0.1F + shiftedStockY);
            }
            if (width < height || isLargeScreen) {
                float oldFoundationY = stackLimitY;
                stackLimitY = (int) (TCard.getStandardHeight() * 0.45F + oldFoundationY);
            }
        }
        int standardWidth = TCard.getStandardWidth();
        int gapWidth = this.foundationGap;
        int foundationsWidth = (standardWidth + gapWidth) * foundationCount - gapWidth;
        float aspect = (float) width / height;
        // On near-square or portrait boards (aspect below 1.22), the foundations move 1.2 card
        // heights below the top row and are centred. With a width of 1080, 4 foundations of width
        // 120 and a gap of 10, foundationsWidth is 510 and columnSpacing is 285.
        if (aspect < 1.22 && width < height * 1.4) {
            stackLimitY += (int) (TCard.getStandardHeight() * 1.2);
            columnSpacing = (width - foundationsWidth) / 2;
        } else if (twoPiles) {
            stackLimitY = (int) (stackLimitY + score.height);
            if (1 == this.gameMode) {
                // In gameMode 1, two-pile foundations end 2.5 card widths left of the stock. If
                // that would start them off screen, they start at 0 with a gap of 1.
                if ((columnSpacing = (int) (startX - TCard.getStandardWidth() * 2.5 - foundationsWidth)) < 0) {
                    columnSpacing = 0;
                    this.foundationGap = 1;
                }
            } else {
                double left = startX;
                columnSpacing = (int) (TCard.getStandardWidth() * 3.5 + left);
            }
        } else {
            if (getVisibleStacks() > 1 && width > height) {
                if (1 == this.gameMode) {
                    columnSpacing = (int) (columnSpacing - TCard.getStandardWidth() * 0.8F);
                } else {
                    float left = columnSpacing;
                    columnSpacing = (int) (TCard.getStandardWidth() * 0.8F + left);
                }
            }
            if (width > height && aspect <= 1.5F) {
                if (1 == this.gameMode) {
                    columnSpacing = (int) (startX - TCard.getStandardWidth() * 2.7F - foundationsWidth);
                } else {
                    float left = startX;
                    columnSpacing = (int) (TCard.getStandardWidth() * 3.5F + left);
                }
                leftMargin = columnSpacing;
            }
        }
        double foundationTop = stackLimitY;
        // Columns start 1.2 card heights below the foundation row, adjusted below when more than
        // one stack is visible.
        topMargin2 = (int) (TCard.getStandardHeight() * 1.2 + foundationTop);
        if (getVisibleStacks() > 1) {
            if (width > height) {
                float oldColumnY = topMargin2;
                int shiftedColumnY = topMargin2 = (int) (TCard.getStandardHeight() * 0.15F + oldColumnY);
                if (twoPiles) {
                    topMargin2 = (int) (TCard.getStandardHeight() * 0.23F + shiftedColumnY);
                } else {
                    leftMargin = columnSpacing;
                }
                if (columnCount >= 8) {
                    if (this.gameMode == 0) {
                        float oldColumnX = leftMargin;
                        leftMargin = (int) (TCard.getStandardWidth() * 1.1F + oldColumnX);
                    } else {
                        leftMargin = (int) (leftMargin - TCard.getStandardWidth() * 1.1F);
                    }
                }
            } else if (!twoPiles) {
                float oldStockY = this.startY;
                this.startY = (int) (TCard.getStandardHeight() * 1.7F + oldStockY);
                if (this.gameMode == 0) {
                    float oldFoundationX = columnSpacing;
                    columnSpacing = (int) (TCard.getStandardWidth() * 0.8F + oldFoundationX);
                } else {
                    columnSpacing = (int) (columnSpacing - TCard.getStandardWidth() * 0.8F);
                }
                leftMargin = columnSpacing;
                double newFoundationY = stackLimitY = (int) (score.height + 2.0F);
                topMargin2 = (int) (TCard.getStandardHeight() * 1.2 + newFoundationY);
            }
        }
        reserveX = startX;
        float reserveRows = getPileCount() == 1 ? 2.3F : 3.0F;
        int base;
        int offset;
        // Portrait places the reserve below the stock (2.3 card heights for one deck, 3.0 for
        // two). Landscape starts it two card heights under startY.
        if (width < height) {
            base = this.startY;
            offset = (int) (TCard.getStandardHeight() * reserveRows);
        } else {
            offset = this.startY;
            base = TCard.getStandardHeight() * 2;
        }
        reserveTop = base + offset;
        String id = this.gameId;
        // Id 129 in landscape starts the reserve 1.1 card heights under startY, and reservePoint
        // then spaces its 19 cards down to the bottom of the board.
        if (id.equals("129") && width > height) {
            reserveTop = this.startY + (int) (TCard.getStandardHeight() * 1.1F);
        }
        if (columnCount >= 8 && width > height && getVisibleStacks() > 1 && isLargeScreen) {
            float oldColumnY = topMargin2;
            topMargin2 = (int) (TCard.getStandardWidth() * 0.15F + oldColumnY);
        }
        // Ids 34, 33 and 64 on large landscape screens shift the foundations 0.7 card widths, to
        // the left in gameMode 1 and to the right otherwise. With 8 or more columns, the column
        // gap becomes 1 and the columns are centred, then shifted the same way. For a width of
        // 1920, a card width of 150 and 8 columns, that gives (1920 - 1207) / 2 + 105 = 461 in
        // gameMode 0.
        if (isLargeScreen && width > height && (id.equals("34") || id.equals("33") || id.equals("64"))) {
            float oldFoundationX = columnSpacing;
            float cardWidth = TCard.getStandardWidth();
            int currentMode = this.gameMode;
            float shift = 0.7F;
            columnSpacing = (int) (cardWidth * (1 == currentMode ? -0.7F : 0.7F) + oldFoundationX);
            if (columnCount >= 8) {
                this.cardGap = 1;
                int columnCardWidth = TCard.getStandardWidth();
                int currentGap = this.cardGap;
                leftMargin = (width - ((columnCardWidth + currentGap) * columnCount - currentGap)) / 2
                        + (int) (TCard.getStandardWidth() * (1 == this.gameMode ? -0.7F : shift));
            }
        }
    }

    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem item) {
        if (item.from.type == 4) {
            AutoPlayManager.CardItem to = item.to;
            if (to.type == 0 && to.column == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean moveCardToFoundation(TCard card, int index, boolean animate) {
        // Read before the super call, because after a successful move the card belongs to a
        // foundation and this check would always pass.
        boolean fromFoundation = card.getListType() == 1;
        boolean moved = super.moveCardToFoundation(card, index, animate);
        if (moved) {
            // Recomputed after each successful foundation move, since taking a column's last card
            // can leave that column holding only its base.
            autoFillPending = canFillFromReserve();
            // Adds 10 points when displayMode is 1, except for moves between foundations, so
            // shuffling cards there earns nothing.
            if (!fromFoundation && scoreModel.displayMode == 1) {
                addScore(10);
            }
        }
        return moved;
    }

    @Override
    public final boolean tryPlaceCard(TCard card) {
        // Only touchMode 2 allows tap-to-place; other modes play the cancel sound and refuse.
        if (GameOptions.INSTANCE.touchMode != 2) {
            AppBean.playSound("se_cancel");
            return false;
        }
        // Reserve cards are placed with tryPlaceSingle. Cards from any other list use the base
        // class's placement.
        if (card.getListType() != 4) {
            return super.tryPlaceCard(card);
        }
        return tryPlaceSingle(card, -1);
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        String id = this.gameId;
        if (id.equals("42")) {
            redealCount = 0;
        } else if (id.equals("84")) {
            redealCount = 2;
        } else if (id.equals("129")) {
            redealCount = 1;
        }
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        reserveX = reserveX;
        reserveTop = reserveTop;
    }

    @Override
    public final int getDrawCount() {
        return (gameId.equals("26") || gameId.equals("33") || gameId.equals("64")) ? 3 : 1;
    }

    @Override
    public final int getPileCount() {
        return (gameId.equals("33") || gameId.equals("34") || gameId.equals("64") || gameId.equals("129")) ? 2 : 1;
    }

    @Override
    public final PointF getCardOffset(TCard card, int firstIndex, int step) {
        PointF point = super.getCardOffset(card, firstIndex, step);
        if (boardView.getDrawWidth() < boardView.getDrawHeight() && getPileCount() == 1 && getVisibleStacks() > 1) {
            float fct = (gameMode == 1) ? -1 : 1;
            point.x -= TCard.getStandardWidth() * 1.2f * fct;
            point.y -= TCard.getStandardHeight() * 1.6f;
        }
        return point;
    }

    // 同じスートで次のランク（KのあとはA）
    @Override
    public final boolean isNextRank(TCard card1, TCard card2) {
        if (card1.type == card2.type && ((card1.no + 1 == card2.no) || (card1.no == 13 && card2.no == 1))) {
            return true;
        }
        return false;
    }

    /**
     * Drags are always allowed to start; whether a card may be dropped is decided in onDrop and
     * isTouchable.
     */
    @Override
    public boolean onDragStart(TCard tocard) {
        return true;
    }
}
