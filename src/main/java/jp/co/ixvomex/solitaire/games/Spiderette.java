/*
 * Plays a Spider-style solitaire on the KlondikeBase framework, choosing its variant by game id. A
 * variant uses either one deck (7 columns, 4 foundations) or two (10 columns, 8 foundations), and
 * some ids use one or two suits. Every column and foundation keeps a base card at index 0, so a
 * size of 1 means empty. updateBoard deals the cards and setupSize places the piles. redrawBoard
 * finds a finished king-to-ace run of one type at a column's end and animates it to a free
 * foundation; its end action then opens the next card and calls tryRedeal to test for a win. Each
 * move costs one point, each undo two, and each finished run earns 100.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Spiderette extends KlondikeBase {
	/**
	 * Pixel width of all columns with the gaps between them but no outer gap; getColumnBottom uses
	 * it to test whether the stock overlaps the tableau horizontally.
	 */
	public int tableauWidth;
	
	public Spiderette(CardGameView boardView, String gameId) {
		super(boardView, gameId);
		
		// １／４の確率でフラグを立てる
		Random rand = new Random(System.currentTimeMillis());
		int v = rand.nextInt(4);
		if (v < 1) {
			shuffleCheck = true;
		}

		columnCount = 7;
		foundationCount = 4;
		// A two-deck game holds 104 cards, which make 8 finished 13-card runs, hence 8
		// foundations.
		if (getPileCount() > 1) {
			columnCount = 10;
			foundationCount = 8;
		}
		redealCount = 0;
		// The loop body is empty because the counter advances only through addEmptyList's return
		// value.
		for (int i = 0; i < columnCount; i = SolitaireHelpersKt.addEmptyList(columns, i, 1)) {
		}
		for (int i = 0; i < foundationCount; i = SolitaireHelpersKt.addEmptyList(foundations, i, 1)) {
		}
	}

	@Override
	public final boolean undoPlayItem(AutoPlayManager.PlayItem item) {
		// True exactly for a 13-card move, the length of a full ace-to-king run.
		return item.targetCount == 13;
	}

	@Override
	public final void onCardReleased(TCard card) {
		redrawBoard();
	}

	@Override
	public final int getPileCount() {
		int count = 2;
		// Only these three ids use one deck; every other id uses two.
		if (gameId.equals("56") || gameId.equals("57") || gameId.equals("40")) {
			count = 1;
		}
		return count;
	}
	
	@Override
	public final boolean isSimpleSimon() {
		return true;
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}
	
	@Override
	public final void buildDeck() {
		// Every card here gets type 0, giving a one-suit deck of 52 cards per pile. Keys count
		// from 1 across piles, so two piles give keys 1 to 104.
		if (gameId.equals("56") || gameId.equals("43")) {
			UIObject.parentView = boardView;
			int count = getPileCount();
			int i = 1;
			for (int idx = 0; idx < count; idx++) {
				for (int suit = 0; suit < 4; suit++) {
					for (int no = 1; no <= 13; no++) {
						TCard card = new TCard(no, 0);
						card.key = i++;
						allCards.add(card);
					}
				}
			}
		}
		else if (gameId.equals("57") || gameId.equals("44")) {
			UIObject.parentView = boardView;
			int count = getPileCount();
			int i = 1;
			for (int idx = 0; idx < count; idx++) {
				for (int suit = 0; suit < 4; suit++) {
					// 2種類のスートでデッキを構成
					int type = suit;
					// Suits 2 and 3 fold onto types 0 and 1, so each pile holds two copies of two
					// suits.
					if (suit == 2) {
						type = 0;
					}
					else if (suit == 3) {
						type = 1;
					}
					for (int no = 1; no <= 13; no++) {
						TCard card = new TCard(no, type);
						card.key = i++;
						allCards.add(card);
					}
				}
			}
		}
		else {
			super.buildDeck();
		}
	}

	/**
	 * 各Foundationとカラムにベースカードを置き、配るカードの一覧を返す
	 */
	@Override
	public final ArrayList dealInitialCards() {
		// The returned list is a copy of allCards. Base cards come from tableauCards, so the list
		// holds only playing cards and updateBoard can drain it freely.
		ArrayList cards = new ArrayList<>();
		cards.addAll(allCards);
		ArrayList deck = this.tableauCards;
		for (int i = 0; i < foundationCount; i++) {
			// A foundation holding only this base card counts as free in redrawBoard's search.
			TCard card = SolitaireHelpersKt.addNewCard(deck, 0, -1);
			((ArrayList) foundations.get(i)).add(card);
			card.setListTypeIndex(1, i);
			card.setPoint(getFoundationPoint(i));
		}
		for (int i = 0; i < columnCount; i++) {
			// With this base card at index 0, a column's size below 2 means it is empty, as
			// dealFromStock and tryRedeal assume.
			TCard card = SolitaireHelpersKt.addNewCard(deck, 0, -2);
			((ArrayList) columns.get(i)).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, i);
			card.setPoint(getCardPoint(i, 0));
		}
		return cards;
	}
	
	@Override
	public final void updateBoard() {
		// カードを全て取り出し
		ArrayList cards = dealInitialCards();
		
		if (getPileCount() == 1) {
			// Triangular deal: column y gets y + 1 cards (1 + 2 + ... + 7 = 28), leaving 24 for
			// the stock.
			int rowCount = 1;
			for (int y = 0; y < columnCount; y++) {
				for (int x = 0; x < rowCount; x++) {
					TCard card = (TCard) cards.remove(0);
					addCardToColumn(card, y, x);
				}
				rowCount++;
			}
		}
		else {
			// 左から行毎にカードを置く
			int rowCount = 6;
			// Five full rows of 10 plus 4 cards in the sixth make 54 cards, so columns 0 to 3 hold
			// 6 cards and the others 5. Setting rowCount to 0 ends the outer loop; the empty-list
			// break leaves only the inner loop.
			for (int y = 0; y < rowCount; y++) {
				for (int x = 0; x < columnCount; x++) {
					if (cards.size() <= 0) {
						break;
					}
					TCard card = (TCard) cards.remove(0);
					addCardToColumn(card, x, y);
					if ((y == rowCount - 1) && (x == 3)) {
						rowCount = 0;
						break;
					}
				}
			}
		}
		
		// ベースカード以外をカード並び順の後ろへ
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			ArrayList<TCard> cardList = (ArrayList<TCard>) columns.get(colIdx);
			// Starting at -1 skips index 0, the base card, which allCards never holds.
			int i = -1;
			for (TCard card : cardList) {
				i++;
				if (i <= 0) {
					continue;
				}
				allCards.remove(card);
				allCards.add(card);
			}
		}
		
		// 未表示カードをカード並び順の後ろへ
		for (TCard card : (ArrayList<TCard>) cards) {
			allCards.remove(card);
			allCards.add(card);
		}
		
		// カラムの一番後ろ（一番上向き）のカードのみをめくる
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			ArrayList cardList = (ArrayList) columns.get(colIdx);
			// Every column got at least one dealt card, so this last card is never the base card.
			TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, cardList);
			card.toOpen(false);
			card.touchable = true;	// タッチ可
		}
		
		// 山札に戻す
		moveCardsToStock(cards, 3, false);
		
		// カラムを整列
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}
		
		// Snapshots of the stock and columns are taken after the layout and before the gathering
		// animation starts.
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}
	
	/**
	 * 画面サイズ設定
	 */
	@Override
	public final void setupSize(int w, int h) {
		int marginPx = computeTopMargin(w, h);
		stackLimitY = marginPx;
		columnSpacing = SolitaireHelpersKt.gridX(3, 4, w, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);

		boolean tabletFlg = MyHelpers.isWideScreen();
		boolean horizontalFlag = w > h;
		// スコアを下部に置くレイアウト
		boolean scoreAtBottom = false;
		if (getPileCount() > 1 && !horizontalFlag && !tabletFlg) {
			scoreAtBottom = true;
		}
		// With the score on top, one extra slot beside the columns is reserved for the stock.
		int slotCount = columnCount;
		if (!scoreAtBottom) {
			slotCount++;
		}
		// The gap is the smaller of 30% of a card and an even share of the spare width. Example: w
		// = 1080, card width 90, 11 slots: (1080 - 990) / 12 = 7, and min(27, 7) = 7. That gives
		// tableauWidth 97 * 10 - 7 = 963 and leftMargin (1080 - 1060) / 2 = 10.
		cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3F), (w - TCard.getStandardWidth() * slotCount) / (slotCount + 1));
		tableauWidth = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
		leftMargin = (w - ((TCard.getStandardWidth() + cardGap) * slotCount - cardGap)) / 2;

		float height = h;
		// Replaces the earlier stackLimitY with a row 10% of a card height above the bottom edge;
		// the foundations sit on this row.
		int bottomY = stackLimitY = (int) (height - TCard.getStandardHeight() * 0.1F);
		if (w < h) {
			GameOptions options = GameOptions.INSTANCE;
			if (!options.topToolbar && options.noToolbar) {
				stackLimitY = (int) (bottomY - MyHelpers.getScaledDensity() * 0.0F);
			}
		}

		Score score = scoreModel;
		// Only portrait, non-wide screens with two decks put the score at the bottom. The stock
		// then sits low, at the right edge when mirrored and at the left otherwise.
		if (scoreAtBottom) {
			score.setPoint(0.0F, 0.0F);
			topMargin2 = Math.max(marginPx, (int) score.height + 6);
			startY = h - TCard.getStandardHeight() - 10 - boardView.bottomInset;
			if (isMirrored()) {
				startX = (int) (w - TCard.getStandardWidth() * 1.3F);
			}
			else {
				score.setPoint(w - score.width, height - score.height - boardView.bottomInset);
				startX = (int) (TCard.getStandardWidth() * 0.3F);
			}
		}
		else {
			topMargin2 = (int) (marginPx + score.height);
			if (isMirrored()) {
				score.setPoint(0.0F, 0.0F);
				// Mirrored: the stock takes the reserved slot to the right of all columns.
				startX = (TCard.getStandardWidth() + cardGap) * columnCount + leftMargin;
			}
			else {
				score.setPoint(w - score.width, 0.0F);
				startX = leftMargin;
				if (!scoreAtBottom) {
					// The stock takes the reserved left slot, so the columns start one card plus
					// one gap further right.
					leftMargin = TCard.getStandardWidth() + cardGap + startX;
				}
				columnSpacing = startX + 10;
			}
			startY = 4;
			if (horizontalFlag) {
				stackLimitY = (int) (stackLimitY - TCard.getStandardHeight() * 0.1F);
			}
			if (horizontalFlag) {
				topMargin2 = (int) (TCard.getStandardHeight() * 0.2F + topMargin2);
				startY = (int) (TCard.getStandardHeight() * 0.2F + startY);
			}
		}

		// Foundations are laid out with 2-pixel gaps, and columnSpacing becomes the left x of
		// their row. If the stock shares that row, they move to one edge; otherwise they are
		// centred. Example: 8 foundations of width 90 are 734 wide, so w = 1080 gives x = 173.
		int foundationWidth = (TCard.getStandardWidth() + 2) * foundationCount - 2;
		if (startY == stackLimitY) {
			if (isLeftHand()) {
				columnSpacing = w - foundationWidth - 10;
			}
			else {
				columnSpacing = 10;
			}
		}
		else {
			columnSpacing = (w - foundationWidth) / 2;
		}
	}

	/**
	 * Foundationの位置を取得する
	 */
	@Override
	public final PointF getFoundationPoint(int idx) {
		PointF pt = new PointF();
		pt.x = SolitaireHelpersKt.cardX(2, idx, columnSpacing);
		pt.y = stackLimitY;
		return pt;
	}

	/**
	 * カラムの下端の位置を取得する
	 */
	@Override
	public final int getColumnBottom(int columnIndex) {
		// A column's lower limit is 3 pixels above the stock when the stock sits below the top
		// margin, overlaps the columns horizontally and holds more than its base card. In mode 1
		// it overlaps if it starts left of the tableau's right edge. In other modes it overlaps
		// unless it ends at or left of leftMargin. Otherwise the limit is 3 pixels above a low
		// score, else above stackLimitY, else the drawable bottom minus the inset.
		int limit = boardView.getDrawHeight() - boardView.bottomInset;
		check: {
			if (startY > topMargin2) {
				int mode = this.gameMode;
				if (1 != mode || startX > leftMargin + tableauWidth) {
					if (1 == mode) {
						break check;
					}
					if (TCard.getStandardWidth() + startX <= leftMargin) {
						break check;
					}
				}
				if (stock.size() > 1) {
					return startY - 3;
				}
			}
		}
		float scoreY = scoreModel.getY();
		if (scoreY > topMargin2) {
			limit = (int) (scoreModel.getY() - 3.0F);
		}
		else if (stackLimitY > topMargin2) {
			limit = stackLimitY - 3;
		}
		return limit;
	}
	
	/**
	 * クリア時ボーナス点の加算
	 */
	@Override
	public final void addClearBonus() {
		if (scoreModel.displayMode == 1) {
			int seconds = scoreModel.elapsedSeconds;
			// Time bonus: 350 seconds gives 700000 / 350 = 2000; zero seconds gives 0 and avoids
			// dividing by zero.
			int bless = (seconds > 0) ? 700000 / seconds : 0;
			addScore(bless);
			
			// Undo bonus: 3000 with no undo, 1500 after one, 1000 after two.
			bless = 3000 / (undoUseCount + 1);
			addScore(bless);
		}
	}

	/**
	 * スコアの加算（0未満にはしない）
	 */
	@Override
	public final void addScore(int points) {
		Score score = scoreModel;
		if (score.displayMode != 0) {
			int current = this.score;
			// Clamping means a score of 5 with -8 records -5 and lands on 0, so undoing restores
			// exactly 5.
			if (current + points < 0) {
				points = -current;
			}
			CardGame.recordScoreUndo(points);
			score.score = this.score += points;
			updateStatusText();
		}
	}

	/**
	 * カード山札からカードを配る
	 */
	@Override
	public final void dealFromStock() {
		for (ArrayList column : columns) {
			if (column.size() < 2) {
				// 空のカラムがあると配れない
				MyHelpers.showMessageRes(R.string.alert_simpleSimon);
				AppBean.playSound("se_cancel");
				// The last stock card is flashed while the alert shows.
				flashCard((TCard) SolitaireHelpersKt.itemFromEnd(1, stock));
				return;
			}
		}
		dealFromStock2();
	}

	@Override
	public final void redrawBoard() {
		// Scans each column from its last card upward. The last card must be an open ace, and each
		// card above it must be open, of the same type, and one rank higher. Reaching a king
		// completes a run. Stopping before i = 0 never tests the base card. Example: with a king
		// at index 2 and an ace at index 14, indices 2 to 14 form the run.
		for (int x = 0; x < columnCount; x++) {
			ArrayList<TCard> column = (ArrayList<TCard>) columns.get(x);
			int cardNo = -1;
			int cardType = -1;
			int spoint = column.size() - 1;
			for (int i = spoint; i > 0; i--) {
				TCard card = column.get(i);
				if (i == spoint) {
					if (card.no != 1 || !card.isOpen()) {
						break;
					}
					cardNo = 2;
					cardType = card.type;
				}
				else {
					if (!card.isOpen() || (card.no != cardNo) || (card.type != cardType)) {
						break;
					}
					if (card.no == 13) {
						// 後番へのシーケンス完了
						int colIdx = card.getListIndex();
						// Picks the first foundation holding only its base card; if none is free,
						// nothing moves.
						int fidx = -1;
						for (int fi = 0; fi < foundationCount; fi++) {
							ArrayList fnd = (ArrayList) foundations.get(fi);
							if (fnd.size() == 1) {
								fidx = fi;
								break;
							}
						}
						if (fidx >= 0) {
							PointF pt = getFoundationPoint(fidx);
							ArrayList <TCard> cards = new ArrayList<TCard>();
							ArrayList <TCard> cardsRest = new ArrayList<TCard>();
							ArrayList <PointF> pts = new ArrayList<PointF>();
							// Collects the king and every card after it, so the run keeps its
							// king-to-ace order.
							for (TCard c : column) {
								if (cards.size() > 0) {
									cards.add(c);
									continue;
								}
								if (c == card) {
									cards.add(c);
									c.getPoint();
								}
							}
							ArrayList <TCard> fnd = (ArrayList<TCard>) foundations.get(fidx);
							AutoPlayManager mgr = autoPlayManager;
							// The king's index is read before the cards are removed, so the
							// recorded move points at where the run started.
							int columnLength = mgr.recording ? ((ArrayList) columns.get(colIdx)).indexOf(card) : 0;
							for (TCard c : cards) {
								column.remove(c);
								c.setListTypeIndex(1, fidx);	// リスト属性変更
								fnd.add(c);
								c.touchable = false;
								
								pts.add(pt);
							}
							// 後続のカードを先にめくる
							boardView.addEndAction(new Spiderette$1(this, cards, fnd, column, colIdx));
							if (mgr.recording) {
								mgr.addMove(0, colIdx, columnLength, cards.size(), 1, fidx, 1);
							}
							AppBean.playSound("se_put_l");
							boardView.animateToPoints(cards, pts, 0.125F, 0.0F, true, true);
							
							addScore(100);
						}
						// Only one run is moved per call, and onFinishTap is skipped when a run is
						// found.
						return;
					}
					++cardNo;
				}
			}
		}
		onFinishTap();
	}
	
	/**
	 * クリア判定
	 */
	@Override
	public final synchronized boolean tryRedeal() {
		if (hintCount == 3) {
			return false;
		}
		// 残ドロー枚数２個以上
		if (stock.size() > 1) {
			return false;
		}
		// The game counts as won when the stock is down to its base card and every non-empty
		// column is a full open run of 14 entries (base plus 13). There can be at most one such
		// column per suit run. Columns that are all empty also win. Any failure calls checkStuck
		// instead.
		int movesLimit = getPileCount() * 4;
		int movesCount = 0;
		for (int x = 0; x < columnCount; x++) {
			int size = ((ArrayList) columns.get(x)).size();
			if (size > 1) {
				if (++movesCount > movesLimit) {
					checkStuck();
					return false;
				}
				if (size != 14) {
					checkStuck();
					return false;
				}
				TCard card3 = (TCard) ((ArrayList) columns.get(x)).get(1);
				if (card3.isClose()) {
					checkStuck();
					return false;
				}
				TCard card2 = card3;
				for (int i = 2; i < size; i++) {
					TCard card = (TCard) ((ArrayList) columns.get(x)).get(i);
					if (card.isClose()) {
						checkStuck();
						return false;
					}
					// canStackCards compares only rank, so this walk checks the order king down to
					// ace, not the suit.
					if (!canStackCards(card, card2)) {
						checkStuck();
						return false;
					}
					card2 = card;
				}
			}
		}
		startClear();
		return true;
	}
	
	@Override
	public final void onCardDealt(TCard card) {
	}

	/**
	 * 指定座標上にある移動可能なカードを取得する
	 */
	@Override
	public final synchronized ArrayList getCardsInRect(float x, float y) {
		return getMovableCards(x, y);
	}

	/**
	 * カード移動
	 */
	@Override
	public final synchronized boolean dropSequence(ArrayList sequence, TCard card, float radix) {
		// The radix argument is ignored; 0.2F is always passed on.
		boolean ok = super.dropSequence(sequence, card, 0.2F);
		if (ok) {
			addScore(-1);	// カードの移動１回ごとに一点減らします
		}
		return ok;
	}
	
	/**
	 * アンドゥ
	 */
	@Override
	public final synchronized boolean undo() {
		boolean ok = super.undo();
		if (ok) {
			// 減点をアンドゥ履歴に残さない
			MyUndoManager mgr = CardGame.undoManager;
			CardGame.undoManager = null;
			addScore(-2);
			// Restored at once so later moves record undo entries again.
			CardGame.undoManager = mgr;
		}
		return ok;
	}

	/**
	 * 複数枚移動のときのシーケンス必要判定
	 */
	@Override
	public final boolean allowsSequenceMove() {
		return true;
	}
	
	/**
	 * 末尾のカードが移動可能シーケンスであることの判定
	 */
	@Override
	public final boolean isSequencePair(TCard bottom, TCard top) {
		if (hintCount == 3) {
			return true;
		}
		// Both cards must be open and of the same type, with the upper card one rank higher, e.g.
		// a 5 of a type directly above a 4 of that type.
		return (bottom.isOpen() && top.isOpen()) && (bottom.type == top.type) && (bottom.no + 1 == top.no);
	}

	/**
	 * カードを積む(1枚ずつ)
	 */
	@Override
	public final boolean canStackCards(TCard dropLowest, TCard currentBottom) {
		if (hintCount == 3) {
			return true;
		}
		// A bottom card with negative type accepts any card. Otherwise only rank matters, e.g. a 7
		// of any type on an 8.
		if (currentBottom.type < 0) {
			return true;
		}
		return (dropLowest.isOpen() && currentBottom.isOpen()) && (dropLowest.no + 1 == currentBottom.no);
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (!isPlaying()) {
			return true;
		}
		int listType = card.getListType();
		// On a column, only the last card reacts: a closed one is turned over and an open one is
		// offered to tryPlaceCard. List type 2 deals from the stock; other types are ignored.
		if (listType != 0) {
			if (listType == 2) {
				dealFromStock();
			}
		}
		else {
			ArrayList column = (ArrayList) columns.get(card.getListIndex());
			if (card == column.get(column.size() - 1)) {
				if (card.isClose()) {
					card.toOpen(true);
				}
				else {
					tryPlaceCard(card);
				}
			}
		}
		return true;
	}

	/**
	 * カード位置表示リフレッシュ
	 */
	@Override
	public final synchronized void onSizeChanged(int w, int h) {
		int drawWidth = boardView.getDrawWidth();
		int drawHeight = boardView.getDrawHeight();
		int cWidth;

		// Landscape divides the width into 12 or 13 slots, e.g. 2000 / 13 = 153 for two decks.
		// Portrait uses columnCount plus 1, one more for one deck and two more on wide screens,
		// e.g. 10 columns on a phone give width / 11.
		if (w > h) {
			int pc = (getPileCount() == 1) ? 3 : 4;
			cWidth = drawWidth / (9 + pc);
		}
		else {
			int val = 1;
			if (getPileCount() == 1) {
				val = 2;
			}
			if (MyHelpers.isWideScreen()) {
				val += 2;
			}
			cWidth = drawWidth / (columnCount + val);
		}

		setCardWidth(scaleForScreen(cWidth, 1.0f, drawWidth, drawHeight));
		layoutGame(drawWidth, drawHeight);
	}

	@Override
	public final int getStockCount() {
		return getStockRows();
	}

	@Override
	public final boolean isAccordionLayout() {
		// Returns true only when no move remains; with checkingMoves set it also gathers hint
		// cards. An empty column list, or an empty first column, returns false.
		if (columns.size() <= 0) {
			return false;
		}
		if (((ArrayList) columns.get(0)).size() <= 0) {
			return false;
		}
		
		// ヒントカード用の処理
		if (checkingMoves) {
			// When hinting, each empty column's base card becomes a hint, and any empty column
			// means a move exists.
			if (((TCard) ((ArrayList) columns.get(0)).get(0)).tableNo == 0) {
				int blanks = 0;
				for (int i = 0; i < columnCount; i++) {
					if (((ArrayList) columns.get(i)).size() <= 1) {
						blanks++;
						addHintCards((TCard) ((ArrayList) columns.get(i)).get(0), null);
					}
				}
				if (blanks > 0) {
					return false;
				}
			}
		}
		
		// For each pair of columns, a movable sequence start in x2 that stacks on x1's last card
		// is a move. Outside hint mode this returns false at once; in hint mode the hint is
		// recorded and the search goes on.
		for (int x1 = 0; x1 < columnCount; x1++) {
			int x1Size = ((ArrayList) columns.get(x1)).size();
			TCard x1Card = (TCard) ((ArrayList) columns.get(x1)).get(x1Size - 1);// カラム一番下のカード
			for (int x2 = 0; x2 < columnCount; x2++) {
				if (x1 == x2) {
					continue;
				}
				for (TCard drop0 : (ArrayList<TCard>) columns.get(x2)) {
					if (!isMovableSequence(drop0)) {
						continue;
					}
					if (!canStackCards(drop0, x1Card)) {
						continue;
					}
					if (!checkingMoves) {
						return false;
					}
					addHintCards(drop0, null);
				}
			}
		}
		// ドローカードが残っているかの確認
		if (stock.size() > 1) {
			if (hintCards.size() == 0) {
				addHintCards((TCard) SolitaireHelpersKt.itemFromEnd(1, stock), null);
			}
			return false;
		}
		return true;
	}

	@Override
	public final boolean isAcesAndKings() { return false; }
}
