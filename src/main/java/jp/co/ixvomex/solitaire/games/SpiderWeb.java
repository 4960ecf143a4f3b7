/*
 * Plays a solitaire game on tableau columns, foundations, a stock and a reserve pile, using list
 * type 0 for columns, 1 for foundations, 2 for the stock and 4 for the reserve. Index 0 of every
 * column, foundation and the reserve holds a placeholder card, so "size > 1" means a pile holds
 * real cards. Cards placed in the reserve all sit at the point (reserveX, reserveY), and only the
 * top one can be picked up. redrawBoard finds a same-suit ace-to-king run at the end of a column,
 * moves it to a foundation with chained end-of-animation actions, and then calls tryRedeal, which
 * reports a win once every pile is back to its placeholder. setupSize computes the layout fields
 * that getFoundationPoint, getColumnBottom and the reserve position rely on.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Extends KlondikeBase with the reserve pile and rules where any open card stacks on a card one
 * rank higher, while runs only count as complete within one suit.
 */
class SpiderWeb extends KlondikeBase {
	/**
	 * Set by setupSize to startX; every reserve card is placed and animated here.
	 */
	public int reserveX;
	public int reserveY;
	/**
	 * Index 0 is the placeholder added in updateBoard, and dropped cards are appended after it, so
	 * the last element is the top card.
	 */
	public ArrayList reserve;
	/**
	 * Width of all columns side by side, computed in setupSize before cardGap is reduced;
	 * getColumnBottom uses it to test overlap with the stock.
	 */
	public int stackSpan;

	@Override
	public final boolean canAutoPlayItem(AutoPlayManager.PlayItem mi) {
		// Only play items that move exactly 13 cards qualify, which matches the full runs that
		// redrawBoard sends to a foundation.
		return mi.targetCount == 13;
	}
	@Override
	public final void refreshView() {
		redrawBoard();
	}
	@Override
	public final boolean isAccordionType() {
		return true;
	}
	@Override
	public final void applyUndoMove(TCard tLastCard, int toListType, int toListIndex, boolean touchable) {
		// The card's current list type is read before setListTypeIndex overwrites it, because
		// markNoAutoMove below needs it. List type 3 is not handled in either switch.
		int fromListType = tLastCard.getListType();
		switch (fromListType) {
		case 0: {
			//tableaux
			ArrayList al = (ArrayList) columns.get(tLastCard.getListIndex());
			al.remove(tLastCard);
			break;
		}
		case 1: {
			ArrayList al = (ArrayList) foundations.get(tLastCard.getListIndex());
			al.remove(tLastCard);
			break;
		}
		case 2:
			//stock
			stock.remove(tLastCard);
			break;
		case 4:
			reserve.remove(tLastCard);
			break;
		}

		//元の場所に戻す
		tLastCard.setListTypeIndex(toListType, toListIndex);

		switch (toListType) {
		case 0: {
			ArrayList al = (ArrayList) columns.get(tLastCard.getListIndex());
			al.add(tLastCard);
			// Only moves back into a column get the no-auto-move mark, based on where the card
			// came from.
			TableauBase.markNoAutoMove(fromListType, al, tLastCard);
			break;
		}
		case 1: {
			ArrayList al = (ArrayList) foundations.get(tLastCard.getListIndex());
			al.add(tLastCard);
			break;
		}
		case 2:
			stock.add(tLastCard);
			break;
		case 4:
			reserve.add(tLastCard);
			break;
		}
		tLastCard.touchable = touchable;
		// Touchability is restored from the saved value rather than recomputed, and the card is
		// raised above its neighbours.
		bringToFront(tLastCard);
	}
	@Override
	public final synchronized boolean tryRedeal() {
		// When hintCount is 3 the game is in hint mode, and the win/stuck check is skipped.
		if (hintCount == 3) return false;//ヒントモードなら判定しない
		// A stock of one card is only the placeholder, so anything larger means play can continue.
		if (stock.size() > 1) return false;
		if (reserve.size() > 1) {
			checkStuck();
			return false;//リザーブは並替の余地あり
		}

		//列のカードがなくなれば勝利
		for (int i = 0; i < columnCount; i++) {
			ArrayList al = (ArrayList)columns.get(i);
			if (al.size() > 1) {
				checkStuck();
				return false;
			}
		}
		// Reached only when the stock, the reserve and every column hold just their placeholders.
		startClear();
		return true;
	}

