/*
 * Runs a Klondike-style solitaire on top of KlondikeBase. Each variant's rules are picked by
 * comparing gameId strings. The constructor takes column and foundation counts from
 * getPileCount(), and buildDeck, updateBoard and resetGame then build the cards, deal the columns
 * and set the redeal allowance and opening score. Every score change goes through addScore, which
 * does nothing in displayMode 0; in mode 2 it also tracks the running maximum and minimum that
 * saveBestScore persists. The layout hooks share fields such as stackedLayout, doubleRow,
 * dealAmount and topMargin2: onSizeChanged and setupSize write them, and getFoundationPoint and
 * getColumnBottom read them.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Klondike extends KlondikeBase {
	// インスタンス変数
	public int minScore;
	/**
	 * Starts far below any reachable score so the first mode-2 change replaces it, while minScore
	 * starts at Java's default of 0.
	 */
	public int maxScore = -99999;

	public Klondike(CardGameView boardView, String gameId) {
		super(boardView, gameId);
		autoStock = true;
		wideLayout = GameOptions.INSTANCE.easyStockOpen;
		if (this.gameId.equals("49") || this.gameId.equals("50")) {
			jokerEnabled = true;// ジョーカーを使う
		}
		if (this.gameId.equals("119") || this.gameId.equals("120")) {
			lockedDeal = true;
		}
		// Case 3 rewrites gameMode 2 to 0 and 3 to 1, so 13-column games never keep the modes that
		// make setupSize set dealAmount.
		switch (getPileCount()) {
		case 1:
			if (this.gameId.equals("131") || this.gameId.equals("132") || this.gameId.equals("134")
					|| this.gameId.equals("133")) {
				// 5列
				columnCount = 5;
				// Id "131" gets only 2 foundations, matching buildDeck, which makes just 26 cards
				// (types 0 and 1) for that id.
				foundationCount = this.gameId.equals("131") ? 2 : 4;
			} else {
				// 7列
				columnCount = 7;
				foundationCount = 4;
			}
			break;
		case 2:
			// 9列
			columnCount = 9;
			foundationCount = 8;
			break;
		case 3:
			// 13列
			columnCount = 13;
			foundationCount = 12;
			if (2 == gameMode) {
				gameMode = 0;
			} else if (3 == gameMode) {
				gameMode = 1;
			}
			break;
		}

		// カラムとファンデーションをスタックごとに用意
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<>());
		}
	}

	@Override
	public final boolean allowsExtraMoves() {
		return scoreModel.displayMode == 2;
	}

	// 表にする
	@Override
	public final void openCard(TCard card) {
		// 表ではないか
		boolean isClose = card.isClose();
		card.toOpen(true);
		if (scoreModel.displayMode == 1) {
			// 裏だったカラムのカードなら+5点
			if (card.getListType() == 0 && isClose) {
				addScore(5);
			}
		}
	}

	@Override
	public final boolean isAccordionType() {
		return true;
	}

	@Override
	public final void onCardPicked(TCard card) {
		// 点数調整
		switch (scoreModel.displayMode) {
		default:
			break;
		case 1:
			addScore(-10);
			break;
		case 2:
			addScore(-5);
			break;
		}
	}

	/**
	 * 移動の前
	 */
	@Override
	public final void onPreMove() {
		if (scoreModel.displayMode == 1) {
			addScore(5);
		}
	}

	@Override
	public final int getVisibleStacks() {
		if (!wideLayout) {
			getDrawCount();
		}
		return super.getVisibleStacks();
	}

	// カードの山を配る
	@Override
	public final synchronized boolean tryRedeal() {
		// A hintCount of 3 disables redealing entirely.
		if (hintCount == 3) {
			return false;
		}
		// The stock's first card is its base, so more than one card means cards are left to deal.
		if (stock.size() > 1) {
			checkStuck();
			return false;// 山札はまだ1枚以上ある
		}
		// 山札がなくて捨て札も0でないと配れない
		if (waste.size() != 0 && (!gameId.equals("49") && !gameId.equals("50") || waste.size() != 1
				|| waste.get(0).type != 4)) {
			checkStuck();
			return false;
		}
		// カラムの2枚目以降の表向きのカードを数える
		int openCount = 0;
		int jokerCount = 0;
		for (int i = 0; i < columnCount; i++) {
			int size = columns.get(i).size();
			if (size > 1) {
				for (int j = 1; j < size; j++) {
					TCard card = columns.get(i).get(j);
					if (card.isOpen()) {
						if (card.type == 4) {
							if (j > 1 && (j != 2 || columns.get(i).get(1).type != 4)) {
								checkStuck();
								return false;
							}
							jokerCount++;
						}
					} else {
						checkStuck();
						return false;
					}
				}
				openCount += (size - 1);
			}
		}
		// When every counted card is type 4, the counts match and the game is cleared. A column
		// holding its base plus one joker gives openCount 1 and jokerCount 1, so startClear runs.
		if (openCount > 0 && openCount != jokerCount) {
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

	/**
	 * 特殊ディール用にカードを生成する
	 */
	@Override
	public final void buildDeck() {
		// 親ビューを登録
		UIObject.parentView = boardView;
		// 特殊変種
		if (gameId.equals("133") || gameId.equals("134")) {
			// Ranks 1 to 7 in four types make 28 cards, with keys 1 to 28.
			int[] nos = { 1, 2, 3, 4, 5, 6, 7 };
			int key = 1;
			for (int type = 0; type < 4; type++) {
				for (int j = 0; j < nos.length; j++) {
					TCard card = new TCard(nos[j], type);
					card.key = key++;
					allCards.add(card);
				}
			}
		}
		else if (gameId.equals("131")) {
			// Types 2 and 3 are skipped, leaving 2 × 13 = 26 cards with keys 1 to 26.
			int key = 1;
			for (int type = 0; type < 4; type++) {
				if (type == 2 || type == 3) {
					continue;
				}
				for (int no = 1; no <= 13; no++) {
					TCard card = new TCard(no, type);
					card.key = key++;
					allCards.add(card);
				}
			}
		}
		else {
			// 普通のトランプ
			super.buildDeck();
		}
	}

	@Override
	public final void pauseTimer() {
		super.pauseTimer();
		// Pausing also persists the best and worst mode-2 scores.
		saveBestScore();
	}

	@Override
	public final void setUndoStep(int undoStep) {
		this.undoStep = undoStep;
		// Setting the undo step also adds that same amount to the score.
		addScore(undoStep);
	}

	@Override
	public final void updateBoard() {
		ArrayList<TCard> cards = dealInitialCards();
		// Column col receives col + 1 cards taken from the front of the list. Seven columns use
		// 1+2+…+7 = 28 cards, and 13 columns use 91; the rest go to the stock.
		int cardCount = 1;
		for (int col = 0; col < columnCount; col++) {
			for (int i = 0; i < cardCount; i++) {
				addCardToColumn(cards.remove(0), col, i);
			}
			cardCount++;
		}
		// 各カラムの一番上を表にする
		for (int col = 0; col < columnCount; col++) {
			TCard card = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(col));
			card.toOpen(false);
			card.touchable = true;
		}
		// 残りを山札に
		moveCardsToStock(cards, 3, false);

		// カード配置の再計算
		for (int i = 0; i < columns.size(); i++) {
			relayoutColumn(i, false);
		}
		// Snapshots of the stock and columns are taken after the deal and relayout.
		deckBacks = CardGame.copyCards(stock);
		reserveList = CardGame.copyCardLists(columns);
		gatherCardsAnime();
	}

	@Override
	public final boolean isAcesAndKings() {
		return true;
	}

	// ゲームモードごとに配られたカードに目印（テーブル番号）を付ける
	@Override
	public final void onCardDealt(TCard card) {
		// Ids "100" and "131" set no table number. canStackCards reads tableNo from column 0's
		// first card, and treats 0 as accepting any card on a base.
		if (gameId.equals("100")) {
		}
		else if (gameId.equals("133") || gameId.equals("134")) {
			card.setTableNo(7);
		}
		else if (gameId.equals("131")) {
		}
		else {
			card.setTableNo(13);
		}
	}

	// 特殊な配置
	public final boolean isSpecialVariant() {
		return gameId.equals("0") || gameId.equals("112") || gameId.equals("119") || gameId.equals("1")
				|| gameId.equals("120") || gameId.equals("49") || gameId.equals("50") || gameId.equals("2")
				|| gameId.equals("113") || gameId.equals("3") || gameId.equals("117") || gameId.equals("118")
				|| gameId.equals("131") || gameId.equals("132") || gameId.equals("134") || gameId.equals("133");
	}

	// プレイ情報に最高・最低スコアを保存する
	public final void saveBestScore() {
		if (autoPlay) {
			return;
		}
		if (scoreModel.displayMode == 2) {
			int maxScore = this.maxScore;
			int minScore = this.minScore;
			HashMap<String, PlayInformation.PlayInfoItem> infoMap = PlayInformation.getPlayInfoMap();
			PlayInformation.PlayInfoItem infoItem = infoMap.get(gameId);
			if (infoItem == null) {
				infoItem = new PlayInformation.PlayInfoItem(gameId);
				infoMap.put(gameId, infoItem);
			}
			// spare1 keeps the highest score ever seen for this game and spare2 the lowest, across
			// plays.
			infoItem.spare1 = Math.max(infoItem.spare1, (int) maxScore);
			infoItem.spare2 = Math.min(infoItem.spare2, (int) minScore);
			PlayInformation.savePlayInfo(infoMap);
		}
	}

	/**
	 * 画面サイズが変化した時に呼び出される
	 */
	@Override
	public final synchronized void onSizeChanged(int sizeX, int sizeY) {
		int sideMargin = boardView.getDrawWidth();
		int bottomMargin = boardView.getDrawHeight();
		doubleRow = false;
		// Stacked layout applies only in landscape when the classic-layout option is off, and case
		// 3 below turns it off again.
		stackedLayout = !GameOptions.INSTANCE.landscapeClassicLayout && sizeX > sizeY;
		// In portrait the divisor is columnCount + 1. In landscape it is 3, 5 or 8 plus 9, so one
		// deck on a 1200-wide board gives 1200 / 12 = 100.
		int delta = sideMargin / (columnCount + 1);
		if (sizeX > sizeY) {
			int space = 0;
			switch (getPileCount()) {
			case 1:
				space = 3;
				break;
			case 2:
				space = 5;
				break;
			case 3:
				stackedLayout = false;
				space = 8;
				break;
			}
			getPileCount();
			space += 9;
			delta = sideMargin / space;
		}
		else {
			if (getPileCount() >= 3) {
				if (!MyHelpers.isWideScreen()) {
					doubleRow = true;
					// 縦モードでカラムを2段に表示
					int space = 5;
					if (getDrawCount() <= 1) {
						space = 4;
					}
					// For 13 columns the divisor is 5 + 13/2 = 11, or 10 when drawing one card, so
					// the columns fit in two rows.
					delta = sideMargin / (space + columnCount / 2);
				}
			} else {
				if (columnCount <= 5) {
					// Five-column games use a divisor of 8 in portrait, which makes the cards
					// narrower than columnCount + 1 would.
					delta = sideMargin / (columnCount + 3);
				}
			}
		}
		// カード幅を決める
		setCardWidth(scaleForScreen(delta, 1f, sideMargin, bottomMargin));
		layoutGame(sideMargin, bottomMargin);
	}

	/**
	 * ファンデーションの位置を計算する
	 */
	@Override
	public final PointF getFoundationPoint(int col) {
		PointF comPoint = new PointF();
		if (boardView.getDrawWidth() < boardView.getDrawHeight() && !dealAmount) {
			// 1行に出し切らず折り返して配置する
			int line = getPileCount() < 3 ? 4 : 6;
			// 縦向きの場合
			comPoint.x = SolitaireHelpersKt.gridColumnX(col, line, TCard.getStandardWidth() + 3, columnSpacing);
			comPoint.y = SolitaireHelpersKt.cardY(1, col / line, stackLimitY);
		} else {
			if (stackedLayout) {
				int pileCount = getPileCount();
				comPoint.x = SolitaireHelpersKt.gridColumnX(col, pileCount, TCard.getStandardWidth() + 2, columnSpacing);
				comPoint.y = SolitaireHelpersKt.gridRowY(col, pileCount, TCard.getStandardHeight() + 2, stackLimitY);
			} else {
				// 通常
				comPoint.x = SolitaireHelpersKt.cardX(2, col, columnSpacing);
				comPoint.y = stackLimitY;
			}
		}

		return comPoint;
	}

	@Override
	public final int getJokerNo(TCard card) {
		// In special variants a card with a negative type maps to number 13 and type -1. Any other
		// card maps to its number minus one, with type 1 for black and 0 for red.
		if (isSpecialVariant()) {
			if (card.type < 0) {
				return 13;
			} else {
				return card.no - 1;
			}
		} else {
			return -1;
		}
	}

	@Override
	public final int getJokerType(TCard card) {
		if (isSpecialVariant()) {
			if (card.type < 0) {
				return -1;
			} else {
				return !card.isRed() ? 1 : 0;
			}
		} else {
			return -1;
		}
	}

	/**
	 * ボーナス点を加点
	 */
	@Override
	public final void addClearBonus() {
		if (scoreModel.displayMode == 1) {
			// Bonus is 700000 / seconds, so 350 s gives 2000; zero seconds gives 0 instead of
			// dividing by zero. It also adds 3000 / (undos + 1), so two undos give 1000.
			int x = scoreModel.elapsedSeconds;
			// 時間が短いほど、アンドゥが少ないほど加点
			addScore(x > 0 ? (int) (700000 / x) : 0);
			addScore(3000 / (undoUseCount + 1));
		}
	}

	/**
	 * カラムの表示の限界位置
	 */
	@Override
	public final int getColumnBottom(int lastCardIndex) {
		int bottom;
		if (dealAmount) {
			// When dealAmount is on, the columns end 10 pixels above startY. They end a further
			// 35% of a card height above it unless the game draws one card and easyStockOpen is
			// off.
			int yoffset = (int) (getDrawCount() <= 1 && !GameOptions.INSTANCE.easyStockOpen ? 0
					: TCard.getStandardHeight() * 0.35f);
			bottom = startY - 10 - yoffset;
		} else {
			bottom = boardView.getDrawHeight() - CardGame.topMargin;
			if (doubleRow) {
				// In a double row, indexes below columnCount / 2 (0 to 5 of 13) stop halfway
				// between topMargin2 and the bottom, less cardGap.
				if (lastCardIndex < columnCount / 2) {
					bottom = (bottom - topMargin2) / 2 + topMargin2 - cardGap;
				}
			}
		}
		return bottom;
	}

	@Override
	public final void resetGame() {
		super.resetGame();
		// Ids not listed keep whatever redealCount the base reset gave them.
		if (gameId.equals("100")) {
			redealCount = 0;
		} else if (gameId.equals("112")) {
			redealCount = 2;
		} else if (gameId.equals("113")) {
			redealCount = 1;
		} else if (gameId.equals("119")) {
			redealCount = 0;
		} else if (gameId.equals("120")) {
			redealCount = 2;
		}
		if (gameId.equals("119") || gameId.equals("120")) {
			// Games "119"/"120" always score in mode 2.
			scoreModel.displayMode = 2;
		}
		if (scoreModel.displayMode == 2) {
			// Mode 2 starts negative: -52 per deck, or -104 for more than one deck.
			if (getPileCount() > 1) {
				addScore(-104);
			} else {
				addScore(-52);
			}
		}
	}

	/**
	 * 山札を一度に何枚めくるか
	 */
	@Override
	public final int getDrawCount() {
		// Only the five listed ids turn three cards at a time.
		return gameId.equals("1") || gameId.equals("120") || gameId.equals("3") || gameId.equals("118")
				|| gameId.equals("134")
				? 3
				// それ以外は1枚
				: 1;
	}

	@Override
	public final PointF getCardOffset(TCard card, int count, int index) {
		PointF point = super.getCardOffset(card, count, index);
		// 横向きでは少し上にずらす
		if ((wideLayout || count > 1) && !stackedLayout && boardView.getDrawWidth() > boardView.getDrawHeight()) {
			point.y -= TCard.getStandardHeight() * 0.15F;
		}
		return point;
	}

	// 使うデッキの組数
	@Override
	public final int getPileCount() {
		// Ids "117" and "118" use three decks, the five listed next use two, and all others use
		// one.
		return gameId.equals("117") || gameId.equals("118") ?
		3 : (gameId.equals("2") || gameId.equals("113") || gameId.equals("3") || gameId.equals("50")
				|| gameId.equals("31") ? 2 : 1);
	}

	@Override
	public final boolean hasSpecialRule() {
		// Shows every column and foundation card face up for display, relayouts the columns and
		// always reports the rule as present.
		openPlayMode = true;
		compactLayout = false;
		// 全カードを表向きに表示
		for (final ArrayList<TCard> list : columns) {
			for (final TCard card : list) {
				card.setOpenForDisplay(true);
			}
		}
		for (final ArrayList<TCard> list : foundations) {
			for (final TCard card : list) {
				card.setOpenForDisplay(true);
			}
		}
		relayoutColumns();
		return true;
	}

	@Override
	public final int normalizeLayoutMode(int gameMode) {
		return gameMode;
	}

	/**
	 * 点数を加算
	 */
	@Override
	public final void addScore(int score) {
		// Mode 0 ignores score changes completely, including the undo record.
		if (scoreModel.displayMode != 0) {
			// 点数履歴
			CardGame.recordScoreUndo(score);
			// 点数加算
			this.score += score;
			scoreModel.score = this.score;
			scoreModel.formatScore();
			updateStatusText();
			// 最高・最低スコアを記録
			if (scoreModel.displayMode == 2) {
				maxScore = Math.max(maxScore, this.score);
				minScore = Math.min(minScore, this.score);
			}
		}
	}

	@Override
	public final boolean canStackCards(TCard topCard, TCard bottomCard) {
		// A hintCount of 3 lets any card stack on any other.
		if (hintCount == 3) {
			return true;
		}
		// On a column base (negative type) a card fits if column 0's table number is 0, or if its
		// rank equals that number.
		if (bottomCard.type < 0) {
			int no = columns.get(0).get(0).tableNo;
			if (no == 0) {
				return true;
			} else {
				return topCard.no == no;
			}
		}
		else if (isSpecialVariant()) {
			if (bottomCard.type == 4) {
				// 番号が続いていて、ジョーカーの色と違う色なら置ける
				if (topCard.no + 1 == bottomCard.no) {
					int jt = bottomCard.getJokerType();
					if (jt == -1) {
						return true;
					} else {
						// A joker type of 1 or 3 counts as red, so the card above must be the
						// other colour. With type 1, a black 6 may go on a 7 joker but a red 6 may
						// not.
						boolean rred = jt == 1 || jt == 3;
						return topCard.isRed() != rred ? true : false;
					}
				} else {
					return false;
				}
			} else if (topCard.type == 4) {
				return false;
			} else {
				// 色違いで番号が続いていれば置ける
				return topCard.isRed() == bottomCard.isRed() ? false : topCard.no + 1 == bottomCard.no;
			}
		}
		else if (gameId.equals("30") || gameId.equals("31")) {
			// 同じスートで番号が続いていれば置ける
			return topCard.type == bottomCard.type && topCard.no + 1 == bottomCard.no;
		}
		else if (gameId.equals("100")) {
			// 違うスートで番号が続いていれば置ける
			return topCard.type != bottomCard.type && topCard.no + 1 == bottomCard.no;
		}

		return false;
	}

	@Override
	public final boolean canMoveGroup(ArrayList<TCard> lineaCards, TCard dest) {
		TCard topCard = lineaCards.get(0);
		// In special variants a lone joker may go on any card except rank 1. With more cards, the
		// joker's number plus one must equal the destination's, and the second card must match the
		// destination's colour. Every other group returns false.
		if (topCard.type == 4 && isSpecialVariant()) {
			if (lineaCards.size() == 1) {
				return dest.no == 1 ? false : true;
			} else {
				TCard card = lineaCards.get(1);
				return topCard.no + 1 == dest.no && card.isRed() == dest.isRed();
			}
		}
		return false;
	}

	@Override
	public final int getExtraOffset() {
		// In mode 2 each call also persists the best and worst scores before returning the score.
		if (scoreModel.displayMode == 2) {
			saveBestScore();
			return score;
		} else {
			return 0;
		}
	}

	@Override
	public final void setupSize(int sideMargin, int bottomMargin) {
		int sideMarginTemp = 10;
		// Margin mw is 10 for stacked or two-deck layouts and 2 otherwise; mirrored layouts use it
		// directly as columnSpacing.
		int mw = stackedLayout || getPileCount() == 2 ? 10 :
				2;
		// The left margin grows to 13 scaled units on screens of at least 3.2 inches, unless the
		// layout is stacked.
		if (!stackedLayout && !(MyHelpers.getScreenDiagonalInches() < 3.2f)) {
			sideMarginTemp = (int) (MyHelpers.getScaledDensity() * 13f);
		}
		int mTwo = getPileCount() < 3 ? 4 : 6;

		stackLimitY = computeTopMargin(sideMargin, bottomMargin);

		columnSpacing = SolitaireHelpersKt.gridX(3, mTwo, sideMargin, mw);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
		// カード表示枠の幅を再計算する
		layoutCardsHorizontally(sideMargin);
		topMargin2 = (int) (TCard.getStandardHeight() * 1.1 + stackLimitY + scoreModel.height);
		if (isMirrored()) {
			columnSpacing = mw;
			startX = SolitaireHelpersKt.cardRightX(sideMargin, sideMarginTemp);
		} else {
			startX = sideMarginTemp;
		}
		startY = (int) (computeTopMargin(sideMargin, bottomMargin) + scoreModel.height);
		// In landscape without stacking, both the columns and the second top margin move down by
		// 20% of a card height.
		if (sideMargin > bottomMargin && !stackedLayout) {
			startY += TCard.getStandardHeight() * 0.2f;
			topMargin2 += TCard.getStandardHeight() * 0.2f;
		}
		int pileCount = getPileCount();
		// Multi-deck games in portrait reset topMargin2 to 1.25 card heights, then add another
		// card height plus 4 (and 0.3 more when Score.variant is 1). In landscape with left-hand
		// play, columnSpacing becomes the room left of the foundation row.
		if (pileCount >= 2) {
			if (sideMargin < bottomMargin) {
				topMargin2 = (int) (TCard.getStandardHeight() * 1.25);
				if (getPileCount() == 3) {
					if (isMirrored()) {
						columnSpacing = mw;
					} else {
						columnSpacing = SolitaireHelpersKt.gridX(3, mTwo, sideMargin, mw);
					}
				}
			}
			if (sideMargin < bottomMargin) {
				topMargin2 += TCard.getStandardHeight() + 4;
				if (Score.variant == 1) {
					topMargin2 += TCard.getStandardHeight() * 0.3f;
				}
			} else if (this.isLeftHand()) {
				columnSpacing = sideMargin - (TCard.getStandardWidth() + 2) * foundationCount - mw;
			}
		} else if (getVisibleStacks() > 1 && sideMargin < bottomMargin) {
			topMargin2 += TCard.getStandardHeight() * 0.4f;
		}
		if (stackedLayout) {
			layoutBoard2(sideMargin, bottomMargin);
		} else {
			if (sideMargin > bottomMargin) {
				if (pileCount == 3 && getVisibleStacks() > 1) {
					topMargin2 += TCard.getStandardHeight() * 0.45f;
				} else if (getVisibleStacks() > 1) {
					topMargin2 += TCard.getStandardHeight() * 0.3f;
				}
				stackLimitY += TCard.getStandardHeight() * 0.1f;
			}
		}

		dealAmount = false;
		// Portrait with gameMode 2 or 3 moves the stock row to the bottom, 18 scaled units above
		// the edge. It starts half a card right of centre in mode 3 and 1.5 cards left of it in
		// mode 2, and columnSpacing centres the foundation row.
		if (sideMargin < bottomMargin && (3 == gameMode || 2 == gameMode)) {
			dealAmount = true;
			startY = (int) (bottomMargin - TCard.getStandardHeight() - MyHelpers.getScaledDensity() * 18f - MyHelpers.getScaledDensity() * 0);
			if (3 == gameMode) {
				startX = sideMargin / 2 + (int) (TCard.getStandardWidth() / 2);
			} else if (2 == gameMode) {
				// 中央
				startX = (int) (sideMargin / 2 - TCard.getStandardWidth() * 1.5);
			}
			stackLimitY = (int) (2 + scoreModel.height);
			topMargin2 = (int) (TCard.getStandardHeight() * 1.1 + stackLimitY);
			columnSpacing = (sideMargin - ((TCard.getStandardWidth() + 2) * foundationCount - 2)) / 2;
		}
	}

	/**
	 * スタックにカードを移動する
	 */
	@Override
	public final synchronized boolean moveCardToFoundation(TCard card, int col, boolean checkStuck) {
		// The source list must be read before super moves the card. Waste-to-foundation moves earn
		// nothing here, while other moves earn 10 in mode 1 and 5 in mode 2.
		boolean fromWaste = card.getListType() == 1;
		boolean ret = super.moveCardToFoundation(card, col, checkStuck);
		if (ret && !fromWaste) {
			switch (scoreModel.displayMode) {
			case 1:
				addScore(10);
				break;
			case 2:
				addScore(5);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	public final boolean isAccordionLayout() {
		// With multiple stacks the stock's card is offered as a hint if none exists yet and false
		// is returned; a single stack returns true.
		if (canAutoFinish()) {
			if (hasMultipleStacks()) {
				if (hintCards.size() == 0) {
					TCard caThumb = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
					addHintCards(caThumb, null);
				}
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
