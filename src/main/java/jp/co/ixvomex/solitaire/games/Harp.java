/*
 * Plays a Klondike-based solitaire in which only kings can be picked up or placed on an empty
 * column. Cards of type 4 follow their own stacking and clearing rules. The deal gives columns 1
 * to columnCount cards with only each top card face up, and copies of the deal are kept. tryRedeal
 * and isAccordionLayout decide between clearing, finishing, hinting and reporting a stuck board,
 * using the same base-card-at-index-0 convention for the columns and the stock.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class Harp extends KlondikeBase {
	public Harp(CardGameView boardView, String gameId) {
		super(boardView, gameId);
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final synchronized boolean tryRedeal() {
		// In hint mode (hintCount 3) no redeal is ever attempted.
		if (3 == hintCount) {
			return false;
		}
		// A stock card beyond the base, or any waste card, means play can continue, so the board
		// is only checked for being stuck.
		if (stock.size() > 1) {
			checkStuck();
			return false;
		} else if (waste.size() != 0) {
			checkStuck();
			return false;
		} else {
			int i = 0;
			int i2 = 0;
			// Every column card past the base must be face up; i totals those cards and i2 counts
			// the ones of type 4. A type 4 card is allowed only at index 1, or at index 2 when
			// index 1 is also type 4, so base, type 4, type 4, king passes but base, king, type 4
			// does not.
			for (int i3 = 0; i3 < columnCount; i3++) {
				int size = ((ArrayList) columns.get(i3)).size();
				if (size > 1) {
					int i4 = 1;
					while (i4 < size) {
						TCard tCard = (TCard) ((ArrayList) columns.get(i3)).get(i4);
						if (!tCard.isOpen()) {
							checkStuck();
							return false;
						} else if (tCard.type == 4) {
							if (i4 <= 1 || (i4 == 2 && ((TCard) ((ArrayList) columns.get(i3)).get(1)).type == 4)) {
								i2++;
								i4++;
							} else {
								checkStuck();
								return false;
							}
						} else {
							i4++;
						}
					}
					i += size - 1;
				}
			}
			// With no cards left, or only type 4 cards, the game clears; otherwise
			// tryFinishOrPrompt runs first, and only if it returns false is the auto-move state
			// refreshed while the game runs.
			if (i <= 0 || i == i2) {
				startClear();
				return true;
			}
			if (tryFinishOrPrompt()) {
				return false;
			}
			if (!stopped) {
				updateAutoMoveState();
			}
			return true;
		}
	}

	@Override
	public final void updateBoard() {
		ArrayList dealInitialCards = dealInitialCards();
		// Column n receives n + 1 cards, a staircase of 1 to columnCount, and only each column's
		// last card is turned up.
		int i = 1;
		for (int i2 = 0; i2 < columnCount; i2++) {
			for (int i3 = 0; i3 < i; i3++) {
				addCardToColumn((TCard) dealInitialCards.remove(0), i2, i3);
			}
			i++;
		}
		for (int i4 = 0; i4 < columnCount; i4++) {
			TCard tCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, (ArrayList) columns.get(i4));
			tCard.toOpen(false);
			tCard.touchable = true;
		}
		moveCardsToStock(dealInitialCards, 3, false);
		for (int i5 = 0; i5 < columns.size(); i5++) {
			relayoutColumn(i5, false);
		}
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
	public final boolean allowsColumnMove(int i) {
		ArrayList arrayList = (ArrayList) columns.get(i);
		boolean movable = true;
		// The first face-up card past the base decides: the open part of the column may move only
		// if it starts with a king (rank 13), and a column with no open card cannot move.
		for (int i2 = 1; i2 < arrayList.size(); i2++) {
			TCard tCard = (TCard) arrayList.get(i2);
			if (tCard.isOpen()) {
				if (tCard.no != 13) {
					movable = false;
				}
				return movable;
			}
		}
		return false;
	}

	@Override
	public final boolean canPickCard(TCard tCard) {
		return tCard.no == 13;
	}

	@Override
	public final boolean isStackableCard(TCard tCard) {
		// Face-down cards and cards ranked below 1 never stack; otherwise a column's top card
		// always can, and a buried open card only if it is a king.
		if (!tCard.isClose() && tCard.no >= 1) {
			if (tCard == SolitaireHelpersKt.itemFromEnd(1, (ArrayList) columns.get(tCard.getListIndex()))) {
				return true;
			}
			return canPickCard(tCard);
		}
		return false;
	}

	@Override
	public final void onCardDealt(TCard tCard) {
		tCard.setTableNo(13);
	}

	@Override
	public final synchronized void onSizeChanged(int i, int i2) {
		// Portrait fits columnCount plus two card slots across, while landscape fixes the divisor
		// at 14.
		int drawWidth = boardView.getDrawWidth() / (columnCount + 2);
		if (i > i2) {
			drawWidth = boardView.getDrawWidth() / 14;
		}
		setCardWidth(scaleForScreen(drawWidth, 1.0f, i, i2));
		layoutGame(i, i2);
	}

	@Override
	public final PointF getFoundationPoint(int i) {
		PointF pointF = new PointF();
		pointF.x = SolitaireHelpersKt.cardX(2, i, columnSpacing);
		pointF.y = stackLimitY;
		return pointF;
	}

	@Override
	public final void resetGame() {
		super.resetGame();
		redealCount = 3;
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
	public final PointF getCardOffset(TCard tCard, int i, int i2) {
		// Waste cards fan downward two units each below a drop of 1.3 card heights, so index 3
		// sits 6 + 1.3 × card height down; a card not in the waste gets index -1.
		return new PointF(0.0f, (((float) waste.indexOf(tCard)) * 2.0f) + (((float) TCard.getStandardHeight()) * 1.3f));
	}

	@Override
	public final boolean canStackCards(TCard tCard, TCard tCard2) {
		if (3 == hintCount) {
			return true;
		}
		boolean stackable = false;
		// Onto a base card (type below 0) only a king can go.
		if (tCard2.type < 0) {
			return tCard.no == 13;
		}
		// A card goes onto a type 4 card when it is one rank lower; a jokerType of -1 accepts
		// either colour, and otherwise the type 4 card counts as red for jokerType 1 or 3 and the
		// card must differ from it in colour.
		if (tCard2.type == 4) {
			if (tCard.no + 1 == tCard2.no) {
				int jokerType = tCard2.getJokerType();
				if (-1 == jokerType) {
					return true;
				}
				boolean jokerRed = 1 == jokerType || 3 == jokerType;
				if (tCard.isRed() != jokerRed) {
					return true;
				}
			}
			return false;
		} else if (tCard.type == 4) {
			return false;
		} else {
			if (tCard.isRed() != tCard2.isRed() && tCard.no + 1 == tCard2.no) {
				stackable = true;
			}
			return stackable;
		}
	}

	@Override
	public final void setupSize(int i, int i2) {
		stackLimitY = computeTopMargin(i, i2);
		columnSpacing = SolitaireHelpersKt.gridX(3, 4, i, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		// The gap between cards is 30% of a card width or the free width split over columnCount +
		// 3 gaps, whichever is smaller, and never less than 2.
		cardGap = Math.min((int) (((float) TCard.getStandardWidth()) * 0.3f), (i - (TCard.getStandardWidth() * (columnCount + 2))) / (columnCount + 3));
		cardGap = Math.max(2, cardGap);
		// gameMode 1 centres columnCount + 2 card slots; other modes right-align the columns with
		// a margin of 2.
		if (1 == gameMode) {
			leftMargin = (i - ((TCard.getStandardWidth() + cardGap) * (columnCount + 2) - cardGap)) / 2;
			leftMargin = Math.max(2, leftMargin);
		} else {
			leftMargin = i - 2 - ((TCard.getStandardWidth() + cardGap) * columnCount - cardGap);
		}
		topMargin2 = (int) (((double) stackLimitY) + (((double) TCard.getStandardHeight()) * 1.1d) + ((double) scoreModel.height));
		if (1 == gameMode) {
			columnSpacing = 10;
			startX = SolitaireHelpersKt.cardRightX(i, columnSpacing);
		}
		startY = (int) (((float) computeTopMargin(i, i2)) + scoreModel.height);
		stackLimitY = (int) (((float) stackLimitY) + scoreModel.height);
		if (gameMode == 0) {
			columnSpacing = SolitaireHelpersKt.gridX(2, 8, i, 10);
		}
		// The score goes top-right in landscape for modes other than 1, and in portrait for mode
		// 1; in every other case it goes top-left.
		if (i >= i2) {
			if (1 != gameMode) {
				scoreModel.setPoint(i - scoreModel.width, 0.0f);
			} else {
				scoreModel.setPoint(0.0f, 0.0f);
			}
		} else if (1 == gameMode) {
			scoreModel.setPoint(i - scoreModel.width, 0.0f);
		} else {
			scoreModel.setPoint(0.0f, 0.0f);
		}
	}

	@Override
	public final boolean isAccordionLayout() {
		boolean canAutoFinish = canAutoFinish();
		Iterator<ArrayList<TCard>> it = columns.iterator();
		boolean kingCanMove = false;
		// Only the first column that is down to its base card triggers a scan for open kings with
		// cards on top of them; such a king could move into the empty column and is added as a
		// hint while checkingMoves is set.
		while (it.hasNext()) {
			if (it.next().size() > 1) {
				continue;
			}
			// an empty column: look for kings that could be moved into it
			for (ArrayList arrayList : columns)
				for (TCard tCard : (ArrayList<TCard>) arrayList) {
					if (tCard.isClose() || !canPickCard(tCard) || arrayList.indexOf(tCard) >= arrayList.size() - 1) {
						continue;
					}
					if (checkingMoves) {
						addHintCards(tCard, null);
					}
					kingCanMove = true;
				}
			break;
		}
		// The result is true only when canAutoFinish holds, there are no multiple stacks and no
		// king can move; with multiple stacks the stock's top card is hinted if nothing else is.
		if (canAutoFinish) {
			if (hasMultipleStacks()) {
				if (hintCards.size() == 0) {
					addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), (TCard) null);
				}
				return false;
			}
			return !kingCanMove;
		}
		return false;
	}
}
