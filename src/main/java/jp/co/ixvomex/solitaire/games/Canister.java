/*
 * Runs a game where every card is dealt face up into the columns, up to seven rows deep, and
 * columns build down by one regardless of type. Runs that isMovableSequence accepts can move
 * together. tryRedeal ends play by checking each column for a single open descending run, then
 * either prompts to finish or clears the board. Layout sizes the cards from the draw width and
 * places the foundations centered in a row, or in one column in stacked landscape.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Canister extends KlondikeBase {
    public Canister(CardGameView cgview, String self) {
        super(cgview, self);
    }

    /**
     * Picking up follows isMovableSequence, which relies on the pairing rule below.
     */
    @Override
    public final boolean isStackableCard(TCard card) {
        return isMovableSequence(card);
    }

    /**
     * Only value matters: an open 6 pairs with an open 7 of any type, and when hintCount is 3
     * every pair is accepted.
     */
    @Override
    public final boolean isSequencePair(TCard card1, TCard card2) {
        if (hintCount == 3) {
            return true;
        }
        if (card1.isOpen() && card2.isOpen()) {
            if (card1.no + 1 == card2.no) {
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
     * A target with a negative type accepts anything; otherwise two open cards stack when card1 is
     * one below card2, whatever their types.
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
            if (card1.no + 1 == card2.no) {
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
        return 1;
    }


    /**
     * Portrait uses a four-wide grid with row idx / 4; stacked landscape puts one foundation per
     * row; otherwise they form one row at stackLimitY.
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
                pt.x = SolitaireHelpersKt.gridColumnX(idx, 1, TCard.getStandardWidth() + 2, columnSpacing);
                pt.y = SolitaireHelpersKt.cardY(2, idx, stackLimitY);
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

    /**
     * Nothing here waits on a stock or waste: above its first entry, each column must be one open
     * descending run, and for example a column [first, 10, 9] counts two cards; anything else
     * calls checkStuck and returns false.
     */
    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) {
            return false;
        }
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
        // When runs remain, tryFinishOrPrompt may take over, and otherwise the auto-move state is
        // refreshed unless the game is stopped; with no runs, the board is cleared.
        if (unlocked > 0) {
            if (tryFinishOrPrompt()) {
                return false;
            }
            if (!stopped) {
                updateAutoMoveState();
            }
            return true;
        }
        startClear();
        return true;
    }

    @Override
    public final boolean isAccordionLayout() {
        return canAutoFinish();
    }

    /**
     * Deals row by row across the columns for up to seven rows, stopping when the cards run out,
     * and every card is face up and touchable; deckBacks and reserveList then keep copies of the
     * stock and columns.
     */
    @Override
    public final void updateBoard() {
        ArrayList<TCard> cards = dealInitialCards();
        for (int i = 0; i < 7; ++i) {
            for (int col = 0; col < columnCount && cards.size() > 0; ++col) {
                TCard card = cards.remove(0);
                addCardToColumn(card, col, i);
                card.toOpen(false);
                card.touchable = true;
            }
        }
        for (int i = 0; i < columns.size(); ++i) {
            relayoutColumn(i, false);
        }
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    /**
     * The draw width is split into columnCount + 1 slots, or into thirteen in landscape.
     */
    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        stackedLayout = (!GameOptions.INSTANCE.landscapeClassicLayout && width > height);
        int cardWidth = boardView.getDrawWidth() / (columnCount + 1);
        if (width > height) {
            cardWidth = boardView.getDrawWidth() / 13;
        }
        cardWidth = (int)scaleForScreen(cardWidth, 1f, width, height);
        setCardWidth(cardWidth);
        layoutGame(width, height);
    }

    /**
     * columnSpacing first centers the foundation row; for example, width 1000, card width 97 and
     * four foundations give (1000 - 400) / 2 = 300. In landscape, mode 0 replaces that value, and
     * a stacked layout moves stackLimitY below the score.
     */
    @Override
    public final void setupSize(int width, int height) {
        stackLimitY = computeTopMargin(width, height);
        if (width > height) stackLimitY += TCard.getStandardHeight() * 0.1f;
        columnSpacing = (width - (TCard.getStandardWidth() + 3) * foundationCount) / 2;
        rowSpacing = (int)(TCard.getStandardHeight() * 0.5);
        layoutCardsHorizontally(width);

        topMargin2 = (int)(stackLimitY + TCard.getStandardHeight() * 1.1);
        startY = -1;
        startX = -1;
        if (width >= height) {
            if (stackedLayout) {
                stackLimitY += scoreModel.height;
            }
            if (gameMode == 0) {
                columnSpacing = SolitaireHelpersKt.gridX(2, 8, width, 10);
            }
        }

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

}
