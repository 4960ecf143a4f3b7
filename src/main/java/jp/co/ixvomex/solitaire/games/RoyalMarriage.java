/*
 * Runs a single-row matching game: updateBoard lays every card out in a grid held in shuffle, with
 * one queen dealt first and one king last. A tap removes a card whose two sides match by rank or
 * suit and moves it onto the alignment pile. isRemovable is the one rule shared by tap handling,
 * the hint search in checkAvailableMoves and the end check in tryRedeal. That end check calls
 * startClear once two or fewer cards remain. columnCount, which setupSize divides by, is set in
 * onSizeChanged.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class RoyalMarriage extends MonteCarloBase {
        @Override
        public final boolean isAccordionType() {
                return true;
        }

        @Override
        public final boolean isAccordionLayout() {
                return true;
        }

        // 指定したカードを取り除けるならtrue
        public final boolean isRemovable(TCard card) {
                // A card is removable only with a neighbour on each side. The first and last
                // positions return false, and so does a card not found in shuffle (index -1).
                int ix = shuffle.indexOf(card);
                int cnt = shuffle.size();
                if(ix <= 0 || ix >= cnt - 1) {
                        return false;
                }
                // Only the tapped card is removed, and the cards now on its left (a) and right (b)
                // are compared by rank or suit. Example: with 3♥, 9♠, 3♣ in a row, tapping 9♠
                // compares 3♥ with 3♣ and succeeds on rank.
                TCard a = shuffle.get(ix - 1);
                TCard b = shuffle.get(ix + 1);
                if(a.no == b.no || a.type == b.type) {
                          return true;
                }
                // 右隣の次のカードと比べる
                if(cnt > ix + 2) {
                        TCard c = shuffle.get(ix + 2);
                        if(a.no == c.no || a.type == c.type) {
                                return true;
                        }
                }
                // 左隣の前のカードと比べる
                if(ix - 1 > 0) {
                        TCard c = shuffle.get(ix - 2);
                        if(c.no == b.no || c.type == b.type) {
                                return true;
                        }
                }
                return false;
        }


        public RoyalMarriage(CardGameView boardView, String gameName) {
                super(boardView, gameName);
        }

        @Override
        public final void setupSize(final int width, final int height) {
                // The stock is placed near the bottom right, 10 px above the bottom edge, and the
                // score is pinned to the top-left corner.
                stockX = SolitaireHelpersKt.cardRightX(width, 10);
                stockY = height - TCard.getStandardHeight() - 10;
                scoreModel.setPoint(0, 0);

                int cw = TCard.getStandardWidth();
                int maxCol = columnCount;
                // The gap between cards is the width left over after columnCount cards, split over
                // columnCount + 1 gaps. columnCount must be non-zero here, since 52 % maxCol and
                // 52 / maxCol below would throw ArithmeticException on zero.
                cardSpacing = (width - maxCol * cw) / (maxCol + 1);

                cw += cardSpacing;
                int tw = cw * maxCol - cardSpacing;
                // The row count is 52 divided by the number of columns, rounded up. With 8
                // columns, 52 / 8 is 6 with remainder 4, so there are 7 rows.
                int h = 52 % maxCol > 0 ? (52 / maxCol) + 1 : 52 / maxCol; // 段数
                int th = (TCard.getStandardHeight() + cardSpacing) * h - cardSpacing;

                // gridTop receives the horizontal centering offset taken from width, and gridLeft
                // the vertical one taken from height. The lines below treat gridLeft as a y value.
                gridTop = (width - tw) / 2;
                gridLeft = (height - th) / 2;
                // In portrait, the grid is pushed below the score band plus one spacing. In every
                // orientation it then stays at least 6 px below the score height.
                if(width < height) { // 縦長画面
                        gridLeft = Math.max(gridLeft, (int)(scoreModel.height + 10 + cardSpacing));
                }

                gridLeft = Math.max(gridLeft, (int)scoreModel.height + 6);
                // startY lies two card heights above the grid's bottom edge.
                startY = gridLeft + th - TCard.getStandardHeight() * 2;
        }

        @Override
        public final void handleFinishTap() {
                // Undo state is committed before the finish handling runs.
                commitUndo();
                onFinishTap();
        }

        public final void onBoardReset() {
        }

        @Override
        public final void updateBoard() {
                // デッキより未配置CARDを抜き取る
                ArrayList<TCard> temp = new ArrayList<TCard>();
                // The deal works on a copy, so allCards itself is not taken apart.
                temp.addAll(this.allCards);
                // One queen and one king are held back, so that the queen lands in the first grid
                // slot and the king in the last.
                TCard marriageQ = CardGame.takeCard(temp, 12, 1);
                TCard marriageK = CardGame.takeCard(temp, 13, 1);
                int rowIdx = -1;
                // Qを最初に、Kを最後に配る
                while(temp.size() > 0 || marriageK != null) {
                        rowIdx++;
                        // Each row fills columnCount slots from left to right. Once nothing is
                        // left the inner loop breaks, and the outer condition then ends the deal.
                        for(int colIdx = 0; colIdx < columnCount; colIdx++) {
                                TCard card = null;
                                if(marriageQ != null) {
                                        card = marriageQ;
                                        marriageQ = null;
                                } else if(temp.size() > 0) {
                                        card = temp.remove(0);
                                } else if(marriageK != null) {
                                        card = marriageK;
                                        marriageK = null;
                                } else {
                                        break;
                                }
                                bringToFront(card);
                                card.toOpen(false);
                                card.touchable = true;
                                addShuffleCard(card, colIdx, rowIdx);
                        }
                }
                // Copies of the stock and of the dealt layout are stored in deckBacks and
                // retryShuffle.
                deckBacks = CardGame.copyCards(stock);
                retryShuffle = CardGame.copyCards(shuffle);

                gatherCardsAnime();
        }

        @Override
        public final ArrayList<TCard> getCardsInRect(float x, float y) {
                // Returning null means no group of cards is gathered from a touch point.
                return null;
        }

        @Override
        public final synchronized TCard getCardAt(float x, float y) {
                for(TCard card : shuffle) {
                        // The first card in shuffle order that is visible, touchable, face up, of
                        // non-negative type and under the point is returned. Cards with a negative
                        // type are never returned.
                        if(!card.hidden && card.touchable && card.isOpen() && card.type >= 0 && card.contains(x, y)) {
                                return card;
                        }
                }
                return null;
        }

        @Override
        public final boolean canPlacePair(TCard card, TCard target) {
                return false;
        }

        @Override
        public final boolean canAutoPlayItem(AutoPlayManager.PlayItem item) {
                // Only items whose source has type 2 are accepted for auto play.
                if(item.from.type == 2) {
                        return true;
                }
                return false;
        }

        @Override
        public final boolean undoPlayItem(AutoPlayManager.PlayItem item) {
                // Undo is accepted only for items that go from type 2 to type 0; every other item
                // reports false.
                if(item.from.type == 2 && item.to.type == 0) {
                        return true;
                }
                return false;
        }

        @Override
        public final synchronized void onSizeChanged(int width, int height) {
                final int cw = boardView.getDrawWidth();
                final int ch = boardView.getDrawHeight();
                // The base card width is the short side divided by 9 in landscape and by 10 in
                // portrait, and the column count is how many base widths plus one pixel fit
                // across. Example: 1080 x 1920 gives 1080 / 10 = 108 and 1080 / 109 = 9 columns,
                // while 1920 x 1080 gives 120 and 1920 / 121 = 15 columns.
                final int baseWidth = Math.min(cw, ch) / ((cw > ch) ? 9 : 10);
                columnCount = cw / (baseWidth + 1);
                setCardWidth(scaleForScreen(baseWidth, 0.95f, cw, ch));
                layoutGame(cw, ch);
        }

        public final void moveToFoundation(final TCard card) {
                if(autoPlayManager.recording) {
                        // Both indices are read before the removal below. cellIdx is the card's
                        // place in shuffle, and stackIdx, the current pile size, is the index the
                        // card is about to take in alignment.
                        int cellIdx = shuffle.indexOf(card);
                        int stackIdx = alignment.size();
                        autoPlayManager.addMove(0, 0, cellIdx, 1, 1, 0, stackIdx);
                }
                // shuffleから取り除く
                shuffle.remove(card);

                // List type 1, index 0 matches the alignment entry in buildPileMap.
                card.setListTypeIndex(1, 0);
                alignment.add(card);

                ArrayList<TCard> list = new ArrayList<TCard>();
                ArrayList<PointF> pts = new ArrayList<PointF>();
                list.add(card);
                pts.add(getStockPoint());
                bringToFront(card);
                // The end actions are registered before animateCards starts. After the card has
                // flown to the stock point, the remaining cards are realigned, and when the game
                // state is ready the highlight is also cleared.
                boardView.addEndAction(new Runnable() {
                        @Override
                        public void run() {
                                alignShuffle();
                        }
                });
                if(GameOptions.INSTANCE.stateReady) {
                        boardView.addEndAction(new Runnable() {
                                @Override
                                public void run() {
                                        highlightCard(card, false, false);
                                }
                        });
                }

                boardView.animateCards(list, pts, 0.14f); // スタックに移動する
        }

        @Override
        public synchronized boolean onSingleTap(TCard card) {
                if(super.onSingleTap(card)) {
                        return true;
                }

                if(!isPlaying()) {
                        return true;
                }
                // Only cards of list type 0, the shuffle row, react to a tap. A failed isRemovable
                // check plays the cancel sound and flashes the card instead.
                if(card.getListType() == 0) {
                        if(isRemovable(card)) {
                                AppBean.playSound("se_put_l");
                                moveToFoundation(card);
                        } else {
                                AppBean.playSound("se_cancel");
                                flashCard(card);
                        }
                }
                return true;
        }

        @Override
        public final boolean checkAvailableMoves() {
                // checkingMoves is raised only for this scan and lowered in finally, so it is
                // reset even on an early return.
                checkingMoves = true;
                try {
                        int cnt = shuffle.size();
                        // With two or fewer cards no card can have neighbours on both sides, so
                        // the scan is skipped. Otherwise the first removable card is stored as a
                        // hint and true is returned.
                        if(cnt > 2) {
                                for(int i = 0; i < cnt; i++) {
                                        TCard c = shuffle.get(i);
                                        if(isRemovable(c)) {
                                                addHintCards(c, null);
                                                return true;
                                        }
                                }
                        }
                        return false;
                } finally {
                        checkingMoves = false;
                }
        }

        @Override
        public final synchronized boolean tryRedeal() {
                // When hintCount is 3, no end check is made.
                if(hintCount == 3) {
                        return false;
                }
                // With more than two cards left, any removable card means play goes on. If no card
                // is removable, checkStuck runs and false is returned.
                if(shuffle.size() > 2) {
                        for(TCard c : shuffle) {
                                if(isRemovable(c)) {
                                        return false;
                                }
                        }
                        checkStuck();
                        return false;
                }
                // Two or fewer cards left counts as a clear.
                startClear();
                return true;
        }

        @Override
        public final SparseArray<List<ArrayList<TCard>>> buildPileMap() {
                // Key 0 maps to shuffle and key 1 to alignment, the same list types used in
                // onSingleTap and moveToFoundation.
                SparseArray<List<ArrayList<TCard>>> pcMap = super.buildPileMap();

                List<ArrayList<TCard>> list;
                list = new ArrayList<ArrayList<TCard>>();
                list.add(shuffle);
                pcMap.put(0, list);

                list = new ArrayList<ArrayList<TCard>>();
                list.add(alignment);
                pcMap.put(1, list);
                return pcMap;
        }

        @Override
        public final boolean isShuffleComplete() {
                return true;
        }
}
