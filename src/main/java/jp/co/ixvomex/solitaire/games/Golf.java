/*
 * Plays a solitaire in which the top cards of seven columns are played one at a time onto a single
 * waste pile. A card can go onto the waste only if its rank is one away from the waste's top card,
 * and some variants, chosen by gameId, add their own rules. Each column and the stock keeps a
 * placeholder base card at index 0, so a pile of size 1 is empty; getCardAt, getCardsInRect,
 * tryRedeal and isAccordionLayout all rely on that. updateBoard deals the cards and stores copies
 * of the deal in reserveList and deckBacks, and onDealReady copies these back to replay the same
 * deal. saveState and restoreState carry the piles through a Bundle under matching keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Golf extends TableauBase {
	public Golf(CardGameView boardView, String gameId) {
		super(boardView, gameId);
		autoStock = true;
		columnCount = 7;
		// one column list per tableau column
		for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
		}
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final synchronized boolean tryRedeal() {
		// A column holding only its base card is finished; any column with size above 1 still has
		// cards, so the board is checked for being stuck instead of cleared.
		for (int i = 0; i < columnCount; i++) {
			if (((ArrayList) columns.get(i)).size() > 1) {
				checkStuck();
				return false;
			}
		}
		startClear();
		return true;
	}

	public final boolean canPlayOnWaste(TCard tCard) {
		// A hintCount of 3 makes every card playable and skips the rank checks below.
		if (3 == hintCount)
			return true;
		int size = waste.size();
		if (size > 0) {
			TCard tCard2 = (TCard) waste.get(size - 1);
			String str = gameId;
			// In variant "18" a king on the waste accepts nothing, not even a queen.
			if (str.equals("18") && tCard2.no == 13)
				return false;
			// Ranks one apart in either direction qualify, e.g. a 4 or a 6 onto a 5.
			if (Math.abs(tCard.no - tCard2.no) == 1)
				return true;
			// Variant "61" also wraps around, letting an ace go onto a king and a king onto an
			// ace.
			if (str.equals("61")) {
				int i = tCard.no;
				return (13 == i && 1 == tCard2.no) || (1 == i && 13 == tCard2.no);
			}
		}
		// Outside hint mode an empty waste accepts nothing.
		return false;
	}

	public final boolean playToWaste(final TCard tCard) {
		if (!canPlayOnWaste(tCard)) {
			AppBean.playSound("se_cancel");
			return false;
		}
		AutoPlayManager autoPlayManager = this.autoPlayManager;
		// The move is recorded before the card is removed, because indexOf needs the card still in
		// its column; it is logged as one card from that column to the waste at the current waste
		// size.
		if (autoPlayManager.recording)
			autoPlayManager.addMove(0, tCard.getListIndex(), ((ArrayList) columns.get(tCard.getListIndex())).indexOf(tCard), 1, 3, 0, waste.size());
		// Only cards coming from a column (list type 0) score 10.
		if (tCard.getListType() == 0)
			addScore(10);
		((ArrayList) columns.get(tCard.getListIndex())).remove(tCard);
		// List type 3 marks the waste, and a waste card can no longer be touched.
		tCard.setListTypeIndex(3, 0);
		tCard.touchable = false;
		waste.add(tCard);
		// The waste sits one card step to the right of the stock's start point, the same spot
		// refreshViews uses.
		PointF point = getStartPoint();
		point.x += computeCardX(1, 0);
		// onFinishTap runs only after the move animation ends.
		boardView.addEndAction(new Runnable() {
			@Override
			public final void run() {
				onFinishTap();
			}
		});
		AppBean.playSound("se_put_l");
		bringToFront(tCard);
		// highlightCard is queued after the animation only when GameOptions reports stateReady.
		if (GameOptions.INSTANCE.stateReady)
			boardView.addEndAction(new Runnable() {
				@Override
				public final void run() {
					highlightCard(tCard, false, false);
				}
			});
		boardView.animateMove(tCard, point.x, point.y, 0.25f);
		return true;
	}

	@Override
	public final void playAutoMoveSound(ArrayList arrayList, AutoPlayManager.PlayItem playItem) {
		// Moves out of the stock (type 2) or the waste (type 3) change the pile counts, so the
		// counter text is refreshed first.
		byte fromType = playItem.from.type;
		if (fromType == 2 || fromType == 3)
			updateCounterText();

		if (playItem.to.type != 3)
			super.playAutoMoveSound(arrayList, playItem);
		else if (playItem.from.type == 2) {
			Iterator<TCard> it = arrayList.iterator();
			while (it.hasNext())
				it.next().toOpen(false);
			AppBean.playSound("se_stockopen");
		} else
			AppBean.playSound("se_put_l");
	}

	@Override
	public final void updateBoard() {
		// Cards are dealt from a copy, so allCards itself is not emptied.
		ArrayList arrayList = new ArrayList();
		arrayList.addAll(allCards);
		// Each column first gets a placeholder base card at row 0, kept in tableauCards rather
		// than allCards.
		for (int i = 0; i < columnCount; i++) {
			TCard tCard = new TCard(0, -1);
			tableauCards.add(tCard);
			((ArrayList) columns.get(i)).add(tCard);
			tCard.touchable = true;
			tCard.setListTypeIndex(0, i);
			tCard.setPoint(getCardPoint(i, 0));
		}
		for (int i = 0; i < columnCount; i++) {
			// Each column gets five face-up cards, 35 in all, and the rest of the copy goes to the
			// stock.
			for (int j = 0; j < 5; j++) {
				TCard tCard = (TCard) arrayList.remove(0);
				addCardToColumn(tCard, i, j);
				tCard.toOpen(false);
				tCard.touchable = true;
			}
		}
		moveCardsToStock(arrayList, 3, false);
		// These copies of the fresh stock and columns are what onDealReady restores to replay this
		// exact deal.
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final void restoreState(Bundle bundle) {
		if (bundle == null)
			return;
		// A time of -1, the default when the key is missing, means nothing was saved, and the
		// bundle is ignored.
		long j = bundle.getLong("time", -1L);
		if (j >= 0) {
			elapsedBase = j;
			super.restoreState(bundle);
			columns = (ArrayList) bundle.getSerializable("shuffle");
			stock = (ArrayList) bundle.getSerializable("leftover");
			waste = (ArrayList) bundle.getSerializable("leftoverOpen");
			reserveList = (ArrayList) bundle.getSerializable("retryShuffle");
			deckBacks = (ArrayList) bundle.getSerializable("retryLeftover");
			MyUndoManager myUndoManager = CardGame.undoManager;
			if (myUndoManager != null) {
				myUndoManager.restore(bundle);
			}
			// Index 0 of every column and of the stock is a base card and goes back into
			// tableauCards, while the rest go to allCards; this requires the restored stock to
			// hold at least its base card.
			Iterator<ArrayList<TCard>> it = columns.iterator();
			while (true) {
				if (!it.hasNext()) {
					break;
				}
				ArrayList arrayList = it.next();
				this.tableauCards.add((TCard) arrayList.get(0));
				for (int i2 = 1; i2 < arrayList.size(); i2++) {
					allCards.add((TCard) arrayList.get(i2));
				}
			}
			this.tableauCards.add((TCard) stock.get(0));
			for (int j2 = 1; j2 < stock.size(); j2++) {
				allCards.add((TCard) stock.get(j2));
			}
			for (int k = 0; k < waste.size(); k++) {
				allCards.add((TCard) waste.get(k));
			}
			recordAndLog();
		}
	}

	@Override
	public final void onDealReady() {
		stopGame();
		resetTime();
		// Every card now on the board leaves allCards and tableauCards before the stored copies
		// replace the piles, so neither list keeps stale entries.
		Iterator it = waste.iterator();
		while (it.hasNext()) {
			TCard tCard = (TCard) it.next();
			allCards.remove(tCard);
			this.tableauCards.remove(tCard);
		}
		for (TCard card : (ArrayList<TCard>) stock) {
			allCards.remove(card);
			this.tableauCards.remove(card);
		}
		for (int i = 0; i < columns.size(); i++) {
			for (TCard card : (ArrayList<TCard>) columns.get(i)) {
				allCards.remove(card);
				this.tableauCards.remove(card);
			}
		}
		// Fresh copies are installed instead of the stored lists themselves, so the stored deal
		// survives further play and can be replayed again.
		columns = CardGame.copyCardLists(reserveList);
		stock = CardGame.copyCards(deckBacks);
		waste.clear();
		Iterator<ArrayList<TCard>> it2 = columns.iterator();
		int i2 = -1;
		while (it2.hasNext()) {
			// the first card of every column is its base card
			i2 = -1;
			Iterator it3 = it2.next().iterator();
			while (it3.hasNext()) {
				TCard tCard2 = (TCard) it3.next();
				int i3 = i2 + 1;
				if (i3 == 0)
					this.tableauCards.add(tCard2);
				else
					allCards.add(tCard2);
				i2 = i3;
			}
		}
		// The stock follows the same rule as the columns: its first card is the base and the rest
		// are playable cards.
		i2 = -1;
		Iterator<TCard> itStock = stock.iterator();
		while (itStock.hasNext()) {
			TCard sCard = itStock.next();
			i2++;
			if (i2 == 0) {
				this.tableauCards.add(sCard);
			} else {
				allCards.add(sCard);
			}
		}
		refreshViews();
		resetGame();
		soundId = AppBean.playSound("se_move");
		gatherCardsAnime();
	}

	@Override
	public final void saveState(Bundle bundle) {
		if (!isPlaying())
			return;
		super.saveState(bundle);
		// These keys must match the ones restoreState reads.
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("leftover", stock);
		bundle.putSerializable("leftoverOpen", waste);
		bundle.putSerializable("retryShuffle", reserveList);
		bundle.putSerializable("retryLeftover", deckBacks);
		MyUndoManager myUndoManager = CardGame.undoManager;
		if (myUndoManager != null)
			myUndoManager.save(bundle);
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsInRect(float f, float f2) {
		ArrayList<TCard> arrayList = new ArrayList<>();
		// Only the top card of a column can be picked up, and the first hit is returned as a
		// one-card list, with null for a miss; the base card keeps every column non-empty, so the
		// size - 1 index is valid.
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ArrayList arrayList2 = (ArrayList) it.next();
			TCard tCard = (TCard) arrayList2.get(arrayList2.size() - 1);
			if (!tCard.hidden && tCard.touchable && tCard.isOpen() && tCard.type >= 0 && tCard.contains(f, f2)) {
				arrayList.add(tCard);
				return arrayList;
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
		TCard tCard2;
		// The top waste card is the only drop target, so a drag can only end on the waste.
		int size = waste.size();
		if (size > 0) {
			tCard2 = (TCard) waste.get(size - 1);
			if (tCard2.contains(f, f2))
				return tCard2;
			else
				return null;
		} else
			return null;
	}

	@Override
	public final synchronized void onSizeChanged(int i, int i2) {
		int drawWidth = boardView.getDrawWidth();
		int drawHeight = boardView.getDrawHeight();
		// Card width is the shorter side divided by the column count, plus one extra slot in
		// portrait; for example, 1080x1920 gives 1080 / 8 = 135 before scaling.
		int min = Math.min(drawWidth, drawHeight);
		setCardWidth(scaleForScreen((min / ((drawWidth > drawHeight ? 0 : 1) + columnCount)), 1.0f, drawWidth, drawHeight));
		layoutGame(drawWidth, drawHeight);
	}

	@Override
	public final synchronized TCard getCardAt(float f, float f2) {
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			ArrayList arrayList = (ArrayList) it.next();
			TCard tCard = (TCard) arrayList.get(arrayList.size() - 1);
			if (!tCard.hidden && tCard.touchable && tCard.isOpen() && tCard.type >= 0 && tCard.contains(f, f2))
				return tCard;
		}
		// A stock of size 1 holds only its base card, so it offers nothing to tap.
		if (stock.size() <= 1)
			return null;
		TCard tCard2 = (TCard) stock.get(stock.size() - 1);
		if (tCard2.contains(f, f2))
			return tCard2;
		return null;
	}

	@Override
	public final void resetGame() {
		super.resetGame();
		redealCount = 0;
	}

	@Override
	public boolean onDragStart(TCard tCard) {
		return tCard.type >= 0 && tCard.isOpen();
	}

	@Override
	public boolean onDrop(ArrayList<TCard> arrayList, TCard tCard) {
		if (!isPlaying()) {
			return false;
		}
		// A drop counts only onto the waste (list type 3), and only the first dragged card is
		// played.
		return tCard.getListType() == 3 && playToWaste(arrayList.get(0));
	}

	@Override
	public synchronized boolean onSingleTap(TCard tCard) {
		// The tap is consumed in every case, even when no game is playing or nothing happens.
		if (super.onSingleTap(tCard)) {
			return true;
		}
		if (!isPlaying()) {
			return true;
		}
		int listType = tCard.getListType();
		if (listType != 0) {
			// Tapping the stock (list type 2) deals from it; tapping a column acts only on that
			// column's top card, and a rejected play flashes the card.
			if (listType == 2) {
				dealFromStock();
			}
		} else {
			ArrayList arrayList = (ArrayList) columns.get(tCard.getListIndex());
			if (tCard == arrayList.get(arrayList.size() - 1) && !playToWaste(tCard)) {
				flashCard(tCard);
			}
		}
		return true;
	}

	@Override
	public final void refreshViews() {
		Context context = boardView.getContext();
		Iterator<TCard> it = allCards.iterator();
		while (it.hasNext()) {
			it.next().load(context);
		}
		Iterator<TCard> it2 = tableauCards.iterator();
		while (it2.hasNext()) {
			it2.next().load(context);
		}
		// i2 starts at -2 so that the base card and the first dealt card both land on row 0, after
		// which the rows count up: base, c1 and c2 map to rows 0, 0 and 1.
		int i = -1;
		Iterator<ArrayList<TCard>> it3 = columns.iterator();
		while (it3.hasNext()) {
			ArrayList arrayList = it3.next();
			i++;
			int i2 = -2;
			Iterator it4 = arrayList.iterator();
			while (it4.hasNext()) {
				TCard tCard = (TCard) it4.next();
				tCard.setPoint(getCardPoint(i, (i2 = i2 + 1) < 0 ? 0 : i2));
			}
		}
		Iterator<TCard> it5 = stock.iterator();
		while (it5.hasNext()) {
			it5.next().setPoint(getStartPoint());
		}
		// Every waste card shares one spot, one card step right of the stock, matching
		// playToWaste.
		Iterator<TCard> it6 = waste.iterator();
		while (it6.hasNext()) {
			TCard tCard2 = it6.next();
			PointF point = getStartPoint();
			point.x += computeCardX(1, 0);
			tCard2.setPoint(point);
		}
	}

	@Override
	public final void setupSize(int width, int height) {
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally(width);
		Score score = scoreModel;
		score.setPoint(0.0f, 0.0f);
		// In gameMode 1 the stock starts half a card right of centre; in other modes it starts one
		// and a half cards left of centre.
		if (1 == gameMode) {
			startX = (width / 2) + (TCard.getStandardWidth() / 2);
		} else {
			startX = (int) (((float) (width / 2)) - (((float) TCard.getStandardWidth()) * 1.5f));
		}
		// The columns start at one card height or just below the score, whichever is lower.
		topMargin2 = Math.max(topMargin2 = TCard.getStandardHeight(), ((int) score.height) + 6);
		// columnBottom is the column top plus five row steps and one card height, and startY
		// centres the stock row in the space below it.
		int columnBottom = topMargin2 + (rowSpacing * 5) + TCard.getStandardHeight();
		startY = (((height - columnBottom) - TCard.getStandardHeight()) / 2) + columnBottom - (TCard.getStandardHeight() / 2);
		// If the centred stock would overlap the columns, the top margin shrinks and the stock
		// moves one gap below them, clamped so it stays on screen.
		if (startY < columnBottom) {
			topMargin2 = Math.max(computeTopMargin(width, height), topMargin2 / 3);
			startY = topMargin2 + (rowSpacing * 5) + TCard.getStandardHeight() + cardGap;
			if (startY + TCard.getStandardHeight() > height) {
				startY = height - TCard.getStandardHeight();
			}
		}
		// In landscape, compact mode tightens the row spacing, and the stock is recentred below a
		// column height of four row steps.
		if (width > height) {
			if (compactLayout) {
				rowSpacing = (int) (rowSpacing * Constant.dimAlpha);
			}
			int rowsBottom = topMargin2 + (rowSpacing * 4) + TCard.getStandardHeight();
			computeTopMargin(width, height);
			startY = (((height - rowsBottom) - TCard.getStandardHeight()) / 2) + rowsBottom - (int) (TCard.getStandardHeight() * 0.1f);
		}
	}

	@Override
	public final boolean isStandardLayout() {
		return false;
	}

	@Override
	public final boolean isAccordionLayout() {
		// Returns false as soon as a column top fits the waste, unless checkingMoves is set, in
		// which case each fitting top is added as a hint and the scan goes on.
		for (int i = 0; i < columnCount; i++) {
			int size = ((ArrayList) columns.get(i)).size();
			if (size > 1) {
				TCard tCard = (TCard) ((ArrayList) columns.get(i)).get(size - 1);
				if (canPlayOnWaste(tCard)) {
					if (!checkingMoves) {
						return false;
					}
					addHintCards(tCard, (TCard) null);
				}
			}
		}
		// With the stock down to its base card the result is true; otherwise the stock's top card
		// is hinted if no other hint exists, and the result is false.
		if (stock.size() <= 1) {
			return true;
		}
		if (hintCards.size() == 0) {
			addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), (TCard) null);
		}
		return false;
	}
}
