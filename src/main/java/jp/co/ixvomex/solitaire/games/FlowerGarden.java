/*
 * Runs a solitaire layout with six tableau columns, four foundations and a face-up hand of
 * leftover cards in a grid below the columns. updateBoard puts a placeholder base card (type -2)
 * at the bottom of every column and foundation, deals five or six cards per column, and sorts the
 * rest into the hand by suit type and then rank. It then snapshots the columns and hand so that
 * onDealReady can replay the same deal. Cards move by tap or drop, and after each release the hand
 * is laid out again and tryRedeal checks for a cleared or stuck board. List type 0 marks a column,
 * 1 a foundation and 4 the hand, and the hand is kept apart from the base class piles, so hit
 * tests, lookups, save and restore each add a hand case.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;



import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Each column and foundation list holds its base card at index 0, so a list of size 1 is an empty
 * pile, and code that reads real cards starts at index 1.
 */
class FlowerGarden extends TableauBase {
	/**
	 * Leftover cards kept in suit-then-rank order by updateBoard and applyUndoMove; getMoveTarget
	 * and getTargetIndex take cards out of it.
	 */
	public ArrayList hand;
	/**
	 * Number of hand slots per grid row, at most 11, set in setupSize from the screen width.
	 */
	public int columnCount3;
	/**
	 * Top-left corner of the hand grid; originY also limits the columns through getColumnBottom.
	 */
	public int originY;
	public int originX;
	/**
	 * Copy of the hand taken at the end of updateBoard, which onDealReady copies back to replay
	 * the deal.
	 */
	public ArrayList retryHand;
	/**
	 * Copy of the first foundation taken at deal time, when it holds only its base card; it is
	 * saved and restored with the state.
	 */
	public ArrayList retryAlignment;

	public FlowerGarden(CardGameView gameView, String gameId) {
		super(gameView, gameId);

		hand = new ArrayList<>();
		columnCount = 6;
		foundationCount = 4;

		// The loops advance only through the value returned by addEmptyList with a step of 1, so
		// that call both appends an empty list and gives the next index.
		for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {}
		for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {}
	}

	/**
	 * Keeps the lowest rank of the given suit type, and on equal ranks the first one found wins
	 * because the test is strict. For ranks 7, 3, 3 it removes and returns the first 3; with no
	 * match the list is untouched and null comes back.
	 */
	public static TCard removeLowestOfType(int type, ArrayList cards) {
		TCard result = null;

		for (Object card : cards) {
			TCard tCard = (TCard) card;
			if (tCard.type == type) {
				if (result == null || result.no > tCard.no)
					result = tCard;
			}
		}
		if (result != null) {
			cards.remove(result);
			return result;
		}
		return null;
	}

