/*
 * Plays a tableau game on KlondikeBase with nine columns, four foundations and a reserve list of
 * type-4 cards kept in this class. updateBoard deals rows into the columns, puts the cards left
 * over in the reserve, and snapshots columns and reserve so that onDealReady can replay the same
 * deal. Undo, hit testing, the pile map, save and restore, tap handling and move targeting each
 * handle the reserve as list type 4 next to the base class's lists. tryRedeal and
 * isAccordionLayout scan the columns and reserve to decide whether the board is cleared or stuck,
 * and which moves to play automatically or offer as hints.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

// Raglan: each dealt tableau row is one card shorter; the cards left over go to a reserve.
class Raglan extends KlondikeBase {
    /**
     * Only read here: while true, tryRedeal returns false before any clear or stuck check.
     */
    public boolean needsRefresh;
    /**
     * Left edge of the reserve row, in pixels; onLayoutFinished and updateBoard place reserve cards from it
     * with cardX.
     */
    public int reserveX;
    /**
     * Top of the reserve row: near the bottom of the drawing area in portrait, and just below the
     * score in landscape (set in setupSize).
     */
    public int reserveY;
    /**
     * Copy of the reserve taken when the deal is made; onDealReady rebuilds the reserve from it,
     * and it is saved and restored with the game state.
     */
    public ArrayList retryReserve;
    /**
     * Cards of list type 4; each card's list index is its slot at deal time and is not renumbered
     * when other cards leave.
     */
    public ArrayList reserve = new ArrayList();

    @Override
    public final boolean allowsSequenceMove() { return false; }

    @Override
    public final boolean isAcesAndKings() { return false; }

    @Override
    public final int getPileCount() { return 1; }

    @Override
    public final boolean isAccordionType() { return true; }

    @Override
    public final boolean canStackCards(TCard cardFollow, TCard cardBase) {
        // When hintCount is 3, any card may go on any card; tryRedeal and isAccordionLayout both
        // rely on this check.
        if (3 == this.hintCount) {
            return true;
        }
        // A base with negative type accepts any card; getHiddenCardType here reports -2.
        if (cardBase.type <= -1) {
            return true;
        }
        // Otherwise the base must be face up, of the other colour, and exactly one rank above;
        // e.g. a red 6 (no 6) on a black 7 passes because 6 + 1 == 7.
        if (!cardBase.isOpen() || cardFollow.isRed() == cardBase.isRed() || cardFollow.no + 1 != cardBase.no) {
            return false;
        }
        return true;
    }

    @Override
    public final int getHiddenCardType() { return -2; }

    public Raglan(CardGameView boardView, String gameId) {
        super(boardView, gameId);
        // Fields must be set before the loops below, which create one empty list per column and
        // per foundation.
        this.columnCount = 9;
        this.foundationCount = 4;
        // each pass adds one empty pile list and returns the next index
        for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {
        }
        for (int i = 0; i < this.foundationCount; i = SolitaireHelpersKt.addEmptyList(this.foundations, i, 1)) {
        }
    }

    // list types: 0 = tableau column, 1 = foundation, 4 = reserve
    @Override
    public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {
        // The card is removed using its current type and index before setListTypeIndex overwrites
        // them; reversing these steps would remove it from the target list instead.
        int fromType = card.getListType();
        if (fromType == 0) {
            ((ArrayList) this.columns.get(card.getListIndex())).remove(card);
        } else if (fromType == 1) {
            ((ArrayList) this.foundations.get(card.getListIndex())).remove(card);
        } else if (fromType == 4) {
            this.reserve.remove(card);
        }
        card.setListTypeIndex(listType, listIndex);
        int toType = card.getListType();
        if (toType == 0) {
            ArrayList column = (ArrayList) this.columns.get(card.getListIndex());
            column.add(card);
            // Only a card landing on a column passes its source type and that column to
            // TableauBase.markNoAutoMove.
            TableauBase.markNoAutoMove(fromType, column, card);
        } else if (toType == 1) {
            ((ArrayList) this.foundations.get(card.getListIndex())).add(card);
        } else if (toType == 4) {
            this.reserve.add(card);
        }
        card.touchable = touchable;
        this.bringToFront(card);
    }

    @Override
    public final SparseArray buildPileMap() {
        // The reserve is added under key 4, wrapped in a one-element list, only when it holds
        // cards, so an empty reserve has no key-4 entry.
        SparseArray lists = super.buildPileMap();
        if (this.reserve.size() > 0) {
            ArrayList list = new ArrayList();
            list.add(this.reserve);
            lists.put(4, list);
        }
        return lists;
    }

    @Override
    public final void setupSize(int parentWidth, int parentHeight) {
        this.topMargin = 5;
        // This first spacing is used only by layoutCardsHorizontally; columnSpacing is replaced
        // below for the foundation row.
        this.columnSpacing = SolitaireHelpersKt.gridX(5, 4, parentWidth, 10);
        this.rowSpacing = (int) ((double) TCard.getStandardHeight() * 0.5);
        this.layoutCardsHorizontally(parentWidth);
        this.topMargin2 = (int) ((double) TCard.getStandardHeight() * 1.25);
        // freeWidth is the width left after four cards and three gaps; e.g. parentWidth 1000, card
        // width 100, gap 10 gives 1000 - 430 = 570, so portrait columnSpacing is 285 and the
        // foundations sit centred.
        int freeWidth = parentWidth - ((TCard.getStandardWidth() + this.cardGap) * this.foundationCount - this.cardGap);
        this.columnSpacing = freeWidth / 2;
        Score score = this.scoreModel;
        score.setPoint(0.0f, 0.0f);
        // Portrait puts the reserve 5 px above the bottom of the drawing area; getColumnBottom
        // then stops columns above it.
        if (parentWidth < parentHeight) {
            this.reserveX = 5;
            this.reserveY = this.boardView.getDrawHeight() - TCard.getStandardHeight() - 5;
        } else {
            this.reserveX = 5;
            this.reserveY = (int) (score.height + 2.0f);
            // Landscape shifts the foundations right (570 - 10 = 560 in the example) and moves
            // both margins down by the score height so nothing overlaps the score.
            this.columnSpacing = freeWidth - this.cardGap;
            this.topMargin = (int) ((float) this.topMargin + score.height);
            this.topMargin2 = (int) ((float) this.topMargin2 + score.height);
        }
    }

    @Override
    public final void restoreState(Bundle saveState) {
        // Nothing is restored without a bundle or with a negative or missing "time" value, leaving
        // the current deal as it is.
        if (saveState == null) {
            return;
        }
        long time = saveState.getLong("time", -1L);
        if (time < 0L) {
            return;
        }
        super.restoreState(saveState);
        this.reserve = (ArrayList) saveState.getSerializable("reserve");
        this.retryReserve = (ArrayList) saveState.getSerializable("retryReserve");
        // Reserve cards are put back into allCards after the base class has restored its own
        // lists.
        for (int i = 0; i < this.reserve.size(); ++i) {
            TCard card = (TCard) this.reserve.get(i);
            this.allCards.add(card);
        }
        this.recordAndLog();
    }

    @Override
    public final void saveState(Bundle saveState) {
        // Writes nothing unless a game is in progress.
        if (!this.isPlaying()) {
            return;
        }
        super.saveState(saveState);
        saveState.putSerializable("reserve", this.reserve);
        saveState.putSerializable("retryReserve", this.retryReserve);
    }

    @Override
    public final boolean tryRedeal() {
        synchronized (this) {
            if (this.needsRefresh) {
                return false;
            }
            if (3 == this.hintCount) {
                return false;
            }
            // Any reserve card left means the game is not finished, so only the stuck check runs.
            if (this.reserve.size() > 0) {
                this.checkStuck();
                return false;
            }
            int moveCount = 0;
            // Each column above its base card (index 0) must form one chain from index 1 by
            // canStackCards; e.g. [base, 9 black, 8 red, 7 black] passes and adds 3 to moveCount,
            // while any break triggers checkStuck.
            for (int i = 0; i < this.columnCount; ++i) {
                int n = ((ArrayList) this.columns.get(i)).size();
                if (n > 1) {
                    if (n == 2) {
                        ++moveCount;
                        continue;
                    }
                    TCard cardPrev = (TCard) ((ArrayList) this.columns.get(i)).get(1);
                    for (int j = 2; j < n; ++j) {
                        TCard cardNext = (TCard) ((ArrayList) this.columns.get(i)).get(j);
                        if (!this.canStackCards(cardNext, cardPrev)) {
                            this.checkStuck();
                            return false;
                        }
                        cardPrev = cardNext;
                    }
                    moveCount += n - 1;
                }
            }
            // Cards still in ordered chains: tryFinishOrPrompt handles them first; otherwise the
            // auto-move state is refreshed unless the game is stopped.
            if (moveCount > 0) {
                if (this.tryFinishOrPrompt()) {
                    return false;
                }
                if (!this.stopped) {
                    this.updateAutoMoveState();
                }
                return false;
            }
            this.startClear();
            return true;
        }
    }

    @Override
    public final void onLayoutFinished() {
        // Positions come from each card's stored list index, not its place in the list, so
        // remaining reserve cards keep their slots after others leave.
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            int no = card.getListIndex();
            card.setPoint(new PointF((float) SolitaireHelpersKt.cardX(2, no, this.reserveX), (float) this.reserveY));
        }
    }

    @Override
    public final boolean isAccordionLayout() {
        boolean foundationMove = false;
        for (int i = 0; i < this.columnCount; ++i) {
            int n = ((ArrayList) this.columns.get(i)).size();
            if (n > 1) {
                TCard card = (TCard) ((ArrayList) this.columns.get(i)).get(n - 1);
                // Column top cards are tried on the foundations first; a successful
                // scheduleAutoMove ends the scan, a refused one is noted in foundationMove and
                // scanning goes on.
                if (this.canMoveToFoundation(card)) {
                    if (!this.checkingMoves) {
                        if (this.scheduleAutoMove(card, -1)) {
                            return false;
                        }
                        foundationMove = true;
                    } else {
                        this.addHintCards(card, null);
                    }
                }
            }
        }
        // A reserve card that fits a foundation is always scheduled and ends the scan, whatever
        // scheduleAutoMove returns.
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            if (!this.canMoveToFoundation(card)) continue;
            if (!this.checkingMoves) {
                this.scheduleAutoMove(card, -1);
                return false;
            }
            this.addHintCards(card, null);
        }
        if (foundationMove) {
            return false;
        }
        // In hint mode, when the first column's base card has tableNo 0, every column down to its
        // base card is hinted through that base card and the scan stops if any exist.
        if (this.checkingMoves && ((TCard) ((ArrayList) this.columns.get(0)).get(0)).tableNo == 0) {
            int emptyCount = 0;
            for (int i = 0; i < this.columnCount; ++i) {
                if (((ArrayList) this.columns.get(i)).size() <= 1) {
                    ++emptyCount;
                    this.addHintCards((TCard) ((ArrayList) this.columns.get(i)).get(0), null);
                }
            }
            if (emptyCount > 0) {
                return false;
            }
        }
        // Next, each column top is tried on the top card of every other column, then each reserve
        // card on every column top.
        for (int i = 0; i < this.columnCount; ++i) {
            int n = ((ArrayList) this.columns.get(i)).size();
            if (n <= 1) continue;
            int n2 = n - 1;
            TCard card = (TCard) ((ArrayList) this.columns.get(i)).get(n2);
            for (int j = 0; j < this.columnCount; ++j) {
                int n3 = ((ArrayList) this.columns.get(j)).size();
                if (j == i || !this.canStackCards(card, (TCard) ((ArrayList) this.columns.get(j)).get(n3 - 1))) continue;
                if (!this.checkingMoves) {
                    return false;
                }
                this.addHintCards(card, null);
            }
        }
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            for (int i = 0; i < this.columnCount; ++i) {
                int n = ((ArrayList) this.columns.get(i)).size();
                if (!this.canStackCards(card, (TCard) ((ArrayList) this.columns.get(i)).get(n - 1))) continue;
                if (!this.checkingMoves) {
                    return false;
                }
                this.addHintCards(card, null);
            }
        }
        return true;
    }

    @Override
    public final void updateBoard() {
        this.boardView.getContext();
        // The two deals fill rows until the deck falls to 6 or 7 cards, checked only before each
        // row, so a started row is dealt in full while cards remain.
        ArrayList deck = this.dealInitialCards();
        // Variant "53" first seeds foundations 0 to 3 with takeCard(deck, 1, type) for types 2, 3,
        // 1 and 0, then deals rows that each drop the rightmost column.
        if (this.gameId.equals("53")) {
            TCard card = CardGame.takeCard(deck, 1, 2);
            this.addCardToFoundation(card, 0);
            card = CardGame.takeCard(deck, 1, 3);
            this.addCardToFoundation(card, 1);
            card = CardGame.takeCard(deck, 1, 1);
            this.addCardToFoundation(card, 2);
            card = CardGame.takeCard(deck, 1, 0);
            this.addCardToFoundation(card, 3);
            int columns = this.columnCount;
            int row = 0;
            while (deck.size() > 6) {
                for (int col = 0; col < columns && deck.size() > 0; ++col) {
                    card = (TCard) deck.remove(0);
                    this.addCardToColumn(card, col, row);
                    card.toOpen(false);
                    card.touchable = true;
                }
                ++row;
                --columns;
            }
        } else {
            // Other variants deal rows that each start one column further right; e.g. with 9 cards
            // left and a row of 4 slots, 4 are dealt and the other 5 go to the reserve.
            int row = 0;
            int leftStart = 0;
            while (deck.size() > 7) {
                for (int col = leftStart; col < this.columnCount && deck.size() > 0; ++col) {
                    TCard card = (TCard) deck.remove(0);
                    this.addCardToColumn(card, col, row);
                    card.toOpen(false);
                    card.touchable = true;
                }
                ++row;
                ++leftStart;
            }
        }
        for (int col = 0; col < this.columns.size(); ++col) {
            this.relayoutColumn(col, false);
        }
        // Leftover cards become the reserve, each tagged with type 4 and its position as list
        // index, and laid out left to right from reserveX.
        for (TCard card : (ArrayList<TCard>) deck) {
            int no = this.reserve.size();
            this.reserve.add(card);
            card.toOpen(false);
            card.touchable = true;
            card.setListTypeIndex(4, no);
            card.setPoint(new PointF((float) SolitaireHelpersKt.cardX(2, no, this.reserveX), (float) this.reserveY));
        }
        // These snapshots of stock, columns and reserve are what onDealReady restores to replay
        // the same deal.
        this.deckBacks = CardGame.copyCards(this.stock);
        this.reserveList = CardGame.copyCardLists(this.columns);
        this.retryReserve = CardGame.copyCards(this.reserve);
        this.gatherCardsAnime();
    }

    @Override
    public final TCard getCardAt(float x, float y) {
        synchronized (this) {
            // The base class is asked first, so a reserve card is only returned when no other card
            // lies under the point.
            TCard card = super.getCardAt(x, y);
            if (card != null) {
                return card;
            }
            for (TCard card2 : (ArrayList<TCard>) this.reserve) {
                if (!card2.contains(x, y)) continue;
                return card2;
            }
            return null;
        }
    }

    @Override
    public final PointF getFoundationPoint(int no) {
        PointF point = new PointF();
        // Portrait lays the foundations out in a grid four wide with a pitch of card width plus 3
        // px, in row no / 4; landscape puts them in one row at topMargin, offset by columnSpacing.
        int space = 3;
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            point.x = SolitaireHelpersKt.gridColumnX(no, 4, TCard.getStandardWidth() + space, this.columnSpacing);
            point.y = SolitaireHelpersKt.cardY(1, no / 4, this.topMargin);
        } else {
            point.x = SolitaireHelpersKt.cardX(space, no, this.columnSpacing);
            point.y = this.topMargin;
        }
        return point;
    }

    @Override
    public final int getColumnBottom(int no) {
        int top = super.getColumnBottom(no);
        if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
            // In portrait, columns end 4 px above the reserve row at the bottom.
            top = this.reserveY - 4;
        }
        return top;
    }

    @Override
    public final boolean collectExtraCards(float x, float y, ArrayList result) {
        // Only the first reserve card under the point is added, and true signals that a card was
        // found.
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            if (!card.contains(x, y)) continue;
            result.add(card);
            return true;
        }
        return false;
    }

    @Override
    public final synchronized void onSizeChanged(int width, int height) {
        this.doubleRow = false;
        // Portrait divides the width by 10 (nine columns plus one); landscape by 13, e.g. a 1300
        // px width gives 100 px cards before scaleForScreen.
        int cardWidth = this.boardView.getDrawWidth() / (this.columnCount + 1);
        if (width > height) {
            cardWidth = this.boardView.getDrawWidth() / (this.columnCount + 4);
        }
        this.setCardWidth(this.scaleForScreen(cardWidth, 1.0f, width, height));
        this.layoutGame(width, height);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Taps are consumed while no game is playing.
        if (!this.isPlaying()) {
            return true;
        }
        if (card.getListType() != 4) {
            if (super.onSingleTap(card)) {
                return true;
            }
            return false;
        }
        // A reserve card tries a foundation first and only then tryPlaceCard.
        boolean result = this.moveCardToFoundation(card, -1, true);
        if (!result) {
            result = this.tryPlaceCard(card);
        }
        return result;
    }

    @Override
    public final void onDealReady() {
        this.stopGame();
        this.resetTime();
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            this.allCards.remove(card);
        }
        for (ArrayList list : this.columns) {
            for (TCard card : (ArrayList<TCard>) list) {
                this.allCards.remove(card);
                this.tableauCards.remove(card);
            }
        }
        for (Object foundation : this.foundations) {
            ArrayList list = (ArrayList) foundation;
            int count = list.size();
            // Each foundation keeps its first 1 card for game "65" and 2 otherwise, read from
            // GameOptions rather than this.gameId; removal runs from the top down so each index
            // stays valid.
            int keep = GameOptions.INSTANCE.currentGameId.equals("65") ? 1 : 2;
            for (int i = count - 1; i >= keep; --i) {
                TCard card = (TCard) list.get(i);
                this.allCards.remove(card);
                list.remove(card);
            }
        }
        this.columns = CardGame.copyCardLists(this.reserveList);
        this.reserve = CardGame.copyCards(this.retryReserve);
        // Each column's index-0 card goes back into tableauCards and the rest into allCards,
        // matching how they were removed above.
        for (ArrayList list : this.columns) {
            int i = -1;
            for (TCard card : (ArrayList<TCard>) list) {
                ++i;
                if (i == 0) {
                    this.tableauCards.add(card);
                    continue;
                }
                this.allCards.add(card);
            }
        }
        for (TCard card : (ArrayList<TCard>) this.reserve) {
            this.allCards.add(card);
        }
        synchronized (this) {
            this.refreshViews();
        }
        this.resetGame();
        this.soundId = AppBean.playSound("se_move");
        this.gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    @Override
    public final int[] getTargetIndex(TCard card) {
        if (card.getListType() == 4) {
            // The reserve index is taken before the card is removed; it is 0 unless
            // autoPlayManager is recording.
            int index = this.autoPlayManager.recording ? this.reserve.indexOf(card) : 0;
            int type = 0;
            this.reserve.remove(card);
            return new int[]{type, index};
        }
        return null;
    }

    @Override
    public final int[] getMoveTarget(TCard card) {
        if (card.getListType() == 4) {
            int index = this.autoPlayManager.recording ? this.reserve.indexOf(card) : 0;
            int type = 0;
            this.reserve.remove(card);
            return new int[]{type, index};
        }
        return null;
    }
}
