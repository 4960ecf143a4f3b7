/*
 * Shared base for tableau-style solitaire games: it keeps the columns and foundations as lists of
 * card lists, lays them out on screen, resolves which cards a touch picks and where a drop lands,
 * and moves cards between piles with animation. Player and automatic moves go through dropSequence
 * (onto a column) or moveCardToFoundation (onto a foundation). Each updates the lists, logs the
 * move when autoPlayManager.recording is set, and queues end actions on boardView that relayout
 * columns, open newly exposed cards and trigger further automatic moves. Throughout, a column
 * holding one element counts as empty, so element 0 acts as a base and scans start at index 1.
 * Hook methods here return false, null or -1, and game classes override them to supply rules such
 * as canStackCards, isSequencePair and findBestFoundation.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Most public methods are synchronized on the game instance, and automatic moves posted to the
 * main handler take the same lock before touching the piles.
 */
abstract class TableauBase extends CardGame {
	/** 場札の列数 */
	public int columnCount;
	/**
	 * Number of foundations scanned by findFoundationIndex, canMoveAllToFoundations and their
	 * loops.
	 */
	public int foundationCount;
	/**
	 * X of the first column, set by layoutCardsHorizontally or layoutBoard2 and fed to
	 * spacedPosition in getCardPoint.
	 */
	public int leftMargin;
	/**
	 * Y where the column area starts; getCardPoint places card i at topMargin2 + i * rowSpacing.
	 */
	public int topMargin2;
	/**
	 * Lower edge of an extra drop band used by getDropTarget when the stock sits below the
	 * columns.
	 */
	public int stackLimitY;
	/**
	 * Horizontal space the columns are centred in, computed by layoutBoard2.
	 */
	public int columnSpacing;
	public ArrayList reserveList;
	/**
	 * Makes updateAutoMoveState play "se_move" once rather than on every chained call.
	 */
	public boolean moveSoundPlayed;
	/**
	 * Switches getCardOffset to a vertical waste fan and makes scaleForScreen cap the card scale
	 * by height.
	 */
	public boolean stackedLayout;
	/**
	 * Automatic moves made less than a second apart; from 3 on, delays drop to 150 ms, animations
	 * run at 0.05 and isBusy reports true.
	 */
	public int autoMoveCount;
	// The stock sits at the bottom of the screen (portrait, stock-below layouts).
	public boolean dealAmount;
	/**
	 * Hidden while cards are fanned out by fanOutCards.
	 */
	public UIObject selectionFrame;
	/**
	 * Time in milliseconds of the last scheduleAutoMove call, used to decide whether autoMoveCount
	 * keeps counting.
	 */
	public long lastMoveTime;
	/**
	 * Set while the first-time auto-align popup is open; cleared by the delayed runnable in
	 * markAutoAlignShown.
	 */
	public boolean autoMoveBlocked;
	/** 2段構えのゲーム */
	public boolean doubleRow = false;
	/**
	 * Foundation piles, indexed by the list index a card stores for list type 1.
	 */
	public ArrayList<ArrayList<TCard>> foundations = new ArrayList<ArrayList<TCard>>();
	/**
	 * Column piles, indexed by the list index a card stores for list type 0.
	 */
	public ArrayList<ArrayList<TCard>> columns = new ArrayList<ArrayList<TCard>>();

	public TableauBase(CardGameView mainView, String typeTitle) {
		super(mainView, typeTitle);
	}

	/**
	 * 組札から戻したカードは自動移動させず、その下のカードの自動移動を許可する。
	 */
	public static void markNoAutoMove(int listType, ArrayList list, TCard card) {
		// The offset works out to 2 for a type-3 card and 3 otherwise, so the card just under the
		// new top (index size - 2) is cleared only when the list is that long. Example: a list of
		// size 2 clears index 0 for a type-3 card but not for any other type.
		int offset = 1;

		// List type 1 is a foundation, so a card taken back from a foundation is kept from moving
		// straight back.
		if (listType == 1) {
			card.noAutoMove = true;
		}

		int size = list.size();

		if (card.type == 3) {
			offset = 0;
		}

		offset += 2;

		if (size >= offset) {
			((TCard) list.get(size - 2)).noAutoMove = false;
		}
	}

	/**
	 * Passing false as checkOnly makes layoutColumn set each card's position directly; the full
	 * invalidate then redraws them.
	 */
	public void relayoutColumns() {
		for (int c = 0; c < columnCount; c++) {
			layoutColumn(c, false);
		}

		boardView.invalidateAll();
	}

	/**
	 * Fixed animation speed of 0.2 for placements chosen by tap rather than drag.
	 */
	public boolean tryDropSequence(ArrayList list, TCard topCard) {
		return dropSequence(list, topCard, 0.2f);
	}

	@Override
	public final synchronized boolean runNextAutoPlay(boolean unused) {
		return super.runNextAutoPlay(unused);
	}

	/**
	 * Respaces a column so it fits above getColumnBottom. It returns null when stopped, for a
	 * negative index, for fewer than 3 elements or when no respacing is needed. Otherwise it
	 * returns {cards, points}: with checkOnly true both lists hold the cards from index 2 up and
	 * their new points without moving anything; with false the cards are moved in place and both
	 * lists stay empty.
	 */
	public final synchronized Object[] layoutColumn(int index,
			boolean checkOnly) {
		if (stopped) {
			return null;
		}

		if (index < 0) {
			return null;
		}

		ArrayList<TCard> cards = columns.get(index);
		int cardCount = cards.size();

		// Three elements are the base plus two cards, the least that has a gap to adjust.
		if (cardCount < 3) {
			return null;
		}

		final int bottomY = getColumnBottom(index);
		final int maxIndex = cardCount - 1;
		final TCard lastCard = cards.get(maxIndex);
		final int listSize = cards.size();

		// Finds the smallest vertical gap between neighbouring cards from index 1 up; 0 serves as
		// "no gap seen yet".
		float minSpacing = 0f;
		TCard prevCard = cards.get(1);

		for (int c = 2; c < listSize; c++) {
			TCard card = cards.get(c);
			float spacing = card.getY() - prevCard.getY();

			if (minSpacing != 0f) {
				spacing = Math.min(minSpacing, spacing);
			}

			minSpacing = spacing;
			prevCard = card;
		}

		// Floor for any gap: a twentieth of the standard card height, or closedRowSpacing if that
		// is smaller.
		final int minGap = Math.min(TCard.getStandardHeight() / 20, closedRowSpacing);
		final float lastY = lastCard.getY() + lastCard.height;

		// はみ出しも詰まりすぎもなければ並べ直さない
		if (lastY < bottomY && !(minSpacing < rowSpacing - 1) && !compactLayout) {
			return null;
		}

		float currentY = cards.get(1).getY();
		final float availableHeight = bottomY - currentY;
		// Spreads the free height below card 1 over maxIndex gaps. Example: bottom 1000, card 1 at
		// y 200, card height 150, six elements: (800 - 150) / 5 = 130, which the clamp below
		// lowers to rowSpacing when that is 40.
		float newSpacing = (availableHeight - lastCard.height) / maxIndex;

		// The spacing is clamped to [minGap, rowSpacing]; minGap is the smaller of a twentieth of
		// the card height and closedRowSpacing.
		if (newSpacing < minGap) {
			newSpacing = minGap;
		} else {
			newSpacing = (newSpacing > rowSpacing) ? rowSpacing : newSpacing;
		}

		// バーっとレイアウト
		int Y = (int) newSpacing;
		ArrayList<TCard> cards_moves = new ArrayList<TCard>();
		ArrayList<PointF> cards_points = new ArrayList<PointF>();

		if (Y == rowSpacing && !compactLayout) {
			for (int c = 2; c < cardCount; c++) {
				TCard card = cards.get(c);
				currentY += Y;

				if (checkOnly) {
					cards_moves.add(card);
					cards_points.add(new PointF(card.getX(), currentY));
				} else {
					card.setPoint(card.getX(), currentY);
				}
			}
		} else { // 裏向きのカードは詰めて並べる
			// Counts face-down cards from index 1 up to the first open one.
			int closeCount = 0;

			for (int c = 1; c < cardCount && !cards.get(c).isOpen(); c++) {
				closeCount++;
			}

			final int openCount = cardCount - closeCount;
			int maxDensity;

			// Gap for open cards: what remains after the last card and one minGap per closed card,
			// shared over openCount - 2 gaps and capped at rowSpacing. Example: 10 elements, 3
			// closed, height 800, card 150, minGap 10: (800 - 150 - 30) / 5 = 124, capped to 40.
			if (openCount - 1 >= 2) {
				maxDensity = Math.min(rowSpacing,
						(int) (availableHeight - lastCard.height - minGap * closeCount)
								/ (openCount - 2));
			} else {
				maxDensity = 0;
			}

			// The face-down gap takes the height the open cards leave, clamped to [minGap,
			// closedRowSpacing].
			float closeSpacing = closeCount >= 1
					? Math.min(Math.max(minGap,
							(int) (availableHeight - lastCard.height
									- (openCount - 2) * maxDensity) / closeCount),
							closedRowSpacing)
					: 0;

			// With no face-down cards after the base, every gap uses the open-card spacing.
			if (cards.get(1).isOpen()) {
				closeSpacing = maxDensity;
			}

			// placed counts cards positioned so far; once closeCount cards are placed, later gaps
			// switch to maxDensity. Example: with 3 closed cards, cards 2 to 4 sit closeSpacing
			// below their predecessor and cards 5 onward sit maxDensity below.
			int placed = -1;

			for (int c = 2; c < cardCount; c++) {
				placed++;
				TCard card = cards.get(c);
				currentY += closeSpacing;

				if (checkOnly) {
					cards_moves.add(card);
					cards_points.add(new PointF(card.getX(), currentY));
				} else {
					card.setPoint(card.getX(), currentY);
				}

				if (placed == closeCount - 1) {
					closeSpacing = maxDensity;
				}
			}
		}

		return new Object[] { cards_moves, cards_points };
	}

