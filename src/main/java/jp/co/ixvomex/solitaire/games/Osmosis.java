/*
 * Extends KlondikeBase with an Osmosis deal: four cards per column with only the last face up, one
 * open card starting the first foundation, and the rest sent to the stock. Each foundation starts
 * with a placeholder whose tableNo is the opening card's no, and isNextRank lets a card onto a
 * later foundation only once its no is already on the previous one. columnDone flags foundations
 * that reach 14 cards, placeholder included; checkColumnDone sets them after moves and replays,
 * and getFoundationCardPoint then packs full foundations tightly. setupSize and onSizeChanged lay
 * out columns, foundations and stock for portrait or landscape.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Osmosis ゲーム処理。<br>
 * KlondikeBase を継承し、14 枚揃った foundation を完了列として詰めて表示する。
 */
class Osmosis extends KlondikeBase {
    public boolean reserveAligned;
    /**
     * One Boolean per foundation, true once that foundation holds 14 cards; resetGame and every
     * undo move clear all flags.
     */
    public ArrayList columnDone;
    /**
     * Lowest y the foundations may spread to; set by setupSize and used to size foundation
     * offsets.
     */
    public int tableBottom;

    @Override
    public final void onCardMoved(TCard card) {
        // Completion is checked after the base class has applied the move.
        super.onCardMoved(card);
        checkColumnDone();
    }

    @Override
    public final boolean isAccordionType() {
        return true;
    }

    @Override
    public final void applyUndoMove(TCard card, int destType, int destIndex, boolean isUndo) {
        // All done flags are cleared after any undo move; checkColumnDone sets one again when its
        // foundation is still full.
        super.applyUndoMove(card, destType, destIndex, isUndo);
        for (int i = 0; i < foundationCount; i++) {
            columnDone.set(i, Boolean.FALSE);
        }
    }

    @Override
    public final synchronized boolean canAcceptColumn(int dest) {
        // Runs the completion check as a side effect and never accepts a card here.
        checkColumnDone();
        return false;
    }

