/*
 * Runs a memory game in which the cards are dealt face down into a grid and the player turns them
 * up two at a time. The shuffle list holds the grid, alignment holds matched cards, and
 * selectedCards holds the zero to two cards that are face up. selectCard compares the two ranks.
 * After 700 ms a match moves into alignment and animates to the stock point, while a non-match
 * flips back face down. When recording is on, each pair is logged through autoPlayManager. On
 * replay, runAfterMove, onPlayItem and playAutoMoveSound rebuild the same selection. onSizeChanged
 * sets the card width and column count, and setupSize then derives spacing and grid position from
 * them.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Concentration: cards are laid face down in a grid; turning up two cards
 * of the same rank moves the pair to the foundation.
 */
class Concentration extends MonteCarloBase {

    public static final int startIndex = 0;

    public final int fixedCardCount = 28;
    /**
     * Cards currently face up. Once it holds two cards, further taps are ignored until the delayed
     * runnables below clear it.
     */
    public final ArrayList selectedCards = new ArrayList();

    public Concentration(CardGameView v, String id) {
        super(v, id);
        // A default only, because onSizeChanged recomputes columnCount from the screen size.
        columnCount = 8;
    }

    @Override public final boolean isShuffleComplete() { return true; }

    /**
     * Matching is done in selectCard by comparing ranks, not through pair placement, so this
     * always refuses.
     */
    @Override public final boolean canPlacePair(TCard str1, TCard str2) { return false; }