	/**
	 * Hook called by dropSequence with the moving cards and their targets; the list it returns is
	 * what gets animated.
	 */
	public ArrayList adjustMovingCards(ArrayList<TCard> moveCards,
			ArrayList<PointF> movePoints) {
		return moveCards;
	}

	/**
	 * Calls CardGame's onFinishTap directly, so an override of it in a game class is skipped.
	 */
	public void refreshView() {
		super.onFinishTap();
	}

	/**
	 * Deals one face-up card from the stock onto each column. Nothing happens while the stock
	 * holds only its base element.
	 */
	public final void dealFromStock2() {
		if (stock.size() <= 1) {
			return;
		}

		ArrayList<TCard> cards = new ArrayList<TCard>();
		ArrayList<PointF> points = new ArrayList<>();
		// Example: 10 stock cards above the base and 4 columns give drawCount 4. The index oldSize
		// - drawCount + c then works out to 7 on every pass, taking the cards that were at 7, 8, 9
		// and 10 in turn, so the lowest of the top four goes to column 0.
		final int drawCount = Math.min(columnCount, stock.size() - 1);

		for (int c = 0; c < columnCount; c++) {
			final int oldSize = stock.size();

			// Stops once only the stock's base element is left.
			if (oldSize <= 1) {
				break;
			}

			int index = oldSize - drawCount + c;
			TCard card = (TCard) stock.remove(index);
			final ArrayList<TCard> dstList = columns.get(c);

			card.setListTypeIndex(0, c);
			card.toOpen(false);
			card.noAutoMove = false;
			bringToFront(card);
			dstList.add(card);

			cards.add(card);

			// The card lands on the point of the previous top; when the column already had a card
			// besides its base it goes one rowSpacing lower.
			PointF pt = dstList.get(dstList.size() - 2).getPoint();

			if (dstList.size() > 2) {
				pt.y += (float) rowSpacing;
			}

			points.add(pt);
		}

		// Logged with target row 99, which onPlayItem reads as "all columns" when replaying.
		if (autoPlayManager.recording) {
			autoPlayManager.addMove(2, 0, stock.size(), drawCount,
					0, 99, 0);
		}

		final int cardCount = cards.size();

		// Cards go to columns 0 to cardCount - 1 in order, so exactly the columns that received
		// one are relaid out once the animation ends.
		boardView.addEndAction(new Runnable() {
			public void run() {
				for (int c = 0; c < cardCount; c++) {
					relayoutColumn(c, true);
				}
			}
		});

		AppBean.playSound("se_stockopen");
		boardView.animateCards(cards, points, 0.25f);
	}

	/**
	 * Runs as an end action after dropSequence's animation, then checks for a redeal.
	 */
	public void onCardReleased(TCard card) {
		handleAutoPlayPostMove();
		tryRedeal();
	}

	public void openCard(TCard card) {
		card.toOpen(true);
	}

	/**
	 * Opens the column's top card, skipping a column holding only its base, optionally relays it
	 * out with animation, and then continues auto-play handling. moveCardToFoundation queues it as
	 * an end action for the column a card left.
	 */
	public synchronized void revealColumn(int index, boolean relayoutGroup) {
		if (boardView == null) {
			return;
		}

		int cardCount = columns.get(index).size();

		if (cardCount > 1) {
			TCard card = columns.get(index).get(cardCount - 1);
			openCard(card);
		}

		if (relayoutGroup) {
			relayoutColumn(index, true);
		}

		handleAutoPlayPostMove();
	}

	public void onCardPicked(TCard card) {
		// In score display mode 1, taking a card back from a foundation costs 10 points;
		// dropSequence calls this for foundation sources.
		if (scoreModel.displayMode == 1) {
			addScore(-10);
		}
	}

	@Override
	public void applyUndoMove(TCard card, int targetType, int targetIndex,
			boolean touchable) {
		final int listType = card.getListType();

		if (listType == 0) {
			columns.get(card.getListIndex()).remove(card);
		} else if (listType == 1) {
			foundations.get(card.getListIndex()).remove(card);
		} else if (listType == 2) {
			stock.remove(card);
		} else if (listType == 3) {
			waste.remove(card);
		}

		card.setListTypeIndex(targetType, targetIndex);
		card.touchable = touchable;
		final int newType = card.getListType();

		if (newType == 0) {
			ArrayList<TCard> dstList = columns.get(card.getListIndex());
			dstList.add(card);
			// markNoAutoMove receives the type the card is leaving, so a card undone off a
			// foundation is not auto-moved back.
			markNoAutoMove(listType, dstList, card);
		} else if (newType == 1) {
			foundations.get(card.getListIndex()).add(card);
		} else if (newType == 2) {
			stock.add(card);
		} else if (newType == 3) {
			// Pads the waste with placeholder cards until targetIndex is a valid insert position.
			// Example: waste size 2 and targetIndex 4 add two placeholders, then the card is
			// inserted at 4.
			while (targetIndex > waste.size()) {
				waste.add(new TCard(0, -1));
			}

			waste.add(targetIndex, card);
			card.touchable = true;
			markNoAutoMove(listType, waste, card);
		}

		bringToFront(card);
	}

	public boolean canAcceptColumn(int index) {
		return false;
	}

	public void onPreMove() {
	}

	/**
	 * 場札の先頭にあるカードが裏向きなら表にする。
	 */
	public void openColumnTop(int index) {
		final int size = columns.get(index).size();

		if (size > 1) {
			final TCard card = columns.get(index).get(size - 1);

			if (card.isClose()) {
				// The card is marked closed for display before openCard; moveCardToFoundation
				// clears that mark when such a card itself reaches a foundation.
				card.setCloseForDisplay(true);
				openCard(card);
			}
		}
	}

	public void onCardMoved(TCard card) {
	}

	public boolean canFillFromStock(int columnIndex) {
		return false;
	}

	/**
	 * カードを扇形に広げる。
	 */
	public final void fanOutCards(ArrayList lastCards) {
		UIObject frame = selectionFrame;

		if (frame != null) {
			frame.hidden = true;
			boardView.addDirtyRect(frame.getBounds());
		}

		boardView.cancelDrag();
		pendingShown = true;
		pendingCards = lastCards;

		final int cardCount = lastCards.size();
		int x = 0;
		// Rows start below the score area, and in portrait with a mini top toolbar another 40
		// scaled-density units lower.
		int y = (int) scoreModel.height;
		int xs = (int) (TCard.getStandardWidth() * 0.9f);
		int ys = (int) (TCard.getStandardHeight() * 0.015f);

		if (boardView.getDrawWidth() < boardView.getDrawHeight()) {
			if (GameOptions.INSTANCE.miniToolbar
					&& GameOptions.INSTANCE.topToolbar) {
				y = (int) (MyHelpers.getScaledDensity() * 40.0f + y);
			}
		}

		ArrayList<TCard> srcCards = new ArrayList<TCard>();
		ArrayList<PointF> srcPoints = new ArrayList<PointF>();
		pendingPoints = new ArrayList<PointF>();

		for (TCard card : ((ArrayList<TCard>) pendingCards)) {
			// Each card's saved point is kept in pendingPoints in the same order as pendingCards.
			PointF point = card.getSavePoint();
			pendingPoints.add(point);
			srcCards.add(card);
			srcPoints.add(new PointF(x, y));
			// Cards zigzag: x steps by 90 percent of a card width, and reverses and drops 0.7 card
			// height when the next card would cross the right edge or reach x 0. Example: draw
			// width 1000, card width 100: cards go at 0, 90 ... 810, then nextX 900 + 100 hits the
			// edge, so the next row starts back at 810 heading left.
			int nextX = x + xs;

			if (nextX + TCard.getStandardWidth() >= boardView.getDrawWidth()) {
				xs = -xs;
				x = nextX + xs;
				y = (int) (TCard.getStandardHeight() * 0.7f + y);
			} else if (nextX <= 0) {
				xs = -xs;
				x = 0;
				y = (int) (TCard.getStandardHeight() * 0.7f + y);
			} else {
				x = nextX;
			}

			// Every card also sits 1.5 percent of a card height lower than the one before, so
			// overlaps stay visible.
			y += ys;
			bringToFront(card);
		}

		boardView.animateCards(srcCards, srcPoints, 0.1f);
	}

