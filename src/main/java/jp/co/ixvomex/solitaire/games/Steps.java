/*
 * Sets up and judges a Klondike-style variant: the deal gives column i exactly i+1 cards with only
 * the last one face up, and the remaining cards go to the stock. A card stacks onto another card
 * only if it is one rank lower and of the opposite colour. tryRedeal decides whether play can go
 * on, the game is blocked, or the deal is cleared. onSizeChanged picks the card width and then
 * calls layoutGame. setupSize computes the gaps, margins, foundation spacing and score position
 * that getFoundationPoint and the column layout read.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class Steps extends KlondikeBase {

	public Steps(CardGameView boardView, String gameId) {
		super(boardView, gameId);
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final synchronized boolean tryRedeal() {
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
		}
		int n = 0;
		int typeFourCount = 0;
		// Cards from index 1 up must all be face up. n counts them and typeFourCount counts those
		// of type 4.
		for (int i = 0; i < columnCount; i++) {
			int m = columns.get(i).size();
			if (m > 1) {
				for (int j = 1; j < m; j++) {
					TCard card = columns.get(i).get(j);
					if (!card.isOpen()) {
						checkStuck();
						return false;
					}
					// type 4 cards may only lie at the first or second place of a column
					if (card.type == 4) {
						// A type 4 card passes at index 1, or at index 2 when index 1 is also type
						// 4. For example, a column [x, type4, type4] passes and adds 2 to both
						// counters.
						if (j > 1 && (j != 2 || columns.get(i).get(1).type != 4)) {
							checkStuck();
							return false;
						}
						typeFourCount++;
					}
				}
				n += (m - 1);
			} 
		}
		// When every counted card is type 4, or there are none at all, the deal is cleared.
		// Otherwise the method tries to finish or prompt first, and returns false if that call
		// takes over.
		if (n > 0 && n != typeFourCount) {
			if (tryFinishOrPrompt()) {
				return false;
			}
			if (!stopped) updateAutoMoveState();
			return true;
		} else { // Completed
			startClear();
		}
		return true;
	}	

	@Override
	public final void updateBoard() {
		ArrayList<TCard> cards = dealInitialCards();
		// m stays 0, so each card is taken from the front of the dealt list. n grows by one per
		// column: 1, 2, 3, and so on.
		int m = 0; int n = 1;
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < n; j++) {
				addCardToColumn(cards.remove(m), i, j);
			}
			n++;
		}
		// Only the last card of each column is turned face up and made touchable.
		for (int i = 0; i < columnCount; i++) {
			TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(i));
			topCard.toOpen(false);
			topCard.touchable = true;
		}
		moveCardsToStock(cards, 3, false);
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}
		// Keeps copies of the stock and the columns as they stand after the deal.
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}
	
	@Override
	public final boolean isAcesAndKings() {
		return true;
	}
	
	@Override
	public final boolean allowsSequenceMove() {
		return true;
	}
	
	@Override
	public final boolean allowsColumnMove(int colIndex) {
		return true;
	}
	
	@Override
	public final boolean isStackableCard(TCard a) {
		// Any face-up card with a rank of 1 or more can be picked up.
		return !a.isClose() && a.no >= 1;
	}

	@Override
	public final void onCardDealt(TCard card) {
	}

	@Override
	public final synchronized void onSizeChanged(int w, int h) {
		// In landscape the layout is stacked and the width is a fourteenth of the draw width. In
		// portrait it is the draw width divided by the column count plus 2.
		stackedLayout = (w > h);
		int width = boardView.getDrawWidth() / (columnCount + 2);
		if (w > h) {
			width = boardView.getDrawWidth() / 14; 
		} 
		width = scaleForScreen(width, 1.0F, w, h);
		setCardWidth(width);
		layoutGame(w, h);
	}
	
	@Override
	public final PointF getFoundationPoint(int index) {
		PointF foundationPoint = new PointF();
		// In portrait the foundations sit in one row at stackLimitY. In landscape they form a grid
		// two cards wide.
		if (boardView.getDrawWidth() < boardView.getDrawHeight()) { // portrait orientation
			foundationPoint.x = SolitaireHelpersKt.cardX(2, index, columnSpacing); 
			foundationPoint.y = stackLimitY;
		} else {
			foundationPoint.x = 
				SolitaireHelpersKt.gridColumnX(index, 2, TCard.getStandardWidth() + 2, columnSpacing);
			foundationPoint.y =
				SolitaireHelpersKt.gridRowY(index, 2, TCard.getStandardHeight() + 2, stackLimitY);
		}
		return foundationPoint;
	}
	
	@Override
	public final void resetGame() {
		super.resetGame();
		// Runs after the base reset, so this redeal count replaces whatever the base class set.
		redealCount = 1;
	}

	@Override
	public final int getPileCount() {
		return 2;
	}

	@Override
	public final int getDrawCount() {
		return 1;
	}

	@Override
	public final PointF getCardOffset(TCard tcard, int cardCount, int colSize) {
		PointF pt = new PointF(0, TCard.getStandardHeight() * (float)1.3);
		return pt;
	}

	@Override
	public final boolean canStackCards(TCard tcard, TCard top) {
		// While hintCount is 3, or when the target's type is negative, any card is accepted.
		// Otherwise the card must be one rank lower and of the other colour, for example a red 6
		// on a black 7.
		if (hintCount==3) return true;
		if (top.type < 0) return true; 
		if (tcard.isRed() == top.isRed()) return false;
		if (tcard.no + 1 != top.no) return false;
		return true;
	}
	
	@Override
	public final void setupSize(int w, int h) {
		stackLimitY = computeTopMargin(w, h);	
		columnSpacing = SolitaireHelpersKt.gridX(3, 4, w, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
	
     	int shiftMax = (int) (TCard.getStandardWidth() * 0.3F);
    	// Example: w=1000, card width 100, 7 columns gives (1000-900)/10 = 10, which is below the
    	// cap of 30. The gap is never less than 2.
    	cardGap = Math.min(shiftMax, (w - TCard.getStandardWidth() * (columnCount + 2)) / (columnCount + 3));
    	cardGap = Math.max(2, cardGap);
	
    	int sideMargin = Math.max(10, cardGap);
    	int listWidth  = (TCard.getStandardWidth() + cardGap) * (columnCount) - cardGap;
    	if (1 == gameMode) {
    		columnSpacing = 10;
    		startX = SolitaireHelpersKt.cardRightX(w, sideMargin);
    	} else {
    		startX = sideMargin;
    	}
    	if (1 == gameMode) {
    		leftMargin = (w - listWidth - TCard.getStandardWidth() - (sideMargin * 2)) / 2;
    	} else {
    		leftMargin = (w - listWidth - TCard.getStandardWidth() - (sideMargin * 2)) / 2 + TCard.getStandardWidth() + startX;
    	}

    	float offsetY = scoreModel.height; 
    	// The second row starts 1.1 card heights below the top margin, plus the score height. The
    	// score height is also added to stackLimitY.
    	topMargin2 = (int)(stackLimitY + TCard.getStandardHeight() * 1.1 + offsetY);
    	stackLimitY += offsetY;
    	
    	if (gameMode == 0) {
			// In mode 0 the spacing is set so that foundationCount cards, each with 2 px, plus 10
			// px fit across the width.
			columnSpacing = w - (TCard.getStandardWidth() + 2) * foundationCount - 10;
    	}
    	if (w < h) {
    		startY = topMargin2;
    		if (1 == gameMode) {
    			scoreModel.setPoint(w - scoreModel.width, 0);
    		} else {
        		scoreModel.setPoint(0, 0);
    		}
    	} else {
    		startY = stackLimitY;
    		if(1 != gameMode) {
    			scoreModel.setPoint(w - scoreModel.width, 0);
    		} else {
        		scoreModel.setPoint(0, 0);
    		}
    	}
	
    	if (stackedLayout) {
        	layoutBoard2(w, h);
    		// Moves the columns up by 1.3 card heights, which is the same step getCardOffset
    		// returns.
    		startY -= TCard.getStandardHeight() * 1.3F;
    	}
	}

	@Override
	public final boolean isAccordionLayout() {
		// When auto-finish is possible with several stacks, the method seeds a hint from the
		// stock's last card if none exists and returns false. It returns true only when there are
		// no multiple stacks.
		if (canAutoFinish()) {
			if (hasMultipleStacks()){
				if (hintCards.size() == 0) {
					TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
					addHintCards(card, null);
				}
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

}
