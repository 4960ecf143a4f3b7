/*
 * Runs a solitaire game where tableau cards build down by one within the same type, and columns
 * that empty are refilled automatically, first from the waste and then from the stock. The deal
 * puts one face-up card in each column and the rest in the stock. Whenever cards are moved or
 * dropped, fillEmptyColumns tops up every column that has at most one entry, and it appends the
 * new cards and their points to the caller's lists. tryRedeal waits while the stock or waste can
 * still feed columns, then checks every column for one ordered run before it prompts or clears the
 * board.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Blockade extends KlondikeBase {
    public Blockade(CardGameView cgview, String self) {
        super(cgview, self);
    }

    /**
     * Only runs that isMovableSequence accepts can be picked up, so a multi-card move depends on
     * the pairing rule below.
     */
    @Override
    public final boolean isStackableCard(TCard card) {
        return isMovableSequence(card);
    }

    /**
     * Two open cards pair when they share a type and card1 is one below card2, for example a 6 and
     * a 7 of the same type; when hintCount is 3, every pair is accepted.
     */
    @Override
    public final boolean isSequencePair(TCard card1, TCard card2) {
        if (hintCount == 3) {
            return true;
        }
        if (card1.isOpen() && card2.isOpen()) {
            if ((card1.type == card2.type) && (card1.no + 1 == card2.no)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * A target card with a negative type accepts anything; otherwise card1 must be open and one
     * lower than an open card2 of the same type, as with a 4 onto a 5.
     */
    @Override
    public final boolean canStackCards(TCard card1, TCard card2) {
        if (hintCount == 3) {
            return true;
        }
        if (card2.type < 0) {
            return true;
        }
        else if (card1.isOpen() && card2.isOpen()) {
            if (card1.type == card2.type && card1.no + 1 == card2.no) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isAcesAndKings() {
        return false;
    }

    @Override
    public final boolean allowsSequenceMove() {
        return true;
    }

    @Override public final int getPileCount() {
        return 2;
    }

    @Override public final int getDrawCount() {
        return 1;
    }


    /**
     * Placement depends on orientation: portrait uses a grid four wide with row idx / 4, so
     * foundations 4 to 7 share the second row; stacked landscape uses a two-wide grid; otherwise
     * all foundations sit in one row at stackLimitY.
     */
    @Override
    public final PointF getFoundationPoint(int idx) {
        PointF pt = new PointF();
        if (boardView.getDrawWidth() < boardView.getDrawHeight()) { // portrait
            pt.x = SolitaireHelpersKt.gridColumnX(idx, 4, TCard.getStandardWidth() + 3, columnSpacing);
            pt.y = SolitaireHelpersKt.cardY(1, idx / 4, stackLimitY);
        }
        else {
            if (stackedLayout) {
                pt.x = SolitaireHelpersKt.gridColumnX(idx, 2, TCard.getStandardWidth() + 2, columnSpacing);
                pt.y = SolitaireHelpersKt.gridRowY(idx, 2, TCard.getStandardHeight() + 2, stackLimitY);
            }
            else {
                pt.x = SolitaireHelpersKt.cardX(2, idx, columnSpacing);
                pt.y = stackLimitY;
            }
        }
        return pt;
    }

    @Override
    public final synchronized ArrayList getCardsInRect(float x, float y) {
        return getMovableCards(x, y);
    }

    @Override
    public final int getStockCount() {
        return getStockRows();
    }

    /**
     * Every blocking case calls checkStuck and returns false; true means play ended, either
     * because runs remain and tryFinishOrPrompt declined, or because the columns are empty and the
     * clear started.
     */
    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }
        // The stock must be down to one entry and the waste must be empty, because both still feed
        // empty columns.
        if (stock.size() > 1) {
            checkStuck();
            return false;
        }
        if (waste.size() != 0) {
            checkStuck();
            return false;
        }
        // Above its first entry, each column must be one open, descending run; for a column
        // [first, 9, 8, 7], the pairs (8, 9) and (7, 8) pass and three cards are counted.
        int unlocked = 0;
        for (int i = 0; i < columnCount; ++i) {
            int size = columns.get(i).size();
            if (size > 1) {
                TCard last = columns.get(i).get(1);
                if (!last.isOpen()) {
                    checkStuck();
                    return false;
                }
                if (size == 2) {
                    ++unlocked;
                }
                else {
                    for (int j = 2; j < size; ++j) {
                        TCard card = columns.get(i).get(j);
                        if (!isSequencePair(card, last)) {
                            checkStuck();
                            return false;
                        }
                        last = card;
                    }
                    unlocked += (size - 1);
                }
            }
        }
        // Ordered runs remain: tryFinishOrPrompt gets the first chance, and if it does not take
        // over, the auto-move state is refreshed unless the game is stopped.
        if (unlocked > 0) {
            if (tryFinishOrPrompt()) {
                return false;
            }
            if (!stopped) {
                updateAutoMoveState();
            }
            return true;
        }
        // No column holds a card beyond its first entry, so the board is cleared.
        startClear();
        return true;
    }

    /**
     * Once cards are picked up, empty columns are refilled at once, and the refill cards join the
     * moving list together with their source points.
     */
    @Override
    public final ArrayList adjustMovingCards(ArrayList movingCards, ArrayList points) {
        fillEmptyColumns(movingCards, points);

        return movingCards;
    }

    /**
     * Drops get the same refill, which appends to cards and srcPoint.
     */
    @Override
    public final ArrayList adjustDropCards(ArrayList cards, ArrayList srcPoint) {
        fillEmptyColumns(cards, srcPoint);

        return cards;
    }

    /**
     * The sound is skipped for an auto move out of the stock when there are drop cards; every
     * other move uses the base sound.
     */
    @Override
    public final void playAutoMoveSound(ArrayList dropCards, AutoPlayManager.PlayItem item) {
        if (item.from.type == 2 && dropCards != null) {
            return;
        }
        super.playAutoMoveSound(dropCards, item);
    }

    /**
     * Deals one face-up, touchable card to each column while cards last and sends the remainder to
     * the stock; deckBacks and reserveList are copied after the deal, so they reflect the dealt
     * board.
     */
    @Override
    public final void updateBoard() {
        ArrayList<TCard> cards = dealInitialCards();
        for (int col = 0; col < columnCount; ++col) {
            if (cards.size() > 0) {
                TCard card = cards.remove(0);
                addCardToColumn(card, col, 0);
                card.toOpen(false);
                card.touchable = true;
            }
        }
        moveCardsToStock(cards, 3, false);
        for (int i = 0; i < columns.size(); ++i) {
            relayoutColumn(i, false);
        }
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);

        gatherCardsAnime();
    }

    // Refills each empty column from the waste, or else from the stock
    public final void fillEmptyColumns(ArrayList movingCards, ArrayList srcPoint) {
        for (int i = 0; i < columnCount; ++i) {
            // The waste's top card is used first; the stock is used only while it holds more than
            // one entry, so its first entry is never taken.
            if (columns.get(i).size() <= 1) {
                int size = waste.size();
                TCard card;
                boolean fromStockFlg = false;
                if (size > 0) {
                    card = waste.get(size - 1);
                    waste.remove(size - 1);
                } else {
                    size = stock.size();
                    if (size > 1) {
                        card = stock.get(size - 1);
                        stock.remove(size - 1);
                        // A card from the stock is opened here without a refresh, while a waste
                        // card is taken as it is.
                        card.toOpenNoRefresh();
                        fromStockFlg = true;
                    } else {
                        card = null;
                    }
                }
                if (card != null) {
                    // The recorded move reads the card's old list type before setListTypeIndex
                    // changes it, and its target row is the column size before the add.
                    if (autoPlayManager.recording) {
                        autoPlayManager.addMove(card.getListType(), 0, size - 1, 1, 0, i, columns.get(i).size());
                    }
                    columns.get(i).add(card);
                    card.setListTypeIndex(0, i);
                    // movingCards and srcPoint grow in step, one point from getCardPoint(i, 0) for
                    // each refill card.
                    movingCards.add(card);
                    srcPoint.add(getCardPoint(i, 0));

                    // The counter text is updated only for draws from the stock.
                    if (moveCounter != null && fromStockFlg) {
                        updateCounterText();
                    }
                }
            }
        }
    }

    /**
     * While canAutoFinish holds and hasMultipleStacks is true, the top stock card is hinted if
     * nothing else is, and the method returns false; true needs canAutoFinish without multiple
     * stacks.
     */
    @Override
    public final boolean isAccordionLayout() {
        if (canAutoFinish()) {
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) { // hint the top stock card when nothing else is hinted
                    TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
                    addHintCards(card, null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * For a stock card this returns {0, its stock index}, where the index is filled only while
     * recording and is 0 otherwise, and it removes the card from the stock; indexOf must run
     * before the removal. Other cards give null.
     */
    @Override
    public final int[] getTargetIndex(TCard card) {
        if (card.getListType() == 2) {
            int[] wastes = {0, 0};
            if (autoPlayManager.recording) {
                wastes[1] = stock.indexOf(card);
            }
            stock.remove(card);
            return wastes;
        }
        return null;
    }

    /**
     * Portrait splits the draw width into columnCount + restCards slots with restCards = 2 -
     * columnCount / 2; with 10 columns that is 10 - 3 = 7 slots. Landscape always uses a
     * seventeenth of the width.
     */
    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        stackedLayout = (!GameOptions.INSTANCE.landscapeClassicLayout && width > height);
        doubleRow = (width < height);
        int restCards = 1;
        if (doubleRow) {
            restCards = -columnCount / 2 + 2;
        }
        int cardWidth = boardView.getDrawWidth() / (columnCount + restCards);
        if (width > height) {
            cardWidth = boardView.getDrawWidth() / 17;
        }
        cardWidth = (int)scaleForScreen(cardWidth, 1f, width, height);
        setCardWidth(cardWidth);
        layoutGame(width, height);
    }

    /**
     * gameMode 1 anchors startX from the right edge with spacing 10, while other modes start at x
     * = 10. In portrait, topMargin2 ends at about 2.25 card heights plus 4; in landscape,
     * stackLimitY moves down by the score height, and mode 0 respaces the columns.
     */
    @Override
    public final void setupSize(int width, int height) {
        stackLimitY = computeTopMargin(width, height);
        columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, 10);
        rowSpacing = (int)(TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);

        topMargin2 = (int)(stackLimitY + TCard.getStandardHeight() * 1.1 + scoreModel.height);
        if (1 == gameMode) {
            columnSpacing = 10;
            startX = SolitaireHelpersKt.cardRightX(width, 10);
        }
        else {
            startX = 10;
        }
        // startY uses a fresh computeTopMargin, so the landscape score-height shift added to
        // stackLimitY below does not reach it.
        startY = (int)(computeTopMargin(width, height) + scoreModel.height);
        if (width < height) {
            topMargin2 = (int)(TCard.getStandardHeight() * 1.25);
        }
        if (width < height) topMargin2 += TCard.getStandardHeight() + 4;
        else {
            stackLimitY += scoreModel.height;
            if (gameMode == 0) {
                columnSpacing = SolitaireHelpersKt.gridX(2, 8, width, 10);
            }
        }
        // The score sits on opposite sides in the two modes, and the sides swap between portrait
        // and landscape.
        if (width < height) { // portlait
            if (1 == gameMode) {
                scoreModel.setPoint(width - scoreModel.width, 0);
            }
            else {
                scoreModel.setPoint(0, 0);
            }
        }
        else {
            if (1 == gameMode) {
                scoreModel.setPoint(0, 0);
            }
            else {
                scoreModel.setPoint(width - scoreModel.width, 0);
            }
        }
        // Relocate cards
        if (stackedLayout) {
            layoutBoard2(width, height);
        }
    }

    /**
     * The item is ignored; an auto move is allowed only while a refill is pending, meaning there
     * are waste cards or more than one stock entry, and some column has at most one entry.
     */
    @Override
    public final boolean canAutoPlayItem(AutoPlayManager.PlayItem item) {
        if (waste.size() > 0 || stock.size() > 1) {
            for (int i = 0; i < columnCount; ++i) {
                if (columns.get(i).size() <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves from the stock (list type 2) into a column (list type 0) report true unless the target
     * row is 99.
     */
    @Override
    public final boolean undoPlayItem(AutoPlayManager.PlayItem item) {
        if (item.from.type == 2 && item.to.type == 0 && item.to.row != 99) {
            return true;
        }
        return false;
    }

    /**
     * redealCount is cleared after the base reset, so each game starts from zero.
     */
    @Override
    public final void resetGame() {
        super.resetGame();
        redealCount = 0;
    }

    /**
     * Taps before play starts are swallowed, and a tapped stock card deals through dealFromStock2
     * instead of the base handling.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (!isPlaying()) return true; // ignore to tap before start
        if (card.getListType() == 2) { // stock
            dealFromStock2();
            return true;
        }
        else {
            return super.onSingleTap(card);
        }
    }

    /**
     * Dealt cards need no extra handling here.
     */
    @Override
    public final void onCardDealt(TCard card) {
    }

}