	@Override
	public final void onCardReleased(TCard card) {
		layoutHandCards();

		tryRedeal();
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final synchronized void revealColumn(int column, boolean toOpen) {
		if (toOpen) relayoutColumn(column, true);
	}

	@Override
	public final void applyUndoMove(TCard card, int listType, int listIndex, boolean isTouch) {
		int oldListType = card.getListType();
		switch (oldListType) {
			case 4:
				hand.remove(card);
				break;
			case 1:
				int pileNo = card.getListIndex();
				ArrayList<TCard> pile = foundations.get(pileNo);

				pile.remove(card);
				break;
			case 0:
				pileNo = card.getListIndex();
				pile = columns.get(pileNo);

				pile.remove(card);
				break;
		}
		// The type and index change after the removal above, which reads the old values, and
		// before the insertion below, which reads the new ones.
		card.setListTypeIndex(listType, listIndex);
		switch (card.getListType()) {
			case 4:
				// Walks the hand from its end to keep suit-then-rank order. With hand (type 0 no
				// 1, type 0 no 3, type 1 no 2) and a returning type 0 no 2, the type 1 card and
				// the no 3 card are passed and no 1 is lower, so the card goes in at index 1.
				for (int i = hand.size() - 1; i >= 0; i--) {
					TCard tCard = (TCard) hand.get(i);
					if (card.type == tCard.type) {
						if (tCard.no < card.no) {
							hand.add(i + 1, card);
							card.touchable = isTouch;
							bringToFront(card);
							return;
						}
					}
					else if (card.type > tCard.type) {
						hand.add(i + 1, card);
						card.touchable = isTouch;
						bringToFront(card);
						return;
					}
				}
				// Nothing in the hand comes before it in that order, so it becomes the first hand
				// card.
				hand.add(0, card);
				break;
			case 1:
				int pileNoFoundation = card.getListIndex();
				ArrayList<TCard> foundationPile = foundations.get(pileNoFoundation);

				foundationPile.add(card);
				break;
			case 0:
				int pileNo = card.getListIndex();
				ArrayList<TCard> pile = columns.get(pileNo);

				pile.add(card);
				// The old list type was captured before setListTypeIndex overwrote it.
				markNoAutoMove(oldListType, pile, card);
				break;
		}
		card.touchable = isTouch;
		bringToFront(card);
	}

	@Override
	public final synchronized boolean tryRedeal() {
		if (hintCount == 3)
			return false;

		// Any card still in the hand rules out a clear, so only the stuck check runs.
		if (hand.size() > 0) {
			checkStuck();
			return false;
		}

		int removables = 0;
		// A column passes when its real cards fall by one rank at each step, in any suit, as
		// canStackCards checks, and one failing column ends the scan. For base, 9, 8, 7 the loop
		// checks 8 on 9 and 7 on 8 and adds 3 removables.
		for (int i = 0; i < columnCount; i++) {
			int count = columns.get(i).size();
			if (count <= 1)
				continue;

			TCard before = (TCard) columns.get(i).get(1);

			if (count == 2) {
				// A single card on the base counts as removable.
				removables++;
				continue;
			}
			for (int j = 2; j < count; j++) {
				TCard now = (TCard) columns.get(i).get(j);

				if (!canStackCards(now, before)) {
					checkStuck();
					return false;
				}
				before = now;
			}
			removables += count - 1;
		}

		// Cards remain but all are in sequence, so tryFinishOrPrompt gets the chance to end the
		// game, and otherwise auto moves are refreshed unless the game is stopped.
		if (removables > 0) {
			if (tryFinishOrPrompt()) {
				return false;
			}

			if (!stopped)
				updateAutoMoveState();
			return false;
		}
		// Reached only with an empty hand and every column down to its base.
		startClear();
		return true;
	}

	/**
	 * Returns true when at least one hand card needed an animated move, false for an empty hand or
	 * when every card already sits in its slot.
	 */
	public final boolean layoutHandCards() {
		if (hand.size() <= 0)
			return false;

		ArrayList<TCard> moveList = new ArrayList<>();
		ArrayList<PointF> greenList = new ArrayList<>();
		int count = -1;

		for (Object card : hand) {
			TCard tCard = (TCard) card;
			// Cards come forward in hand order so later cards draw over earlier ones, which the
			// back-to-front hit tests in getCardAt and getCardsInRect rely on.
			bringToFront(tCard);

			count++;
			PointF point = getHandPoint(count);

			if (point.x == tCard.getX() && point.y == tCard.getY())
				continue;

			moveList.add(tCard);
			greenList.add(point);
		}
		if (moveList.size() > 0) {
			boardView.animateCards(moveList, greenList, 0.1f);
			return true;
		}
		return false;
	}

	@Override
	public final void redrawBoard() {
		// Hand moves are queued before the base class redraws.
		layoutHandCards();

		super.redrawBoard();
	}

	public final PointF getHandPoint(int index) {
		// Fills rows left to right: with columnCount3 at 11, index 13 lands at column 2 of row 1,
		// two card widths right of originX and 1.1 row spacings below originY.
		int x = index % columnCount3;
		int y = index / columnCount3;

		return new PointF(originX + x * TCard.getStandardWidth(), originY + y * rowSpacing * 1.1f);
	}

	@Override
	public final SparseArray buildPileMap() {
		// The hand goes in under key 4, its list type, and only when it holds cards.
		SparseArray pileMap = super.buildPileMap();

		if (hand.size() > 0) {
			// Hand
			ArrayList<ArrayList<TCard>> pileHand = new ArrayList<>();
			pileHand.add(hand);
			pileMap.put(4, pileHand);
		}
		return pileMap;
	}

	@Override
	public final void updateBoard() {
		boardView.getContext();
		ArrayList<TCard> deckCards = new ArrayList<>();
		// Dealing draws from a copy, so allCards keeps its own order while cards are taken.
		deckCards.addAll(allCards);

		// First lay out the base card of each pile.
		for (int i = 0; i < columnCount; i++) {
			// Base cards are fresh type -2 placeholders tracked in tableauCards, not allCards.
			TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
			columns.get(i).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, i);
			card.setPoint(getCardPoint(i, 0));
		}
		for (int i = 0; i < foundationCount; i++) {
			TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
			foundations.get(i).add(card);
			card.setListTypeIndex(1, i);
			card.touchable = true;
			card.setPoint(getFoundationPoint(i));
			card.setTableNo(1);
		}

		// Five cards per column, or six when the game id is "19".
		int displayCount = 5;
		if (gameId.equals("19"))
			displayCount = 6;

		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < displayCount; j++) {
				TCard card = (TCard) deckCards.remove(0);
				card.setListType(0);
				card.toOpen(false);
				card.touchable = true;
				addCardToColumn(card, i, j);
			}
		}

		// Move the remaining cards to the hand, sorted by suit and then by rank.
		TCard removed;
		int type = 0;

		int count = -1;
		// Each pass takes the lowest rank of the current type, and when that type runs out the
		// type steps forward, up to three times in one pass, so the hand ends sorted by type and
		// then rank.
		while (deckCards.size() > 0) {
			count++;

			removed = removeLowestOfType(type, deckCards);
			if (removed == null) {
				type++;
				removed = removeLowestOfType(type, deckCards);
				if (removed == null) {
					type++;
					removed = removeLowestOfType(type, deckCards);
					if (removed == null) {
						type++;
						removed = removeLowestOfType(type, deckCards);
					}
				}
			}

			// Removing and adding again moves the card to the end of allCards.
			allCards.remove(removed);
			allCards.add(removed);
			removed.toOpen(false);
			removed.setListType(4);
			removed.touchable = true;
			hand.add(removed);
			// Hand cards are set directly at their slots without animation.
			removed.setPoint(getHandPoint(count));
		}

		// Layout each column.
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}

		// Save initial tableau state to be able to retry.
		reserveList = CardGame.copyCardLists(columns);
		retryHand = CardGame.copyCards(hand);

		retryAlignment = CardGame.copyCards(foundations.get(0));
		gatherCardsAnime();
	}

	@Override
	public final void restoreState(Bundle bundle) {
		// A missing bundle, or a missing or negative time, leaves the current game as it is.
		if (bundle == null) {
			return;
		}

		long time = bundle.getLong("time", -1L);
		if (time < 0)
			return;

		elapsedBase = time;

		super.restoreState(bundle);

		// These keys must match the ones written in saveState.
		columns = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
		foundations = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
		hand = (ArrayList<TCard>) bundle.getSerializable("hand");

		reserveList = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("retryShuffle");
		retryHand = (ArrayList<TCard>) bundle.getSerializable("retryHand");
		retryAlignment = (ArrayList<TCard>) bundle.getSerializable("retryAlignment");

		if (CardGame.undoManager != null)
			CardGame.undoManager.restore(bundle);

		// tableauCards and allCards are rebuilt by appending: index 0 of each column and
		// foundation is its base card, later entries and every hand card are playing cards.
		for (Object cards : columns) {
			ArrayList arrayList = (ArrayList) cards;
			tableauCards.add((TCard) arrayList.get(0));
			for (int j = 1; j < arrayList.size(); j++)
				allCards.add((TCard) arrayList.get(j));
		}
		for (Object cards : foundations) {
			ArrayList arrayList = (ArrayList) cards;
			tableauCards.add((TCard) arrayList.get(0));
			for (int j = 1; j < arrayList.size(); j++) {
				allCards.add((TCard) arrayList.get(j));
			}
		}
		for (int i = 0; i < hand.size(); i++)
			allCards.add((TCard) hand.get(i));

		recordAndLog();
	}

	@Override
	public final void onDealReady() {
		// Restarts the current deal from the snapshots made in updateBoard.
		stopGame();

		resetTime();

		// All cards of the current hand and columns leave allCards and tableauCards before the
		// snapshots take their place.
		for (Object o : hand) {
			TCard card = (TCard) o;
			allCards.remove(card);
		}
		for (Object column : columns) {
			for (Object o : (ArrayList<TCard>) column) {
				TCard card = (TCard) o;
				allCards.remove(card);
				tableauCards.remove(card);
			}
		}
		// Each foundation is cut back to its base card at index 0, which the counter skips when
		// detaching.
		for (Object pile : foundations) {
			ArrayList foundation = (ArrayList) pile;
			int no = -1;
			for (Object o : (ArrayList<TCard>) foundation) {
				TCard card = (TCard) o;
				no++;
				if (no == 0)
					continue;

				allCards.remove(card);
				tableauCards.remove(card);
			}
			// Remove all except for first card.
			TCard card = (TCard) foundation.get(0);
			foundation.clear();
			foundation.add(card);
		}

		columns = CardGame.copyCardLists(reserveList);
		hand = CardGame.copyCards(retryHand);

		// Redeal from the saved tableau state.
		for (Object column : columns) {
			int i = -1;

			for (Object o : (ArrayList<TCard>) column) {
				TCard card = (TCard) o;
				i++;
				if (i == 0) {
					tableauCards.add(card);
				} else {
					allCards.add(card);
				}
			}
		}
		for (Object o : hand) {
			TCard card = (TCard) o;
			allCards.add(card);
		}

		refreshViews();
		resetGame();
		soundId = AppBean.playSound("se_move");

		gatherCardsAnime();

	}

	@Override
	public final void saveState(Bundle bundle) {
		// Nothing is written unless a game is in progress.
		if (!isPlaying())
			return;

		super.saveState(bundle);

		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("alignment", foundations);
		bundle.putSerializable("hand", hand);
		bundle.putSerializable("retryShuffle", reserveList);
		bundle.putSerializable("retryHand", retryHand);
		bundle.putSerializable("retryAlignment", retryAlignment);

		if (CardGame.undoManager != null)
			CardGame.undoManager.save(bundle);
	}

	@Override
	public final synchronized ArrayList getCardsInRect(float x, float y) {
		ArrayList cards = super.getCardsInRect(x, y);
		// Non-foundation hits from the base class are returned as found; otherwise the hand is
		// searched from its top card, giving one hand card or null.
		if (cards != null && ((TCard) cards.get(0)).getListType() != 1) {
			return cards;
		}

		for (int i = hand.size() - 1; i >= 0; i--) {
			TCard card = (TCard) hand.get(i);
			if (card.contains(x, y)) {
				ArrayList<TCard> thisCards = new ArrayList<>();
				thisCards.add(card);
				return thisCards;
			}
		}
		return null;
	}

	@Override
	public final int[] getMoveTarget(TCard card) {
		// A hand card yields column 0 with its hand position while autoPlayManager is recording,
		// or 0 otherwise, and is removed from the hand, so each move should call this once; other
		// list types give null.
		if (card.getListType() == 4) {
			int index = 0;
			if (autoPlayManager.recording) {
				index = hand.indexOf(card);
			}
			int[] value = {0, index};
			hand.remove(card);
			return value;
		}
		return null;
	}

	@Override
	public final synchronized void onSizeChanged(int width, int height) {
		// Portrait or Landscape
		int rate = width > height ? 1 : 2;
		int newSize = (int) (Math.min(boardView.getDrawWidth(), boardView.getDrawHeight()) / (columnCount + rate) * 0.9);

		setCardWidth(scaleForScreen(newSize, 1.0F, width, height));
		layoutGame(width, height);
	}

	@Override
	public final int[] getTargetIndex(TCard card) {
		if (card.getListType() == 4) {
			int index = 0;
			if (autoPlayManager.recording) {
				index = hand.indexOf(card);
			}
			int[] value = {0, index};

			hand.remove(card);

			return value;
		}
		return null;
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		// Base class piles are hit-tested first, then the hand from its last card, which is drawn
		// on top.
		TCard card = super.getCardAt(x, y);
		if (card != null)
			return card;

		for (int i = hand.size() - 1; i >= 0; i--) {
			TCard thisCard = (TCard) hand.get(i);
			if (thisCard.contains(x, y))
				return thisCard;
		}
		return null;
	}

	@Override
	public final PointF getFoundationPoint(int index) {
		PointF point = new PointF();
		// All foundations share one row at stackLimitY, spaced across by index.
		point.x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap, index, columnSpacing);
		point.y = stackLimitY;
		return point;
	}

	@Override
	public final synchronized void onDeselected(ArrayList cards) {
		// When a hand card is deselected and no hand animation started, only that card's bounds
		// are redrawn.
		if (((TCard) cards.get(0)).getListType() == 4 && !layoutHandCards()) {
			boardView.addDirtyRect(((TCard) cards.get(0)).getBounds());
			boardView.redrawDirty();
		}
	}

	@Override
	public final int getColumnBottom(int no) {
		// Every column may reach down to five pixels above the hand grid.
		return originY - 5;
	}

	@Override
	public final boolean isNextRank(TCard bottom, TCard top) {
		// Foundations build up by one rank within one suit type.
		return (bottom.type == top.type && bottom.no + 1 == top.no);
	}

	@Override
	public final boolean canStackCards(TCard top, TCard bottom) {
		if (hintCount == 3)
			return true;

		// A base placeholder accepts any card, so an emptied column takes any single card.
		if (bottom.type == -2)
			return true;

		// Only rank matters here: a 6 of any suit goes on a 7.
		return (top.no + 1 == bottom.no);
	}

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> thisCards, TCard target) {
		if (!isPlaying())
			return false;

		// Only single cards move; a run of cards is refused before any target is tried.
		if (thisCards.size() > 1)
			return false;

		// When dropSequence fails on a column target, the foundation check below still runs.
		if (target.getListType() == 0 && dropSequence(thisCards, target, 0.2f)) {
			AppBean.playSound("se_put_s");
			return true;
		}

		if (thisCards.size() != 1)
			return false;
		return target.getListType() == 1 && moveCardToFoundation(thisCards.get(0), target.getListIndex(), true);
	}

	@Override
	public boolean onSingleTapInCard(ArrayList<TCard> taps) {
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard tapCard) {
		// The base class handles the tap first, and the tap is reported as handled even when play
		// has stopped.
		if (super.onSingleTap(tapCard))
			return true;

		if (!isPlaying())
			return true;

		switch (tapCard.getListType()) {
			case 0:
			ArrayList<TCard> pile = columns.get(tapCard.getListIndex());
			// Only a column's top card reacts: a closed one turns face up, an open one tries the
			// foundations and then tryPlaceCard.
			if (tapCard == pile.get(pile.size() - 1)) {
				// Open a closed card, else try the foundations first.
				if (tapCard.isClose())
					tapCard.toOpen(true);
				else if (!moveCardToFoundation(tapCard, -1, true))
					tryPlaceCard(tapCard);
			}
			break;
		case 4:
			// Hand cards with a positive rank try a foundation first and then tryPlaceCard.
			if (tapCard.no > 0 && !moveCardToFoundation(tapCard, -1, true))
				tryPlaceCard(tapCard);
			break;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onPlayItem(ArrayList cardList, ArrayList effectList, AutoPlayManager.PlayItem item) {
		super.onPlayItem(cardList, effectList, item);

		// Closes the gap when an auto-play step took its card from the hand.
		if (item.from.type == 4) {
			layoutHandCards();
		}
	}

	@Override
	public final void checkAutoRedeal() {
		super.checkAutoRedeal();
		layoutHandCards();
	}

	@Override
	public final void refreshViews() {
		Context context = boardView.getContext();

		// Images are reloaded for playing cards and base cards alike.
		for (Object card : allCards) {
			((TCard) card).load(context);
		}
		for (Object card : tableauCards) {
			((TCard) card).load(context);
		}

		int i = -1;
		for (Object o : columns) {
			// Starting at -2 puts the base and the first real card both at row 0: for base, c1, c2
			// the rows are 0, 0 and 1.
			int j = -2;
			i++;
			for (Object card : (ArrayList<TCard>) o) {
				j++;
				((TCard) card).setPoint(getCardPoint(i, j < 0 ? 0 : j));
			}
		}
		i = -1;
		for (Object o : foundations) {
			i++;
			for (Object card : (ArrayList<TCard>) o) {
				((TCard) card).setPoint(getFoundationPoint(i));
			}
		}

		i = -1;
		for (Object card : hand) {
			i++;
			((TCard) card).setPoint(getHandPoint(i));
			bringToFront((TCard) card);
		}

		// relayoutColumn runs after the raw positions set above.
		for (int j = 0; j < columns.size(); j++) {
			relayoutColumn(j, false);
		}
	}

	@Override
	public final void setupSize(int width, int height) {
		int boardHeight = boardView.getDrawHeight();

		// Column cards overlap by half a card height.
		rowSpacing = (int)(TCard.getStandardHeight() * 0.5);

		layoutCardsHorizontally(width);

		scoreModel.setPoint(width - scoreModel.width, 0.0F);

		// Top of the foundation row: 5 in portrait, or 10 percent of a card height plus 5 when
		// wider than tall; topMargin2 puts the columns 1.15 card heights below it.
		stackLimitY = 5;

		if (width > boardHeight) {
			stackLimitY = (int) (TCard.getStandardHeight() * 0.1f + 5.0f);
		}

		columnSpacing = leftMargin;

		TCard.getStandardWidth();
		topMargin2 = (int) (TCard.getStandardHeight() * 1.15 + stackLimitY);

		// The hand grid sits 1.3 card heights above the bottom in landscape and 1.7 in portrait.
		if (width > boardHeight)
			originY = boardHeight - (int) (TCard.getStandardHeight() * 1.3);
		else
			originY = boardHeight - (int) (TCard.getStandardHeight() * 1.7);

		// With width 1000 and card width 80 there is room for 12, capped to 11, and originX =
		// (1000 - 880) / 2 = 60 centres the grid.
		columnCount3 = Math.min(11, width / TCard.getStandardWidth());
		originX = (width - TCard.getStandardWidth() * columnCount3) / 2;
	}

	@Override
	public final boolean isAccordionLayout() {
		// Returns true only when no move turns up. Outside hint mode the first move returns false,
		// and a column top that fits a foundation is also scheduled as an auto move; with
		// checkingMoves each move adds hint cards and the search goes on, except at the
		// empty-column step.
		for (int i = 0; i < columnCount; i++) {
			int count = columns.get(i).size();
			if (count <= 1)
				continue;

			TCard base = columns.get(i).get(count - 1);
			for (int j = 0; j < foundationCount; j++) {
				TCard foundationCard = foundations.get(j).get(foundations.get(j).size() - 1);
				if ((foundationCard.type == base.type && foundationCard.no + 1 == base.no) ||
						(foundationCard.no < 1 && base.no == 1)) {
					if (!checkingMoves) {
						scheduleAutoMove(base, j);
						return false;
					}
					else
						addHintCards(base, null);
				}
			}
		}

		// In hands
		for (Object card : hand) {
			for (int j = 0; j < foundationCount; j++) {
				if (findFoundationIndex((TCard) card, j) >= 0) {
					if (!checkingMoves) {
						return false;
					}
					else
						addHintCards((TCard) card, null);
				}
			}
		}

		// Free pile to empty column
		if (checkingMoves && columns.get(0).get(0).tableNo == 0) {
			int empty = 0;
			for (int i = 0; i < columnCount; i++) {
				if (columns.get(i).size() <= 1) {
					empty++;
					addHintCards(columns.get(i).get(0), null);
				}
			}
			if (empty > 0)
				return false;
		}

		// Hand cards to table pile.
		for (Object card : hand) {
			for (int j = 0; j < columnCount; j++) {
				int count = columns.get(j).size();
				if (canStackCards((TCard) card, columns.get(j).get(count - 1))) {
					if (!checkingMoves) {
						return false;
					}
					else
						addHintCards((TCard) card, null);
				}
			}
		}

		// Manual move for next step
		for (int i = 0; i < columnCount; i++) {
			int count = columns.get(i).size();
			if (count <= 1)
				continue;

			TCard base = columns.get(i).get(count - 1);
			for (int j = 0; j < columnCount; j++) {
				TCard compareTo = columns.get(j).get(columns.get(j).size() - 1);
				if (i != j && canStackCards(base, compareTo)) {
					if (!checkingMoves) {
						return false;
					}
					else
						addHintCards(base, null);
				}
			}
		}
		return true;
	}
}
