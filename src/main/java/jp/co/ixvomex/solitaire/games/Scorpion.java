/*
 * Runs a Scorpion-style tableau game on top of KlondikeBase. The one-deck form has 7 columns and a
 * stock; when gameId is "38", a two-deck form has 10 columns and deals its leftovers onto the
 * columns instead of the stock. Each column starts with a placeholder card at index 0, which
 * canStackCards treats as an empty spot that takes only a king, and index checks elsewhere rely on
 * that offset. Moves follow canStackCards (same suit, one rank lower). tryRedeal declares a clear
 * once every occupied column holds a full king-to-ace run, and isAccordionLayout searches for
 * remaining moves, adding hints when checkingMoves is set.
 */
package jp.co.ixvomex.solitaire.games;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Scorpion extends KlondikeBase {
        @Override
        public final boolean isAccordionType() {
                return true;
        }

        @Override
        public final int getStockCount() {
                return getStockRows();
        }

        public boolean twoDecks;
        public Scorpion(CardGameView boardView, String gameName) {
                super(boardView, gameName);
                // Game "38" switches to the two-deck layout: 10 columns with twoDecks set, and
                // getPileCount reports 2 for the same id.
                columnCount = 7;
                if(gameId.equals("38")) {
                        columnCount = 10;
                        twoDecks = true;
                }

                redealCount = 0;

                // 各列を用意する
                for(int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
                }
        }

        // tableaux列を作る
        @Override
        public final ArrayList<TCard> dealInitialCards() {
                ArrayList<TCard> temp = new ArrayList<TCard>();
                temp.addAll(allCards);
                for(int i = 0; i < columnCount; i++) {
                        // A placeholder of type -2 is put at row 0 of each column. canStackCards
                        // treats its negative type as an empty column, and index checks elsewhere
                        // start at 1 to skip it.
                        final TCard card = new TCard(0, -2); // wakuカード
                        tableauCards.add(card);
                        columns.get(i).add(card);
                        card.touchable = true;
                        card.setListTypeIndex(0, i);
                        card.setPoint(getCardPoint(i, 0));
                        card.setTableNo(13);
                }
                // Returns a copy of allCards, from which updateBoard deals.
                return temp;
        }

        @Override
        public final int getPileCount() {
                return gameId.equals("38") ? 2 : 1;
        }

        @Override
        public final void redrawBoard() {
                onFinishTap();
        }

        @Override
        public final void dealFromStock() {
                dealFromStock2();
        }

        @Override
        public final void updateBoard() {
                ArrayList<TCard> temp = dealInitialCards();
                // One deck deals 7 rows into each of 7 columns (49 cards); two decks deal 10 rows
                // into each of 10 columns (100 cards).
                int columnMax = getPileCount() > 1 ? 10 : 7; // 各列に配るカード数
                int colMaxClose = getPileCount() > 1 ? 4 : 2; // この段より上はopenにする
                int colMinOpen = getPileCount() > 1 ? 5 : 4; // この列以降はすべてopenにする

                for(int c = 0; c < columnCount; c++) {
                        for(int i = 0; i < columnMax; i++) {
                                TCard card = temp.remove(0);
                                addCardToColumn(card, c, i);
                                // Cards stay as dealt only in columns below colMinOpen and at rows
                                // below colMaxClose; all others are turned face up. Example with
                                // one deck: column 2 row 1 stays as dealt, while column 2 row 2
                                // and column 4 row 0 are opened.
                                if(c >= colMinOpen || i >= colMaxClose) {
                                        card.toOpen(false);
                                        card.touchable = true;
                                }
                        }
                }
                // With two decks, leftover cards go round-robin from column 0, each face up onto
                // the end of its column. Because the placeholder sits at index 0, size() - 1 is
                // the next row index.
                if(twoDecks) {
                        int curCol = 0;
                        while(temp.size() > 0) {
                                for(int i = 0; i < columnCount && temp.size() > 0; i++) {
                                        curCol = i;
                                        TCard card = temp.remove(0);
                                        addCardToColumn(card, curCol, columns.get(curCol).size() - 1);
                                        card.toOpen(false);
                                        card.touchable = true;
                                }
                        }
                } else {
                        // With one deck, the leftovers (three when allCards holds 52) are moved to
                        // the stock.
                        moveCardsToStock(temp, 3, false);
                }
                for(int i = 0; i < columns.size(); i++) {
                        relayoutColumn(i, false);
                }

                // Copies of the stock and the columns are kept in deckBacks and reserveList.
                deckBacks = CardGame.copyCards(this.stock);
                reserveList = CardGame.copyCardLists(columns);
                gatherCardsAnime();
        }

        @Override
        public final void onCardDealt(TCard card) {
        }

        @Override
        public final boolean allowsSequenceMove() {
                return true;
        }


        @Override
        public final synchronized void onSizeChanged(int width, int height) {
                final int cw = boardView.getDrawWidth();
                final int ch = boardView.getDrawHeight();
                // compactLayout2 is set only for the two-deck game in portrait on a screen that
                // isn't wide. setupSize reads it afterwards.
                if(!MyHelpers.isWideScreen() && cw < ch && getPileCount() > 1) {
                        compactLayout2 = true;
                } else {
                        compactLayout2 = false;
                }
                // Card width is the width divided by columns + 1 when compact or two-deck, and by
                // columns + 2 otherwise. Example: one deck 1080 wide gives 1080 / 9 = 120.
                int colCount = compactLayout2 || twoDecks ? columnCount + 1 : columnCount + 2;
                int cardWidth = cw / colCount;
                // In landscape the divisor is 9 plus rowCount instead. With one deck that is 9 + 3
                // = 12; with two decks it is 9 + 4 = 13, since twoDecks gives 3 and the second
                // pile adds 1.
                if(cw > ch) {
                        int rowCount =  (getPileCount() == 1 || twoDecks ? 3 : 4) + (getPileCount() == 2 ? 1 : 0);
                        cardWidth = cw / (9 + rowCount);
                }
                cardWidth = scaleForScreen(cardWidth, 1, cw, ch);
                setCardWidth(cardWidth);
                layoutGame(cw, ch);
        }

        @Override
        public final void applySpacing() {
                super.applySpacing();
                // Face-down cards use the same vertical overlap as face-up ones.
                closedRowSpacing = rowSpacing;
        }

        public boolean compactLayout2;


        @Override
        public final void setupSize(final int width, final int height) {
                stackLimitY = 10;
                columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, 10);
                rowSpacing = (int)(TCard.getStandardHeight() * 0.5);

                // One extra column of room is kept beside the tableau, unless the layout is
                // compact or uses two decks.
                int colCount = columnCount + 1;
                colCount = compactLayout2 || twoDecks ? columnCount : colCount;
                cardGap = (int)(TCard.getStandardWidth() * 0.3f);
                // cardGap is 30% of a card width, capped so that colCount cards and colCount + 1
                // gaps fit the width. leftMargin then centres the row of cards.
                cardGap = Math.min(cardGap, (width - TCard.getStandardWidth() * colCount) / (colCount + 1));

                leftMargin = (width - ((TCard.getStandardWidth() + cardGap) * colCount - cardGap)) / 2; // 中央値
                scoreModel.setPoint(0, 0);

                topMargin2 = (int)Math.max(10 + scoreModel.height, 10 + computeTopMargin(width, height));
                // For one deck, the top margin is replaced by the computed top margin plus 18% of
                // a card height.
                if(getPileCount() == 1) {
                        topMargin2 = (int)(computeTopMargin(width, height) + TCard.getStandardHeight() * 0.18f);
                }
                if(compactLayout2 && !twoDecks) {
                        topMargin2 = (int)(TCard.getStandardHeight() - scoreModel.height + topMargin2);
                }

                // In game mode 1, startX sits just right of the last column. Otherwise, with one
                // deck, startX takes the old left margin, the columns shift right by one card plus
                // gap, and the score moves to the top-right corner.
                if(1 == gameMode) {
                        startX = leftMargin + (TCard.getStandardWidth() + cardGap) * columnCount;
                        if(compactLayout2 && !twoDecks) {
                                startX -= TCard.getStandardWidth() - cardGap;
                        }
                } else {
                        if(getPileCount() == 1) { // 左寄せ
                                startX = leftMargin;
                                leftMargin = startX + TCard.getStandardWidth() + cardGap;
                                scoreModel.setPoint(width - scoreModel.width, 0);
                        }
                }

                startY = (int)(computeTopMargin(width, height) + TCard.getStandardHeight() * 0.08f);
        }


        // カードが他のカードに重ねられるかどうか
        @Override
        public final boolean canStackCards(TCard dragCard, TCard tableCard) {
                // With hintCount at 3, every stack is allowed.
                if(hintCount == 3) {
                        return true;
                }
                // A negative type marks the placeholder of an empty column, which takes only an
                // open king.
                if(tableCard.type < 0) {
                        return dragCard.isOpen() && dragCard.no == 13;
                }
                // Both cards must be open and of the same suit, with the dragged card one rank
                // lower. 6♥ onto 7♥ passes; 6♠ onto 7♥ doesn't.
                return !dragCard.isOpen() || !tableCard.isOpen() ? false :
                        (dragCard.type == tableCard.type) && dragCard.no + 1 == tableCard.no;
        }

        @Override
        public synchronized boolean onSingleTap(TCard card) {
                if(super.onSingleTap(card)) {
                        return true;
                }

                if(!isPlaying()) {
                        return true;
                }

                // Tapping a card of list type 2 deals from the stock.
                if(card.getListType() == 2) {
                        dealFromStock2();
                }

                return true;
        }

        @Override
        public final synchronized boolean tryRedeal() {
                if(hintCount == 3) {
                        return false;
                }
                // 残札がある場合
                if(stock.size() > 1) {
                        return false;
                }

                int maxCount = 0;
                int pileMax = getPileCount() * 4;

                for(int colIdx = 0; colIdx < columnCount; colIdx++) {
                        int cardCount = columns.get(colIdx).size();
                        // Columns holding only the placeholder are skipped. Every other column
                        // must hold exactly 14 entries, the placeholder plus 13 cards, and at most
                        // getPileCount() * 4 such columns (4 or 8) may exist.
                        if(cardCount <= 1) { //ブランクはカウントしない
                                continue;
                        }
                        maxCount++;
                        if(maxCount > pileMax || cardCount != 14) {
                                checkStuck();
                                return false;
                        }
                        // From index 1 on, every card must be open and stack on the one before it,
                        // so the 13 cards form one run in a single suit. Since ranks run from 1 to
                        // 13, that run goes from king down to ace.
                        TCard bCard = columns.get(colIdx).get(1);
                        if(bCard.isClose()) {
                                checkStuck();
                                return false;
                        }

                        for(int i = 2; i < cardCount; i++) {
                                TCard tCard = columns.get(colIdx).get(i);
                                if(tCard.isClose()) {
                                        checkStuck();
                                        return false;
                                }
                                if(canStackCards(tCard, bCard)) {
                                        bCard = tCard;
                                } else {
                                        checkStuck();
                                        return false;
                                }
                        }
                }
                // Reaching this point means every occupied column is a complete run, which counts
                // as a clear.
                startClear();
                return true;
        }

        @Override
        public final synchronized boolean dropSequence(ArrayList<TCard> seq, TCard sel, float factor) {
                final TCard card = seq.get(0);
                final int from = card.getListType();
                // 列の先頭に置かれたKかどうか
                final boolean isFirstKing = card.getListType() == 0
                        && card.no == 13
                        && columns.get(card.getListIndex())
                                .indexOf(card) == 1;
                // The given factor is ignored and 0.2f is passed on instead.
                boolean result = super.dropSequence(seq, sel, 0.2f);
                if(result) {
                        // A successful move from the tableau scores 10, except when it moves such
                        // a king.
                        if(from == 0 && !isFirstKing) { // テーブルの移動
                                addScore(10);
                        }
                }
                return result;
        }

        @Override
        public final boolean isAccordionLayout() {
                // For each column's last card, every card past index 0 in the other columns is
                // tested as a move onto it. When a column is empty, that last card is its
                // placeholder, so ix is never -1. A king at index 1 is skipped, as it already
                // heads its column. Example: an empty column gives a base of type -2, so any open
                // king deeper than index 1 counts as a move.
                for(int i = 0; i < columnCount; i++) {
                        int ix = columns.get(i).size() - 1;
                        TCard base = columns.get(i).get(ix);
                        for(int j = 0; j < columnCount; j++) {
                                if(i == j) {
                                        continue;
                                }
                                int ix2 = -1;
                                for(TCard card : columns.get(j)) {
                                        ix2++;
                                        if(ix2 == 0) { // ワクは無視
                                                continue;
                                        }
                                        if(canStackCards(card, base) && !(card.no == 13 && ix2 == 1)) {
                                                // When checkingMoves is set, each move found becomes
                                                // a hint and the search goes on. Otherwise the first
                                                // move found returns false.
                                                if(checkingMoves) {
                                                        addHintCards(card, null);
                                                } else {
                                                        return false;
                                                }
                                        }
                                }
                        }
                }
                if(checkingMoves) {
                        // If no tableau move was found and the stock holds more than one card, the
                        // stock's last card is hinted instead.
                        int sz = stock.size();
                        if(hintCards.size() == 0 && sz > 1) {
                                addHintCards(stock.get(sz - 1), null);
                        }
                }
                return true;
        }
}
