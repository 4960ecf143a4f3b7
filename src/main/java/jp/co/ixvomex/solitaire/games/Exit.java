/*
 * Plays a pairing game on columns that each sit on an untouchable base card. Two column tops
 * accepted by canPair go onto one foundation pile, either by dropping one card on the other or, in
 * touch mode 2, by tapping. pairToFoundation performs each pair move and records it for auto-play,
 * and applyUndoMove moves a card between a column and the foundation. Base cards live in
 * tableauCards and playable cards in allCards; onDealReady and restoreState both rebuild that
 * split from column lists. tryRedeal clears the game once only base cards remain.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Exit extends TableauBase {
	/**
	 * Holds the paired-off cards in removal order; buildPileMap registers it under key 1, the list
	 * type that pairToFoundation gives its cards.
	 */
	public ArrayList foundation;

	public Exit(CardGameView view, String gid) {
		super(view, gid);
	}

	@Override
	public final SparseArray buildPileMap() {
		SparseArray piles = super.buildPileMap();
		ArrayList all = new ArrayList();
		all.add(foundation);
		piles.put(1, all);
		return piles;
	}

	@Override
	public final boolean allowsSequenceMove() {
		return false;
	}

	@Override
	public final void setupSize(int width, int height) {
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally(width);

		Score scoreModel = this.scoreModel;
		scoreModel.setPoint(0, 0);
		// topMargin2 is at least 15, otherwise score height plus 6, so a score 30 high gives 36.
		// columnSpacing and stackLimitY serve as the foundation point, which sits one card height
		// plus 10 above the bottom: 690 for height 800 and card height 100.
		topMargin2 = Math.max(3 * 5, (int) scoreModel.height + 6);

		columnSpacing = SolitaireHelpersKt.cardRightX(width, 10);
		stackLimitY = height - TCard.getStandardHeight() - 10;
	}

	@Override
	public final float getAnimRatio() {
		return animDelayMs == 800 ? 0.4f : 0.2f;
	}

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> droppedCards, TCard target) {
		if (!isPlaying()) {
			return false;
		}

		// Only a drop on a column card can pair, and it uses the first dropped card; every other
		// target is refused.
		if (target.getListType() == 0) {
			return pairToFoundation(droppedCards.get(0), target);
		}

		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// The base handler gets the first chance; a column card tries to pair only when the base
		// handler declines. The result is true on every path.
		if (super.onSingleTap(card)) {
			return true;
		}

		if (!isPlaying()) {
			return true;
		} else if (card.getListType() == 0) {
			tryPlaceCard(card);
		}

		return true;
	}

	@Override
	public final boolean tryPlaceCard(final TCard card) {
		// Tap pairing needs the tapped card to be the top of its column. The scan skips columns
		// holding only their base card, as well as the card itself, and pairs with the first top
		// card canPair accepts. With no match it plays the cancel sound and flashes the card.
		if (GameOptions.INSTANCE.touchMode == 2) {
			if (card.getListType() == 0 && card == SolitaireHelpersKt.itemFromEnd(1, (ArrayList) columns.get(card.getListIndex()))) {
				for (ArrayList list : columns) {
					int size = list.size();
					if (size <= 1) {
						continue;
					}

					final TCard bottomCard = (TCard) list.get(size - 1);
					if (bottomCard == card) {
						continue;
					}
					if (canPair(card, bottomCard)) {
						return pairToFoundation(card, bottomCard);
					}
				}
			}
			AppBean.playSound("se_cancel");
			flashCard(card);
			return false;
		} else {
			AppBean.playSound("se_cancel");
			return false;
		}
	}

	@Override
	public final synchronized ArrayList getCardsInRect(float x, float y) {
		ArrayList cards = super.getCardsInRect(x, y);
		// A hit counts only when its first card lies in a column; anything else gives null.
		if (cards != null) {
			TCard card = (TCard) cards.get(0);
			if (card.getListType() == 0) {
				return cards;
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getDropTarget(final TCard card, float x, float y) {
		// Returns the first column top, in index order, that is visible, touchable and not the
		// dragged card, lies in another column, and has the pointer above the column bottom and
		// within its x range.
		for (int i = 0; i < columnCount; i++) {
			ArrayList list = (ArrayList) columns.get(i);
			int size = list.size();
			if (size <= 0) {
				continue;
			}
			final TCard bottomCard = (TCard) list.get(size - 1);
			if (bottomCard == card) {
				continue;
			}
			if (bottomCard.hidden || !bottomCard.touchable) {
				continue;
			}
			if (card.getListType() == 0 && i == card.getListIndex()) {
				continue;
			}
			float limitY = getColumnBottom(i);
			if (y >= limitY) {
				continue;
			}
			if (bottomCard.containsX(x)) {
				return bottomCard;
			}
		}
		return null;
	}

	// Takes the card out of its current pile and adds it to the new one.
	@Override
	public final void applyUndoMove(TCard card, int listType, int listIndex, boolean touchable) {
		int oldType = card.getListType();
		// Type 0 means a column and needs a non-negative index; type 1 means the foundation; for
		// other types only the card's list fields change.
		if (oldType != 0) {
			if (oldType == 1) {
				foundation.remove(card);
			}
		} else if (card.getListIndex() >= 0) {
			((ArrayList) columns.get(card.getListIndex())).remove(card);
		}
		card.setListTypeIndex(listType, listIndex);
		int newType = card.getListType();
		if (newType != 0) {
			if (newType == 1) {
				foundation.add(card);
			}
		} else if (card.getListIndex() >= 0) {
			((ArrayList) columns.get(card.getListIndex())).add(card);
		}
		card.touchable = touchable;
		bringToFront(card);
	}

	@Override
	public final void redrawBoard() {
		relayoutColumns();
		onFinishTap();
	}

	/**
	 * Moves a matching pair from the tableau onto the discard pile.
	 */
	public final boolean pairToFoundation(final TCard card1a, final TCard card2a) {
		if (!canPair(card1a, card2a)) {
			return false;
		}

		synchronized (this) {
			// Recording comes before the move: ibKey is the foundation size before the pair lands,
			// and the indexes are read while both cards are still in their columns, since indexOf
			// gives -1 after removal.
			if (autoPlayManager.recording) {
				int ibKey = foundation.size();

				int i1 = ((ArrayList) columns.get(card1a.getListIndex())).indexOf(card1a);
				int i2 = ((ArrayList) columns.get(card2a.getListIndex())).indexOf(card2a);

				autoPlayManager.addDoubleMove(0, card1a.getListIndex(), i1, 0, card2a.getListIndex(), i2, 0, ibKey);
			}

			((ArrayList) columns.get(card1a.getListIndex())).remove(card1a);
			card1a.setListType(1);
			foundation.add(card1a);

			((ArrayList) columns.get(card2a.getListIndex())).remove(card2a);
			card2a.setListType(1);
			foundation.add(card2a);

			enableTopStockCard();

			boardView.addEndAction(new Runnable() {
				@Override
				public final void run() {
					onFinishTap();
				}
			});

			ArrayList cards = new ArrayList();
			cards.add(card1a);
			cards.add(card2a);
			// Both cards get the same target point, so the pair ends stacked on the single
			// foundation spot.
			PointF ptStart = getFoundationPoint(0);
			ArrayList points = new ArrayList();
			points.add(ptStart);
			points.add(ptStart);
			bringToFront(card1a);
			bringToFront(card2a);
			AppBean.playSound("se_put_l");
			if (GameOptions.INSTANCE.stateReady) {
				boardView.addEndAction(new Runnable() {
					@Override
					public final void run() {
						highlightCard(card1a, false, false);
					}
				});
			}
			boardView.animateToPoints(cards, points, 0.25f, 0, true, false);
		}

		return true;
	}

	public final boolean canPair(TCard card1, TCard card2) {
		// Two numbers summing to 11 (4 and 7) pair, as do two 11s, or two different numbers of 12
		// or more with different type values (12 and 13); two 12s fail.
		if (card1.no + card2.no == 11) {
			return true;
		} else if (card1.no == 11 && card2.no == 11) {
			return true;
		} else {
			return (card1.no >= 12 && card2.no >= 12) && (card1.no != card2.no) && (card1.type != card2.type);
		}
	}

	@Override
	public final PointF getFoundationPoint(int index) {
		return new PointF(columnSpacing, stackLimitY);
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final boolean isAccordionLayout() {
		// Looks for a pair between the tops of two different columns that each hold more than
		// their base card. Outside move checking the first pair gives false. While checkingMoves,
		// each pair becomes a hint and the result is true; each column pair is visited in both
		// orders.
		for (int i = 0; i < columnCount; i++) {
			int size = ((ArrayList) columns.get(i)).size();
			if (size <= 0) {
				continue;
			}
			final TCard card = (TCard) ((ArrayList) columns.get(i)).get(size - 1);
			for (int j = 0; j < columnCount; j++) {
				int destSize = ((ArrayList) columns.get(j)).size();
				if (destSize <= 0) {
					continue;
				}
				final TCard bottomCard = (TCard) ((ArrayList) columns.get(j)).get(destSize - 1);
				if (j != i && size > 1 && destSize > 1 && canPair(card, bottomCard)) {
					if (checkingMoves) {
						addHintCards(card, bottomCard);
					} else {
						return false;
					}
				}
			}
		}
		return true;
	}

	// Deals the whole deck face up, one card to each column in turn, on top of each column's base
	// card. The base cards stay untouchable, so no card can be paired with an empty column.
	@Override
	public final void updateBoard() {
		ArrayList<TCard> deck = new ArrayList<TCard>(allCards);
		for (int i = 0; i < columnCount; i++) {
			TCard base = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
			base.touchable = false;
			addCardToColumn(base, i, 0);
		}
		// Card i goes to column i % columnCount at position i / columnCount, so with 8 columns
		// card 10 lands in column 2 at position 1.
		for (int i = 0; i < deck.size(); i++) {
			TCard card = deck.get(i);
			card.toOpen(false);
			card.touchable = true;
			addCardToColumn(card, i % columnCount, i / columnCount);
		}
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final void onDealReady() {
		stopGame();
		resetTime();
		// Current cards leave allCards and tableauCards, foundation cards included, so the
		// restored layout is not added on top of them.
		for (TCard card : (ArrayList<TCard>) foundation) {
			allCards.remove(card);
		}
		for (ArrayList<TCard> pile : (ArrayList<ArrayList<TCard>>) columns) {
			for (TCard card : pile) {
				allCards.remove(card);
				tableauCards.remove(card);
			}
		}
		foundation.clear();

		columns = CardGame.copyCardLists(reserveList);
		// As in restoreState, the first card of each pile is the base and goes to tableauCards;
		// the rest go to allCards.
		for (ArrayList<TCard> pile : (ArrayList<ArrayList<TCard>>) columns) {
			int k = -1;
			for (TCard card : pile) {
				k++;
				if (k == 0) {
					tableauCards.add(card);
				} else {
					allCards.add(card);
				}
			}
		}
		refreshViews();
		resetGame();
		soundId = AppBean.playSound("se_move");
		gatherCardsAnime();
	}

	@Override
	public final void restoreState(Bundle bundle) {
		// Nothing is restored without a bundle or a non-negative time entry; the keys read are
		// those saveState writes.
		if (bundle == null) {
			return;
		}
		long seconds = bundle.getLong("time", -1);
		if (seconds < 0) {
			return;
		}
		elapsedBase = seconds;
		super.restoreState(bundle);

		score = (int) bundle.getLong("score", 0);
		ArrayList<ArrayList<TCard>> shuffle = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
		columns = shuffle;
		ArrayList<TCard> reserve = (ArrayList<TCard>) bundle.getSerializable("alignment");
		foundation = reserve;
		ArrayList<ArrayList<TCard>> retryShuffle = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("retryShuffle");
		reserveList = retryShuffle;
		if (CardGame.undoManager != null) {
			CardGame.undoManager.restore(bundle);
		}
		for (ArrayList<TCard> pile : shuffle) {
			TCard card = (TCard) pile.get(0);
			tableauCards.add(card);
			for (int i = 1; i < pile.size(); i++) {
				card = (TCard) pile.get(i);
				allCards.add(card);
			}
		}
		// Foundation cards count among allCards too.
		if (reserve.size() > 0) {
			for (int i = 0; i < reserve.size(); i++) {
				TCard card = (TCard) reserve.get(i);
				allCards.add(card);
			}
		}
		recordAndLog();
	}

	@Override
	public final void saveState(Bundle bundle) {
		if (!isPlaying()) {
			return;
		}
		super.saveState(bundle);

		bundle.putLong("score", score);
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("alignment", foundation);
		bundle.putSerializable("retryShuffle", reserveList);
		if (CardGame.undoManager != null) {
			CardGame.undoManager.save(bundle);
		}
	}

	@Override
	public final synchronized void revealColumn(int uiIndex, boolean animate) {
		// The animate flag is ignored; the column is always relaid out with true.
		relayoutColumn(uiIndex, true);
	}

	@Override
	public final void refreshViews() {
		Context context = boardView.getContext();
		for (TCard card : (ArrayList<TCard>) allCards) {
			card.load(context);
		}
		for (TCard card : (ArrayList<TCard>) tableauCards) {
			card.load(context);
		}

		// All foundation cards go to one point. Each column counter starts at -2 and is clamped at
		// 0, so the base and the first dealt card share position 0, matching updateBoard, and
		// later cards follow at 1, 2 and so on.
		int ui1 = -1;
		for (TCard card : (ArrayList<TCard>) foundation) {
			ui1++;
			UIObject moveCard = card;
			moveCard.setPoint(getFoundationPoint(ui1));
		}

		int ui3 = -1;
		for (ArrayList<TCard> pile : (ArrayList<ArrayList<TCard>>) columns) {
			ui3++;
			int ui4 = -2;
			for (TCard card : pile) {
				ui4++;
				card.setPoint(getCardPoint(ui3, ui4 < 0 ? 0 : ui4));
			}
		}

		for (TCard card : (ArrayList<TCard>) stock) {
			card.setPoint(getStartPoint());
		}

		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}
	}

	@Override
	public final synchronized boolean tryRedeal() {
		if (hintCount == 3) {
			return false;
		}

		int nSequenceCount = 0;
		for (int i = 0; i < columnCount; i++) {
			// Counts the cards above each base. Sizes 1, 1 and 3 give 2 and lead to the stuck
			// check; 0 means every playable card has been paired.
			nSequenceCount += ((ArrayList) columns.get(i)).size() - 1;
		}
		if (nSequenceCount == 0) {
			startClear();
			return true;
		} else {
			checkStuck();
			return false;
		}
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height) {
		int divisor = 1;
		doubleRow = width < height;
		if (doubleRow) {
			// In portrait the divisor is 2 - columnCount / 2 in integer arithmetic, so 8 columns
			// give -2 and a 720 draw width yields 120. Landscape uses the draw width over 14
			// instead.
			divisor = -columnCount / 2 + 2;
		}
		int cardWidth = boardView.getDrawWidth() / (columnCount + divisor);
		if (width > height) {
			int n1 = 14;
			cardWidth = boardView.getDrawWidth() / n1;
		}
		setCardWidth(scaleForScreen(cardWidth, 1f, width, height));
		layoutGame(width, height);
	}

	@Override
	public final int[] getTargetIndex(final TCard card) {
		return null;
	}

}
