/*
 * Runs a four-column game whose deck keeps only ranks 1 and 7 through 12, built on four
 * foundations where rank 1 is followed by 7. Each pile keeps an entry at index 0 that the code
 * never moves, so a size of 1 means the pile holds no playable cards. dealFromStock either deals
 * stock cards onto the columns or sweeps every column card back to the stock, and records a move
 * whose row code collectMoveCards reads to rebuild the same card list. checkAvailableMoves builds
 * hints through findFoundationIndex, which relies on isNextRank.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Amazon
  extends KlondikeBase
{
  public Amazon(final CardGameView parent, String code)
  {
    super(parent, code);
    this.columnCount   = 4;
    this.foundationCount = 4;
    // one empty pile per column and per foundation
    for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {}
    for (int i = 0; i < this.foundationCount; i = SolitaireHelpersKt.addEmptyList(this.foundations, i, 1)) {}
  }

  @Override
  public final boolean isAccordionType() { return true; }

  @Override
  public final synchronized boolean tryRedeal()
  {
    // Clearing happens only when the hint count is not 3 and neither the stock nor any column
    // holds more than its base entry.
    if (this.hintCount == 3)
      return false;
    if (this.stock.size() > 1)
      return false;
    for (int i = 0; i < this.columnCount; ++i)
      if (this.columns.get(i).size() > 1)
        return false;
    startClear();
    return true;
  }

  @Override
  public final void dealFromStock()
  {
    if (this.stock.size() > 1) {
      AppBean.playSound("se_stockopen");
      ArrayList<TCard> movedCards = new ArrayList<>();
      ArrayList<PointF> targetPoints = new ArrayList<>();
      // Counts the cards actually dealt: with 3 stock entries (base plus two cards), only 2
      // columns get a card, so targetCount is min(4, 2) = 2.
      int targetCount = Math.min(this.columnCount, this.stock.size() - 1);
      for (int i = 0; (i < this.columnCount) && (this.stock.size() > 1); ++i)
      {
        TCard card = this.stock.get(this.stock.size() - 1);
        this.stock.remove(card);
        card.setListTypeIndexRev(0, i);
        this.columns.get(i).add(card);
        card.toOpen(true);
        bringToFront(card);
        card.touchable = true;
        movedCards.add(card);
        PointF point = getCardPoint(i, this.columns.get(i).size() - 2);
        targetPoints.add(point);
      }
      AutoPlayManager autoPlayManager = this.autoPlayManager;
      // Row 99 tags a deal, which collectMoveCards replays by taking targetCount cards from the
      // end of the list.
      if (autoPlayManager.recording)
        autoPlayManager.addMove(2, 0, this.stock.size(), targetCount, 0, 99, 0);
      this.boardView.addEndAction(new Runnable()
      {
        @Override
        public void run() { redrawBoard(); }
      });
      this.boardView.animateToPoints(movedCards, targetPoints, 0.25F, 0.0F, true, false);
    } else {
      ArrayList<TCard> collected = new ArrayList<>();
      // Repeatedly removing index 1 empties each column from the bottom up while leaving its base
      // entry, so cards are gathered column by column in their original order.
      for (int i = 0; i < this.columnCount; ++i)
        for (int j = this.columns.get(i).size(); j > 1; --j)
          collected.add(this.columns.get(i).remove(1));
      if (collected.size() > 0)
      {
        AutoPlayManager autoPlayManager = this.autoPlayManager;
        if (autoPlayManager.recording)
          autoPlayManager.addMove(0, 0, 0, collected.size(), 2, 100, 0);
        moveCardsToStock(collected, -1, true);
      }
    }
  }

  @Override
  public final void redrawBoard()
  {
    relayoutColumns();
    onFinishTap();
  }

  @Override
  public final ArrayList collectMoveCards(ArrayList cards, AutoPlayManager.PlayItem item)
  {
    if (item.to.row == 99) {
      ArrayList<TCard> dealt = new ArrayList<>();
      int toCount = cards.size();
      // Takes targetCount cards from the end, last first; with 5 cards and targetCount 2, it
      // returns the cards at positions 4 and then 3.
      for (int j = 0; j < item.targetCount; ++j)
        dealt.add((TCard) cards.get(toCount - j - 1));
      return dealt;
    }
    if (item.to.row == 100) {
      ArrayList<TCard> collected = new ArrayList<>();
      // Inserting at the front reverses the sweep order used by dealFromStock: if column 0 holds
      // base, a, b and column 1 holds base, c, the result is c, b, a.
      for (int i = 0; i < this.columnCount; ++i)
        for (int k = this.columns.get(i).size(); k > 1; --k)
          collected.add(0, this.columns.get(i).remove(1));
      return collected;
    }
    return super.collectMoveCards(cards, item);
  }

  @Override
  public final int getHiddenCardType() { return -1; }

  @Override
  public final void updateBoard()
  {
    // Walks backwards so that a removal does not shift an unchecked card into the current slot;
    // ranks 2 to 6 and 13 are dropped.
    for (int i = this.allCards.size() - 1; i >= 0; --i)
    {
      int j = this.allCards.get(i).no;
      if ((2 <= j && j <= 6) || j == 13) {
        this.allCards.remove(i);
      }
    }
    ArrayList<TCard> deck = dealInitialCards();
    moveCardsToStock(deck, 3, false);
    this.deckBacks = CardGame.copyCards(this.stock);
    this.reserveList = CardGame.copyCardLists(this.columns);
    gatherCardsAnime();
  }

  @Override
  public final boolean isAcesAndKings() { return false; }

  @Override
  public final void onCardDealt(TCard card) {}

  @Override
  public final synchronized void onSizeChanged(int width, int height)
  {
    // Divides the shorter drawing side by the column count plus 2 in landscape or plus 3 in
    // portrait; a 600 pixel side in portrait gives 600 / 7 = 85 before scaling.
    int i = (width > height) ? 2 : 3;
    int j = Math.min(this.boardView.getDrawWidth(), this.boardView.getDrawHeight()) / (this.columnCount + i);
    setCardWidth(scaleForScreen(j, 1.0F, width, height));
    layoutGame(width, height);
  }

  @Override
  public final int findFoundationIndex(TCard card, int index)
  {
    if (this.foundations.size() <= 0)
      return -1;
    // The rank that starts a foundation comes from the tableNo of foundation 0's base entry.
    int j = this.foundations.get(0).get(0).tableNo;
    if (index >= 0) {
      ArrayList target = this.foundations.get(index);
      // A starting-rank card aimed at an empty foundation is redirected to a lower-numbered empty
      // foundation if one exists; any other card must continue the target's top card, or the
      // result is -1.
      if ((card.no == j) && (target.size() == 1)) {
        for (int i = 0; i < index; ++i)
          if (this.foundations.get(i).size() == 1) {
            index = i;
            break;
          }
      } else if (!isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, target), card)) {
        index = -1;
      }
    } else {
      index = -1;
      int k;
      // With no target given, a starting-rank card takes the first empty foundation, and any other
      // card takes the first foundation whose top card it continues.
      if (card.no == j) {
        for (k = 0; k < this.foundationCount; ++k)
          if (this.foundations.get(k).size() == 1) {
            index = k;
            break;
          }
      } else {
        for (k = 0; k < this.foundationCount; ++k)
        {
          ArrayList<TCard> pile = this.foundations.get(k);
          int i = pile.size();
          if (i > 1) {
            i--;
            TCard top = pile.get(i);
            if (isNextRank(top, card)) {
              index = k;
              break;
            }
          }
        }
      }
    }
    return index;
  }

  @Override
  public final PointF getFoundationPoint(int index) { return new PointF(SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), this.cardGap, index, this.columnSpacing), this.stackLimitY); }

  @Override
  public final int getColumnBottom(int col) { return (int)(this.boardView.getDrawHeight() - CardGame.topMargin - this.scoreModel.height - 2.0F); }

  @Override
  public final int getPileCount() { return 1; }

  @Override
  public final ArrayList highlightCard(TCard card, boolean mouseDown, boolean autoFinish)
  {
    // During auto-finish, cards of list type 0, the type dealFromStock gives to the cards it
    // places in columns, return no highlight.
    if ((autoFinish) && (card.getListType() == 0))
      return new ArrayList();
    return super.highlightCard(card, mouseDown, autoFinish);
  }

  @Override
  public final int getStockCount() { return getStockRows(); }

  @Override
  public final boolean isNextRank(TCard card, TCard next)
  {
    // The rank must rise by one, except that 1 is followed directly by 7.
    if ((card.no + 1 != next.no) && ((card.no != 1) || (next.no != 7)))
      return false;
    // A card of rank 7 to 11 must also share the list index of the card it lands on; game id "24"
    // then ignores suit.
    if ((7 <= next.no) && (next.no <= 11) && (next.getListIndex() != card.getListIndex()))
      return false;
    if (this.gameId.equals("24"))
      return true;
    return card.type == next.type;
  }

  @Override
  public final void setupSize(int width, int height)
  {
    int i = this.boardView.getDrawHeight();
    this.rowSpacing = ((int)(TCard.getStandardHeight() * 0.5D));
    layoutCardsHorizontally(width);
    this.leftMargin = ((int)(this.leftMargin - TCard.getStandardWidth() * 0.5F));
    this.scoreModel.setPoint(0.0F, i - this.scoreModel.height - CardGame.topMargin);
    // Game mode 1 anchors the start near the right edge, pulled 0.3 card widths left in landscape;
    // other modes widen leftMargin by a card width plus the old startX and start at x = 10.
    if (1 == this.gameMode) {
      this.startX = SolitaireHelpersKt.cardRightX(width, 10);
      if (width > i) {
        this.startX = ((int)(this.startX - TCard.getStandardWidth() * 0.3F));
      }
    } else {
      this.leftMargin += TCard.getStandardWidth() + this.startX;
      this.startX = 10;
      if (width > i) {
        this.startX = ((int)(10 + TCard.getStandardWidth() * 0.3F));
      }
    }
    this.startY = 15;
    this.columnSpacing = this.leftMargin;
    this.stackLimitY = 15;
    this.topMargin2 = ((int)(this.stackLimitY + TCard.getStandardHeight() * 1.1F));
  }

  @Override
  public final boolean checkAvailableMoves()
  {
    // The flag is reset in finally even if a lookup throws.
    this.checkingMoves = true;
    try {
      for (int i = 0; i < this.columnCount; ++i)
      {
        int j = this.columns.get(i).size();
        if (j > 1) {
          TCard card = this.columns.get(i).get(j - 1);
          int k = findFoundationIndex(card, -1);
          if (k >= 0) {
            addHintCards(card, null);
          }
        }
      }
      // If no column card fits a foundation, the stock's top entry is offered as the hint instead.
      if (this.hintCards.size() == 0) {
        TCard card = this.stock.get(this.stock.size() - 1);
        addHintCards(card, null);
      }
      return this.hintCards.size() > 0;
    } finally {
      this.checkingMoves = false;
    }
  }
}
