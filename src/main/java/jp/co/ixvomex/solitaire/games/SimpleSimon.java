/*
 * Runs a Simple Simon-style game on KlondikeBase with one pile. updateBoard deals every card face
 * up in rows that each cover one column fewer, on top of a placeholder at index 0 of each column.
 * canStackCards lets any card go one rank below another regardless of suit, or onto an empty
 * column, while isSequencePair also requires the same suit. isStackableCard allows a pickup only
 * when isMovableSequence accepts it, and tryRedeal counts a clear when up to four columns each
 * hold a full same-suit run.
 */
package jp.co.ixvomex.solitaire.games;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class SimpleSimon extends KlondikeBase {
        @Override
        public final boolean isAccordionType() {
                return true;
        }

        public SimpleSimon(CardGameView boardView, String gameName) {
                super(boardView, gameName);
        }

        @Override
        public final void redrawBoard() {
                onFinishTap();
        }

        @Override
        public final int getPileCount() {
                return 1;
        }

        @Override
        public final synchronized boolean tryRedeal() {
                if(hintCount == 3) {
                        return false;
                }
                // 残札がある場合
                if(stock.size() > 1) {
                        checkStuck();
                        return false;
                }

                int maxCount = 0;
                for(int colIdx = 0; colIdx < columnCount; colIdx++) {
                        int cardCount = columns.get(colIdx).size();
                        // Columns holding only the placeholder are skipped. Each other column must
                        // hold the placeholder plus 13 cards, and at most four such columns are
                        // allowed.
                        if(cardCount <= 1) { //ブランクはカウントしない
                                continue;
                        }
                        maxCount++;
                        if(maxCount > 4 || cardCount != 14) {
                                checkStuck();
                                return false;
                        }
                        TCard bCard = columns.get(colIdx).get(1);
                        if(bCard.isClose()) {
                                checkStuck();
                                return false;
                        }

                        // Each card from index 2 on must be open and form a same-suit pair with
                        // the card before it, so the column reads one suit from king down to ace.
                        for(int i = 2; i < cardCount; i++) {
                                TCard tCard = columns.get(colIdx).get(i);
                                if(tCard.isClose()) {
                                        checkStuck();
                                        return false;
                                }
                                if(isSequencePair(tCard, bCard)) {
                                        bCard = tCard;
                                } else {
                                        checkStuck();
                                        return false;
                                }
                        }
                }
                startClear();
                return true;
        }

        @Override
        public final void onCardDealt(TCard card) {
        }

        @Override
        public final boolean allowsSequenceMove() {
                return true;
        }

        @Override
        public final ArrayList<TCard> dealInitialCards() {
                ArrayList<TCard> temp = new ArrayList<TCard>();
                temp.addAll(this.allCards);
                for(int colIdx = 0; colIdx < columnCount; colIdx++) {
                        // A placeholder of type -2 is put at row 0. canStackCards treats its
                        // negative type as an empty column that accepts any card.
                        TCard wakuCard = new TCard(0, -2); // wakuカード
                        tableauCards.add(wakuCard);
                        columns.get(colIdx).add(wakuCard);
                        wakuCard.touchable = true;
                        wakuCard.setListTypeIndex(0, colIdx);
                        wakuCard.setPoint(getCardPoint(colIdx, 0));

                }
                return temp;
        }

        @Override
        public final void updateBoard() {
                ArrayList<TCard> temp = dealInitialCards();
                int rowIdx = 0;
                // Each pass deals one row, and each row covers one column fewer than the one
                // before. Example: 10 columns and 52 cards give rows of 10, 9, 8, 7, 6, 5, 4 and
                // 3, which add up to 52.
                int maxColIdx = columnCount;
                while(temp.size() > 0) {
                        // テーブルカードのリストへ設定
                        for(int colIdx = 0; colIdx < maxColIdx && temp.size() > 0; colIdx++) {
                                TCard card = temp.remove(0);
                                addCardToColumn(card, colIdx, rowIdx);
                                card.toOpen(false);
                                card.touchable = true;
                        }
                        rowIdx++;
                        maxColIdx--;
                }

                for(int i = 0; i < columns.size(); i++) {
                        relayoutColumn(i, false);
                }

                deckBacks = CardGame.copyCards(this.stock);
                reserveList = CardGame.copyCardLists(columns);
                gatherCardsAnime();
        }

        // カードを移動できるか
        @Override
        public final boolean isStackableCard(TCard card) {
                // A card passes only when the base rule allows it and isMovableSequence also
                // accepts it.
                if(super.isStackableCard(card)) {
                        return isMovableSequence(card);
                //上記条件以外
                } else {
                        return false;
                }
        }

        @Override
        public final boolean canStackCards(TCard dragCard, TCard tableCard) {
                if(hintCount == 3) {
                        return true;
                }
                // An empty column (placeholder with a negative type) takes any card, not only a
                // king.
                if(tableCard.type < 0) {
                        return true;
                }
                // Otherwise both cards must be open and the dragged card one rank lower, in any
                // suit. 5♣ onto 6♥ passes here, though isSequencePair rejects that pair.
                return !dragCard.isOpen() || !tableCard.isOpen() ? false :
                        (dragCard.no + 1 == tableCard.no);
        }

        @Override
        public final boolean isSequencePair(TCard card, TCard card2) {
                if(hintCount == 3) {
                        return true;
                }
                // The two cards must both be open, of the same suit, and one rank apart; tryRedeal
                // uses this check for full runs.
                return !card.isOpen() || !card2.isOpen() ? false :
                        (card.type == card2.type && card.no + 1 == card2.no);
        }

        @Override
        public final synchronized ArrayList<TCard> getCardsInRect(float x, float y) {
                return getMovableCards(x, y);
        }


        @Override
        public final synchronized void onSizeChanged(int width, int height) {
                // In portrait the card width is the draw width over columnCount + 1; landscape
                // uses a twelfth of the draw width.
                int cardWidth = boardView.getDrawWidth() / (columnCount + 1);
                if(width > height) {
                        cardWidth = boardView.getDrawWidth() / 12;
                }
                cardWidth = scaleForScreen(cardWidth, 1, width, height);
                setCardWidth(cardWidth);
                layoutGame(width, height);
        }

        @Override
        public final void resetGame() {
                super.resetGame();
                // redealCount is set to 0 after super.resetGame() has run.
                redealCount = 0;
        }


        @Override
        public final void setupSize(final int width, final int height) {
                stackLimitY = 10;
                columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, stackLimitY);
                rowSpacing = (int)(TCard.getStandardHeight() * 0.5f);

                cardGap = (int)(TCard.getStandardWidth() * 0.3f);
                // cardGap is 30% of a card width, capped so that columnCount cards with
                // columnCount + 1 gaps fit the width. leftMargin then centres the columns.
                cardGap = Math.min(cardGap, (width - TCard.getStandardWidth() * columnCount) / (columnCount + 1));

                leftMargin = (width - ((TCard.getStandardWidth() + cardGap) * columnCount - cardGap)) / 2; // 中央値
                scoreModel.setPoint(0, 0);
                final int margin = 10;
                topMargin2 = (int)(margin + scoreModel.height);
        }

        @Override
        public final boolean isAccordionLayout() {
                return canAutoFinish();
        }
}
