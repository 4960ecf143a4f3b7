/*
 * A solitaire variant on KlondikeBase with seven columns, eight foundations and an automatic
 * stock. The constructor fixes the pile counts. onSizeChanged picks a card width, then setupSize
 * and getFoundationPoint place piles for portrait, landscape and stacked layouts. Cards stack only
 * onto an open card of the same type whose number is one higher. updateBoard deals the columns and
 * puts the rest in the stock, while tryRedeal and isAccordionLayout scan columns, waste and stock
 * to end play, flag a stuck game, schedule foundation moves, or collect hints when checkingMoves
 * is set.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Interchange extends KlondikeBase {

    /**
     * The lists are created here because later code indexes columns up to columnCount-1 and
     * foundations up to seven, and assumes each entry exists.
     */
    public Interchange(CardGameView boardView, String id2) {
        super(boardView, id2);
        autoStock = true;
        wideLayout = GameOptions.INSTANCE.easyStockOpen;
        columnCount = 7;
        foundationCount = 8;
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<>());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList<>());
        }
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        // Hit-testing returns only what getMovableCards finds at the point, not every card under
        // it.
        return getMovableCards(x, y);
    }

    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        // The stacked layout is used only in landscape and only when the classic landscape option
        // is off.
        stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && w > h;
        doubleRow = false;

        // Portrait divides the draw width by nine. Landscape divides it by twelve when stacked,
        // otherwise by thirteen, so 1080 pixels gives 120 in portrait and 90 when stacked.
        int width = boardView.getDrawWidth() / (columnCount + 2);
        if (w > h) {
            int margin = stackedLayout ? 5 : 6;
            width = boardView.getDrawWidth() / (columnCount + margin);
        }
        setCardWidth(scaleForScreen(width, 1, w, h));
        layoutGame(w, h);
    }

    @Override
    public final void setupSize(int w, int h) {
        stackLimitY = 10;
        // This default leaves room for four slots at the right edge: with w=720 and cards 90 wide,
        // 720-4*93-10 gives 338. Mode 1 and landscape mode 0 overwrite it below.
        columnSpacing = w - 4 * (TCard.getStandardWidth() + 3) - 10;
        rowSpacing = (int) (0.5 * TCard.getStandardHeight());

        layoutCardsHorizontally(w);
        topMargin2 = (int)(stackLimitY + 1.1 * TCard.getStandardHeight() + scoreModel.height);
        if (1 == gameMode) {
            columnSpacing = 10;
            startX = w - TCard.getStandardWidth() - 10;
        } else {
            startX = 10;
        }
        startY = (int) (10 + scoreModel.height);
        // In portrait the earlier topMargin2 is replaced, and the next step adds one more card
        // height plus 4.
        if (w < h) {
            topMargin2 = (int) (1.25 * TCard.getStandardHeight());
        }
        if (w < h) {
            topMargin2 += 4 + TCard.getStandardHeight();
        } else {
            stackLimitY += scoreModel.height;
            if (0 == gameMode) {
                // In landscape mode 0 the space is recomputed for eight slots in one row, 2 pixels
                // apart.
                columnSpacing = w - 8 * (TCard.getStandardWidth() + 2) - 10;
            }
        }

        // The score goes to the right in portrait only for mode 1, and in landscape for every mode
        // except 1.
        if (w < h) {
            if (1 == gameMode) {
                scoreModel.setPoint(w - scoreModel.width, 0);
            } else {
                scoreModel.setPoint(0, 0);
            }
        } else {
            if (1 != gameMode) {
                scoreModel.setPoint(w - scoreModel.width, 0);
            } else {
                scoreModel.setPoint(0, 0);
            }
        }
        if (stackedLayout) {
            layoutBoard2(w, h);
        } else if (w > h && wideLayout) {
            startY += (int) (0.2F * TCard.getStandardHeight());
            topMargin2 += (int) (0.5F * TCard.getStandardHeight());
        }
    }

    @Override
    public final PointF getCardOffset(TCard card, int index, int count) {
        PointF pFrom = super.getCardOffset(card, index, count);
        // Only in the wide, non-stacked layout and a draw area wider than tall are cards raised by
        // 0.15 of a card height.
        if (wideLayout && !stackedLayout) {
            if (boardView.getDrawWidth() > boardView.getDrawHeight()) {
                pFrom.y -= 0.15f * TCard.getStandardHeight();
            }
        }
        return pFrom;
    }

    @Override
    public final void onCardDealt(TCard c) {
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // Returns false at once when hintCount is 3, and after checkStuck when more than one card
        // is in the stock or the waste is not empty.
        if (hintCount == 3) {
            return false;
        } else if (stock.size() > 1) {
            checkStuck();
            return false;
        } else if (waste.size() != 0) {
            checkStuck();
            return false;
        }
        // 列に残っているカードの和で判定する
        int total = 0;
        for (int i = 0; i < columnCount; i++) {
            int size1 = columns.get(i).size();
            // Index 0 of each column is never counted, so a column of one or zero cards adds
            // nothing.
            if (size1 <= 1) continue;
            if (size1 == 2) {
                ++total;
                continue;
            }
            TCard c1 = columns.get(i).get(1);
            // The cards from index 1 up must form an unbroken chain where each card stacks onto
            // the one below. The first break marks the game stuck and returns false.
            for (int m = 2; m < size1; m++) {
                TCard c0 = columns.get(i).get(m);
                if (canStackCards(c0, c1)) {
                    c1 = c0;
                } else {
                    checkStuck();
                    return false;
                }
            }
            total += size1 - 1;
        }
        // Columns of sizes 1, 1 and 3 with a valid chain give a total of 2, so play continues.
        // Only when every column holds at most one card is startClear called and true returned.
        if (total > 0) {
            if (tryFinishOrPrompt()) {
            } else if (!stopped) {
                updateAutoMoveState();
            }
            return false;
        } else {
            startClear();
            return true;
        }
    }

    @Override
    public final int getPileCount() {
        return 2;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    /**
     * Returns true only when no move is found: foundation moves, column moves, waste moves and a
     * usable stock all return false first, or are added as hints when checkingMoves is set.
     */
    @Override
    public final boolean isAccordionLayout() {
        // 組札へ移せるカード
        boolean moveScheduled = false;

        for (int i = 0; i < columnCount; i++) {
            int size1 = columns.get(i).size();
            TCard c1 = columns.get(i).get(size1 - 1);
            if (size1 <= 1) continue;
            if (canMoveToFoundation(c1)) {
                if (!checkingMoves) {
                    // Whether or not scheduleAutoMove succeeds, the method ends up returning
                    // false. A true result stops the scan at once, while a false one still sets
                    // the flag and lets later columns be tried.
                    if (scheduleAutoMove(c1, -1)) {
                        return false;
                    }
                    moveScheduled = true;
                } else {
                    addHintCards(c1, null);
                }
            }
        }
        if (waste.size() > 0) {
            TCard c1 = waste.get(waste.size() - 1);
            if (canMoveToFoundation(c1)) {
                if (!checkingMoves) {
                    scheduleAutoMove(c1, -1);
                    return false;
                } else {
                    addHintCards(c1, null);
                }
            }
        }

        if (moveScheduled) {
            return false;
        }

        // ヒントの場合、親が空いた場合も追加する
        if (checkingMoves && columns.get(0).get(0).tableNo == 0 && columns.get(0).get(0).type != -1) {
            for (int i = 0; i < columnCount; i++) {
                int size1 = columns.get(i).size();
                if (size1 <= 1) {
                    addHintCards(columns.get(i).get(0), null);
                }
            }
        }

        // 列の間で移せるカード
        for (int i = 0; i < columnCount; i++) {
            int size1 = columns.get(i).size();
            if (size1 <= 1) continue;
            for (int k1 = size1 - 1; k1 >= 0; k1--) {
                TCard c1 = columns.get(i).get(k1);
                // The walk down from the top stops at the first face-down card, at a card numbered
                // below 1, or at a card that cannot be moved as a sequence.
                if (c1.isClose() || c1.no < 1) {
                    break;
                }
                if (!isStackableCard(c1)) {
                    break;
                }
                for (int k = 0; k < columnCount; k++) {
                    int size2 = columns.get(k).size();
                    TCard c2 = columns.get(k).get(size2 - 1);
                    if (i == k || !canStackCards(c1, c2)) {
                        continue;
                    }
                    // 土台だけの列へ1枚目から移すのは数えない
                    if (k1 == 1 && columns.get(k).size() == 1) {
                        continue;
                    }
                    if (!checkingMoves) {
                        return false;
                    } else if (size2 > 1) {
                        addHintCards(c1, null);
                    }
                }
            }
        }

        // ヒントをつける
        int size = waste.size();
        if (size > 0) {
            TCard c = waste.get(size - 1);
            for (int k = 0; k < columnCount; k++) {
                int size2 = columns.get(k).size();
                TCard c2 = columns.get(k).get(size2 - 1);
                if (canStackCards(c, c2)) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(c, null);
                }
            }
        }

        if (checkingMoves && hasMultipleStacks()) {
            if (hintCards.size() == 0) {
                addHintCards(stock.get(stock.size() - 1), null);
            }
        }
        // If the stock check succeeds, the stock's top card is hinted when nothing else was, and
        // false is returned.
        if (hasMultipleStacks()) {
            if (hintCards.size() == 0) {
                addHintCards(stock.get(stock.size() - 1), null);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int getHiddenCardType() {
        return -2;
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList<TCard> cards = dealInitialCards();
        for (int i = 0; i < columnCount; i++) {
            // Each column takes up to seven cards while cards remain. Positions 0, 2, 4 and 6 are
            // turned face up.
            for (int j = 0; j < 7 && cards.size() > 0; j++) {
                TCard c = cards.remove(0);
                addCardToColumn(c, i, j);
                c.touchable = true;
                if (j % 2 == 0) {
                    c.toOpen(false);
                }
            }
        }
        // 残りをストックに置く
        moveCardsToStock(cards, 3, false);

        for (int i = 0; i < columns.size(); i++) {
            relayoutColumn(i, false);
        }

        // Both copies are taken after the columns are laid out and before gatherCardsAnime runs.
        deckBacks = CardGame.copyCards(stock);

        /*
         * リザーブを取得する
         */
        reserveList = CardGame.copyCardLists(columns);
        gatherCardsAnime();
    }

    @Override
    public final boolean isSequencePair(TCard card, TCard other) {
        if (hintCount == 3) return true;
        // Outside hint mode, a 5 and a 6 of the same type pair only when both are open and the 5
        // is passed first.
        return card.isOpen() && other.isOpen() && card.type == other.type && card.no + 1 == other.no;
    }

    @Override
    public final boolean isStackableCard(TCard c) {
        return super.isStackableCard(c) && isMovableSequence(c);
    }

    @Override
    public final boolean canStackCards(TCard src, TCard dest) {
        // A destination of negative type accepts any card; otherwise a 4 goes only onto an open 5
        // of the same type.
        if (hintCount == 3) return true;
        if (dest.type < 0) return true;
        return dest.isOpen() && src.type == dest.type && src.no + 1 == dest.no;
    }

    @Override
    public final PointF getFoundationPoint(int index) {
        PointF p = new PointF();
        // Landscape places the foundations two across and four down when stacked, or in one row of
        // eight when not near square. Otherwise there are two rows of four, so index 5 sits at
        // columnSpacing plus one card width plus 3, one card height plus 1 below stackLimitY.
        if (boardView.getDrawWidth() >= boardView.getDrawHeight() && (stackedLayout || !nearSquare)) {
            if (stackedLayout) {
                p.x = columnSpacing + index % 2 * (TCard.getStandardWidth() + 2);
                p.y = stackLimitY + index / 2 * (TCard.getStandardHeight() + 2);
            } else {
                p.x = columnSpacing + index * (TCard.getStandardWidth() + 3);
                p.y = stackLimitY;
            }
        } else {
            p.x = columnSpacing + index % 4 * (TCard.getStandardWidth() + 3);
            p.y = stackLimitY + index / 4 * (TCard.getStandardHeight() + 1);
        }
        return p;
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        // redealCount is set after super.resetGame so this value is the one kept: game id "80"
        // gets -1, every other id gets 0.
        if (gameId.equals("80")) {
            redealCount = -1;
        } else {
            redealCount = 0;
        }
    }

    @Override
    public final void onLayoutFinished() {
    }

    @Override
    public final void onStateRestored() {
    }

    @Override
    public final boolean allowsSequenceMove() {
        return true;
    }
}
