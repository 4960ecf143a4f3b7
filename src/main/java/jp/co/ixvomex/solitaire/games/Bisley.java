/*
 * Bisley rules on top of KlondikeBase: eight foundations, the first half built upward and the
 * second half downward, and 12 or 13 columns whose first card is a base. updateBoard deals four
 * cards to the left foundations and the rest across the columns. isNextRank and canStackCards
 * define legal moves. isAccordionLayout scans for moves, scheduling auto moves or, while
 * checkingMoves is set, collecting hints. tryRedeal decides whether the game is won.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Bisley
 *
 * ＜プレイ＞
 * ・列では同じスートで前後の数字のカードを重ねられる
 * ・左側のホームは昇順、右側のホームは降順で組み立てる
 */
class Bisley extends KlondikeBase {
    /**
     * construct
     */
    public Bisley(CardGameView boardView, String name) {
        super(boardView, name);
        // Game id "126" selects 13 columns and any other id selects 12, which changes how many
        // cards updateBoard deals to each column.
        foundationCount = 8;
        if (gameId.equals("126")) {
            columnCount = 13;
        } else {
            columnCount = 12;
        }

        // 列とホームを初期化する
        for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
        }

        // As with the column loop, i advances by whatever addEmptyList returns, so the empty body
        // is expected.
        for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {
        }
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    /**
     * 全ての列が整列していればゲームを終了する
     */
    @Override
    public final synchronized boolean tryRedeal() {
        // In the hintCount 3 state the check is skipped, and canStackCards accepts every pair
        // then.
        if (hintCount == 3) {
            return false;
        }

        // 山にカードが残っている
        if (stock.size() > 1) {
            // Two or more stock cards, or any waste card, mean play is unfinished; checkStuck runs
            // before returning.
            checkStuck();
            return false;
        }

        // 捨て札にカードが残っている
        if (waste.size() != 0) {
            checkStuck();
            return false;
        }

        // reduceCount counts the cards above each column's base, and each such run must already
        // stack pair by pair. Example: [base, 7, 8, 9] of one type passes (8 on 7) and (9 on 8)
        // and adds 3; a bare base adds nothing.
        int reduceCount = 0;
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size > 1) {
                if (size == 2) {
                    ++reduceCount;
                } else {
                    TCard card2 = columns.get(i).get(1);
                    for (int j = 2; j < size; j++) {
                        TCard card = columns.get(i).get(j);
                        if (!canStackCards(card, card2)) {
                            checkStuck();
                            return false;
                        }
                        card2 = card;
                    }
                    reduceCount += size - 1;
                }
            }
        }

        if (reduceCount <= 0) {
            startClear();
            return true;
        }

        // Cards remain but every column is in sequence; unless tryFinishOrPrompt takes over or the
        // game is stopped, auto moves are re-evaluated.
        if (tryFinishOrPrompt()) {
            return false;
        } else if (!stopped) {
            updateAutoMoveState();
        }

        return false;
    }

    @Override
    public final int getHiddenCardType() {
        // -1: the column base cards are transparent.
        return -1;
    }

    /**
     * ボードの初期設定を行う
     */
    @Override
    public final void updateBoard() {
        boardView.getContext();

        // 配るカードを用意する
        ArrayList<TCard> tempList = dealInitialCards();

        // 左側のホームにカードを置く
        for (int i = 0; i < foundationCount / 2; i++) {
            TCard card = CardGame.takeCard(tempList, 1, -1);
            card.toOpen(false);
            card.touchable = true;
            card.setListTypeIndex(1, i);
            foundations.get(i).add(card);

            card.setPoint(getFoundationPoint(i));
        }

        // With 13 columns, columns 0–3 get 3 cards and columns 4–12 get 4 (12 + 36 = 48). With 12
        // columns each gets 4 (48). Adding the four foundation cards, both cases use 52.
        int columnsHeight = columnCount == 13 ? 3 : 4;
        for (int j = 0; j < columnCount; j++) {
            for (int i = 0; i < columnsHeight; i++) {
                if (tempList.size() <= 0) {
                    break;
                }
                // This is raised at i = 0 of column 4, before its first card is dealt, so column 4
                // already takes four.
                if (columnCount == 13 && j == 4) {
                    columnsHeight = 4;
                }

                TCard card = tempList.remove(0);
                addCardToColumn(card, j, i);
                card.toOpen(false);
                card.touchable = true;
            }
        }

        for (int i = 0; i < columns.size(); i++) {
            relayoutColumn(i, false);
        }

        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);

        // カードを山に移動
        gatherCardsAnime();
    }

    @Override
    public final void onStateRestored() {
    }

    @Override
    public final boolean allowsSequenceMove() {
        return false;
    }

    /**
     * ホームを先頭のカードだけに戻す(左側のホームは2枚目まで残す)
     */
    @Override
    public final void trimColumns() {
        // The first foundationCount/2 foundations keep two cards and the rest keep one, and each
        // dropped card also leaves allCards and tableauCards. Example: a five-card left foundation
        // keeps two, while a five-card right one keeps one. Each foundation needs at least one
        // card, as get(0) is read.
        int i = -1;

        for (ArrayList foundation : foundations) {
            boolean isColumn = ++i < foundationCount / 2;
            int cardIndex = -1;
            for (Object aFoundation : foundation) {
                TCard card = (TCard) aFoundation;
                cardIndex++;
                if (cardIndex == 0 || isColumn && cardIndex == 1) {
                    continue;
                }
                allCards.remove(card);
                tableauCards.remove(card);
            }

            TCard c1 = (TCard) foundation.get(0);
            TCard c2 = null;
            if (isColumn && foundation.size() >= 2) {
                c2 = (TCard) foundation.get(1);
            }
            foundation.clear();
            foundation.add(c1);
            if (c2 != null) {
                foundation.add(c2);
            }
        }
    }

    @Override
    public final void markAsTableau(TCard card) {
        // Left foundations get 1 and right ones 13. When the foundation top has a negative type,
        // isNextRank accepts only a card whose no equals that tableNo.
        card.setTableNo(card.getListIndex() < foundationCount / 2
                ? 1
                : 13
        );
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    /**
     * 画面サイズに応じたレイアウト設定
     */
    @Override
    public final synchronized void onSizeChanged(int w, int h) {
        doubleRow = false;
        // 縦画面ではトランプは2段になる
        if (w < h && !MyHelpers.isWideScreen()) {
            doubleRow = true;
        }

        // カードスペースを計算する
        int cardSpace = boardView.getDrawWidth() / (columnCount + 1);
        // Integer division makes both 12 and 13 columns divide by 9 in two rows, so a 900-pixel
        // draw width gives 100.
        if (doubleRow) {
            cardSpace = boardView.getDrawWidth() / (columnCount / 2 + 3);
        }

        // 横画面の場合カードスペースが大きくなるようにスペースの考慮に盛り込む
        if (columnCount < 18 && w > h) {
            // Landscape with 12 or 13 columns keeps space at 1, so the divisor is columnCount + 1;
            // 13 columns on 1400 pixels give 100.
            int space = 1;
            if (columnCount <= 10) {
                space = 2;
            }
            cardSpace = boardView.getDrawWidth() / (columnCount + space);
        }
        cardSpace = scaleForScreen(cardSpace, 1f, w, h);
        setCardWidth(cardSpace);
        this.layoutGame(w, h);
    }

    /**
     * ホームの座標を返す
     */
    @Override
    public final PointF getFoundationPoint(int index) {
        PointF point = new PointF();
        // Every foundation shares the row at stackLimitY, and x depends only on the index and
        // columnSpacing.
        point.x = SolitaireHelpersKt.cardX(3, index, columnSpacing);
        point.y = stackLimitY;

        return point;
    }

    /**
     * 山の数を返す
     */
    @Override
    public final int getPileCount() {
        return 1;
    }

    /**
     * めくる枚数を返す
     */
    @Override
    public final int getDrawCount() {
        return 1;
    }

    /**
     * カードが連続しているかを調べる
     */
    @Override
    public final boolean isNextRank(TCard card1, TCard card2) {
        if (card1.type < 0) {
            return card1.tableNo == card2.no;
        } else if (card1.getListIndex() < foundationCount / 2) {
            // 左側のホームは昇順
            return card1.no + 1 == card2.no && card1.type == card2.type;
        } else {
            return card1.no - 1 == card2.no && card1.type == card2.type;
        }
    }

    /**
     * 重ねられるかどうかのチェックを行う。card1がcard2の上にある場合
     */
    @Override
    public final boolean canStackCards(TCard card1, TCard card2) {
        if (hintCount == 3) {
            return true;
        }

        // Nothing goes on a card of negative type, so a bare column base receives no cards.
        if (card2.type < 0) {
            return false;
        } else {
            // Example: a 6 accepts a 5 or a 7 of the same type, but never a 6 or an 8.
            return (card1.no + 1 == card2.no ||
                    card1.no - 1 == card2.no)
                    && card1.type == card2.type;
        }
    }

    /**
     * アイテムの寸法を設定する
     */
    @Override
    public final void setupSize(int w, int h) {
        // Portrait replaces the computed margin with the score height plus 2, while landscape adds
        // a tenth of a card height.
        stackLimitY = computeTopMargin(w, h);
        columnSpacing = SolitaireHelpersKt.gridX(5, 4, w, 10);
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5);

        float top = scoreModel.height;
        if (w < h) {
            // portrait
            stackLimitY = (int) (top + 2.f);
        } else {
            // landscape
            stackLimitY += (int) (TCard.getStandardHeight() * 0.1f);
        }

        layoutCardsHorizontally(w);

        startY = stackLimitY;
        if (w < h) {
            topMargin2 = (int) (TCard.getStandardHeight() * 1.25);
        } else {
            topMargin2 = (int) (TCard.getStandardHeight() * 1.25);
        }
        // In either orientation, topMargin2 ends as stackLimitY plus 1.1 card heights plus the
        // score height.
        topMargin2 = (int) (stackLimitY
                + TCard.getStandardHeight() * 1.1
                + scoreModel.height);

        // columnSpacing becomes half the width left over by foundationCount cards, each followed
        // by 3 pixels, less cardGap. Example: w 1080, card 100 and cardGap 3 give w2 = 821 and
        // columnSpacing 129.
        int w2 = (TCard.getStandardWidth() + 3) * foundationCount - cardGap;
        columnSpacing = (w - w2) / 2;
        scoreModel.setPoint(0.0F, 0.0F);
    }

    /**
     * 動かせるカードを探す。checkingMoves中はヒントとして登録する
     */
    @Override
    public final boolean isAccordionLayout() {
        // Each column needs at least its base card, as the top is read before the size check.
        // Outside hint mode, false means a move was found or scheduled; hint mode keeps scanning.
        // The method returns true only when it finishes with at most one stock card.
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            TCard card = columns.get(i).get(size - 1);
            if (size > 1) {
                if (canMoveToFoundation(card)) {
                    if (!checkingMoves) {
                        if (scheduleAutoMove(card, -1)) {
                            return false;
                        }
                    } else {
                        addHintCards(card, null);
                    }
                }
            }
        }

        int size = waste.size();
        if (size > 0) {
            TCard card = waste.get(size - 1);
            if (canMoveToFoundation(card)) {
                if (!checkingMoves) {
                    // The waste case returns false whether or not the auto move was scheduled.
                    scheduleAutoMove(card, -1);
                    return false;
                }
                addHintCards(card, null);
            }
        }

        // 空の列の先頭カードをヒントに追加
        if (checkingMoves) {
            // Bare column bases become hints only when column 0's base has tableNo 0 and a type
            // other than -1.
            if (columns.get(0).get(0).tableNo == 0 &&
                    columns.get(0).get(0).type != -1) {
                for (int i = 0; i < columnCount; i++) {
                    if (columns.get(i).size() <= 1) {
                        addHintCards(columns.get(i).get(0), null);
                    }
                }
            }
        }

        for (int i = 0; i < columnCount; i++) {
            size = columns.get(i).size();
            TCard card = columns.get(i).get(size - 1);
            for (int j = 0; j < columnCount; j++) {
                int dstSize = columns.get(j).size();
                if (j == i) {
                    continue;
                }
                TCard dst = columns.get(j).get(dstSize - 1);
                if (canStackCards(card, dst)) {
                    if (!checkingMoves) {
                        return false;
                    }
                    // In hint mode, moves onto a bare base (dstSize 1) are not listed.
                    if (dstSize != 1) {
                        addHintCards(card, null);
                    }
                }
            }
        }

        size = waste.size();
        if (size > 0) {
            TCard card = waste.get(size - 1);
            for (int i = 0; i < columnCount; i++) {
                int dstSize = columns.get(i).size();
                TCard dst = columns.get(i).get(dstSize - 1);
                if (canStackCards(card, dst)) {
                    if (!checkingMoves) {
                        return false;
                    }
                    addHintCards(card, null);
                }
            }
        }

        // ヒントが無い場合は山札のカードをヒントにする
        if (checkingMoves && hasMultipleStacks() && hintCards.size() == 0) {
            addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
        }

        return stock.size() <= 1;
    }
}
