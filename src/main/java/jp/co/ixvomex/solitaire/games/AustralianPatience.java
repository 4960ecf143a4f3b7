/*
 * Runs a column-and-foundation game whose rules depend on the game id. Ids 108 and 130 deal one
 * card to each foundation, use six columns and build down by one rank in any suit; other ids use
 * seven columns and build down in suit. canStackCards holds these rules, and tryRedeal uses it to
 * judge whether the columns are fully ordered once the stock and waste are empty. setupSize and
 * getFoundationPoint read stackedLayout, which onSizeChanged sets before it calls layoutGame.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class AustralianPatience
  extends KlondikeBase
{
  public AustralianPatience(final CardGameView parent, String code)
  {
    super(parent, code);
    this.autoStock   = true;
    this.wideLayout  = GameOptions.INSTANCE.easyStockOpen;

    this.foundationCount = 4;

    if (this.gameId.equals("108") || this.gameId.equals("130")) {
      this.columnCount = 6;
    } else {
      this.columnCount = 7;
    }
    // one empty pile per column and per foundation
    for (int i = 0; i < this.columnCount; i = SolitaireHelpersKt.addEmptyList(this.columns, i, 1)) {}
    for (int i = 0; i < this.foundationCount; i = SolitaireHelpersKt.addEmptyList(this.foundations, i, 1)) {}
  }

  @Override
  public final boolean isAccordionType()
  {
    return true;
  }

  @Override
  public final synchronized boolean tryRedeal()
  {
    // If the hint count is 3, or the stock holds cards beyond its base or the waste is non-empty,
    // this returns false, running checkStuck in the latter two cases.
    if (this.hintCount == 3)
      return false;
    if (this.stock.size() > 1) {
      checkStuck();
      return false;
    }
    if (this.waste.size() != 0) {
      checkStuck();
      return false;
    }
    int i = 0;
    // In each column, the card at index 1 must be open and each later card must stack on the one
    // below it; i ends as the total of these cards, so columns of size 1, 2 and 4 give 0 + 1 + 3 =
    // 4.
    for (int j = 0; j < this.columnCount; ++j) {
      int k = this.columns.get(j).size();
      if (k > 1) {
        TCard previous = this.columns.get(j).get(1);
        if (!previous.isOpen()) {
          checkStuck();
          return false;
        }
        if (k == 2) {
          ++i;
        } else {
          for (int m = 2; m < k; ++m) {
            TCard card = this.columns.get(j).get(m);
            if (!canStackCards(card, previous)) {
              checkStuck();
              return false;
            }
            previous = card;
          }
          i += k - 1;
        }
      }
    }
    // Ordered cards left in the columns trigger a finish attempt, which returns false if
    // tryFinishOrPrompt handles it; only columns with no cards lead to startClear.
    if (i > 0) {
      if (tryFinishOrPrompt())
        return false;
      if (!this.stopped)
        updateAutoMoveState();
      return true;
    }
    startClear();
    return true;
  }

  @Override
  public final boolean isOsmosisGame() { return this.gameId.equals("108") || this.gameId.equals("130"); }

  @Override
  public final void updateBoard()
  {
    ArrayList<TCard> deck = dealInitialCards();
    // The osmosis ids take one card per foundation with takeCard and place it at that foundation's
    // point before the columns are dealt.
    if (this.gameId.equals("108") || this.gameId.equals("130")) {
      for (int i = 0; i < this.foundationCount; ++i) {
        TCard foundationCard = CardGame.takeCard(deck, 1, -1);
        foundationCard.toOpen(false);
        foundationCard.touchable = true;
        foundationCard.setListTypeIndex(1, i);
        this.foundations.get(i).add(foundationCard);
        foundationCard.setPoint(getFoundationPoint(i));
      }
    }
    // Game 130 deals 6 cards to each column and the others deal 4, always taken from the front of
    // the deck, and the rest go to the stock.
    int j = this.gameId.equals("130") ? 6 : 4;
    for (int i = 0; i < this.columnCount; ++i) {
      for (int k = 0; k < j; ++k) {
        TCard card = deck.remove(0);
        addCardToColumn(card, i, k);
        card.touchable = true;
        card.toOpen(false);
      }
    }
    moveCardsToStock(deck, 3, false);
    for (int i = 0; i < this.columns.size(); ++i) {
      relayoutColumn(i, false);
    }
    this.deckBacks = CardGame.copyCards(this.stock);
    this.reserveList = CardGame.copyCardLists(this.columns);
    gatherCardsAnime();
  }

  @Override
  public final boolean isAcesAndKings() { return false; }

  @Override
  public final boolean isStackableCard(TCard card) { return (this.gameId.equals("108") || this.gameId.equals("130")) ? isMovableSequence(card) : super.isStackableCard(card); }

  @Override
  public final void onCardDealt(TCard card)
  {
    // canStackCards lets a negative-type target with a non-zero tableNo accept only that rank.
    if ((!this.gameId.equals("108")) && (!this.gameId.equals("130")) && (!this.gameId.equals("124")))
      card.setTableNo(13);
  }

  @Override
  public final synchronized ArrayList getCardsInRect(float f1, float f2) { return (this.gameId.equals("108") || this.gameId.equals("130")) ? getMovableCards(f1, f2) : super.getCardsInRect(f1, f2); }

  @Override
  public final synchronized void onSizeChanged(int width, int height)
  {
    this.stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && (width > height);
    // In portrait the width is split by the column count plus one slot, or plus two for the
    // osmosis ids with wideLayout; landscape splits it into 12 or 13 slots, so 1300 pixels
    // unstacked gives 1300 / 13 = 100.
    int extraColumns = ((width < height) && (this.gameId.equals("108") || this.gameId.equals("130")) && this.wideLayout) ? 2 : 1;
    int i = this.boardView.getDrawWidth() / (this.columnCount + extraColumns);
    if (width > height) {
      int j = !this.stackedLayout ? 4 : 3;
      i = this.boardView.getDrawWidth() / (9 + j);
    }
    setCardWidth(scaleForScreen(i, 1.0F, width, height));
    layoutGame(width, height);
  }

  @Override
  public final PointF getFoundationPoint(int foundationIndex)
  {
    int i = 4;
    PointF point = new PointF();
    // Portrait places foundations four to a row, the stacked layout places them in a single column
    // going down, and the classic landscape layout places them in a row at stackLimitY.
    if (this.boardView.getDrawWidth() < this.boardView.getDrawHeight()) {
      point.x = SolitaireHelpersKt.gridColumnX(foundationIndex, i, TCard.getStandardWidth() + 3, this.columnSpacing);
      point.y = SolitaireHelpersKt.cardY(1, foundationIndex / 4, this.stackLimitY);
    } else if (this.stackedLayout) {
      point.x = SolitaireHelpersKt.gridColumnX(foundationIndex, 1, TCard.getStandardWidth() + 2, this.columnSpacing);
      point.y = SolitaireHelpersKt.cardY(2, foundationIndex, this.stackLimitY);
    } else {
      point.x = SolitaireHelpersKt.cardX(2, foundationIndex, this.columnSpacing);
      point.y = this.stackLimitY;
    }
    return point;
  }

  @Override
  public final int getJokerType(TCard card)
  {
    return -1;
  }

  @Override
  public final int getJokerNo(TCard card)
  {
    return -1;
  }

  @Override
  public final void resetGame()
  {
    super.resetGame();
    this.redealCount = 0;
  }

  @Override
  public final int getPileCount()
  {
    int i = 1;
    return i;
  }

  @Override
  public final int getDrawCount()
  {
    int i = 1;
    return i;
  }

  @Override
  public final PointF getCardOffset(TCard card, int listIndex, int cardIndex)
  {
    PointF point = super.getCardOffset(card, listIndex, cardIndex);
    // Cards are lifted by 0.15 card heights when more than one stack is visible outside the
    // stacked layout.
    if ((getVisibleStacks() > 1) && (!this.stackedLayout)) {
      point.y -= TCard.getStandardHeight() * 0.15F;
    }
    return point;
  }

  @Override
  public final boolean canStackCards(TCard card, TCard target)
  {
    if (this.hintCount == 3)
      return true;
    // A negative type marks a pile base: tableNo 0 accepts any rank, and any other value accepts
    // only that rank.
    if (target.type < 0) {
      int tableNo = target.tableNo;
      return (tableNo == 0) || (card.no == tableNo);
    }
    if ((this.gameId.equals("108") || this.gameId.equals("130")))
    {
      return card.no + 1 == target.no;
    }
    return (card.type == target.type) && (card.no + 1 == target.no);
  }

  @Override
  public final boolean isSequencePair(TCard card, TCard target)
  {
    if (this.hintCount == 3)
      return true;
    if ((this.gameId.equals("108") || this.gameId.equals("130")))
    {
      // Outside the osmosis ids, no pair counts as a sequence.
      return card.isOpen() && target.isOpen() && card.no + 1 == target.no;
    }
    return false;
  }

  @Override
  public final void setupSize(int width, int height)
  {
    this.stackLimitY = computeTopMargin(width, height);
    this.columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, 10);
    this.rowSpacing = ((int)(TCard.getStandardHeight() * 0.5D));
    layoutCardsHorizontally(width);
    this.topMargin2 = ((int)(this.stackLimitY + TCard.getStandardHeight() * 1.1D + this.scoreModel.height));
    if (1 == this.gameMode) {
      this.columnSpacing = 10;
      this.startX = SolitaireHelpersKt.cardRightX(width, 10);
    } else {
      this.startX = 10;
    }
    this.startY = ((int)(computeTopMargin(width, height) + this.scoreModel.height));
    // The score sits at the top, so startY and stackLimitY are pushed down by its height.
    this.scoreModel.setPoint(0.0F, 0.0F);
    this.stackLimitY += this.scoreModel.height;
    if (this.stackedLayout) {
      layoutBoard2(width, height);
    } else if (this.wideLayout) {
      if (width > height) {
        this.startY = ((int)(this.startY + TCard.getStandardHeight() * 0.2F));
        this.topMargin2 = ((int)(this.topMargin2 + TCard.getStandardHeight() * 0.2F));
      }
      this.topMargin2 = ((int)(this.topMargin2 + TCard.getStandardHeight() * 0.3F));
    }
  }

  @Override
  public final boolean isAccordionLayout()
  {
    // Returns true only when auto-finish is possible and there are not multiple stacks; with
    // several stacks it returns false, first adding the stock's top entry as a hint if no hints
    // exist.
    boolean result = true;
    if (canAutoFinish()) {
      if (hasMultipleStacks()) {
        if (this.hintCards.size() == 0) {
          ArrayList<TCard> stockCards = this.stock;
          TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, stockCards);
          addHintCards(topCard, null);
        }
      } else
        return result;
    }
    return false;
  }
}