	@Override
	public final ArrayList dealInitialCards() {
		// Returns a copy of allCards for updateBoard to deal from and empty, leaving allCards
		// itself intact.
		ArrayList cards = new ArrayList();
		cards.addAll(allCards);

		for (int i = 0; i < foundationCount; i++) {
			// Foundation placeholders are created with the second argument -1 and column
			// placeholders with -2. canStackCards treats a negative type as blank, so any card may
			// go on either one.
			TCard card = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -1);
			((ArrayList) foundations.get(i)).add(card);
			card.setListTypeIndex(1, i);
			card.setPoint(getFoundationPoint(i));
		}

		//天板にブランク
		for (int i = 0; i < columnCount; i++) {
			TCard card = (TCard) SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
			((ArrayList) columns.get(i)).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, i);
			card.setPoint(getCardPoint(i, 0));
		}
		return cards;
	}
	@Override
	public final void dealFromStock() {
		//配れないカラムが発生する場合は「山札から配れません」と表示
		ArrayList al;
		// Dealing is refused if any column holds only its placeholder. The stock card is flashed
		// and nothing is dealt.
		for (int i = 0; i < columns.size(); i++) {
			al = (ArrayList) columns.get(i);
			if (al.size() < 2) {
				MyHelpers.showMessageRes(2131886494);
				AppBean.playSound("se_cancel");
				flashCard((TCard) SolitaireHelpersKt.itemFromEnd(1, stock));
				return;
			}
		}
		dealFromStock2();
	}
	@Override
	public final void redrawBoard() {
		//完成している列は回収
		for (int ti = 0; ti < columnCount; ti++)
		{
			ArrayList al = (ArrayList) columns.get(ti);

			int start = al.size() - 1;
			//次に期待する番号
			int straight = -1;
			int suit = -1;
			// The loop stops at i > 0 so the placeholder at index 0 is never inspected.
			for (int i = start; i > 0; i--)
			{
				TCard tCard = (TCard) al.get(i);
				if (i == start)
				{
					if (tCard.no != 1 || tCard.isOpen() == false)
					{
						break;
					}
					suit = tCard.type;
					straight = 2;
					continue;
				}
				if (tCard.isOpen() == false)
				{
					break;
				}
				if (straight != tCard.no || suit != tCard.type)
				{
					break;
				}
				if (tCard.no == 13)
				{
					final int col = tCard.getListIndex();

					//FoundationのNoを選択
					int index = -1;
					// The first foundation holding only its placeholder receives the run. If all
					// are occupied, the method returns without calling onFinishTap.
					for (int j = 0; j < foundationCount; j++)
					{
						ArrayList al2 = (ArrayList) foundations.get(j);
						if (al2.size() == 1)
						{
							index = j;
							break;
						}
					}
					if (index < 0) {
						//行き場所がなければ中止
						return;
					}

					PointF fpos = getFoundationPoint(index);
					final ArrayList movedCards = new ArrayList();
					final ArrayList fmoves = new ArrayList();
					final ArrayList fpoints = new ArrayList();
					// Collects the king and every card after it, in column order, with the king
					// first. fs remembers the king's position as the starting point of the first
					// animation leg.
					Iterator iterator = al.iterator();
					PointF fs = null;
					while (iterator.hasNext()) {
						TCard card = (TCard) iterator.next();
						if (movedCards.size() > 0) {
							movedCards.add(card);
						} else {
							if (card == tCard) {
								movedCards.add(card);
								fs = card.getPoint();
							}
						}
					}

					//積むFoundationList
					final ArrayList foundationList = (ArrayList) foundations.get(index);

					AutoPlayManager aph = autoPlayManager;
					// The king's index in the column is looked up only while recording, because it
					// is used only by addMove below.
					int ii = aph.recording ? ((ArrayList) columns.get(col)).indexOf(tCard) : 0;

					Iterator iter = movedCards.iterator();
					while(iter.hasNext()) {
						TCard card = (TCard)iter.next();
						// The cards change lists here, before any animation. The following end
						// actions only adjust appearance, relayout and history.
						al.remove(card);
						card.setListTypeIndex(1, index);
						foundationList.add(card);
						card.touchable = false;
						fmoves.add(fpos);
						fpoints.add(fs);
						// This tint stays on until the nested end action resets card.color to 0
						// after the cards land.
						card.color = 0x77FCB911;
					}

					//アニメーションの完了時処理を最後にセット
					boardView.addEndAction(new Runnable() {
						public void run() {
							if (GameOptions.INSTANCE.stateReady) {
								boardView.addEndAction(new Runnable() {
									public void run() {
										// The end actions run later from the view, so they lock
										// the game object as the synchronized methods do.
										synchronized (SpiderWeb.this) {
											Iterator iterator = movedCards.iterator();
											while (iterator.hasNext()) {
												TCard card = (TCard) iterator.next();
												card.color = 0;
											}

											ArrayList fin = foundationList;
											TCard openCard = (TCard) fin.get(fin.size() - 1);
											// The highlight is queued to be removed afterwards
											// only when the foundation row lies above the drawable
											// height.
											boolean onBoard = getFoundationPoint(0).y + TCard.getStandardHeight() < boardView.getDrawHeight();

											if (onBoard) {
												boardView.addEndAction(new Runnable() {
													public void run() {
														highlightCard(openCard, false, false);
													}
												});
											}

											highlightCard(openCard, onBoard, false);
										}
									}
								});
							}
							boardView.addEndAction(new Runnable() {
								public void run() {
									synchronized (SpiderWeb.this) {
										bringAllToFront(columns);

										// If real cards remain under the removed run, the new last
										// card is made touchable and turned face up.
										int cardCount = al.size();
										if (cardCount > 1) {
											TCard card = (TCard) al.get(cardCount - 1);

											//有効にするべきカード
											card.touchable = true;

											card.toOpen(false);
										}
										relayoutColumn(col, true);

										//古い履歴を統合
										MyUndoManager undoManager = CardGame.undoManager;
										if (undoManager != null) {
											int first = undoManager.undoList.size();
											// Calls collapseTo with two less than the undo list
											// size, then pushes a unit, so the collection is kept
											// in the undo history together with the move that
											// caused it.
											undoManager.collapseTo(first - 2);
											CardGame.undoManager.pushUnit();
										}
										// Checks for a win or a stuck board after every
										// collection.
										tryRedeal();
									}
								}
							});
							boardView.animateToPoints(movedCards, fmoves, 0.25f, 0f, true, false);
						}
					});
					if (aph.recording) {
						// Records a move from column col, position ii, of movedCards.size() cards
						// to foundation index.
						aph.addMove(0, col, ii, movedCards.size(), 1, index, 1);
					}
					AppBean.playSound("se_put_l");
					boardView.animateToPoints(movedCards, fpoints, 0.125f, 0f, true, true);
					// Collects at most one run per call; any further run is found when redrawBoard
					// runs again.
					return;
				}
				straight++;
			}
		}
		// Reached only when no complete run was found in any column.
		onFinishTap();
	}

	@Override
	public final SparseArray buildPileMap() {
		// The reserve is added under key 4 as a list containing one pile, and only when it is
		// non-empty.
		SparseArray ret = super.buildPileMap();
		if (reserve.size() > 0) {
			ArrayList al = new ArrayList();
			al.add(reserve);
			ret.put(4, al);
		}
		return ret;
	}

	@Override
	public final void onLayoutFinished() {
		// Every reserve card shares one position, so after layout all of them are moved to the
		// current reserve point.
		ArrayList al = this.reserve;
		Iterator iterator = al.iterator();
		while (iterator.hasNext()) {
			TCard card = (TCard)iterator.next();
			card.setPoint(new PointF(reserveX, reserveY));
		}
	}

	@Override
	public final void updateBoard() {
		ArrayList cards = dealInitialCards();

		//リザーブ(別途追加)
		TCard card = new TCard(0, -2);//スペースを持つ見えないカード(ブランク)
		tableauCards.add(card);
		reserve.add(card);
		card.touchable = true;
		card.setListTypeIndex(4, 0);
		card.setPoint(new PointF(reserveX, reserveY));

		//カスケードで配る
		int count = 4;
		for (int i = 0; i < columnCount; i++)
		{
			for (int j = 0; j < count; j++)
			{
				card = (TCard) cards.remove(0);

				addCardToColumn(card, i, j);

				//開ける
				card.toOpen(false);
				card.touchable = true;
			}
			if (i == 2)
			{
				count--;
			}
		}

		//残りを山札へ
		moveCardsToStock(cards, 3, false);

		//新しいlayoutに変更
		for (int i = 0; i < columns.size(); i++)
		{
			relayoutColumn(i, false);
		}

		// Snapshots the stock and columns after the deal, before gatherCardsAnime runs.
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final boolean isAcesAndKings() {
		return false;
	}
	@Override
	public final boolean allowsSequenceMove() {
		return true;
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		// A missing or negative "time" entry means there is no saved game, so nothing is restored.
		if (savedInstanceState.getLong("time", -1L) < 0L) return;

		super.restoreState(savedInstanceState);

		// Expects saveState to have stored "reserve". Its first card is the placeholder, which
		// goes back into tableauCards, and the rest return to allCards.
		reserve = (ArrayList) savedInstanceState.getSerializable("reserve");

		for (int i = 0; i < reserve.size(); i++)
		{
			TCard card = (TCard) reserve.get(i);
			if (i == 0)
			{
				tableauCards.add(card);
			}
			else
			{
				allCards.add(card);
			}
		}
		recordAndLog();
	}

	@Override
	public final void onBeforeRedeal() {
		ArrayList reserve = this.reserve;
		// Runs from the top down to index 1, so the placeholder stays and removing by object does
		// not shift cards still to be visited.
		for (int i = reserve.size() - 1; i >= 1; i--) {
			TCard card = (TCard)reserve.get(i);

			allCards.remove(card);
			reserve.remove(card);
		}
	}
	@Override
	public final void onCardDealt(TCard card) {
	}

	@Override
	public final void saveState(Bundle savedInstanceState) {
		// Only a game in progress is saved, which pairs with the "time" check in restoreState.
		if (!isPlaying()) return;

		super.saveState(savedInstanceState);

		savedInstanceState.putSerializable("reserve", reserve);
	}

	/**
	 * Moves the dragged cards from their column onto the reserve and animates them to the reserve
	 * point. It returns false when the cards already come from the reserve.
	 */
	public final boolean dropToReserve(ArrayList movingCards) {
		final TCard firstCard = (TCard) movingCards.get(0);

		if (firstCard.getListType() == 4) return false;

		AppBean.playSound("se_put_s");

		int out1 = firstCard.getListType();
		int out2 = firstCard.getListIndex();
		// Assumes all moving cards come from the column of the first card. Each one is removed
		// from that column by object.
		int col1 = firstCard.getListIndex();
		final ArrayList al = movingCards;

		// The source position is looked up before the cards are removed, because indexOf would
		// return -1 afterwards.
		int firstPos = autoPlayManager.recording ? ((ArrayList)columns.get(out2)).indexOf(firstCard) : 0;

		for (int j = 0; j < al.size(); j++) {
			TCard card = (TCard) al.get(j);
			ArrayList column = (ArrayList) columns.get(col1);
			column.remove(card);
		}

		AutoPlayManager aph = autoPlayManager;
		if (aph.recording) {
			// The target position recorded is the reserve size before the new cards are appended.
			aph.addMove(out1, out2, firstPos, al.size(), 4, 0, reserve.size());
		}

		// Clears the no-auto-move mark on every card already in the reserve.
		for (int j = 0; j < reserve.size(); j++) {
			TCard card = (TCard) reserve.get(j);
			card.noAutoMove = false;
		}

		//受け入れ準備
		for (int j = 0; j < al.size(); j++) {
			TCard card = (TCard) al.get(j);
			reserve.add(card);
			// Every reserve card uses list index 0, since there is only one reserve pile.
			card.setListTypeIndex(4, 0);
		}
		int total = reserve.size();
		final int index = col1;
		final PointF posTo = new PointF(reserveX, reserveY);

		// Runs after the animation ends to reveal the source column and finish the tap.
		final Runnable task = () -> {
			revealColumn(index, true);
			onFinishTap();
		};
		openColumnTop(index);
		boardView.addEndAction(task);
		bringCardsToFront(movingCards);
		final ArrayList animCards = new ArrayList();
		animCards.addAll(movingCards);

		ArrayList targetPoints = new ArrayList();
		for (int i = 0; i < animCards.size(); i++) {
			targetPoints.add(posTo);
		}
		boardView.animateToPoints(animCards, targetPoints, 0.1f, 0f, true, false);
		return true;
	}
	@Override
	public final synchronized ArrayList getCardsInRect(float f, float f2) {
		return getMovableCards(f, f2);
	}
	@Override
	public final synchronized TCard getDropTarget(TCard card, float px, float py)
	{
		//リザーブに動かす
		if (card.getListType() != 4)
		{
			// A drag from a column or foundation that ends over the top reserve card, or over the
			// placeholder when the reserve is empty, targets the reserve. onDrop then sends it to
			// dropToReserve.
			int size = reserve.size();

			TCard card2 = (TCard) reserve.get(size - 1);
			if (card2.contains(px, py))
			{
				return card2;
			}
		}
		return super.getDropTarget(card, px, py);
	}
	@Override
	public final synchronized void onSizeChanged(int aScreenWidth, int aScreenHeight) {
		int displayWidth = boardView.getDrawWidth();
		int displayHeight = boardView.getDrawHeight();

		int scale;
		if (aScreenWidth > aScreenHeight) {
			// In landscape the base card size is one twelfth of the width. In portrait the width
			// is split among the columns plus three or five extra slots, depending on
			// isWideScreen.
			scale = (int)(displayWidth/12);
		} else {
			scale = displayWidth / (columnCount + (MyHelpers.isWideScreen() ? 5 : 3));//間隔と山札の幅
		}
		setCardWidth(scaleForScreen(scale, 1f, displayWidth, displayHeight));

		layoutGame(displayWidth, displayHeight);
	}

	@Override
	public final int[] getTargetIndex(TCard card) {
		if (card.getListType() == 4) {
			int index = 0;
			// Removes the card from the reserve as a side effect and returns {0, position}. The
			// position is computed only while recording and is 0 otherwise.
			int count = autoPlayManager.recording ? reserve.indexOf(card) : 0;
			reserve.remove(card);
			return new int[] {index, count};
		}
		return null;
	}

	@Override
	public final synchronized TCard getCardAt(float pointX, float pointY)
	{
		TCard ret = super.getCardAt(pointX, pointY);
		if (ret != null) return ret;

		int count = reserve.size();
		int i = count - 1;
		if (count <= 0) return null;

		TCard card = (TCard)reserve.get(i);
		// Only the top reserve card can be picked, and only if its no is positive, which leaves
		// out the placeholder.
		if (card.no > 0 && card.contains(pointX, pointY)) {
			return card;
		}
		return null;
	}
	@Override
	public final boolean collectExtraCards(float px, float py, ArrayList rets) {
		int reserveSize = this.reserve.size();
		// Adds the top reserve card only when the reserve holds more than its placeholder.
		if (reserveSize > 1) {
			TCard card = (TCard)reserve.get(reserveSize - 1);
			if (card.contains(px, py)) {
				rets.add(card);
				return true;
			}
		}
		return false;
	}

	@Override
	public final PointF getFoundationPoint(int index) {
		PointF ret = new PointF();

		// Every foundation sits on the row at stackLimitY, which setupSize places near the bottom
		// of the board.
		ret.x = SolitaireHelpersKt.cardX(2, index, columnSpacing);
		ret.y = stackLimitY;
		return ret;
	}
	@Override
	public final int getColumnBottom(int index) {
		int ret = boardView.getDrawHeight() - topMargin;
		//山札がreserve位置にかかり、まだ山札が残っていれば最下行は3px上
		if (startY > topMargin2) {
			boolean overlaps = 1 == gameMode
					? startX <= leftMargin + stackSpan
					: startX + TCard.getStandardWidth() > leftMargin;
			if (overlaps && stock.size() > 1) {
				return startY - 3;
			}
		}
		Score scoreModel = this.scoreModel;
		float y = scoreModel.getY();
		int minY = topMargin2;
		// Otherwise the bottom is 3px above the score panel, or above the foundation row,
		// whichever of these lies below topMargin2, or the draw height minus topMargin.
		if (y > minY) {
			ret = (int) (scoreModel.getY() - 3.0f);
		} else if (stackLimitY > minY) {
			ret = stackLimitY - 3;
		}
		return ret;
	}
	@Override
	public final int getPileCount() {
		return 1;
	}
	@Override
	public final PointF getTargetPoint(TCard card, int listType, int listIndex, int listIndex2) {
		PointF ret = super.getTargetPoint(card, listType, listIndex, listIndex2);
		if (ret != null) return ret;
		if (listType == 4) {
			PointF p = new PointF(reserveX, reserveY);
			ret = p;
		}
		return ret;
	}
	@Override
	public final int getStockCount() {
		return getStockRows();
	}
	@Override
	public final boolean canStackCards(TCard card1, TCard card2) {
		// In hint mode every pair counts as stackable.
		if (hintCount == 3) return true;//ヒントモード
		if (card2.type < 0) {//ブランク
			return true;
		}
		// Suit is ignored and only rank matters. For example, an open 7 of any suit may go on an
		// open 8, and any card may go on a blank.
		if (card1.isOpen() && card2.isOpen() && card1.no + 1 == card2.no) {
			return true;
		}
		return false;
	}
	@Override
	public boolean onDrop(ArrayList<TCard> movingCards, final TCard card2) {
		// Tableau and foundation drops are handled by the superclass first. Only a drop onto a
		// reserve card is handled here.
		if (movingCards.size() <= 0) return false;

		if (super.onDrop(movingCards, card2)) return true;

		if (!isPlaying()) return false;

		//リザーブに置く場合のみここで
		if (card2.getListType() == 4) {
			return dropToReserve(movingCards);
		}
		return false;
	}
	@Override
	public synchronized boolean onSingleTap(TCard tc) {
		if (!isPlaying()) return true;

		int listType = tc.getListType();
		switch (listType) {
		case 2:
			dealFromStock();
			break;
		case 0: {
			ArrayList al = (ArrayList) columns.get(tc.getListIndex());
			// Taps on a column react only to its last card. A face-down card is turned up, and an
			// open one tries to move somewhere.
			TCard last = (TCard)al.get(al.size() - 1);
			if (tc != last) {
				break;
			}
			if (tc.isClose()) {
				tc.toOpen(true);
			} else {
				tryPlaceCard(tc);
			}
			break;
		}
		case 4:
			// A reserve card tries a foundation first and then any other placement.
			if (moveCardToFoundation(tc, -1, true)) {
				return true;
			}
			return tryPlaceCard(tc);
		}
		return true;
	}

	@Override
	public final boolean isSequencePair(TCard card1, TCard card2) {
		if (hintCount == 3) return true;//ヒントモード
		// Stricter than canStackCards: a sequence needs the same suit as well as consecutive
		// ranks.
		return card1.isOpen() && card2.isOpen() && card1.type == card2.type && card1.no + 1 == card2.no;
	}

	@Override
	public final void setupSize(int size, int barHeight) {
		int displayWidth = size;
		int displayHeight = barHeight;

		// SAFE_BORDER keeps the top margin from computeTopMargin, because stackLimitY is
		// overwritten further down.
		stackLimitY = computeTopMargin(displayWidth, displayHeight);
		final int SAFE_BORDER = stackLimitY;//高さを確定

		columnSpacing = SolitaireHelpersKt.gridX(3, 4, displayWidth, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);

		MyHelpers.isWideScreen();
		int gapStep = 1;
		boolean wide = displayWidth > displayHeight;

		// The gap is the smaller of 30% of a card width and the space left for columnCount + 1
		// cards divided into columnCount + 2 gaps. Example: width 1000, card width 100, 7 columns
		// gives min(30, 200/9 = 22) = 22.
		cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3f),
				(displayWidth - TCard.getStandardWidth() * (columnCount + 1)) / (columnCount + 2));
		stackSpan = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
		// Centres columnCount + 1 card widths with their gaps. In the example, (1000 − 954) / 2 =
		// 23. The gap is then reduced by 2, to 20, because it exceeds 4.
		leftMargin = (displayWidth - ((TCard.getStandardWidth() + cardGap) * (columnCount + 1) - cardGap)) / 2;
		if (cardGap > 4) {
			gapStep = 2;
		}
		cardGap -= gapStep;

		stackLimitY = (int) (displayHeight - TCard.getStandardHeight() * 0.1f);
		if (displayWidth < displayHeight) {
			GameOptions options = GameOptions.INSTANCE;
			if (!options.topToolbar && !options.noToolbar) {
				stackLimitY = (int) (stackLimitY - MyHelpers.getScaledDensity() * 0.0f);
			}
		}
		Score scoreModel = this.scoreModel;
		// Columns begin below the top margin plus the score panel's height.
		topMargin2 = (int) ((float) SAFE_BORDER + scoreModel.height);

		// When mirrored, the score goes top-left and startX lies past the columns. Otherwise the
		// score goes top-right, startX is the left margin, and leftMargin moves one card width to
		// the right.
		if (isMirrored()) {
			scoreModel.setPoint(0.0f, 0.0f);
			startX = gapStep * columnCount + ((TCard.getStandardWidth() + cardGap) * columnCount + leftMargin);
		} else {
			scoreModel.setPoint(displayWidth - scoreModel.width, 0.0f);
			startX = leftMargin;
			leftMargin = gapStep * columnCount + (TCard.getStandardWidth() + cardGap) + startX;
			columnSpacing = startX + 10;
		}
		startY = 4;

		// len is the width of all foundations with 2px between them. It either centres the
		// foundation row or pins it 10px from one side.
		int len = (TCard.getStandardWidth() + 2) * foundationCount - 2;
		if (startY == stackLimitY) {
			if (isLeftHand()) {
				columnSpacing = displayWidth - len - 10;
			} else {
				columnSpacing = 10;
			}
		} else {
			columnSpacing = (displayWidth - len) / 2;
		}
		if (wide) {
			//column開始位置を少し下にずらす
			topMargin2 = (int) (TCard.getStandardHeight() * 0.2f + topMargin2);
			startY = (int) (TCard.getStandardHeight() * 0.2f + startY);
		}
		// The reserve shares the stock's x position and sits two card heights below startY.
		reserveX = startX;
		reserveY = TCard.getStandardHeight() * 2 + startY;
	}

	@Override
	public final boolean undoPlayItem(AutoPlayManager.PlayItem mi) {
		// An undo is allowed for the same 13-card items that may be auto-played.
		return canAutoPlayItem(mi);
	}

	@Override
	public final boolean isSimpleSimon() {
		return true;
	}

	@Override
	public final boolean isAccordionLayout() {
		// Every return path yields false. While checkingMoves, the method collects hint cards
		// instead of stopping at the first move found.
		if (checkingMoves) {
			// When the first column's placeholder has tableNo 0, empty columns are hinted on their
			// own and the method returns early.
			if (((TCard)((ArrayList) columns.get(0)).get(0)).tableNo == 0) {
				int ret = 0;
				for (int i = 0; i < columnCount; i++) {
					if (((ArrayList) columns.get(i)).size() <= 1) {
						ret++;
						addHintCards((TCard)((ArrayList) columns.get(i)).get(0), null);
					}
				}
				if (ret > 0) {
					return false;
				}
			}
		}
		// For each column's last card, every card of the other columns that starts a movable
		// sequence and can stack on it is a move.
		for (int i = 0; i < columnCount; i++) {
			int top = ((ArrayList) columns.get(i)).size() - 1;
			TCard lastInColumn = (TCard) ((ArrayList) columns.get(i)).get(top);
			for (int j = 0; j < columnCount; j++) {
				if (i == j) continue;
				Iterator it = ((ArrayList) columns.get(j)).iterator();
				while (it.hasNext()) {
					TCard card = (TCard) it.next();
					if (!isMovableSequence(card)) {
						continue;
					}
					if (canStackCards(card, lastInColumn)) {
						if (!checkingMoves) return false;
						addHintCards(card, null);
					}
				}
			}
		}

		int count = reserve.size();
		if (count > 1) {
			//reserve -> tableaux
			TCard card = (TCard) reserve.get(count - 1);
			for (int i = 0; i < columnCount; i++) {
				int top = ((ArrayList) columns.get(i)).size() - 1;
				TCard lastInColumn = (TCard) ((ArrayList) columns.get(i)).get(top);
				if (canStackCards(card, lastInColumn)) {
					if (!checkingMoves) return false;
					addHintCards(card, null);
				}
			}
		}

		// When no hint was found, the stock is suggested if it still has cards, and otherwise the
		// top reserve card, which may be the placeholder.
		if (stock.size() > 1) {
			count = hintCards.size();
			if (count == 0) {
				addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
			}
			return false;
		} else {
			count = hintCards.size();
			if (count == 0) {
				addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, reserve), null);
			}
			return false;
		}
	}
	@Override
	public final boolean tryPlaceSingle(TCard card, int moveCount) {
		// Only touchMode 2 places single cards. Every other mode plays the cancel sound and
		// refuses.
		if (GameOptions.INSTANCE.touchMode == 2) {
			ArrayList al = new ArrayList();
			al.add(card);
			// Placement is tried with the last argument false and then true. If both fail and the
			// card is not from the reserve, it goes to the reserve, so such a card always finds a
			// place.
			if (!tryPlaceCards(al, moveCount, false)
					&& !tryPlaceCards(al, moveCount, true)) {
				if (card.getListType() != 4) {
					//リザーブに移動する
					ArrayList single = new ArrayList();
					single.add(card);
					TCard card2 = (TCard) reserve.get(0);
					dropToReserve(single);
					AppBean.playSound("se_put_s");
					return true;
				}
				AppBean.playSound("se_cancel");
				flashCard(card);
				return false;
			}
			AppBean.playSound("se_put_s");
			return true;
		} else {
			AppBean.playSound("se_cancel");
			return false;
		}
	}

	public SpiderWeb(CardGameView view, String s) {
		super(view, s);
	}
}
