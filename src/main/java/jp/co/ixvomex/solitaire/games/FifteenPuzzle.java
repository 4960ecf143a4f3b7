/*
 * Deals cards face up, four to a column, with no stock. A column's top card may move onto another
 * column's top of the same number when that column holds fewer than five cards, or onto a spot of
 * negative type. isAccordionLayout reports whether any such move remains and adds hints while
 * checkingMoves. tryRedeal clears the game once 13 columns each hold five cards, with matching
 * numbers from index 1 up.
 */
package jp.co.ixvomex.solitaire.games;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class FifteenPuzzle extends KlondikeBase {
	public FifteenPuzzle(CardGameView view, String gid) {
		super(view, gid);
	}

	@Override
	public final int getHiddenCardType() {
		return -2;
	}

	@Override
	public final boolean allowsSequenceMove() {
		return false;
	}

	@Override
	public final void setupSize(int width, int height) {
		stackLimitY = 20;
		columnSpacing = SolitaireHelpersKt.gridX(5, 4, width, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally(width);

		Score scoreModel = this.scoreModel;
		scoreModel.setPoint(0, 0);
		topMargin2 = (int) (stackLimitY + scoreModel.height);
		if (width < height) {
			// In portrait the top margin is centred: half the height less 1.4 card heights and
			// four row spacings, so height 1000, card height 100 and spacing 50 give 160.
			topMargin2 = (int) (height / 2 - TCard.getStandardHeight() * 1.4 - rowSpacing * 4);
		}
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height) {
		doubleRow = true;
		int cardWidth = boardView.getDrawWidth() / (columnCount + 1);
		int divisor = width > height ? 6 : 2;
		int n1 = columnCount / 2;
		// The width is the draw width over columnCount / 2 plus 6 in landscape or 2 in portrait;
		// 14 columns in portrait on a 720 width give 80.
		cardWidth = boardView.getDrawWidth() / (divisor + n1);
		setCardWidth(scaleForScreen(cardWidth, 1f, width, height));
		layoutGame(width, height);
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final void updateBoard() {
		boardView.getContext();
		ArrayList dealCards = dealInitialCards();

		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < 4; j++) {
				// Dealing stops when the deck runs out, which can leave later columns short or
				// empty.
				if (dealCards.size() <= 0) {
					break;
				}
				TCard card = (TCard) dealCards.remove(0);
				addCardToColumn(card, i, j);
				card.toOpen(false);
				card.touchable = true;
			}
		}

		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}

		reserveList = CardGame.copyCardLists(columns);

		deckBacks = new ArrayList<>();

		gatherCardsAnime();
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

		if (dest.type < 0) {
			return true;
		}

		int k = dest.getListIndex();
		// A column of five is full, so nothing more may land on it.
		if (((ArrayList) columns.get(k)).size() >= 5) {
			return false;
		}

		return card.no == dest.no;
	}

	@Override
	public final boolean isAccordionLayout() {
		TCard card;

		int foundEmpty = 0;
		// Empty-column hints come only while checkingMoves and only when the first column's first
		// card has table number 0; each column of at most one card counts in foundEmpty.
		if (checkingMoves) {
			card = (TCard) ((ArrayList) columns.get(0)).get(0);
			if (card.tableNo == 0) {
				for (int i = 0; i < columnCount; i++) {
					if (((ArrayList) columns.get(i)).size() <= 1) {
						foundEmpty++;
						card = (TCard) ((ArrayList) columns.get(i)).get(0);
						addHintCards(card, null);
					}
				}
			}
		}

		// Outside checking, any legal move gives false; while checking, moves onto columns longer
		// than one card become hints, and any counted empty column also gives false.
		for (int i = 0; i < columnCount; i++) {
			int size = ((ArrayList) columns.get(i)).size();
			if (size <= 1) {
				continue;
			}
			card = (TCard) ((ArrayList) columns.get(i)).get(size - 1);
			for (int j = 0; j < columnCount; j++) {
				if (j == i) {
					continue;
				}

				size = ((ArrayList) columns.get(j)).size();
				TCard dest = (TCard) ((ArrayList) columns.get(j)).get(size - 1);
				if (canStackCards(card, dest)) {
					if (checkingMoves) {
						if (size > 1) {
							addHintCards(card, null);
						}
					} else {
						return false;
					}
				}
			}
		}

		return foundEmpty <= 0;
	}

	@Override
	public final synchronized boolean tryRedeal() {
		if (hintCount == 3) {
			return false;
		}

		// Only columns of exactly five count, and their cards from index 1 on must share a number
		// or the stuck check runs.
		int congruent = 0;
		for (int i = 0; i < columnCount; i++) {
			ArrayList list = (ArrayList) columns.get(i);
			int size = list.size();
			if (size != 5) {
				continue;
			}

			TCard bottom = (TCard) list.get(1);
			int n1 = bottom.no;
			for (int n = 2; n < size; n++) {
				int n2 = ((TCard) list.get(n)).no;
				if (n1 != n2) {
					checkStuck();
					return false;
				}
			}
			congruent++;
		}

		if (congruent == 13) {
			startClear();
			return true;
		}

		checkStuck();
		return false;
	}

	@Override
	public final void onCardDealt(TCard card) {
	}

}