	public void onColumnCleared(int index) {
	}

	public void redrawBoard() {
		super.onFinishTap();
	}

	/**
	 * Called when the first-time auto-align popup is answered. It stores that the prompt was
	 * shown, then, after the current animation time (0.14 s, or 0.05 s while stopped or after 3
	 * quick moves), unblocks and resumes automatic moves.
	 */
	public final void markAutoAlignShown() {
		GameUser user = GameUser.getInstance();
		SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
		user.autoAlignmentMoved = true;
		editor.putBoolean("first.autoAlignmentMoved", true);
		editor.commit();

		// アニメーションが完了を待つ
		final float durationSeconds = !stopped && autoMoveCount < 3 ? 0.14f
				: 0.05f;

		MyHelpers.mainHandler.postDelayed(new Runnable() {
			public void run() {
				autoMoveBlocked = false;
				handleAutoPlayPostMove();
				tryRedeal();
			}
		}, (long) (durationSeconds * 1000f));
	}

	/**
	 * Posts a delayed move of the card to a foundation and returns true, or returns false when no
	 * move can be posted. It returns true without posting when auto alignment is off outside
	 * auto-play and when the card is already on a foundation. canAutoFinish treats a true result
	 * as "a move is under way".
	 */
	public final boolean scheduleAutoMove(final TCard movingCard, final int preferredType) {
		if (!GameOptions.INSTANCE.autoAlignmentCard && !autoPlay) {
			return true;
		}

		if (autoMoveBlocked) {
			return false;
		}

		if (movingCard.noAutoMove) {
			return false;
		}

		if (!UIBaseView.running) {
			return false;
		}

		if (CardGame.flickUndo) {
			return false;
		}

		final long now = System.currentTimeMillis();

		// 続けて自動移動しているときは間隔を短くする
		if (now - lastMoveTime > 1000) {
			autoMoveCount = 0;
		}

		lastMoveTime = now;

		// The first three moves of a run wait 500 ms; later ones wait 150 ms.
		int delay = autoMoveCount >= 3 ? 150 : 500;

		if (!movingCard.noAutoMove) {
			if (movingCard.getListType() == 1) {
				return true;
			}

			// The first automatic move of a user who hasn't answered waits for the popup's answer.
			if (!GameUser.getInstance().autoAlignmentMoved && !autoPlay
					&& MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
				autoMoveBlocked = true;
				((PlaySolitaireActivity) MyHelpers.currentActivity).showAutoAlignPopup(new Runnable() {
					public void run() {
						markAutoAlignShown();
					}
				});
				return false;
			}

			// Stays true until the posted runnable runs.
			boardView.pendingAction = true;

			MyHelpers.mainHandler.postDelayed(new Runnable() {
				public void run() {
					autoMoveCount++;
					boardView.pendingAction = false;
					synchronized (TableauBase.this) {
						// The move's undo items land in the last undo unit; without an undo
						// manager a throwaway unit stands in so the counting still works.
						MyUndoManager.MyUndoUnit unit = undoManager == null ? new MyUndoManager.MyUndoUnit()
								: (MyUndoManager.MyUndoUnit) SolitaireHelpersKt.itemFromEnd(1, undoManager.undoList);
						int recorded = unit.items.size();
						moveCardToFoundation(movingCard, preferredType, true);
						// an automatic move is undone before the moves that came before it in its step
						unit.moveToFront(unit.items.size() - recorded);
					}
				}
			}, delay);
		}

		return true;
	}

	@Override
	public SparseArray buildPileMap() {
		SparseArray map = super.buildPileMap();

		if (foundations.size() > 0) {
			map.put(1, foundations);
		}

		if (columns.size() > 0) {
			map.put(0, columns);
		}

		return map;
	}

	/**
	 * One step of a chained sweep of column tops onto the foundations. It sets stopped, moves the
	 * first top card that can go and returns with stopped still set. moveCardToFoundation then
	 * queues another call as an end action, so sweeps repeat until nothing moves. stopped is
	 * cleared when nothing moved and some column still holds cards.
	 */
	public final synchronized void updateAutoMoveState() {
		stopped = true;

		if (!moveSoundPlayed) {
			AppBean.playSound("se_move");
			moveSoundPlayed = true;
		}

		int movableCardCount = 0;

		for (int c = 0; c < columnCount; c++) {
			int cardCount = columns.get(c).size();
			final int maxIndex = cardCount - 1;
			// Adds the cards above the base for each column examined, so the total stays 0 only
			// when every column is empty.
			movableCardCount += maxIndex;

			if (cardCount > 1
					&& moveCardToFoundation(columns.get(c).get(maxIndex), -1, false)) {
				moveCount++;
				return;
			}
		}

		if (movableCardCount > 0) {
			stopped = false;
		}
	}

