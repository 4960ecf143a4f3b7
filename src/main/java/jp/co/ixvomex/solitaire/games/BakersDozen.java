/*
 * Runs a KlondikeBase game with thirteen columns (eight when gameId is "85") and four foundations,
 * where only single cards move between columns. updateBoard deals the cards and saves the dealt
 * columns in reserveList, and onDealReady copies them back to restore that deal. setupSize,
 * onSizeChanged, getFoundationPoint, getColumnBottom and getCardPoint share the margin and spacing
 * fields and switch between one and two rows by orientation and game id. tryRedeal and
 * isAccordionLayout scan column tops to find the clear state or remaining moves, both through
 * canStackCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class BakersDozen extends KlondikeBase {
	/**
	 * Counts are set before the lists are created, so the number of column lists matches the
	 * variant: 13 by default, 8 for "85", with 4 foundations either way.
	 */
	public BakersDozen(CardGameView view, String id) {
		super(view, id);
		columnCount = 13;
		foundationCount = 4;
		if (gameId.equals("85")) {
			columnCount = 8;
		}
		int i = 0;
		for (i = 0; i < columnCount; i++) {
			columns.add(new ArrayList());
		}
		for (i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList());
		}
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final synchronized boolean tryRedeal() {
		// When hintCount is 3 no scan is made; canStackCards also accepts any pair in that state.
		if (hintCount == 3) {
			return false;
		}
		// count adds, for each column holding more than one card, the cards above its first one;
		// columns of sizes 1, 2 and 4 (in order) give 0 + 1 + 3 = 4.
		int count = 0;
		for (int i = 0; i < columnCount; i++) {
			int n = columns.get(i).size();
			if (n > 1) {
				if (n == 2) {
					count++;
				} else {
					// every card above the second one must continue the sequence
					TCard before = columns.get(i).get(1);
					for (int j = 2; j < n; j++) {
						TCard after = columns.get(i).get(j);
						// With default rules this needs after.no + 1 == before.no, so a 10
						// followed by a 9 passes.
						if (canStackCards(after, before)) {
							before = after;
						} else {
							// The first out-of-order card ends the scan: checkStuck runs and no
							// clear is started.
							checkStuck();
							return false;
						}
					}
					count += n - 1;
				}
			}
		}

		// A positive count means some column still holds extra cards; zero means every column has
		// at most one card, so startClear runs and true is returned.
		if (count > 0) {
			if (tryFinishOrPrompt()) {
				return false;
			}
			if (!stopped)
				updateAutoMoveState();
		} else {
			startClear();
			return true;
		}
		return false;
	}

	@Override
	public final int getHiddenCardType() {
		// "85" yields -2 and every other id -1; canStackCards treats both types specially.
		if (gameId.equals("46")) {
			return -1;
		} else if (gameId.equals("85")) {
			return -2;
		}
		return -1;
	}

	@Override
	public final void updateBoard() {
		boardView.getContext();
		ArrayList<TCard> cards = dealInitialCards();

		// Columns get 4 cards by default, 6 for "85" after one card goes to each foundation; with
		// a 52-card deck that is 13 × 4 = 52 or 4 + 8 × 6 = 52, and dealing stops early if the
		// deck runs out.
		int cardCount = 4;
		if (gameId.equals("85")) {
			cardCount = 6;
			// each foundation starts with a base card taken from the deck
			for (int i = 0; i < foundationCount; i++) {
				TCard card = CardGame.takeCard(cards, 1, -1);
				card.toOpen(false);
				card.touchable = true;
				card.setListTypeIndex(1, i);
				foundations.get(i).add(card);
				card.setPoint(getFoundationPoint(i));
			}
		}
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < cardCount; j++) {
				if (cards.size() > 0) {
					TCard card = cards.remove(0);
					addCardToColumn(card, i, j);
					card.toOpen(false);
					card.touchable = true;
				}
			}
		}
		// Kings are rearranged before relayout and before the snapshots below, so both see the
		// final order.
		rearrangeKings();
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}

		deckBacks = CardGame.copyCards(stock);
		// reserveList is the deal that onDealReady later restores.
		reserveList = CardGame.copyCardLists(columns);

		gatherCardsAnime();
	}

	@Override
	public final boolean isAcesAndKings() {
		return gameId.equals("85") == false;
	}

	@Override
	public final boolean allowsSequenceMove() {
		return false;
	}

	@Override
	public final void onDealReady() {
		// Every column card and all foundation cards except the kept base cards leave allCards and
		// tableauCards, then the restored columns are registered again.
		stopGame();
		resetTime();
		for (ArrayList<TCard> cards : columns) {
			for (TCard card : cards) {
				allCards.remove(card);
				tableauCards.remove(card);
			}
		}
		boolean isTune = gameId.equals("85");
		// keep only the base cards of each foundation
		for (ArrayList<TCard> cards : foundations) {
			int i = -1;
			for (TCard card : cards) {
				i++;
				if (i == 0 || isTune && i == 1)
					continue;
				allCards.remove(card);
				tableauCards.remove(card);
			}
			// Each foundation must hold at least one card, and two for "85".
			TCard card1 = cards.get(0);
			TCard card2 = null;
			if (isTune)
				card2 = cards.get(1);
			cards.clear();
			cards.add(card1);
			if (card2 != null)
				cards.add(card2);
		}
		// restore the columns saved when the game was dealt
		columns = CardGame.copyCardLists(reserveList);
		for (ArrayList<TCard> cards : columns) {
			int i = -1;
			for (TCard card : cards) {
				i++;

				if (i == 0) {
					tableauCards.add(card);
				} else {
					allCards.add(card);
				}
			}
		}

		// Uses the same lock as the synchronized methods of this class.
		synchronized (this) {
			refreshViews();
		}
		resetGame();

		soundId = AppBean.playSound("se_move");
		gatherCardsAnime();
	}

	@Override
	public final void onCardDealt(TCard card) {
	}

	@Override
	public final synchronized TCard getDropTarget(TCard card, float x, float y) {
		// For "85", foundation tops are checked from the last index down before the base search;
		// the dragged card and tops canPickCard rejects are skipped, and each foundation must be
		// non-empty.
		if (gameId.equals("85")) {
			for (int i = foundations.size() - 1; i >= 0; i--) {
				ArrayList<TCard> foundation = foundations.get(i);
				TCard target = foundation.get(foundation.size() - 1);
				if (target == card || !canPickCard(target))
					continue;
				if (target.contains(x, y)) {
					return target;
				}
			}
		}
		return super.getDropTarget(card, x, y);
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height) {
		if (gameId.equals("85")) {
			// For "85" the board's draw size replaces the passed width and height.
			width = boardView.getDrawWidth();
			height = boardView.getDrawHeight();
		}
		doubleRow = false;
		// Two rows are used in portrait unless the screen is wide and there are at most 10
		// columns.
		if (width < height && (MyHelpers.isWideScreen() == false || columnCount > 10)) {
			// 2段レイアウト
			doubleRow = true;
		}

		// With 13 columns the width is split into 14 parts in one row, or 13 / 2 + 4 = 10 parts in
		// two rows.
		int lw = boardView.getDrawWidth() / (columnCount + 1);
		if (doubleRow) {
			lw = boardView.getDrawWidth() / (columnCount / 2 + 4);
		}
		float scaleX = 1.0f;
		if (gameId.equals("85") && width > height) {
			// In landscape "85" the four foundations share 90% of the height, each 1.5 times card
			// width tall; a height of 1000 gives 150.
			int ch = (int) (height * 0.9 / foundationCount / 1.5);
			lw = Math.min(boardView.getDrawWidth() / (columnCount + 2), ch);
			scaleX = 0.95f;
		}
		int cardSize = scaleForScreen(lw, scaleX, width, height);
		setCardWidth(cardSize);

		layoutGame(width, height);
	}

	@Override
	public final PointF getFoundationPoint(int index) {
		PointF pt = new PointF();
		// Landscape "85" stacks the foundations vertically; portrait places them four to a grid
		// row; otherwise they sit in one row at stackLimitY.
		if (gameId.equals("85") && boardView.getDrawWidth() > boardView.getDrawHeight()) {
			// 横レイアウト
			pt.x = columnSpacing;
			pt.y = SolitaireHelpersKt.cardY(3, index, stackLimitY);
			return pt;
		} else if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
			// 2段レイアウト
			pt.x = SolitaireHelpersKt.gridColumnX(index, 4, TCard.getStandardWidth() + 3, columnSpacing);
			pt.y = SolitaireHelpersKt.cardY(1, index / 4, stackLimitY);
		} else {
			pt.x = SolitaireHelpersKt.cardX(3, index, columnSpacing);
			pt.y = stackLimitY;
		}
		return pt;
	}

	@Override
	public final int getColumnBottom(int columnIndex) {
		if (gameId.equals("85")) {
			if (boardView.getDrawWidth() > boardView.getDrawHeight()) {
				return super.getColumnBottom(columnIndex);
			} else {
				// In portrait "85" the first half of the columns stops 5% of a card height above
				// stackLimitY; the rest run to the board bottom.
				int bottom = boardView.getDrawHeight() - CardGame.topMargin;
				if (columnIndex < columnCount / 2) {
					bottom = (int) (stackLimitY - TCard.getStandardHeight() * 0.05f);
				}
				return bottom;
			}
		} else {
			return super.getColumnBottom(columnIndex);
		}
	}

	@Override
	public final PointF getCardPoint(int cardIndex, int pileIndex) {
		if (gameId.equals("85")) {
			if (boardView.getDrawWidth() > boardView.getDrawHeight()) {
				// In landscape "85" the first half of the columns starts at leftMargin and the
				// rest start after one card width, columnSpacing and cardGap; with 8 columns,
				// index 4 becomes position 0 on the right.
				if (cardIndex < columnCount / 2) {
					float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, cardIndex, leftMargin);
					float y = this.topMargin2 + pileIndex * this.rowSpacing;
					return new PointF(x, y);
				} else {
					// the right half starts after the foundation column
					int left = TCard.getStandardWidth() + columnSpacing + cardGap;
					float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, cardIndex - columnCount / 2, left);
					float y = this.topMargin2 + pileIndex * this.rowSpacing;
					return new PointF(x, y);
				}
			} else {
				// 縦向きは2段
				int m = columnCount / 2;
				getColumnBottom(cardIndex);
				if (cardIndex < m) {
					float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, cardIndex, leftMargin);
					float y = topMargin2 + pileIndex * rowSpacing;
					return new PointF(x, y);
				} else {
					float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, cardIndex - m, leftMargin);
					// The lower row begins 1.05 card heights below stackLimitY, matching the 0.05
					// gap in getColumnBottom.
					float y = stackLimitY + TCard.getStandardHeight() * 1.05f + pileIndex * rowSpacing;
					return new PointF(x, y);
				}
			}
		} else {
			return super.getCardPoint(cardIndex, pileIndex);
		}
	}

	@Override
	public final int getPileCount() {
		return 1;
	}

	@Override
	public final boolean canStackCards(TCard destCard, TCard srcCard) {
		// A card of type -1 or -2 stacks only in "85"; otherwise the numbers must differ by one,
		// so dest 6 with src 7 passes.
		if (hintCount == 3) {
			return true;
		} else if (srcCard.type == -1 || srcCard.type == -2) {
			return (gameId.equals("85"));
		} else {
			return (destCard.no + 1 == srcCard.no);
		}
	}

	@Override
	public final void setupSize(int lcdWidth, int lcdHeight) {
		stackLimitY = computeTopMargin(lcdWidth, lcdHeight);
		if (lcdWidth > lcdHeight) {
			stackLimitY = (int) (TCard.getStandardHeight() * 0.1f + stackLimitY);
		}
		columnSpacing = SolitaireHelpersKt.gridX(5, 4, lcdWidth, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally(lcdWidth);
		topMargin2 = (int) (TCard.getStandardHeight() * 1.25);

		// Centers the four foundations: width 1000, card 100 and gap 10 give (1000 - 430) / 2 =
		// 285.
		columnSpacing = (lcdWidth - (foundationCount * (TCard.getStandardWidth() + cardGap) - cardGap)) / 2;

		Score sc = scoreModel;
		if (gameId.equals("85")) {
			if (boardView.getDrawWidth() > boardView.getDrawHeight()) {
				stackLimitY = (int) (TCard.getStandardHeight() * 0.1f + computeTopMargin(lcdWidth, lcdHeight));
				columnSpacing = (lcdWidth - TCard.getStandardWidth()) / 2;
				topMargin2 = (int) (TCard.getStandardHeight() * 0.1f + stackLimitY);

				leftMargin = 10;

				leftMargin = Math.max(topMargin2, columnSpacing - (TCard.getStandardWidth() + cardGap) * columnCount / 2);
			} else {
				stackLimitY = (int) ((lcdHeight - TCard.getStandardHeight()) / 2);
				topMargin2 = (int) (sc.height + 10);
				// Centers half of the columns: 8 columns of 110 give 440 - 10 = 430, so (1000 -
				// 430) / 2 = 285.
				leftMargin = (lcdWidth - (columnCount * (TCard.getStandardWidth() + cardGap) / 2 - cardGap)) / 2;
			}
		}
		sc.setPoint(0, 0);
	}

	/**
	 * Returns false when a move exists; in checking mode both passes only collect hints and the
	 * method returns true.
	 */
	@Override
	public final boolean isAccordionLayout() {
		boolean ok = false;
		boolean move;

		for (int i = 0; i < columnCount; i++) {
			if (columns.get(i).size() > 1) {
				TCard srcCard = columns.get(i).get(columns.get(i).size() - 1);
				if (canMoveToFoundation(srcCard)) {
					if (checkingMoves == false) {
						// A scheduled auto move ends the scan at once; a candidate that could not
						// be scheduled still makes the method return false after this pass.
						move = scheduleAutoMove(srcCard, -1);
						if (move) {
							return false;
						} else {
							ok = true;
						}
					} else {
						addHintCards(srcCard, null);
					}
				}
			}
		}
		if (ok) {
			return false;
		}

		// 移動
		for (int i = 0; i < columnCount; i++) {
			if (columns.get(i).size() > 1) {
				TCard srcCard = columns.get(i).get(columns.get(i).size() - 1);

				for (int j = 0; j < columnCount; j++) {
					int minus = 1;
					if (gameId.equals("85")) {
						minus = 0;
					}
					// "85" allows a destination column with one card; other ids need at least two.
					if (j != i && columns.get(j).size() > minus) {
						TCard destCard = columns.get(j).get(columns.get(j).size() - 1);

						if (canStackCards(srcCard, destCard)) {
							if (checkingMoves == false) {
								return false;
							}
							addHintCards(srcCard, null);
						}
					}
				}
			}
		}
		return true;
	}

}
