/*
 * Runs a Klondike-style deal with seven columns and four foundations, where cards build down in
 * alternating colours. Game ids 93, 94 and 101 change the rules in a few places. onSizeChanged
 * chooses the card width and the stacked-layout flag, and setupSize then derives margins and
 * positions from them. updateBoard deals the columns and the stock and keeps copies of both.
 * tryRedeal decides whether the board is done, finishable or stuck. While hintCount is 3,
 * canStackCards and isSequencePair accept any pair.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class EashHaven extends KlondikeBase {

	public EashHaven(CardGameView view, String gid) {
		super(view, gid);
		autoStock = false;
		wideLayout = GameOptions.INSTANCE.easyStockOpen;

		// The count must be set before the loop below, which uses it as its bound; the loop body
		// is empty, and the counter advances only through the value addEmptyList returns.
		columnCount = 7;
		// creates the column piles
		for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
		}
		foundationCount = 4;
		// creates the foundation piles
		for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {
		}
	}

	@Override
	public final void onCardDealt(TCard card) {
		// Only game ids 94 and 101 mark dealt cards with table number 13; any other id leaves the
		// card unchanged.
		if (gameId.equals("94") || gameId.equals("101")) {
			card.setTableNo(13);
		}
	}

	@Override
	public final void setupSize(int width, int height) {
		// topMargin2 is derived from the bare margin: 1.1 card heights plus the score height below
		// it. Only at the end is stackLimitY itself pushed down by the score height, so margin 20,
		// card height 100 and score height 30 give topMargin2 160 and a final stackLimitY of 50.
		stackLimitY = computeTopMargin(width, height);
		columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally(width);

		Score scoreModel = this.scoreModel;
		topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.1 + scoreModel.height);
		if (1 == gameMode) {
			columnSpacing = 10;
			startX = SolitaireHelpersKt.cardRightX(width, 10);
		} else {
			startX = 10;
		}
		startY = (int) (computeTopMargin(width, height) + scoreModel.height);
		scoreModel.setPoint(0, 0);
		stackLimitY = (int) (stackLimitY + scoreModel.height);

		if (stackedLayout) {
			layoutBoard2(width, height);
		}
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height) {
		// The stacked layout applies only in landscape with the classic option off, and it is set
		// before layoutGame because setupSize and getFoundationPoint read it. The base width is
		// the draw width over columnCount + 1, or over 12 in landscape, so 960 gives 120 or 80
		// before scaling.
		stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && width > height;
		int row = boardView.getDrawWidth() / (columnCount + 1);
		if (width > height) {
			row = boardView.getDrawWidth() / 12;
		}
		int cardWidth = scaleForScreen(row, 1f, width, height);
		setCardWidth(cardWidth);
		layoutGame(width, height);
	}

	@Override
	public final int getStockCount() {
		return getStockRows();
	}

	@Override
	public final void updateBoard() {
		ArrayList dealCards = dealInitialCards();
		// Game 101 deals a triangle of 28 face-up cards, with column i getting i + 1 cards. Other
		// ids deal three cards per column, 21 in all, and turn up only the third.
		if (gameId.equals("101")) {
			int n = 1;
			for (int i = 0; i < columnCount; i++) {
				for (int j = 0; j < n; j++) {
					TCard card = (TCard) dealCards.remove(0);
					addCardToColumn(card, i, j);
					card.touchable = true;
					card.toOpen(false);
				}
				n++;
			}
		} else {
			for (int i = 0; i < columnCount; i++) {
				for (int j = 0; j < 3; j++) {
					TCard card = (TCard) dealCards.remove(0);
					addCardToColumn(card, i, j);
					card.touchable = true;
					if (j == 2) {
						card.toOpen(false);
					}
				}
			}
		}

		moveCardsToStock(dealCards, 3, false);

		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}

		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final synchronized boolean tryRedeal() {
		if (hintCount == 3) {
			return false;
		}
		// A stock holding more than one card, or a non-empty waste, means the game cannot be done,
		// so only the stuck check runs.
		if (stock.size() > 1) {
			checkStuck();
			return false;
		}
		if (waste.size() != 0) {
			checkStuck();
			return false;
		}

		int numberFound = 0;
		// In each column longer than one card, the card at index 1 must be open and each later
		// card must stack on the one before it. A column of 4 checks index 2 on 1 and 3 on 2, then
		// adds 3 to numberFound.
		for (int i = 0; i < columnCount; i++) {
			int size = ((ArrayList) columns.get(i)).size();
			if (size > 1) {
				TCard bottom = (TCard) ((ArrayList) columns.get(i)).get(1);
				if (!bottom.isOpen()) {
					checkStuck();
					return false;
				}
				if (size == 2) {
					numberFound++;
				} else {
					for (int n = 2; n < size; n++) {
						TCard second = (TCard) ((ArrayList) columns.get(i)).get(n);
						if (!canStackCards(second, bottom)) {
							checkStuck();
							return false;
						}
						bottom = second;
					}
					numberFound += size - 1;
				}
			}
		}
		// If no card is counted, every column holds at most one card and the game clears.
		if (numberFound > 0) {
			if (tryFinishOrPrompt()) {
				return false;
			}
			if (!stopped) {
				updateAutoMoveState();
			}
			return true;
		}

		startClear();
		return true;
	}

	@Override
	public final int getPileCount() {
		return 1;
	}

	@Override
	public final boolean canStackCards(TCard card, TCard dest) {
		if (hintCount == 3) {
			return true;
		}

		// A negative dest type is treated as an open spot: game 93 accepts any card there, and
		// other ids accept only number 13. Otherwise a 6 may go on a 7 of the other colour.
		if (dest.type < 0) {
			if (gameId.equals("93")) {
				return true;
			}
			return card.no == 13;
		} else {
			if (card.isRed() == dest.isRed()) {
				return false;
			}
			return card.no + 1 == dest.no;
		}
	}

	@Override
	public final boolean isStackableCard(TCard card) {
		return isMovableSequence(card);
	}

	@Override
	public final synchronized ArrayList getCardsInRect(float x, float y) {
		return getMovableCards(x, y);
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (!isPlaying()) {
			return true;
		} else if (card.getListType() == 2) {
			dealFromStock2();
		} else {
			if (super.onSingleTap(card)) {
				return true;
			}
		}

		return true;
	}

	@Override
	public final void resetGame() {
		super.resetGame();
		redealCount = 0;
	}

	@Override
	public final PointF getFoundationPoint(int index) {
		PointF pt = new PointF();
		// Portrait uses a four-wide grid starting at row 1, the stacked layout uses one column
		// starting at row 2, and the wide layout uses a single row at stackLimitY.
		if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
			pt.x = SolitaireHelpersKt.gridColumnX(index, 4, TCard.getStandardWidth() + 3, columnSpacing);
			pt.y = SolitaireHelpersKt.cardY(1, index / 4, stackLimitY);
		} else if (stackedLayout) {
			pt.x = SolitaireHelpersKt.gridColumnX(index, 1, TCard.getStandardWidth() + 2, columnSpacing);
			pt.y = SolitaireHelpersKt.cardY(2, index, stackLimitY);
		} else {
			pt.x = SolitaireHelpersKt.cardX(2, index, columnSpacing);
			pt.y = stackLimitY;
		}
		return pt;
	}

	@Override
	public final boolean isSequencePair(TCard card, TCard second) {
		if (hintCount == 3) {
			return true;
		}

		if (!card.isOpen() || !second.isOpen()) {
			return false;
		}
		return card.isRed() != second.isRed() && card.no + 1 == second.no;
	}

	@Override
	public final boolean isAccordionLayout() {
		// Hints the last stock card only when no hints exist yet.
		if (!canAutoFinish()) {
			return false;
		}
		if (!hasMultipleStacks()) {
			return true;
		}
		if (hintCards.size() == 0) {
			TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
			addHintCards(topCard, null);
		}
		return false;
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final boolean isAcesAndKings() {
		return false;
	}
}