	/**
	 * Picks cardGap and leftMargin to centre the columns in the given width. With doubleRow each
	 * row holds columnCount / 2 rounded up, e.g. 7 columns give 4. Example single row: width 1000,
	 * card 100, 7 columns: gap min(30, 300 / 8 = 37) = 30, span 130 * 7 - 30 = 880, leftMargin 60.
	 */
	public void layoutCardsHorizontally(int width) {
		final int drawColumnCount;

		if (doubleRow) {
			drawColumnCount = (columnCount / 2)
					+ (columnCount % 2 != 1 ? 0 : 1);
		} else {
			drawColumnCount = columnCount;
		}

		cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3f),
				(width - TCard.getStandardWidth() * drawColumnCount)
						/ (drawColumnCount + 1));

		int len = (TCard.getStandardWidth() + cardGap) * drawColumnCount
				- cardGap;

		leftMargin = (width - len) / 2;
	}

	public boolean isAcesAndKings() {
		return this instanceof AcesAndKings;
	}

	public boolean allowsSequenceMove() {
		// Only AcesUp forbids picking a run of cards; it then limits picks to column tops.
		return this instanceof AcesUp == false;
	}

	public boolean allowsColumnMove(int columnIndex) {
		return allowsSequenceMove();
	}

	public boolean canPickCard(TCard card) {
		return true;
	}

	public boolean isStackableCard(TCard topCard) {
		// A face-up card with rank 1 or more.
		return !topCard.isClose() && topCard.no >= 1;
	}

	/**
	 * True when launchCard is its column's top card, or when walking down from the top each card
	 * and the one below it satisfy isSequencePair(upper, lower) until launchCard is reached. A
	 * break in the chain above launchCard gives false. The walk stops at index 1, so the base
	 * element is never checked.
	 */
	public final boolean isMovableSequence(TCard launchCard) {
		boolean result = true;
		int cardCount = columns.get(launchCard.getListIndex()).size();
		int maxIndex = cardCount - 1;

		if (launchCard != columns.get(launchCard.getListIndex()).get(maxIndex)) {
			boolean pickExpected = false;
			int nextCardCount = 0;
			boolean pickFound = false;
			TCard facedCard = null;

			for (int c = maxIndex; c >= 1; c--) {
				TCard olderCard = columns.get(launchCard.getListIndex()).get(c);

				if (nextCardCount == 0) {
					nextCardCount++;
					pickExpected = true;
				} else if (isSequencePair(facedCard, olderCard)) {
					nextCardCount++;
				} else {
					break;
				}

				if (olderCard == launchCard) {
					pickFound = true;
				}

				facedCard = olderCard;
			}

			result = pickFound ? pickExpected : false;
		}

		return result;
	}

	/**
	 * 移動できるカードならtrueを返す
	 */
	public boolean isTouchable(TCard tCard) {
		return tCard.hidden ? false : tCard.touchable;
	}

	@Override
	public synchronized ArrayList getCardsInRect(float pointX, float pointY) {
		pendingShown = pendingCards != null;

		ArrayList<TCard> result = new ArrayList<TCard>();

		// 扇形に広げたカードから選ぶ
		if (pendingCards != null) {
			boardView.skipLongPress = true;

			// Without run moves, a touch while cards are fanned only closes the fan.
			if (!allowsSequenceMove()) {
				finishPendingMove(null);
				return null;
			}

			for (TCard card : ((ArrayList<TCard>) pendingCards)) {
				if (card.hidden) {
					continue;
				}

				if (!card.touchable) {
					continue;
				}

				if (!card.isOpen()) {
					continue;
				}

				if (card.type < 0) {
					continue;
				}

				if (card.contains(pointX, pointY)) {
					result.add(card);
					boolean pickFound = false;

					for (TCard pickedCard : ((ArrayList<TCard>) pendingCards)) {
						if (pickFound) {
							result.add(pickedCard);
						} else if (pickedCard == card) {
							pickFound = true;
						}
					}

					// locked is set before finishPendingMove receives the chosen cards.
					locked = true;
					finishPendingMove(result);
					return result;
				}
			}

			return null;
		}

		// 場の手札をチェックする
		int columnIndex = -1;

		for (ArrayList<TCard> column : columns) {
			columnIndex++;
			int maxIndex = column.size() - 1;

			// Any card in the column can be picked when runs are allowed; otherwise only the top
			// one.
			int minIndex = allowsSequenceMove() && allowsColumnMove(columnIndex)
					? 0
					: maxIndex;

			// 伏せたカードに触れたときは、その上の表向きのカードを選ぶ
			TCard containingCard = null;

			// While boardView is querying, a face-down card under the point is swapped for the
			// nearest open card above it that lies outside the point, so touching the closed part
			// picks the open run. A hit on an open card stops the search with no substitute.
			if (boardView.querying) {
				TCard candidate = null;

				for (int r = maxIndex; r >= minIndex; r--) {
					if (column.size() <= r) {
						continue;
					}

					TCard pickCard = column.get(r);

					if (pickCard.contains(pointX, pointY)) {
						if (pickCard.isOpen()) {
							break;
						}

						if (candidate != null) {
							containingCard = candidate;
							break;
						}
					} else if (pickCard.isOpen()) {
						candidate = pickCard;
					}
				}
			}

			// 上から順番に見ていく
			for (int c = maxIndex; c >= minIndex; c--) {
				if (column.size() <= c) {
					continue;
				}

				TCard card = column.get(c);

				if (card.hidden) {
					continue;
				}

				if (!card.touchable) {
					continue;
				}

				if (!card.isOpen()) {
					continue;
				}

				if (card.type < 0) {
					continue;
				}

				if (card != containingCard
						&& (containingCard != null || !card.contains(pointX, pointY))) {
					continue;
				}

				// Cards below the top must also pass the canPickCard hook.
				if (c != maxIndex) {
					if (!canPickCard(card)) {
						continue;
					}
				}

				result.add(card);
				boolean pickFound = false;

				for (TCard pickedCard : column) {
					if (pickFound) {
						result.add(pickedCard);
					} else if (pickedCard == card) {
						pickFound = true;
					}
				}

				return result;
			}
		}

		if (isAcesAndKings()) {
			for (int c = foundations.size() - 1; c >= 0; c--) {
				final ArrayList<TCard> foundationList = foundations.get(c);

				if (foundationList.size() <= 0) {
					continue;
				}

				final TCard card = foundationList.get(foundationList.size() - 1);

				if (card.hidden) {
					continue;
				}

				if (!card.touchable) {
					continue;
				}

				if (!card.contains(pointX, pointY)) {
					continue;
				}

				result.add(card);
				return result;
			}
		}

		if (waste != null && waste.size() > 0) {
			TCard card = (TCard) waste.get(waste.size() - 1);

			if (card.contains(pointX, pointY)) {
				result.add(card);
				return result;
			}
		}

		if (collectExtraCards(pointX, pointY, result)) {
			return result;
		}

		return null;
	}

	public int[] getMoveTarget(TCard pickCart) {
		return null;
	}

	@Override
	public synchronized TCard getDropTarget(TCard pickCard, float pointX,
			float pointY) {
		TCard upperCard;

		for (int c = columns.size() - 1; c >= 0; c--) {
			ArrayList<TCard> column = columns.get(c);
			upperCard = column.get(column.size() - 1);

			if (upperCard == pickCard) {
				continue;
			}

			if (upperCard.hidden) {
				continue;
			}

			if (!upperCard.touchable) {
				continue;
			}

			// A card is never dropped back onto the column it came from.
			if (pickCard.getListType() == 0
					&& c == pickCard.getListIndex()) {
				continue;
			}

			if (doubleRow) {
				// Each row of a two-row layout accepts drops only between its first card slot and
				// its bottom edge.
				int firstRowTop = (int) getCardPoint(c, 0).y;
				int firstRowBottom = getColumnBottom(c);

				if (firstRowTop <= pointY && pointY <= firstRowBottom
						&& upperCard.containsX(pointX)) {
					return upperCard;
				}
			} else {
				// Without a bottom stock the band is everything below topMargin2; with one it is
				// everything above startY.
				if ((!dealAmount && pointY >= topMargin2
						|| dealAmount && pointY < startY)
						&& upperCard.containsX(pointX)) {
					return upperCard;
				}

				if (dealAmount
						&& stackLimitY > topMargin2 && pointY < stackLimitY
						&& upperCard.containsX(pointX)) {
					return upperCard;
				}
			}
		}

		for (int c = foundations.size() - 1; c >= 0; c--) {
			ArrayList<TCard> fList = foundations.get(c);
			upperCard = fList.get(fList.size() - 1);

			if (upperCard == pickCard) {
				continue;
			}

			if (!isTouchable(upperCard)) {
				continue;
			}

			if (!upperCard.contains(pointX, pointY)) {
				continue;
			}

			return upperCard;
		}

		return null;
	}

	public int[] getTargetIndex(TCard card) {
		return null;
	}

	@Override
	public synchronized TCard getCardAt(float pointX, float pointY) {
		for (ArrayList<TCard> cards : columns) {
			final int listSize = cards.size();

			if (listSize <= 0) {
				continue;
			}

			TCard card = cards.get(listSize - 1);

			if (card.hidden) {
				continue;
			}

			if (!card.touchable) {
				continue;
			}

			if (!card.isOpen()) {
				continue;
			}

			if (card.type < 0) {
				continue;
			}

			if (!card.contains(pointX, pointY)) {
				continue;
			}

			return card;
		}

		TCard card;

		if (waste.size() > 0) {
			card = (TCard) waste.get(waste.size() - 1);

			if (card.contains(pointX, pointY)) {
				return card;
			}
		}

		if (stock.size() > 0) {
			card = (TCard) stock.get(stock.size() - 1);

			if (card.contains(pointX, pointY)) {
				return card;
			}
		}

		// タッチモード2では、伏せたカードに触れたときに一番上の表のカードを返す
		if (GameOptions.INSTANCE.touchMode == 2) {
			for (ArrayList<TCard> column : columns) {
				final int columnSize = column.size();

				if (columnSize <= 1) {
					continue;
				}

				card = column.get(columnSize - 1);

				if (card.hidden) {
					continue;
				}

				if (!card.touchable) {
					continue;
				}

				if (!card.isOpen()) {
					continue;
				}

				if (card.type < 0) {
					continue;
				}

				if (columnSize >= 3) {
					if ((column.get(columnSize - 2)).isOpen()) {
						continue;
					}
				}

				TCard down = null;

				// Scans the face-down cards from index 1; any that contains the point makes the
				// tap count for the open top card.
				for (int r = 1; r < columnSize; r++) {
					down = column.get(r);

					if (down.hidden) {
						continue;
					}

					if (down.type < 0) {
						continue;
					}

					if (down.isOpen()) {
						continue;
					}

					if (!down.contains(pointX, pointY)) {
						continue;
					}

					return card;
				}
			}
		}

		return null;
	}

	/**
	 * Run after every foundation move so cards held back by undo or by a foundation pick can move
	 * automatically again.
	 */
	public final void clearNoAutoMove() {
		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				if (card.noAutoMove) {
					card.noAutoMove = false;
				}
			}
		}

		if (waste != null) {
			for (TCard card : (ArrayList<TCard>) waste) {
				if (card.noAutoMove) {
					card.noAutoMove = false;
				}
			}
		}
	}

	@Override
	public synchronized ArrayList findCardsAt(float x, float y) {
		pendingShown = pendingCards != null;

		ArrayList<TCard> result = new ArrayList<TCard>();
		TCard card;

		if (pendingCards != null) {
			boardView.skipLongPress = true;

			if (!allowsSequenceMove()) {
				finishPendingMove(null);
				return null;
			}

			return null;
		}

		// 場の手札をチェックする
		for (ArrayList<TCard> column : columns) {
			for (int c = column.size() - 1; c >= 0; c--) {
				card = column.get(c);

				if (card.hidden) {
					continue;
				}

				if (!card.touchable) {
					continue;
				}

				if (!card.isOpen()) {
					continue;
				}

				if (card.type < 0) {
					continue;
				}

				if (!card.contains(x, y)) {
					continue;
				}

				result.add(card);
				boolean pickFound = false;

				for (TCard pickedCard : column) {
					if (pickFound) {
						result.add(pickedCard);
					} else if (pickedCard == card) {
						pickFound = true;
					}
				}

				return result;
			}
		}

		return null;
	}

	public boolean collectExtraCards(float pointX, float pointY,
			ArrayList<TCard> result) {
		return false;
	}

	/**
	 * Returns the foundation the card can go to, or -1. With type < 0 it first looks for a
	 * foundation holding only its base whose tableNo equals the card's rank, then for a foundation
	 * whose top card is the card's next-lower rank of the same suit. With type >= 0 only that
	 * foundation is tested. Type 4 cards, which dropSequence ranks through getJokerNo, never go to
	 * a foundation.
	 */
	public int findFoundationIndex(TCard targetCard, int type) {
		int result = -1;

		if (foundations.size() <= 0) {
			return result;
		}

		if (targetCard.type == 4) {
			return result;
		}

		if (type < 0) {
			for (int c = 0; c < foundationCount; c++) {
				if (foundations.get(c).size() == 1
						&& targetCard.no == (foundations.get(c).get(0)).tableNo) {
					result = c;
					break;
				}
			}
		} else {
			final ArrayList<TCard> fList = foundations.get(type);
			final int tableNo = foundations.get(type).get(0).tableNo;

			if (targetCard.no == tableNo && fList.size() == 1
					|| isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, fList), targetCard)) {
				result = type;
			}
		}

		if (type < 0 && result < 0) {
			for (int c = 0; c < foundationCount; c++) {
				ArrayList<TCard> fCards = foundations.get(c);
				int size = fCards.size();

				if (size <= 1) {
					continue;
				}

				TCard lastCardInFoundation = fCards.get(size - 1);

				if (isNextRank(lastCardInFoundation, targetCard)) {
					return c;
				}
			}
		}

		return result;
	}

	public PointF getFoundationPoint(int index) {
		return null;
	}

	/**
	 * Default puts every card of a foundation at the foundation's own point.
	 */
	public PointF getFoundationCardPoint(int index, int cardIndex) {
		return getFoundationPoint(index);
	}

	public int getJokerNo(TCard left) {
		return -1;
	}

	public int getJokerType(TCard card) {
		return -1;
	}

	/**
	 * Bottom edge for laying out a column. In a two-row layout the first columnCount / 2 columns
	 * use the middle instead. Example: bottom 1000, topMargin2 100, cardGap 10: (900 / 2) - 10 +
	 * 100 = 540.
	 */
	public int getColumnBottom(int index) {
		int bottom = boardView.getDrawHeight() - CardGame.topMargin;

		if (doubleRow && index < columnCount / 2) {
			bottom = (bottom - topMargin2) / 2 - cardGap + topMargin2;
		}

		return bottom;
	}

	/**
	 * In a two-row layout the first columnCount / 2 columns fill the upper row and the rest
	 * restart at the left margin, starting half the accepted height lower.
	 */
	public PointF getCardPoint(int listTypeIndex, int cardIndex) {
		if (doubleRow) { // 2段構え用
			final int rowCount = columnCount / 2;
			final int acceptHeight = getColumnBottom(listTypeIndex)
					- topMargin2;

			if (listTypeIndex < rowCount) { // 1段目
				float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap,
						listTypeIndex, leftMargin);
				float y = cardIndex * rowSpacing + topMargin2;

				return new PointF(x, y);
			}

			// 2段目
			float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap,
					listTypeIndex - rowCount, leftMargin);
			float y = cardIndex * rowSpacing + (acceptHeight / 2 + topMargin2);

			return new PointF(x, y);
		} else {
			// 1段構え
			float x = SolitaireHelpersKt.spacedPosition(TCard.getStandardWidth(), cardGap,
					listTypeIndex, leftMargin);
			float y = cardIndex * rowSpacing + topMargin2;

			return new PointF(x, y);
		}
	}

	@Override
	public void syncPosition() {
		super.syncPosition();

		leftMargin = leftMargin;
		topMargin2 = topMargin2;
		columnSpacing = columnSpacing;
		stackLimitY = stackLimitY;
	}

	/**
	 * ストック行の数
	 */
	public final int getStockRows() {
		final int height = stock.size() - 1;
		final int rows = height / columnCount;
		return height % columnCount > 0 ? rows + 1 : rows;
	}

	/**
	 * Hook used by canMoveAllToFoundations; the default -1 makes that check report false.
	 */
	public int findBestFoundation(int row, ArrayList<ArrayList<TCard>> virtualCompletions, TCard move) {
		return -1;
	}

	/**
	 * True when no column holds more than its base element.
	 */
	public final boolean isColumnsEmpty() {
		for (int c = 0; c < columnCount; c++) {
			if (columns.get(c).size() > 1) {
				return false;
			}
		}

		return true;
	}

	@Override
	public PointF getCardOffset(TCard card, int type, int number) {
		final int[] arrType = { type };
		final int offset = getWasteOffsetIndex(card, arrType, number);
		type = arrType[0];

		if (stackedLayout) {
			// The stacked waste is offset vertically by 1.5 times the computeCardX value, shifted
			// up 2.7 card heights, or 3.4 when more than one card is drawn or the layout is wide.
			int incY = (int) (TCard.getStandardHeight() * 2.7f);

			if (getDrawCount() > 1 || wideLayout) {
				incY = (int) (TCard.getStandardHeight() * 0.7f + incY);
			}

			if (isMirrored()) {
				float y = -(computeCardX(type, type - offset - 1) * 1.5f);
				return new PointF(0f, y - incY);
			}

			float y = computeCardX(type, offset) * 1.5f;
			return new PointF(0f, y - incY);
		} else {
			return super.getCardOffset(card, type, offset);
		}
	}

	@Override
	public ArrayList highlightCard(TCard card, boolean highlight,
			boolean interact) {
		card.toHighlight(highlight);
		ArrayList<TCard> highlightedCards = new ArrayList<TCard>();

		if (interact && card.getListType() == 0) {
			for (TCard item : columns.get(card.getListIndex())) {
				item.toHighlight(highlight);
				highlightedCards.add(item);
			}
		} else {
			highlightedCards.add(card);
		}

		return highlightedCards;
	}

	/**
	 * True for ranks 13 and 26 only.
	 */
	public boolean isRankTerminal(int rank) {
		switch (rank) {
		case 13:
		case 26:
			return true;
		}

		return false;
	}

	@Override
	public PointF getTargetPoint(TCard card, int listType, int listIndex,
			int cardIndex) {
		PointF point = super.getTargetPoint(card, listType, listIndex,
				cardIndex);

		if (point != null) {
			return point;
		}

		switch (listType) {
		case 0:
			if (cardIndex <= 1) {
				cardIndex = 0;
			}

			point = getCardPoint(listIndex, cardIndex);
			ArrayList<TCard> miniPile = columns.get(listIndex);

			if (cardIndex > 1 && miniPile.size() >= cardIndex) {
				final TCard prevCard = miniPile.get(cardIndex - 1);
				point.y = prevCard.getPoint().y + rowSpacing;
			}

			break;
		case 1:
			point = getFoundationCardPoint(listIndex, cardIndex);
			break;
		}

		return point;
	}

	/**
	 * Scans for remaining moves. With checkingMoves off it schedules or reports the first one
	 * found and returns false; with it on it records each as a hint through addHintCards. It
	 * returns true only when no blocking move was found and the stock holds just its base.
	 */
	public final boolean canAutoFinish() {
		TCard pickCard = null;
		boolean lastCardBlocked = false;
		int c = 0;

		for (c = 0; c < columnCount; c++) {
			int cardCount = columns.get(c).size();
			final int maxIndex = cardCount - 1;

			if (cardCount > 1) {
				pickCard = columns.get(c).get(maxIndex);

				if (pickCard.isClose()) {
					// A face-down column top means play is not finished.
					if (!checkingMoves) {
						return false;
					}

					addHintCards(pickCard, null);
				}

				if (!canMoveToFoundation(pickCard)) {
					continue;
				}

				if (checkingMoves) {
					addHintCards(pickCard, null);
					continue;
				}

				// A scheduled move ends this pass; if scheduling is refused, the pass continues
				// but still ends in false.
				if (scheduleAutoMove(pickCard, -1)) {
					return false;
				}

				lastCardBlocked = true;
			}
		}

		// wasteにあるカードを処理
		int wasteCount = waste.size();

		if (wasteCount > 0) {
			pickCard = (TCard) waste.get(wasteCount - 1);

			if (canMoveToFoundation(pickCard)) {
				if (!checkingMoves) {
					scheduleAutoMove(pickCard, -1);
					return false;
				}

				addHintCards(pickCard, null);
			}
		}

		if (lastCardBlocked) {
			return false;
		}

		boolean dupCard = false;

		// dupCard is set when column 0's base has tableNo 0 and a real type; in hint mode it marks
		// empty columns as hints and keeps hints onto empty columns back.
		if (columns.size() > 0 && columns.get(0).size() > 0
				&& (columns.get(0)).get(0).tableNo == 0
				&& (columns.get(0)).get(0).type != -1) {
			dupCard = true;
		}

		int closedCount = 0;

		if (checkingMoves && dupCard) {
			for (c = 0; c < columnCount; c++) {
				if (columns.get(c).size() <= 1) {
					closedCount++;
					addHintCards(columns.get(c).get(0), null);
				}
			}
		}

		for (c = 0; c < columnCount; c++) {
			int cardCount = columns.get(c).size();

			if (cardCount > 1) {
				// Walks down each column from the top while cards are open, ranked 1 or higher and
				// stackable, looking for any other column whose top accepts that card.
				for (int r = cardCount - 1; r >= 0; r--) {
					pickCard = columns.get(c).get(r);

					if (pickCard.isClose() || pickCard.no < 1) {
						break;
					}

					if (!isStackableCard(pickCard)) {
						break;
					}

					for (int c2 = 0; c2 < columnCount; c2++) {
						int cardCount2 = columns.get(c2).size();
						TCard card2 = columns.get(c2).get(cardCount2 - 1);

						if (c == c2 || !canStackCards(pickCard, card2)) {
							continue;
						}

						if (isBlockedPlacement(cardCount - r, card2.getListIndex())) {
							continue;
						}

						// Moving a whole column from index 1 onto an empty column changes nothing,
						// so it is not counted.
						if (r == 1 && columns.get(c2).size() == 1) {
							continue;
						}

						if (!checkingMoves) {
							return false;
						}

						if (!dupCard || cardCount2 > 1) {
							addHintCards(pickCard, null);
						}
					}
				}
			}
		}

		boolean wasteMoved = false;

		if (wasteCount > 0) {
			pickCard = (TCard) waste.get(wasteCount - 1);

			for (int c2 = 0; c2 < columnCount; c2++) {
				int cardCount2 = columns.get(c2).size();
				TCard card2 = columns.get(c2).get(cardCount2 - 1);

				if (!canStackCards(pickCard, card2)) {
					continue;
				}

				if (isBlockedPlacement(1, card2.getListIndex())) {
					continue;
				}

				if (!checkingMoves) {
					return false;
				}

				if (cardCount2 > 1 || !dupCard) {
					addHintCards(pickCard, card2);
					wasteMoved = true;
				}
			}
		}

		if (closedCount > 0) {
			return false;
		}

		if (checkingMoves) {
			int stockCount = stock.size();

			if (!wasteMoved && stockCount > 1) {
				addHintCards((TCard) stock.get(stockCount - 1), null);
			}
		}

		return stock.size() <= 1;
	}

	public boolean canMoveToFoundation(TCard movingCard) {
		int n = findFoundationIndex(movingCard, -1);
		return n >= 0;
	}

	@Override
	public final int scaleForScreen(int defaultScale, float density, int width,
			int height) {
		int ratio = super.scaleForScreen(defaultScale, density, width,
				height);

		if (stackedLayout) {
			ratio = Math.min((int) ((int) ((height - scoreModel.height - 20.0f) / 4.0f - 2.0f) / 1.5f),
					ratio);
		} else {
			float draftHeight = height;

			if (width / draftHeight > 2.0f && doubleRow) {
				ratio = Math.min((int) ((int) ((draftHeight - scoreModel.height) * 0.23f) / 1.5f),
						ratio);
			}
		}

		return ratio;
	}

	/**
	 * As soon as a column top can reach a foundation, it simulates the finish on copies of the
	 * piles. Each pass moves one column top chosen by findBestFoundation and starts over. It
	 * returns true only when the passes stop with every column down to its base, and false when no
	 * column top can move at all.
	 */
	public final boolean canMoveAllToFoundations() {
		for (int c = 0; c < columnCount; c++) {
			ArrayList<TCard> column = columns.get(c);
			int size = column.size();

			if (size > 1 && canMoveToFoundation(column.get(size - 1))) {
				ArrayList<ArrayList<TCard>> virtualFoundations = new ArrayList<ArrayList<TCard>>();
				ArrayList<TCard>[] virtualColumns = new ArrayList[columnCount];

				for (int f = 0; f < foundationCount; f++) {
					virtualFoundations.add(new ArrayList<TCard>());
					virtualFoundations.get(f).addAll(foundations.get(f));
				}

				for (int v = 0; v < columnCount; v++) {
					virtualColumns[v] = new ArrayList<TCard>();
					virtualColumns[v].addAll(columns.get(v));
				}

				// 動かせるカードがなくなるまで組札へ移し、全列が空になるか調べる
				while (true) {
					boolean moved = false;
					int emptyCount = 0;

					for (int v = 0; v < columnCount; v++) {
						int count = virtualColumns[v].size();

						if (count <= 1) {
							emptyCount++;
							continue;
						}

						TCard card = virtualColumns[v].get(count - 1);
						int target = findBestFoundation(-1, virtualFoundations, card);

						if (target < 0) {
							continue;
						}

						virtualColumns[v].remove(count - 1);
						virtualFoundations.get(target).add(card);
						moved = true;
						break;
					}

					if (!moved) {
						return emptyCount == columnCount;
					}
				}
			}
		}

		return false;
	}

	public boolean isNextRank(TCard lastCard, TCard overCard) {
		// Same suit type and exactly one rank higher.
		return lastCard.type == overCard.type && lastCard.no + 1 == overCard.no;
	}

	@Override
	public synchronized boolean undo() {
		boolean result;
		result = super.undo();
		return result;
	}

	public boolean canStackCards(TCard primaryCard, TCard bottomCard) {
		return false;
	}

	@Override
	public synchronized void onLongPress(TCard longPressedCard) {
		if (pendingCards != null && pendingCards.size() > 0) {
			return;
		}

		final int columnIndex = longPressedCard.getListIndex();
		ArrayList<TCard> column = columns.get(columnIndex);
		int size = column.size();

		if (size > 2) {
			TCard card = column.get(size - 2);
			TCard card2 = column.get(size - 1);

			if (card.isOpen() && card2.getY() - card.getY() < rowSpacing * 0.8) {
				ArrayList<TCard> extendedCards = new ArrayList<TCard>();
				int c = -1;

				for (TCard ownedCard : column) {
					c++;

					if (c <= 0) {
						continue;
					}

					if (!ownedCard.isOpen()) {
						continue;
					}

					extendedCards.add(ownedCard);
				}

				fanOutCards(extendedCards);
			}
		}
	}

	@Override
	public synchronized boolean onSingleTap(TCard gotCard) {
		if (super.onSingleTap(gotCard)) {
			return true;
		}

		if (!isPlaying()) {
			return true;
		}

		if (finishPendingMove(null)) {
			return true;
		}

		return false;
	}

	@Override
	public synchronized boolean onSingleTapInCard(ArrayList<TCard> cardsInList) {
		if (GameOptions.INSTANCE.touchMode != 2) {
			AppBean.playSound("se_cancel");
			return false;
		}

		final int curListIndex = cardsInList.get(0).getListType() == 0
				? cardsInList.get(0).getListIndex()
				: -1;
		boolean placed = false;

		// The first pass skips empty columns; the second also considers them.
		placed = tryPlaceCards(cardsInList, curListIndex, false);

		if (!placed) {
			placed = tryPlaceCards(cardsInList, curListIndex, true);
		}

		if (placed) {
			AppBean.playSound("se_put_s");
			return true;
		} else if (cardsInList.size() > 1) {
			AppBean.playSound("se_cancel");
			flashCard(cardsInList.get(0));
		}

		return false;
	}

	@Override
	public void onPlayItem(ArrayList<TCard> pickCards, ArrayList<TCard> dropCards,
			AutoPlayManager.PlayItem m) {
		boolean shouldRelayout = false;
		AutoPlayManager.CardItem from, to;

		from = m.from;

		if (from.type == 0) {
			TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(m.from.row));

			if (card.isClose()) {
				card.toOpen(false);
			}

			shouldRelayout = true;
		}

		// 二段経路がある場合もチェック
		from = m.from2;

		if (from != null) {
			if (from.type == 0) {
				TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(m.from2.row));

				if (card.isClose()) {
					card.toOpen(false);
				}

				shouldRelayout = true;
			}
		}

		to = m.to;

		if (to.type == 0) {
			if (to.row != 99) {
				// dropCardsのみチェック
				final int listCount = dropCards.size();

				if (listCount > 1) {
					TCard card = (TCard) dropCards.get(listCount - 1);

					if (card.isClose()) {
						card.toOpen(false);
					}
				}
			} else {
				for (ArrayList vList : columns) {
					TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, vList);

					if (card.isClose()) {
						card.toOpen(false);
					}
				}
			}

			shouldRelayout = true;
		}

		if (shouldRelayout) {
			relayoutColumns();
		}
	}

	public boolean canMoveGroup(ArrayList<TCard> group, TCard destCard) {
		return false;
	}

	@Override
	public final boolean isBusy() {
		return stopped || autoMoveCount >= 3;
	}

	public boolean isSequencePair(TCard left, TCard right) {
		return false;
	}

	public boolean isBlockedPlacement(int newSequenceSize,
			int destinationColumnIndex) {
		return false;
	}

	public boolean isSimpleSimon() {
		return this instanceof SimpleSimon;
	}

	/**
	 * カードを組札に移動する。成功すれば true を返す。
	 */
	public synchronized boolean moveCardToFoundation(final TCard movingCard, int fIndexRo, boolean playSound) {
		if (!movingCard.isOpen() && hintCount == 0) {
			return false;
		}

		int fIndex = findFoundationIndex(movingCard, fIndexRo);

		// With hintCount 3 and more than one foundation, a card with no matching foundation goes
		// to foundation 1.
		if (fIndex < 0) {
			if (hintCount != 3) {
				return false;
			}

			if (foundations == null || foundations.size() <= 1) {
				return false;
			}

			fIndex = 1;
		}

		// カードを移動する
		final int oldType = movingCard.getListType();
		int srcColumn = -1;
		int fromIndex;
		int fromRow;
		boolean redrawRight = false;

		if (oldType == 3) {
			// Source positions are looked up only while recording; otherwise 0 is logged in their
			// place.
			fromRow = autoPlayManager.recording ? waste.indexOf(movingCard) : 0;
			waste.remove(movingCard);
			enableTopStockCard();
			fromIndex = 0;

			if (wideLayout) {
				redrawRight = true;
			}
		} else if (oldType == 1) {
			fromIndex = movingCard.getListIndex();
			fromRow = autoPlayManager.recording
					? foundations.get(fromIndex).indexOf(movingCard)
					: 0;
			foundations.get(movingCard.getListIndex()).remove(movingCard);
		} else {
			// The getMoveTarget hook can report the source position itself; when it returns null
			// the card is taken from its column.
			int[] fromIndexes = getMoveTarget(movingCard);

			if (fromIndexes != null) {
				fromIndex = fromIndexes[0];
				fromRow = fromIndexes[1];
			} else {
				srcColumn = movingCard.getListIndex();
				fromRow = autoPlayManager.recording
						? columns.get(srcColumn).indexOf(movingCard)
						: 0;
				columns.get(srcColumn).remove(movingCard);
				int oldSize = columns.get(srcColumn).size();

				// The newly exposed column top becomes draggable.
				if (oldSize > 0) {
					(columns.get(srcColumn).get(oldSize - 1)).touchable = true;
				}

				fromIndex = srcColumn;
			}
		}

		String.format("moveto ag GOGO %d", Integer.valueOf(fIndex));
		movingCard.setListTypeIndex(1, fIndex);

		foundations.get(fIndex).add(movingCard);

		// 動かしたカードは正面を向いていること
		if (movingCard.isCloseForDisplay()) {
			movingCard.setCloseForDisplay(false);
		}

		onCardMoved(movingCard);
		clearNoAutoMove();
		PointF destPoint = getFoundationCardPoint(fIndex,
				foundations.get(fIndex).size() - 1);

		// The exposed column top is opened unless canFillFromStock reports that the foundation
		// index is refilled from stock.
		if (srcColumn >= 0 && !canFillFromStock(fIndex)) {
			openColumnTop(srcColumn);
		}

		// While stopped, each finished move queues the next updateAutoMoveState step, which forms
		// the sweep loop.
		if (stopped) {
			boardView.addEndAction(new Runnable() {
				public void run() {
					updateAutoMoveState();
				}
			});
		}

		if (GameOptions.INSTANCE.stateReady) {
			boardView.addEndAction(new Runnable() {
				public void run() {
					highlightCard(movingCard, false, false);
				}
			});
		}

		if (srcColumn >= 0) {
			final int sourceColumn = srcColumn;

			boardView.addEndAction(new Runnable() {
				public void run() {
					revealColumn(sourceColumn, true);
				}
			});
		} else {
			boardView.addEndAction(new Runnable() {
				public void run() {
					handleAutoPlayPostMove();
				}
			});
		}

		if (playSound) {
			AppBean.playSound("se_put_l");
		}

		// Runs when the animation starts so the moving card draws above the piles it crosses.
		boardView.startActions.add(new Runnable() {
			public void run() {
				bringToFront(movingCard);
			}
		});

		if (autoPlayManager.recording) {
			int row = foundations.get(fIndex).size() - 1;

			autoPlayManager.addMove(oldType, fromIndex, fromRow, 1, 1, fIndex,
					row);
		}

		ArrayList moveCards = new ArrayList();
		moveCards.add(movingCard);
		ArrayList movePoints = new ArrayList();
		movePoints.add(destPoint);

		// Reset here so that adjustDropCards can set it to make collectWasteTop join the
		// animation.
		dragLocked = false;
		moveCards = adjustDropCards(moveCards, movePoints);

		if (redrawRight || dragLocked) {
			collectWasteTop(moveCards, movePoints);
		}

		// Normal moves animate at 0.14; during the sweep or after 3 quick automatic moves they
		// speed up to 0.05.
		float speed = !stopped && autoMoveCount < 3 ? 0.14f : 0.05f;
		boardView.animateCards(moveCards, movePoints, speed);

		super.onFinishTap();

		return true;
	}

	public ArrayList adjustDropCards(ArrayList<TCard> moveCards,
			ArrayList<PointF> movePoints) {
		return moveCards;
	}

	@Override
	public final void recordAndLog() {
		super.recordAndLog();

		Rect dirtyRect = null;

		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				if (!card.isOpen() || card.color == 0) {
					continue;
				}

				card.color = 0;
				dirtyRect = MyHelpers.unionRect(dirtyRect, card.getBounds());
			}

			if (dirtyRect != null) {
				boardView.invalidateRect(dirtyRect);
			}
		}
	}

	/**
	 * Appends the card and places it at the slot for cardIndex; the caller keeps cardIndex in step
	 * with the column's new size.
	 */
	public void addCardToColumn(TCard card, int columnIndex, int cardIndex) {
		columns.get(columnIndex).add(card);
		card.setListTypeIndex(0, columnIndex);
		PointF destPoint = getCardPoint(columnIndex, cardIndex);
		destPoint.x += 0f;
		card.setPoint(destPoint);
	}

	public boolean tryPlaceCards(ArrayList cards, int currentListIndex,
			boolean groupsOnly) {
		boolean result = false;

		// SimpleSimon first tries column tops of the card's own suit type, then any column.
		if (isSimpleSimon() && !groupsOnly) {
			result = tryPlaceInColumns(cards, currentListIndex, groupsOnly,
					true);

			if (result == false) {
				result = tryPlaceInColumns(cards, currentListIndex, groupsOnly,
						false);
			}

			return result;
		}

		result = tryPlaceInColumns(cards, currentListIndex, groupsOnly, false);
		return result;
	}

	/**
	 * Lays out the columns beside the stock and waste. When they would not fit, cardGap shrinks.
	 * topMargin2 goes below the score area for score variant 1 and 10 percent of a card height
	 * lower. Mirrored and normal boards centre the columns in different spaces, and startY moves
	 * down 1.4 card heights, plus 0.5 more when several cards are drawn or the layout is wide.
	 */
	public void layoutBoard2(int width, int height) {
		int defaultSpace = (TCard.getStandardWidth() + cardGap) * columnCount
				- cardGap;
		int sc = getLayoutDeckCount();
		int stackWidth = TCard.getStandardWidth();
		int currentSpace2 = (TCard.getStandardWidth() + 2) * sc
				+ defaultSpace + stackWidth;

		if (currentSpace2 + TCard.getStandardWidth() > width) {
			cardGap = (SolitaireHelpersKt.gridX(2, sc,
					width - TCard.getStandardWidth() * columnCount, stackWidth)
					- TCard.getStandardWidth()) / columnCount;
		}

		defaultSpace = (TCard.getStandardWidth() + cardGap) * columnCount
				- cardGap;
		topMargin2 = 10;

		if (Score.variant == 1) {
			topMargin2 = (int) Math.max(10, scoreModel.height + 2.0f);
		}

		topMargin2 += TCard.getStandardHeight() * 0.1f;
		int spaceRatio1 = (int) (width * 0.012f);

		if (isMirrored()) {
			columnSpacing = spaceRatio1;

			if (startX < 0) {
				leftMargin = SolitaireHelpersKt.cardX(2, sc, spaceRatio1)
						+ (width - ((TCard.getStandardWidth() + 2) * sc
								+ columnSpacing) - defaultSpace) / 2;
			} else {
				startX -= TCard.getStandardWidth() / 3;
				leftMargin = SolitaireHelpersKt.cardX(2, sc, columnSpacing)
						+ (startX - ((TCard.getStandardWidth() + 2) * sc
								+ columnSpacing) - defaultSpace) / 2;
			}
		} else {
			columnSpacing = SolitaireHelpersKt.gridX(3, sc, width, spaceRatio1);

			if (startX < 0) {
				leftMargin = (columnSpacing - defaultSpace) / 2;
			} else {
				startX += TCard.getStandardWidth() / 3;
				leftMargin = TCard.getStandardWidth() + startX
						+ (columnSpacing - (TCard.getStandardWidth() + startX)
								- defaultSpace) / 2;
			}
		}

		startY += TCard.getStandardHeight() * 1.4f;

		if (getDrawCount() > 1 || wideLayout) {
			startY += TCard.getStandardHeight() * 0.5f;
		}
	}

	/**
	 * Tries columns in turn, starting after currentListIndex and wrapping, until a drop succeeds.
	 * Example: 5 columns and currentListIndex 2 try 3, 4, 0, 1 and stop on reaching 2 again.
	 * currentListIndex -1 tries all five. Empty columns are tried only when groupsOnly is true.
	 */
	public boolean tryPlaceInColumns(ArrayList<TCard> cards,
			int currentListIndex, boolean groupsOnly, boolean emptyFirst) {
		TCard topCard = (TCard) cards.get(0);

		// 一周回す
		for (int c0 = currentListIndex, i = 0; i < columnCount; i++) {
			c0 = ++c0 < columnCount ? c0 : 0;

			if (c0 == currentListIndex) {
				break;
			}

			int cardCount = columns.get(c0).size();

			if (cardCount != 1 || groupsOnly) {
				TCard lastCard = columns.get(c0).get(cardCount - 1);

				if (emptyFirst && lastCard.type != topCard.type) {
					continue;
				}

				if (tryDropSequence(cards, lastCard)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only touch mode 2 places a card on tap. Cards from anywhere but a column pass -1, so every
	 * column is tried.
	 */
	public boolean tryPlaceCard(TCard card) {
		final int tm = GameOptions.INSTANCE.touchMode;

		if (tm == 2) {
			switch (card.getListType()) {
			case 0:
				return tryPlaceSingle(card, card.getListIndex());
			case 3:
				return tryPlaceSingle(card, -1);
			default:
				return tryPlaceSingle(card, -1);
			}
		}

		AppBean.playSound("se_cancel");
		return false;
	}

	/**
	 * Computes the new layout of both columns touched by a move and animates them together. A
	 * source of -1, meaning the cards did not come from a column, yields no layout.
	 */
	public final synchronized void relayoutPair(int orgListIndex, int newListIndex) {
		if (boardView == null) {
			return;
		}

		if (stopped) {
			return;
		}

		ArrayList cards_moves = new ArrayList();
		ArrayList cards_points = new ArrayList();
		Object[] layoutResult = layoutColumn(orgListIndex, true);
		Object[] layoutResult2 = layoutColumn(newListIndex, true);

		if (layoutResult != null) {
			cards_moves.addAll((ArrayList) layoutResult[0]);
			cards_points.addAll((ArrayList) layoutResult[1]);
		}

		if (layoutResult2 != null) {
			cards_moves.addAll((ArrayList) layoutResult2[0]);
			cards_points.addAll((ArrayList) layoutResult2[1]);
		}

		if (cards_moves.size() > 0) {
			boardView.animateCards(cards_moves, cards_points, 0.05f);
		}
	}

	public boolean tryPlaceSingle(TCard movedCard, int currentListIndex) {
		ArrayList cardsInList = new ArrayList();
		cardsInList.add(movedCard);

		boolean placed = false;
		placed = tryPlaceCards(cardsInList, currentListIndex, false);

		if (!placed) {
			placed = tryPlaceCards(cardsInList, currentListIndex, true);
		}

		if (!placed) {
			if (!silenceCancel) {
				playSound("se_cancel");
				flashCard(movedCard);
			}

			return false;
		}

		AppBean.playSound("se_put_s");
		return true;
	}

	public synchronized void relayoutColumn(int colSrcIndex, boolean animated) {
		// animated doubles as checkOnly, so without animation layoutColumn moves the cards itself
		// and the result is ignored.
		Object[] layoutResult = layoutColumn(colSrcIndex, animated);

		if (animated && layoutResult != null) {
			ArrayList cards_moves = (ArrayList) layoutResult[0];
			ArrayList cards_points = (ArrayList) layoutResult[1];
			boardView.animateCards(cards_moves, cards_points, 0.05f);
		}
	}

	/**
	 * Moves a card or run onto the pile topped by targetCard when either canMoveGroup or
	 * canStackCards allows it and isBlockedPlacement does not forbid it. It takes the cards from
	 * waste, column or foundation, appends them to the target column and logs the move. It then
	 * animates them and queues end actions that relayout both columns and run onCardReleased.
	 */
	public synchronized boolean dropSequence(ArrayList<TCard> cardsList,
			TCard targetCard, float speed) {
		TCard cardSrc = (TCard) cardsList.get(0);
		final int sourceListIndex = cardSrc.getListIndex();

		if (!canMoveGroup(cardsList, targetCard) && !canStackCards(cardSrc, targetCard)) {
			return false;
		}

		if (isBlockedPlacement(cardsList.size(), targetCard.getListIndex())) {
			return false;
		}

		final int oldType = cardSrc.getListType();
		boolean redrawRight = false;
		int srcListIndex = -1;
		int fromList = 0;
		int fromRow = 0;

		if (oldType == 3) {
			fromRow = autoPlayManager.recording ? waste.indexOf(cardSrc) : 0;
			onPreMove();
			waste.remove(cardSrc);
			enableTopStockCard();

			if (wideLayout) {
				redrawRight = true;
			}
		} else if (oldType == 0) {
			fromList = cardSrc.getListIndex();
			srcListIndex = cardSrc.getListIndex();
			fromRow = autoPlayManager.recording
					? columns.get(fromList).indexOf(cardSrc)
					: 0;

			// 場にあるカードを移動させる
			for (TCard removed : ((ArrayList<TCard>) cardsList)) {
				columns.get(cardSrc.getListIndex()).remove(removed);
			}

			int remaining = columns.get(cardSrc.getListIndex()).size();

			if (remaining > 0) {
				TCard lastCard = columns.get(cardSrc.getListIndex())
						.get(remaining - 1);
				lastCard.touchable = true;

				// The newly exposed card is opened only when an undo manager exists.
				if (CardGame.undoManager != null) {
					openCard(lastCard);
				}
			}

			// After the animation, a source column left with only its base is reported through
			// onColumnCleared.
			boardView.addEndAction(new Runnable() {
				public void run() {
					if (columns.get(sourceListIndex).size() <= 1) {
						onColumnCleared(sourceListIndex);
					}
				}
			});
		} else if (oldType == 1) {
			fromList = cardSrc.getListIndex();
			fromRow = autoPlayManager.recording
					? foundations.get(fromList).indexOf(cardSrc)
					: 0;

			onCardPicked(cardSrc);
			foundations.get(cardSrc.getListIndex()).remove(cardSrc);
			// A card taken off a foundation is kept from bouncing straight back automatically.
			cardSrc.noAutoMove = true;
		} else {
			int arrIndex[] = getTargetIndex(cardSrc);

			if (arrIndex != null) {
				fromList = arrIndex[0];
				fromRow = arrIndex[1];
			}
		}

		targetCard.noAutoMove = false;

		if (srcListIndex >= 0) {
			openColumnTop(srcListIndex);
		}

		final int targetLocationIndex = targetCard.getListIndex();
		// Size of the target column before the cards are added, logged as the row they start at.
		int columnSize = columns.get(targetLocationIndex).size();
		float nextX = targetCard.getX();
		float nextY = targetCard.getY();

		// On an empty column the first card takes the base's position; otherwise it goes one
		// rowSpacing below the top card.
		if (columns.get(targetCard.getListIndex()).size() > 1) {
			nextY += (float) rowSpacing;
		}

		int c2 = -1;
		ArrayList<PointF> cards_points = new ArrayList<PointF>();
		PointF prevPoint = null;

		for (TCard card : ((ArrayList<TCard>) cardsList)) {
			c2++;
			card.setListTypeIndex(0, targetLocationIndex);
			columns.get(targetLocationIndex).add(card);
			bringToFront(card);

			// 重なり方は移動前の間隔を保つ
			if (prevPoint != null) {
				nextY = card.getY() - prevPoint.y + nextY;
			}

			prevPoint = card.getPoint();
			cards_points.add(new PointF(nextX, nextY));

			// A type 4 card at the head of the run takes its rank and joker type from the card it
			// lands on.
			if (c2 == 0 && card.type == 4) {
				int listCount = columns.get(targetLocationIndex).size();
				TCard prevCard = columns.get(targetLocationIndex)
						.get(listCount - 2);
				card.no = getJokerNo(prevCard);
				card.setJokerType(getJokerType(prevCard));
			}
		}

		if (autoPlayManager.recording) {
			autoPlayManager.addMove(oldType, fromList, fromRow,
					cardsList.size(), 0, targetLocationIndex,
					columnSize);
		}

		dragLocked = false;
		cardsList = adjustMovingCards(cardsList, cards_points);

		if (redrawRight || dragLocked) {
			collectWasteTop(cardsList, cards_points);
		}

		final int oldColumnIndex = srcListIndex;

		boardView.addEndAction(new Runnable() {
			public void run() {
				relayoutPair(oldColumnIndex, targetLocationIndex);
			}
		});

		boardView.addEndAction(new Runnable() {
			public void run() {
				onCardReleased(cardSrc);
			}
		});

		boardView.animateToPoints(cardsList, cards_points, speed, 0.0f, true, false);
		return true;
	}
}