    // ── Select / match ────────────────────────────────────────────────────────
    public final void selectCard(final TCard card) {
        if (selectedCards.size() == 2) return; // ignore taps while a pair is being shown
        card.toOpen(true);
        selectedCards.add(card);
        if (selectedCards.size() == 2) {
            // Only the rank field no is compared, so suits never matter.
            final boolean matched = ((TCard) selectedCards.get(0)).no == card.no;
            if (matched) {
                if (autoPlayManager.recording) {
                    // Taken before the pair is added to alignment, so it is the foundation size at
                    // the moment of the match.
                    int moveCount = alignment.size();
                    int from = shuffle.indexOf(selectedCards.get(0));
                    int to   = shuffle.indexOf(card);
                    autoPlayManager.addDoubleMove(0, 0, from,
                            0, 0, to, 0, moveCount);
                }
                // Waits 700 ms so the player can see both faces before the pair leaves the grid.
                MyHelpers.mainHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        AppBean.playSound("se_put_l");
                        final Concentration game = Concentration.this;
                        synchronized (game) {
                            final ArrayList cards = new ArrayList();
                            final ArrayList points = new ArrayList();
                            for (Object o : game.selectedCards) {
                                TCard st = (TCard) o;
                                game.shuffle.remove(st);
                                // List type 1 is the foundation, which getTargetPoint maps to the
                                // stock point. List type 0 is the grid.
                                st.setListTypeIndex(1, 0);
                                game.alignment.add(st);
                                cards.add(st);
                                points.add(game.getStockPoint());
                            }
                            // Raised before the animation so the moving pair draws above the grid
                            // cards it passes over.
                            game.bringCardsToFront(game.selectedCards);
                            game.selectedCards.clear();
                            game.boardView.addEndAction(new Runnable() { @Override public void run() { game.onFinishTap(); } });
                            // The highlight end action is queued only when the stateReady option
                            // is set.
                            if (GameOptions.INSTANCE.stateReady) {
                                game.boardView.addEndAction(new Runnable() {
                                    @Override public void run() {
                                        if (game.boardView == null) return;
                                        synchronized (this) {
                                            if (game.boardView != null)
                                                game.highlightCard((TCard) cards.get(0), false, false);
                                        }
                                    }
                                });
                            }
                            // Each card animates to its matching entry in points, which is the
                            // stock point for every card.
                            game.boardView.animateToPoints(cards, points, 0.25f, 0f, true, false);
                        }
                    }
                }, 700L);
            } else if (autoPlayManager.recording) {
                int from = shuffle.indexOf(selectedCards.get(0));
                int to   = shuffle.indexOf(card);
                // A non-match is recorded with row 101. playAutoMoveSound skips the put sound for row
                // 101 on replay.
                autoPlayManager.addDoubleMove(0, 0, from,
                        0, 0, to, 101, 0);
            }
            // Posted after the match runnable with the same 700 ms delay, so for a match the list
            // is already empty and only a non-matching pair is turned back face down and redrawn.
            MyHelpers.mainHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (!matched) AppBean.playSound("se_cancel");
                    final Concentration game = Concentration.this;
                    Rect allBounds = null;
                    for (Object o : game.selectedCards) {
                        TCard st = (TCard) o;
                        st.toCloseNoRefresh();
                        allBounds = MyHelpers.unionRect(allBounds, st.getBounds());
                    }
                    game.selectedCards.clear();
                    game.boardView.invalidateRect(allBounds);
                }
            }, 700L);
        }
    }

    // ── Grid geometry ────────────────────────────────────────────────────────
    public final int getRowCount() {
        // For example, with 8 columns 28 cards give 3 rows plus a partial row, so 4 rows, and 52
        // cards give 6 rows plus a remainder of 4, so 7 rows.
        int cardCount = (gameId.equals("88") || gameId.equals("89")) ? fixedCardCount : 52;
        int rows = cardCount / columnCount;
        if (cardCount % columnCount != 0) rows++;
        return rows;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        if (hintCount == 3) return false;
        // An empty grid means every pair has been matched, so the clear sequence starts.
        if (shuffle.size() <= 0) { startClear(); return true; }
        return false;
    }

    @Override
    public final void buildDeck() {
        UIObject.parentView = boardView;
        if (super.gameId.equals("9")) {
            super.buildDeck();
        } else if (super.gameId.equals("88")) {
            // Keys run from 1 upward in creation order. Game 88 builds 26 cards (two suits of 13
            // ranks), and game 89 builds 28 (four suits of 7 ranks), which equals fixedCardCount.
            int cardNo = 1;
            for (int suit : new int[]{0, 1}) {
                for (int num = 1; num <= 13; num++) {
                    TCard card = new TCard(num, suit);
                    card.key = cardNo++;
                    allCards.add(card);
                }
            }
        } else if (super.gameId.equals("89")) {
            int[] nums = {8, 9, 10, 11, 12, 13, 1};
            int cardNo = 1;
            for (int suit = 0; suit < 4; suit++)
                for (int num : nums) {
                    TCard card = new TCard(num, suit);
                    card.key = cardNo++;
                    allCards.add(card);
                }
        }
    }

    @Override public final SparseArray buildPileMap() {
        // Maps list type 1 to alignment and list type 0 to shuffle, the same types that
        // setListTypeIndex assigns in this class.
        SparseArray map = super.buildPileMap();
        ArrayList alignGrp = new ArrayList(); alignGrp.add(alignment);
        map.put(1, alignGrp);
        ArrayList gridGrp = new ArrayList(); gridGrp.add(shuffle);
        map.put(0, gridGrp);
        return map;
    }

    @Override
    public final void playAutoMoveSound(ArrayList cards, AutoPlayManager.PlayItem tapStt) {
        // A replayed pair of equal ranks is dropped from the selection, so it is not later turned
        // back face down.
        if (((TCard) cards.get(0)).no == ((TCard) cards.get(1)).no) {
            selectedCards.clear();
        }
        AutoPlayManager.CardItem to = tapStt.to;
        if (to.type == 1 && to.row != 101)
            AppBean.playSound("se_put_l");
    }

    @Override
    public final void updateBoard() {
        // Deal the cards row by row into the grid
        ArrayList cards = new ArrayList(); cards.addAll(allCards);
        int idx = -1;
        // Deals in allCards order. Index i goes to column i % columnCount and row i / columnCount,
        // so with 8 columns index 10 lands at column 2, row 1. The inner break leaves the for
        // loop, and then the while condition ends the deal.
        while (cards.size() > 0) {
            for (int col = 0; col < columnCount; col++) {
                idx++;
                if (cards.size() > 0) {
                    TCard card = (TCard) cards.remove(0);
                    bringToFront(card);
                    card.touchable = true;
                    shuffle.add(card); // add in sequential order so index order = pile order
                    card.setListTypeIndex(0, idx);
                    card.setPoint(getGridPoint(idx % columnCount, idx / columnCount));
                } else break; // break out of for loop
            }
        }
        deckBacks = CardGame.copyCards(stock);
        retryShuffle = CardGame.copyCards(shuffle);
        gatherCardsAnime();
    }

    @Override public final void saveState(Bundle b) {
        // The state is saved with any shown cards face down and no pending selection.
        for (Object o : selectedCards) ((TCard) o).toCloseNoRefresh();
        selectedCards.clear();
        super.saveState(b);
    }

    @Override
    public final ArrayList getCardsInRect(float x, float y) {
        return null;
    }

    // ── Layout ────────────────────────────────────────────────────────────────
    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        if (gameId.equals("88") || gameId.equals("89")) {
            // In portrait 1080x1920, cw = 1080/8 = 135 and columnCount = 1080/136 = 7. In
            // landscape 1920x1080, cw = 1920/6 would be wrong; it is 1080/6 = 180, and columnCount
            // = 1920/181 = 10.
            int div = (w > h) ? 6 : 8;
            int ch = Math.min(w, h);
            int cw = ch / div;
            columnCount = w / (cw + 1);
            float maxVert = h - scoreModel.height;
            float rowHeight = cw * 1.5f;
            // If the rows at 1.5 times the card width would not fit below the score area, the
            // width is recomputed so the rows plus spacing fit in maxVert.
            if (rowHeight * getRowCount() >= maxVert) {
                cw = (int) (((maxVert - cardSpacing * 2f) / getRowCount() - cardSpacing) / 1.5f);
            }
            if (isNearSquare(boardView.getDrawWidth(), boardView.getDrawHeight())) cw = (int)(cw * 0.8f);
            setCardWidth(scaleForScreen(cw, 1f, w, h));
        } else {
            int ch = Math.min(w, h);
            // In portrait 1080x1920, cw = 108 and columnCount = 1080/109 = 9.
            int div = (w > h) ? 9 : 10;
            int cw = ch / div;
            columnCount = w / (cw + 1);
            setCardWidth(scaleForScreen(cw, 1f, w, h));
        }
        layoutGame(w, h);
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        for (Object o : shuffle) {
            TCard card = (TCard) o;
            // Only visible, touchable, face-down cards can be hit, so an already turned card
            // cannot be picked a second time.
            if (!card.hidden && card.touchable && !card.isOpen() && card.type >= 0 && card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    /**
     * The factor is 0.3 when animDelayMs is 800 and 0.15 for any other value.
     */
    @Override public final float getSpacingFactor() { return animDelayMs == 800L ? 0.3f : 0.15f; }

    @Override
    public final PointF getTargetPoint(TCard card, int listType, int index, int offset) {
        if (listType == 0) {
            // A grid card's position comes from its stored list index, not from the index
            // argument.
            return getGridPoint(card.getListIndex() % columnCount, card.getListIndex() / columnCount);
        }
        if (listType == 1) return getStockPoint();
        return super.getTargetPoint(card, listType, index, offset);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) return true;
        if (!isPlaying()) return true;
        // Only grid cards start a selection. The method returns true in every path, so the tap is
        // always consumed here.
        if (card.getListType() == 0) {
            AppBean.playSound("se_put_s");
            selectCard(card);
        }
        return true;
    }

    @Override
    public final void onPlayItem(ArrayList cards, ArrayList points, AutoPlayManager.PlayItem item) {
        // Clears any pair still showing before a replayed item is applied.
        for (Object o : selectedCards) ((TCard) o).toClose(false);
        selectedCards.clear();
    }

    @Override
    public final void refreshViews() {
        Context ctx = boardView.getContext();
        for (Object o : allCards) ((TCard) o).load(ctx);
        for (Object o : tableauCards) ((TCard) o).load(ctx);
        boolean hasSelected = selectedCards.size() > 0;
        for (Object o : shuffle) {
            TCard st = (TCard) o;
            st.setPoint(getGridPoint(st.getListIndex() % columnCount, st.getListIndex() / columnCount));
            // Open cards are closed only when nothing is selected, so a pair still being shown
            // stays face up through a refresh.
            if (!hasSelected && st.isOpen()) st.toClose(false);
        }
        for (Object o : stock)     ((TCard) o).setPoint(getStartPoint());
        for (Object o : alignment) ((TCard) o).setPoint(getStockPoint());
    }

    @Override
    public final void setupSize(int w, int h) {
        stockX = SolitaireHelpersKt.cardRightX(w, 10);
        stockY = h - TCard.getStandardHeight() - 10;
        // The leftover width is split into columnCount + 1 gaps. For example, with w = 1080, a
        // card width of 120 and 8 columns, the spacing is (1080 - 960) / 9 = 13.
        cardSpacing = (w - TCard.getStandardWidth() * columnCount) / (columnCount + 1);
        int requiredHeight = (TCard.getStandardHeight() + cardSpacing) * getRowCount() + cardSpacing;
        if ((float)h - scoreModel.height < (float)requiredHeight) {
            // When the rows do not fit under the score area, the spacing is derived from the
            // height instead, and twice the score height is reserved.
            cardSpacing = (int)(((float)h - scoreModel.height * 2f) / getRowCount() - TCard.getStandardHeight());
        }
        int gridWidth = (TCard.getStandardWidth() + cardSpacing) * columnCount - cardSpacing;
        int cardCount;
        if (gameId.equals("9"))       cardCount = 52;
        else if (gameId.equals("88")) cardCount = 26;
        else if (gameId.equals("89")) cardCount = fixedCardCount;
        else cardCount = 0;
        int rows = cardCount / columnCount;
        // fullRows counts only complete rows. rows also counts a partial last row.
        int fullRows = rows;
        if (cardCount % columnCount > 0) rows++;
        int gridHeight = (TCard.getStandardHeight() + cardSpacing) * rows - cardSpacing;
        // Centres the grid. The horizontal leftover goes into gridTop and the vertical leftover
        // into gridLeft, and gridLeft is used as the vertical offset below.
        gridTop = (w - gridWidth) / 2;
        gridLeft = (h - gridHeight) / 2;
        if (w < h) gridLeft = (int)Math.max(gridLeft, scoreModel.height + 10 + cardSpacing);
        scoreModel.setPoint(0, 0);
        // Shift grid up if it overlaps stock, or shift down if it exceeds bottom
        if (gridLeft + (TCard.getStandardHeight() + cardSpacing) * fullRows - cardSpacing >= stockY) {
            // Places the grid so that its full rows end cardSpacing above stockY.
            gridLeft = stockY - cardSpacing - (TCard.getStandardHeight() + cardSpacing) * fullRows + cardSpacing;
        } else if (gridLeft + (TCard.getStandardHeight() + cardSpacing) * rows - cardSpacing >= h) {
            gridLeft = h - cardSpacing - (TCard.getStandardHeight() + cardSpacing) * rows + cardSpacing;
        }
        // Applied last, so keeping clear of the score area wins over both shifts.
        gridLeft = Math.max(gridLeft, (int) scoreModel.height + 6);
        // startY is two card heights above the bottom of the grid.
        startY = gridLeft + gridHeight - TCard.getStandardHeight() * 2;
    }

    @Override public final void handleFinishTap() { tryRedeal(); }

    @Override
    public final void runAfterMove(TCard card, Runnable runnable) {
        card.toOpen(false);
        selectedCards.add(card);
        AppBean.playSound("se_put_s");
        // The second card of a replayed pair waits half of animDelayMs (400 ms when it is 800)
        // before the runnable runs. The first card runs it at once.
        long delay = (selectedCards.size() == 2) ? animDelayMs / 2L : 0L;
        MyHelpers.mainHandler.postDelayed(runnable, delay);
    }

    @Override public final boolean isAccordionLayout() { return false; }
}