    @Override
    public final synchronized boolean tryRedeal() {
        // With hintCount at 3 no redeal happens. More than one stock card or a non-empty waste
        // calls checkStuck instead; only empty columns with that stock and waste start the clear.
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
        } else if (!isColumnsEmpty()) {
            return false;
        } else {
            startClear();
            return true;
        }
    }

    @Override
    public final void updateBoard() {
        boardView.getContext();
        ArrayList buffer = new ArrayList();
        buffer.addAll(allCards);
        for (int i = 0; i < columnCount; i++) {
            // One placeholder per column and one per foundation are created before any real card;
            // list type 0 marks columns and 1 foundations.
            TCard it = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -1);
            ((ArrayList) columns.get(i)).add(it);
            it.touchable = true;
            it.setListTypeIndex(0, i);
            it.setPoint(getCardPoint(i, 0));
        }
        for (int i2 = 0; i2 < foundationCount; i2++) {
            TCard ace = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
            ((ArrayList) foundations.get(i2)).add(ace);
            ace.setListTypeIndex(1, i2);
            ace.touchable = true;
            ace.setPoint(getFoundationCardPoint(i2, 0));
        }
        // The first deck card opens foundation 0 at position 1, above its placeholder, and its no
        // becomes every foundation base's tableNo.
        TCard topFoundation = (TCard) buffer.remove(0);
        topFoundation.toOpen(false);
        topFoundation.touchable = true;
        topFoundation.setListTypeIndex(1, 0);
        ((ArrayList) foundations.get(0)).add(topFoundation);
        topFoundation.setPoint(getFoundationCardPoint(0, 1));
        for (int i3 = 0; i3 < foundations.size(); i3++) {
            ((TCard) ((ArrayList) foundations.get(i3)).get(0)).setTableNo(topFoundation.no);
        }
        // Four cards go to each column, only the fourth face up and touchable; the deck must hold
        // at least 1 + 4 × columnCount cards for these removals.
        for (int ci = 0; ci < columnCount; ci++) {
            for (int ri = 0; ri < 4; ri++) {
                TCard it2 = (TCard) buffer.remove(0);
                addCardToColumn(it2, ci, ri);
                if (ri == 3) {
                    it2.toOpen(false);
                    it2.touchable = true;
                }
            }
        }
        // Whatever remains goes to the stock; deckBacks and reserveList then snapshot the deal.
        moveCardsToStock(buffer, 3, false);
        for (int i7 = 0; i7 < columns.size(); i7++) {
            relayoutColumn(i7, false);
        }
        deckBacks = CardGame.copyCards(stock);
        reserveList = CardGame.copyCardLists(columns);
        CardGame.copyCards((ArrayList) foundations.get(0));
        gatherCardsAnime();
    }

    @Override
    public final void onCardDealt(TCard card) {
    }

    public final void checkColumnDone() {
        for (int i = 0; i < foundationCount; i++) {
            // Size 14 is the placeholder plus thirteen cards. Only the first newly full foundation
            // is handled per call, with a redraw so its layout compresses.
            if (!((Boolean) columnDone.get(i)).booleanValue() &&
                    ((ArrayList) foundations.get(i)).size() == 14) {
                columnDone.set(i, Boolean.TRUE);
                synchronized (this) {
                    refreshViews();
                }
                boardView.invalidateAll();
                return;
            }
        }
    }

    @Override
    public final synchronized void onSizeChanged(int vW, int vH) {
        int cW;
        // The draw height is passed on in place of vH. Card width is a twelfth of the draw width
        // in landscape and an eighth in portrait.
        int cH = boardView.getDrawHeight();
        if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
            cW = 8;
        } else {
            cW = 12;
        }
        setCardWidth(scaleForScreen(boardView.getDrawWidth() / cW, 1.0f, vW, cH));
        layoutGame(vW, cH);
    }

    @Override
    public final PointF getFoundationPoint(int index) {
        return getFoundationCardPoint(index, 0);
    }

    /**
     * foundation のカード座標
     */
    @Override
    public final PointF getFoundationCardPoint(int iPile, int iPosition) {
        // Positions 0 and 1 share slot 0, so the first real card covers the placeholder; position
        // 5 lands in slot 4.
        if (iPosition <= 1) {
            iPosition = 0;
        } else {
            iPosition--;
        }
        int offsetY;
        float fndHeight = TCard.getStandardHeight() * 0.4f;
        // Spacing fits eleven steps between stackLimitY and tableBottom, capped at 0.4 card
        // height: with height 100, stackLimitY 100 and tableBottom 800, 600 / 11 is 54 and the cap
        // 40 wins, so slot 4 sits at y 260. A full foundation uses min(2, 8), i.e. 2.
        int fndMax = (tableBottom - stackLimitY) - TCard.getStandardHeight();
        int minOffset = Math.min(((int) fndHeight), fndMax / 11);
        if (((ArrayList) foundations.get(iPile)).size() == 14) {
            offsetY = (int) Math.min(2.0f, minOffset * 0.2f);
        } else {
            offsetY = minOffset;
        }
        PointF result = new PointF();
        result.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap,
                iPile, columnSpacing);
        result.y = (offsetY * iPosition) + stackLimitY;
        return result;
    }

    @Override
    public final int getColumnBottom(int columnX) {
        // Ignores columnX: every column ends at the same height.
        return (int) ((((float) boardView.getDrawHeight()) - CardGame.topMargin) -
                (TCard.getStandardHeight() * 0.2f));
    }

    @Override
    public final void resetGame() {
        super.resetGame();
        for (int i = 0; i < foundationCount; i++) {
            columnDone.set(i, Boolean.FALSE);
        }
    }

    public Osmosis(CardGameView v, String id) {
        super(v, id);
    }

    @Override
    public final int getPileCount() {
        return 1;
    }

    @Override
    public final int getDrawCount() {
        return 1;
    }

    @Override
    public final PointF getCardOffset(TCard card, int index, int rowIndex) {
        PointF pt = super.getCardOffset(card, index, rowIndex);
        // In a wide layout shown in portrait, column cards are raised by 0.3 card height.
        if (wideLayout && boardView.getDrawWidth() < boardView.getDrawHeight()) {
            pt.y -= TCard.getStandardHeight() * 0.3f;
        }
        return pt;
    }

    @Override
    public final ArrayList highlightCard(TCard card, boolean isHint, boolean isDeal) {
        ArrayList result = new ArrayList();
        // While dealing, column cards get no highlight and an empty list is returned.
        if (isDeal && card.getListType() == 0) {
            return result;
        }
        card.toHighlight(isHint);
        result.add(card);
        return result;
    }

    @Override
    public final boolean isNextRank(TCard anchor, TCard card) {
        // A card must share the anchor's type. On a foundation holding only its placeholder, the
        // card's no must equal the opening card's no; foundation 0 then takes any such card, and
        // foundation 2 takes a card only if its no already lies in foundation 1.
        if (anchor.type != card.type) {
            return false;
        }
        int targetIndex = anchor.getListIndex();
        ArrayList foundation = (ArrayList) foundations.get(targetIndex);
        if (foundation.size() == 1) {
            return card.no == ((TCard) foundation.get(0)).tableNo;
        } else if (targetIndex == 0) {
            return true;
        } else {
            for (TCard point : (ArrayList<TCard>)foundations.get(targetIndex - 1)) {
                if (point.no == card.no) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final void onPlayItem(ArrayList alreadyUpdated, ArrayList movingCards, AutoPlayManager.PlayItem play) {
        // Replayed moves get the same completion check as manual ones.
        super.onPlayItem(alreadyUpdated, movingCards, play);
        checkColumnDone();
    }

    @Override
    public final void setupSize(int vW, int vH) {
        rowSpacing = (int) (TCard.getStandardHeight() * 0.5d);
        layoutCardsHorizontally(vW);
        // columnSpacing, the x origin of foundations, takes leftMargin as layoutCardsHorizontally
        // left it; the portrait branch later changes leftMargin but not columnSpacing.
        columnSpacing = leftMargin;
        scoreModel.setPoint(vW - scoreModel.width, 0);
        if (vW < vH) {
            if (wideLayout) {
                cardGap = Math.min((int) (TCard.getStandardWidth() * 0.15f), cardGap);
            }
            stackLimitY = (int) ((scoreModel.getY() + ((float) scoreModel.height)) +
                    (TCard.getStandardHeight() * 0.1f));
            int maxX;
            // In mode 1 the stock sits at the right edge and columns start at x 10; if the columns
            // would reach within 1.8 card widths of startX, cardGap shrinks so they fit.
            if (1 == gameMode) {
                startX = SolitaireHelpersKt.cardRightX(vW, 10);
                leftMargin = 10;
                maxX = (int) (((float) startX) - (TCard.getStandardWidth() * 1.8f));
                if (maxX < (TCard.getStandardWidth() + cardGap) *
                        columnCount - cardGap + leftMargin) {
                    cardGap = (maxX - leftMargin -
                            (TCard.getStandardWidth() *
                                    columnCount)) / columnCount;
                }
            } else {
                // Otherwise the stock starts at x 10 and the columns are right-aligned, kept at
                // least 2.8 card widths past it by shrinking cardGap. With vW 1080, width 100, gap
                // 10 and 4 columns, leftMargin is 640, beyond 290, so nothing shrinks.
                startX = 10;
                leftMargin = (vW - 10) - (((TCard.getStandardWidth() + cardGap) *
                        columnCount) - cardGap);
                maxX = (int) (((float) startX) + (TCard.getStandardWidth() * 2.8f));
                if (maxX > leftMargin) {
                    leftMargin = maxX;
                    cardGap = (vW - maxX -
                            (TCard.getStandardWidth() *
                                    columnCount)) / columnCount;
                }
            }
            // topMargin2 lies three quarters down; tableBottom sits 10 pixels above it, and startY
            // is 3.5 card heights below it, capped at 1.2 card heights above the bottom.
            topMargin2 = (int) (((float) vH) * 0.75f);
            startY = (int) Math.min(topMargin2 + (TCard.getStandardHeight() * 3.5f),
                    vH - (TCard.getStandardHeight() * 1.2f));
            tableBottom = (int) (((float) topMargin2) - 10);
            return;
        }
        // In landscape, foundations start just under the computed top margin; mode 1 puts the
        // stock one card width plus 0.3 from the right edge and right-aligns the columns against
        // it.
        float mH = computeTopMargin(vW, vH);
        stackLimitY = (int) (mH + (TCard.getStandardHeight() * 0.1f));
        if (1 == gameMode) {
            scoreModel.setPoint(vW - scoreModel.width, 0);
            float f = (vW - 10) - TCard.getStandardWidth();
            startX = (int) (f - (TCard.getStandardWidth() * 0.3f));
            int wodth = (startX - (((TCard.getStandardWidth() +
                    cardGap) * columnCount) - cardGap)) +
                    TCard.getStandardWidth();
            leftMargin = wodth;
            columnSpacing = 10;
        } else {
            scoreModel.setPoint(0, 0);
            startX = 10;
            leftMargin = startX = (int) (10.0f + (TCard.getStandardWidth() * 0.3f));
            columnSpacing = (vW - 10) - (((TCard.getStandardWidth() +
                    cardGap) * foundationCount) - cardGap);
        }
        topMargin2 = (int) (((float) vH) * 0.5f);
        startY = (int) ((scoreModel.getY() +
                ((float) scoreModel.height)) + (TCard.getStandardHeight() * 0.1f));
        // tableBottom is 0.6 card height past vH, giving foundations the full height to spread.
        tableBottom = (int) (((float) vH) + (TCard.getStandardHeight() * 0.6f));
    }

    @Override
    public final boolean isAccordionLayout() {
        // When the game can finish itself and hasMultipleStacks holds, the card itemFromEnd(1,
        // stock) returns becomes a hint once and false is returned; true only when there are not
        // multiple stacks.
        if (canAutoFinish()) {
            if (hasMultipleStacks()) {
                if (hintCards.size() == 0) {
                    addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }
}
