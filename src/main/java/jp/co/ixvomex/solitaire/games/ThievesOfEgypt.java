/*
 * Sets up and judges a ten-column, eight-foundation variant. The deal fans 55 cards across the
 * columns in a peaked shape, and the rest go to the stock, which is handled automatically. Game ID
 * "52" deals every card face up and also requires a movable sequence before a card can be picked
 * up. Game ID "54" opens only the last card of each column. A card stacks on another only if it is
 * one rank lower and of the opposite colour, and an empty slot accepts only rank 13. tryRedeal
 * walks each column to check this order and decides whether play goes on, gets stuck, or clears.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class ThievesOfEgypt extends KlondikeBase {

	public ThievesOfEgypt(CardGameView boardView, String gameId) {
		super(boardView, gameId);
		autoStock = true;
		// Copies the option once, when the game is built. getCardOffset and setupSize then read
		// it.
		wideLayout = GameOptions.INSTANCE.easyStockOpen;
		columnCount = 10;
		foundationCount = 8;
		int j = 0;
		// one step per column, then one per foundation
		for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
		}
		for (; j < foundationCount; j = SolitaireHelpersKt.addEmptyList(foundations, j, 1)) {
		}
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
		// Refuses while more than one stock card or any waste card remains, running a stuck check
		// first.
		if (stock.size() > 1) {
			checkStuck();
			return false;
		}
		if (waste.size() > 0) {
			checkStuck();
			return false;
		}
		int n = 0;
		for (int i = 0; i < columnCount; i++) {
			int m = columns.get(i).size();
			if (m > 1) {
				// The card at index 1 must be face up. Each later card must stack on the one
				// before it according to canStackCards, or the column counts as blocked.
				TCard topCard = columns.get(i).get(1);
				if (!topCard.isOpen()) {
					checkStuck();
					return false;
				}
				if (m == 2) {
					n++;
					continue;
				}
				for (int j = 2; j < m; j++) {
					TCard card = columns.get(i).get(j);
					if (!canStackCards(card, topCard)){
						checkStuck();
						return false;
					}
					topCard = card;
				}
				n += (m - 1);
			} 
		}
		// n counts the cards past index 0 in all columns. Any such card means play continues, and
		// none means the deal is cleared.
		if (n > 0) {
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

		// Pass i deals one card to each column from colIndex[i] to colEnd[i]. Column 0 gets 1
		// card, column 5 gets 10 and column 9 gets 2, making 55 cards in total.
		int[] colIndex = { 0,1, 1,2, 2,3, 3,4, 4,5 };
		int[] colEnd   = { 9,9, 8,8, 7,7, 6,6, 5,5 };
		int m = 0;
		for (int i = 0; i < colIndex.length; i++) {
			for (int j = colIndex[i]; j <= colEnd[i]; j++) {
				TCard card = cards.remove(m);
				addCardToColumn(card, j, 0);
				// Game ID "52" opens every card as it is dealt. Every dealt card is made touchable
				// regardless of game ID.
				if (gameId.equals("52")) {
					card.toOpen(false);
				}
				card.touchable = true;
			}
		}
		// Game ID "54" instead opens just the last card of each column.
		if (gameId.equals("54")) {
			for (ArrayList<TCard> cardList : columns) {
				TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, cardList);
				topCard.toOpen(false);
			}
		}
		moveCardsToStock(cards, 3, false);
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final boolean isAcesAndKings() {
		return false;
	}
	
	@Override
	public final boolean isStackableCard(TCard a) {
		if (super.isStackableCard(a)) {
			if (gameId.equals("52"))
				return isMovableSequence(a);
			return true;
		}
		return false;
	}

	@Override
	public final void onCardDealt(TCard card) {
		card.setTableNo(13);
	}
	
	@Override
	public final synchronized ArrayList<TCard> getCardsInRect(float px, float py) {
		// Touches select whatever movable cards lie at the point.
		return getMovableCards(px, py);
	}

	@Override
	public final synchronized void onSizeChanged(int w, int h) {
		// The stacked layout is used only in landscape, and only when the classic landscape option
		// is off.
		stackedLayout = (GameOptions.INSTANCE.landscapeClassicLayout? false: w > h);
		// Example: a 1100-pixel draw width gives 100 in portrait (one eleventh with ten columns).
		// Landscape uses a fifteenth instead.
		int width = boardView.getDrawWidth() / (columnCount + 1);
		if (w > h) {
			width = boardView.getDrawWidth() / 15; 
		} 
		width = scaleForScreen(width, 1.0F, w, h);
		setCardWidth(width);
		layoutGame(w, h);
	}
	
	@Override
	public final PointF getFoundationPoint(int index) {
		PointF foundationPoint = new PointF();
		// In portrait the eight foundations form two rows of four, with index/4 picking the row.
		// Stacked landscape uses a two-wide grid, and other landscape layouts use a single row.
		if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
			foundationPoint.x = SolitaireHelpersKt.gridColumnX(index, 4, TCard.getStandardWidth() + 3, columnSpacing);
			foundationPoint.y = SolitaireHelpersKt.cardY(1, index / 4, stackLimitY);
		} else if (stackedLayout) {
			foundationPoint.x = SolitaireHelpersKt.gridColumnX(index, 2, TCard.getStandardWidth() + 2, columnSpacing);
			foundationPoint.y = SolitaireHelpersKt.gridRowY(index, 2, TCard.getStandardHeight() + 2, stackLimitY);
		} else {
			foundationPoint.x = SolitaireHelpersKt.cardX(2, index, columnSpacing); 
			foundationPoint.y = stackLimitY;
		}
		return foundationPoint;
	}

	@Override
	public final void resetGame() {
		super.resetGame();
		redealCount = 1;
	}
	
	@Override
	public final int getPileCount() {
		return 2;
	}
	@Override
	public final PointF getCardOffset(TCard tcard, int i, int j) {
		PointF pt = super.getCardOffset(tcard, i, j);
		// In wide, unstacked landscape the vertical fan is shortened by 15% of a card height.
		if (wideLayout && !stackedLayout) {
			if (boardView.getDrawWidth() > boardView.getDrawHeight()) {
				pt.y -= TCard.getStandardHeight() * 0.15f;
			}
		}
		return pt;
	}
	
	@Override
	public final boolean canStackCards(TCard tcard, TCard top) {
		if (hintCount==3) return true;
		// An empty slot takes only a 13. Both cards must be face up, of opposite colours, with the
		// moving card one rank lower.
		if (top.type < 0) return tcard.no == 13; 
		if (!tcard.isOpen() || !top.isOpen()) return false;
		if (tcard.isRed() == top.isRed()) return false;
		if (tcard.no + 1 != top.no) return false;
		return true;
	}

	@Override
	public final boolean isSequencePair(TCard bottom, TCard top) {
		// Uses the same rule as canStackCards but without the empty-slot case, and reports whether
		// bottom sits directly under top in a sequence.
		if (hintCount==3) return true;
		if (!bottom.isOpen() || !top.isOpen()) return false;
		if (bottom.isRed() == top.isRed()) return false;
		if (bottom.no + 1 != top.no) return false;
		return true;
	}

	@Override
	public final void setupSize(int w, int h) {
		stackLimitY = computeTopMargin(w, h);
		columnSpacing = SolitaireHelpersKt.gridX(3, 4, w, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		
		layoutCardsHorizontally(w);
		
    	float offsetY = scoreModel.height; 
    	topMargin2 = (int)(stackLimitY + TCard.getStandardHeight() * 1.1 + offsetY);
    	
    	if (1 == gameMode) {
    		columnSpacing = 10;
    		startX = SolitaireHelpersKt.cardRightX(w, 10);
    	} else {
    		startX = 10;
    	}
    	// Reads the top margin again rather than using stackLimitY, which has the score height
    	// added to it only in landscape.
    	startY = (int)(computeTopMargin(w, h) + offsetY);
    	
    	if (w < h) {
        	// In portrait this replaces the earlier value: 1.25 card heights, plus one card height
        	// and 4 px. With a card height of 140 that gives 175 + 144 = 319.
        	topMargin2 = (int) (TCard.getStandardHeight() * 1.25);
    	}
    	if (w < h) {
    		topMargin2 += (TCard.getStandardHeight() + 4);
    	} else {
        	stackLimitY += offsetY;
    		if(gameMode == 0) {
    			// In landscape, mode 0 switches the foundation spacing to an eight-wide grid.
    			columnSpacing = SolitaireHelpersKt.gridX(2, 8, w, 10);
    		}
    	}
    	
    	if (w < h) {
    		if(1 == gameMode) {
    			scoreModel.setPoint(w - scoreModel.width, 0);
    		} else {
        		scoreModel.setPoint(0, 0);
    		}
    	} else {
    		if(1 != gameMode) {
    			scoreModel.setPoint(w - scoreModel.width, 0);
    		} else {
        		scoreModel.setPoint(0, 0);
    		}
    	}
    	
    	if (stackedLayout) {
        	layoutBoard2(w, h);
    	} else if ((w > h) && wideLayout) {
    		startY += TCard.getStandardHeight() * 0.2F;
    		topMargin2 += TCard.getStandardHeight() * 0.5F;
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
