/*
 * Plays the Lady Jane variants chosen by gameId on top of KlondikeBase: "75" has 9 columns, the
 * others 10, and every variant has 8 foundations. updateBoard deals either four cards per column
 * or a growing staircase and sends the rest of the deck to the stock. It then records the columns
 * and stock as reserveList and deckBacks for retries. Game "102" also refills empty columns from
 * the waste or stock through adjustDropCards and adjustMovingCards. tryRedeal decides whether the
 * board is finished or stuck, and the layout methods size cards and place foundations, stock and
 * score by orientation, gameMode and stackedLayout.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * レディジェーンクラス
 */
class LadyJane extends KlondikeBase
{
	/**
	 * コンストラクタ
	 *
	 * @param view      カードゲームビュー
	 * @param argGameId ゲームID
	 */
	public LadyJane(final CardGameView view, final String argGameId)
	{
		// The settings below replace what the superclass constructor left, and columnCount is set
		// before the list-building loops read it.
		super(view, argGameId);

		autoStock = true;
		wideLayout = GameOptions.INSTANCE.easyStockOpen;

		foundationCount = 8;
		if (gameId.equals("75"))
		{
			columnCount = 9;
		}
		else if (gameId.equals("86"))
		{
			columnCount = 10;
		}
		else
		{
			columnCount = 10;
		}
		// Each loop advances its counter by the value addEmptyList returns, building the lists for
		// every column and then for every foundation.
		int index = 0;
		// 列・組み札ごとのリストを用意する
		for (int column = 0; column < columnCount; column = SolitaireHelpersKt.addEmptyList(columns, column, 1))
		{
		}
		for (; index < foundationCount; index = SolitaireHelpersKt.addEmptyList(foundations, index, 1))
		{
		}
		return;
	}

	/**
	 * 空いた列をWasteまたはストックから補充する途中かどうか
	 *
	 * @param item 再生項目
	 * @return true: 補充待ち
	 */
	@Override
	public final boolean canAutoPlayItem(final AutoPlayManager.PlayItem item)
	{
		// Applies to game "102" only. It is true while the waste has cards, the stock has more
		// than one entry, and some column holds at most its base card.
		if (gameId.equals("102") && waste.size() > 0 && stock.size() > 1)
		{
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
			{
				if (columns.get(columnIndex).size() <= 1)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For game "102", fills empty columns and appends the added cards and their targets to the
	 * lists, which are then returned.
	 */
	@Override
	public final ArrayList<TCard> adjustDropCards(final ArrayList<TCard> cards,
	                                                   final ArrayList<PointF> ptsTo)
	{
		if (gameId.equals("102"))
		{
			refillFromReserve(cards, ptsTo);
		}
		return cards;
	}

	@Override
	public final boolean isAccordionType()
	{
		return true;
	}

	/**
	 * The while (true) runs once and serves as a breakable block. It returns false with a hint
	 * count of 3, while the stock has more than its first entry, or while the waste has cards. It
	 * also returns false, after checkStuck, when a column's first real card is face-down or its
	 * cards break a same-suit descending run. Otherwise, if cards remain in runs, it returns false
	 * when tryFinishOrPrompt handles them and true after updating the auto-move state; if every
	 * column is empty, it calls startClear and returns true.
	 */
	@Override
	public final synchronized boolean tryRedeal()
	{
		boolean flagFreeze = false;

		while (true)
		{
			if (hintCount == 3)
			{
				break;
			}

			if (stock.size() > 1)
			{
				// ストックのカードが残っている
				checkStuck();
				break;
			}

			if (waste.size() != 0)
			{
				// Wasteのカードが残っている
				checkStuck();
				break;
			}

			// 各列のカードをチェックする
			int colMoveCount = 0;
			boolean open = true;
			for (int col = 0; col < columnCount; col++)
			{
				int size = (columns.get(col)).size();
				if (size > 1)
				{
					TCard cardPrev = (columns.get(col)).get(1);
					if (!cardPrev.isOpen())
					{
						checkStuck();
						open = false;
						break;
					}
					else if (size == 2)
					{
						// A column with one open real card counts one movable card.
						colMoveCount++;
					}
					else
					{
						// Example: row 1 holds the 9 of hearts and row 2 the 8 of hearts;
						// isSequencePair(8, 9) holds because 8 + 1 == 9, so the column adds size -
						// 1 = 2 to colMoveCount.
						for (int row = 2; row < size; row++)
						{
							final TCard card = (columns.get(col)).get(row);
							if (!isSequencePair(card, cardPrev))
							{
								checkStuck();
								open = false;
								break;
							}
							cardPrev = card;
						}
						if (!open)
						{
							break;
						}
						colMoveCount += size - 1;
					}
				}
			}

			if (!open)
			{
				break;
			}

			if (colMoveCount > 0)
			{
				if (tryFinishOrPrompt())
				{
					break;
				}
				if (!stopped)
				{
					updateAutoMoveState();
				}
				flagFreeze = true;
				break;
			}

			startClear();
			flagFreeze = true;
			break;
		}

		return flagFreeze;
	}

	/**
	 * 初期カードを配置する。
	 */
	@Override
	public final void updateBoard()
	{
		final ArrayList<TCard> deck = dealInitialCards();
		// Games "86" and "102" take four cards per column while the deck lasts. The others use a
		// staircase of 1, 2, 3 and so on, so 10 columns use 55 cards and 9 columns use 45.
		if (gameId.equals("86") ||
				gameId.equals("102"))
		{
			for (int column = 0; column < columnCount; column++)
			{
				for (int index = 0; index < 4; index++)
				{
					if (deck.size() > 0)
					{
						final TCard card = deck.remove(0);
						addCardToColumn(card, column, index);
						card.toOpen(false);
						card.touchable = true;
					}
				}
			}
		}
		else
		{
			int count = 1;
			for (int column = 0; column < columnCount; column++)
			{
				for (int row = 0; row < count; row++)
				{
					final TCard card = deck.remove(0);
					card.toOpen(false);
					card.touchable = true;
					addCardToColumn(card, column, row);
				}
				count++;
			}
		}

		// Whatever is left of the deck becomes the stock.
		moveCardsToStock(deck, 3, false);

		for (int index = 0; index < columns.size(); index++)
		{
			relayoutColumn(index, false);
		}

		// These snapshots are what onDealReady puts back on a retry, so they are taken after the
		// stock is filled and the columns are laid out.
		deckBacks = CardGame.copyCards(stock);

		reserveList = CardGame.copyCardLists(columns);

		gatherCardsAnime();
		return;
	}

	@Override
	public final boolean isAcesAndKings()
	{
		return false;
	}

	@Override
	public final boolean allowsSequenceMove()
	{
		return true;
	}

	@Override
	public final boolean isStackableCard(final TCard card)
	{
		return isMovableSequence(card);
	}

	@Override
	public final void onCardDealt(final TCard card)
	{
	}

	/**
	 * 空いた列にWasteまたはストックの最後のカードを移す
	 *
	 * @param cards 移動するカードリスト
	 * @param ptsTo 移動先座標リスト
	 */
	public final void refillFromReserve(final ArrayList<TCard> cards,
	                                    final ArrayList<PointF> ptsTo)
	{
		// Handles each column holding at most its base card. It takes the last waste card, which
		// locks drags, or, with the waste empty and more than one stock entry, the last stock
		// card, flipped without a redraw. The card joins the column at row 0 and is appended to
		// cards and ptsTo so the caller can animate it there.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
		{
			if (columns.get(columnIndex).size() <= 1)
			{
				final TCard card;
				final boolean flagOpened;
				int sizeWaste = waste.size();
				if (sizeWaste > 0)
				{
					card = waste.get(sizeWaste - 1);
					waste.remove(sizeWaste - 1);
					dragLocked = true;
					flagOpened = false;
				}
				else
				{
					sizeWaste = stock.size();
					if (sizeWaste > 1)
					{
						card = stock.get(sizeWaste - 1);
						stock.remove(sizeWaste - 1);
						card.toOpenNoRefresh();
						flagOpened = true;
					}
					else
					{
						card = null;
						flagOpened = false;
					}
				}

				if (card != null)
				{
					// The move is recorded before setListTypeIndex changes the card. It logs the
					// source list type, the former position sizeWaste - 1, and the column's size
					// before the add as the target row.
					if (autoPlayManager.recording)
					{
						autoPlayManager.addMove(
								card.getListType(), 0, sizeWaste - 1,
								1, 0,
								columnIndex,
								columns.get(columnIndex).size());
					}
					columns.get(columnIndex).add(card);
					card.setListTypeIndex(0, columnIndex);
					cards.add(card);
					ptsTo.add(getCardPoint(columnIndex, 0));

					// The counter text is refreshed only for cards taken from the stock.
					if (moveCounter != null)
					{
						if (flagOpened)
						{
							updateCounterText();
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * カードスタックから移動するカードリストを取得する
	 *
	 * @param x 座標X
	 * @param y 座標Y
	 * @return カードリスト
	 */
	@Override
	public final synchronized ArrayList<TCard> getCardsInRect(final float x, final float y)
	{
		// Routes hit tests through getMovableCards, which calls the superclass version, so only
		// draggable stacks come back.
		return getMovableCards(x, y);
	}

	/**
	 * 画面サイズに合わせてカードサイズとレイアウトを決める
	 *
	 * @param width  幅
	 * @param height 高さ
	 */
	@Override
	public final synchronized void onSizeChanged(final int width, final int height)
	{
		// stackedLayout is on in landscape unless the classic landscape option is set. Card width
		// is the draw width divided by columnCount plus extraColumns: 10 columns give width / 11,
		// while "102" in portrait uses -10 / 2 + 4 = -1, giving width / 9.
		final boolean noStacked = GameOptions.INSTANCE.landscapeClassicLayout;
		boolean portrait = false;
		int extraColumns = 1;
		stackedLayout = !noStacked && width > height;
		if (gameId.equals("102"))
		{
			if (width < height)
			{
				portrait = true;
			}
			compactLayout = portrait;
			if (portrait)
			{
				extraColumns = -columnCount / 2 + 4;
			}
		}
		int cardWidth = boardView.getDrawWidth() / (columnCount + extraColumns);
		// Landscape always uses width / 15. When compactLayout is set on a near-square board, the
		// width shrinks to 90% before scaling.
		if (width > height)
		{
			cardWidth = boardView.getDrawWidth() / 15;
		}
		setCardWidth(scaleForScreen(
				compactLayout && CardGame.isNearSquare(boardView.getDrawWidth(), boardView.getDrawHeight())
						? (int) (cardWidth * 0.9F) : cardWidth,
				1.0F, width, height));
		layoutGame(width, height);
	}

	/**
	 * カードを移動するアニメーションから移動先のインデックスを得る
	 *
	 * @param card 移動中のカード
	 * @return [0, ストック内インデックス]。ストック以外はnull
	 */
	@Override
	public final int[] getTargetIndex(final TCard card)
	{
		// For a stock card, returns {0, index} and removes the card from the stock as a side
		// effect. The index is looked up before removal, and only while recording; otherwise it is
		// 0. Other list types give null.
		int[] result = null;

		switch (card.getListType())
		{
			case 2:
			{
				int indexWaste = 0;
				if (autoPlayManager.recording)
				{
					indexWaste = stock.indexOf(card);
				}
				result = new int[]{0, indexWaste};
				stock.remove(card);
			}
			break;
			default:
				break;
		}

		return result;
	}

	/**
	 * 組み札レイアウトのポイントを取得する
	 *
	 * @param index 組み札インデックス
	 * @return 位置
	 */
	@Override
	public final PointF getFoundationPoint(final int index)
	{
		// On a landscape board that is stacked, not near-square, or playing "86", "102" or "74",
		// foundations form a two-wide grid when stacked and otherwise a single row at stackLimitY.
		// Otherwise they go four per row on row index / 4, so the eight foundations fill rows 0
		// and 1, with index 5 on row 1.
		final PointF p = new PointF();
		if (boardView.getDrawWidth() >= boardView.getDrawHeight() &&
				(stackedLayout || !nearSquare ||
						gameId.equals("86") || gameId.equals("102") || gameId.equals("74")))
		{
			if (stackedLayout)
			{
				p.x = SolitaireHelpersKt.gridColumnX(index, 2, TCard.getStandardWidth() + 2, columnSpacing);
				p.y = SolitaireHelpersKt.gridRowY(index, 2, TCard.getStandardHeight() + 2, stackLimitY);
			}
			else
			{
				p.x = SolitaireHelpersKt.cardX(2, index, columnSpacing);
				p.y = stackLimitY;
			}
		}
		else
		{
			p.x = SolitaireHelpersKt.gridColumnX(index, 4, TCard.getStandardWidth() + 3, columnSpacing);
			p.y = SolitaireHelpersKt.cardY(1, index / 4, stackLimitY);
		}
		return p;
	}

	/**
	 * 状態をリセットする
	 */
	@Override
	public final void resetGame()
	{
		// The redeal allowance is set after the superclass reset so it replaces whatever that
		// reset left: "75" gets 2, "86" 0, "102" 3, and any other game 1.
		super.resetGame();

		if (gameId.equals("75"))
		{
			redealCount = 2;
		}
		else if (gameId.equals("86"))
		{
			redealCount = 0;
		}
		else if (gameId.equals("102"))
		{
			redealCount = 3;
		}
		else
		{
			redealCount = 1;
		}
	}

	@Override
	public final int getPileCount()
	{
		return 2;
	}

	@Override
	public final int getDrawCount()
	{
		// Returns 1 for "86" and 3 otherwise; refreshViews passes this to getCardOffset when
		// placing the waste.
		if ((gameId.equals("86")))
		{
			return 1;
		}
		return 3;
	}

	@Override
	public final PointF getCardOffset(final TCard card,
	                                  final int drawCount, final int row)
	{
		PointF p = super.getCardOffset(card, drawCount, row);

		// With more than one visible stack on an unstacked landscape board, waste cards are lifted
		// by 15% of a card height.
		if (getVisibleStacks() > 1)
		{
			if (!stackedLayout)
			{
				if (boardView.getDrawWidth() > boardView.getDrawHeight())
				{
					p.y -= TCard.getStandardHeight() * 0.15f;
				}
			}
		}
		return p;
	}

	/**
	 * カードを重ねられるか判定する：75・86は同じマークの一連番号、それ以外はマークを問わない一連番号
	 *
	 * @param card1 下位カード
	 * @param card2 上位カード
	 * @return true: 可能
	 */
	@Override
	public final boolean canStackCards(final TCard card1, final TCard card2)
	{
		// With a hint count of 3, or when card2 has a negative type, any pair stacks. Otherwise
		// both cards must be open and card2 one rank above card1 (card1 7, card2 8); "75" and "86"
		// also need the same suit.
		boolean flagOK = true;
		if (hintCount == 3)
		{
		}
		else if (card2.type < 0)
		{
			// トランプの柄でないカードの場合は重ねられる。
		}
		else if (gameId.equals("75") || gameId.equals("86"))
		{
			flagOK = (card1.isOpen() && card2.isOpen() &&
					card1.type == card2.type &&
					card1.no + 1 == card2.no);
		}
		else
		{
			flagOK = (card1.isOpen() && card2.isOpen() &&
					card1.no + 1 == card2.no);
		}
		return flagOK;
	}

	@Override
	public final boolean isSequencePair(final TCard cardFirst, final TCard cardSecond)
	{
		boolean result;

		// Unlike canStackCards, this always requires the same suit whatever the game, plus both
		// cards open and cardSecond one rank above cardFirst; a hint count of 3 accepts any pair.
		if (hintCount == 3)
		{
			result = true;
		}
		else
		{
			result = (cardFirst.isOpen() && cardSecond.isOpen() &&
					cardFirst.type == cardSecond.type &&
					cardFirst.no + 1 == cardSecond.no);
		}

		return result;
	}

	/**
	 * 組み札・回収ベースのレイアウトを用意する
	 *
	 * @param width  ローカルスクリーンサイズ:幅
	 * @param height ローカルスクリーンサイズ:高さ
	 */
	@Override
	public final void setupSize(final int width, final int height)
	{
		// topMargin2 first sits below the foundation row, measured from stackLimitY plus 1.1 card
		// heights and the score height.
		stackLimitY = computeTopMargin(width, height);

		columnSpacing = SolitaireHelpersKt.gridX(3, 4, width, 10);
		rowSpacing = (int) (TCard.getStandardHeight() * 0.5);

		layoutCardsHorizontally(width);

		topMargin2 = (int) (stackLimitY + TCard.getStandardHeight() * 1.1 + scoreModel.height);

		// gameMode 1 uses a fixed column spacing of 10 and takes its starting x from cardRightX.
		if (1 == gameMode)
		{
			columnSpacing = 10;
			startX = SolitaireHelpersKt.cardRightX(width, 10);
		}
		else
		{
			startX = 10;
		}

		startY = (int) (computeTopMargin(width, height) + scoreModel.height);

		// In portrait, topMargin2 is reset to 1.25 card heights and then grown by a card height
		// plus 4, giving 2.25h + 4 and replacing the value above.
		if (width < height)
		{
			topMargin2 = (int) (TCard.getStandardHeight() * 1.25);
		}

		if (width < height)
		{
			topMargin2 += 4 + TCard.getStandardHeight();
		}
		else
		{
			// In landscape, stackLimitY moves down by the score height, and gameMode 0 recomputes
			// the column spacing.
			stackLimitY += scoreModel.height;

			if (gameMode == 0)
			{
				columnSpacing = SolitaireHelpersKt.gridX(2, 8, width, 10);
			}
		}

		// The score sits at the right edge in portrait only for gameMode 1, and in landscape for
		// every other mode.
		if (width < height)
		{
			if (1 == gameMode)
			{
				scoreModel.setPoint(width - scoreModel.width, 0);
			}
			else
			{
				scoreModel.setPoint(0, 0);
			}
		}
		else
		{
			if (1 != gameMode)
			{
				scoreModel.setPoint(width - scoreModel.width, 0);
			}
			else
			{
				scoreModel.setPoint(0, 0);
			}
		}
		// Stacked boards hand off to layoutBoard2. Unstacked landscape boards push startY down by
		// 0.2 and topMargin2 by 0.5 card heights.
		if (stackedLayout)
		{
			layoutBoard2(width, height);
		}
		else
		{
			if (width > height)
			{
				startY += (int) (TCard.getStandardHeight() * 0.2f);
				topMargin2 += (int) (TCard.getStandardHeight() * 0.5f);
			}
		}
		return;
	}

	@Override
	public final boolean undoPlayItem(final AutoPlayManager.PlayItem itemNow)
	{
		// Returns true only in "102" for a move from list type 3 onto column 1; every other item
		// gives false.
		if (gameId.equals("102"))
		{
			if (itemNow.from.type == 3)
			{
				if (itemNow.to.type == 0)
				{
					if (itemNow.to.column == 1)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final boolean isSimpleSimon()
	{
		// True for "74" and "102" only.
		boolean result = false;
		if (gameId.equals("74") ||
				gameId.equals("102"))
		{
			result = true;
		}
		return result;
	}

	@Override
	public final ArrayList<TCard> adjustMovingCards(final ArrayList<TCard> cards,
	                                                final ArrayList<PointF> ptsTo)
	{
		// Does the same column refill as adjustDropCards, for game "102".
		if (gameId.equals("102"))
		{
			refillFromReserve(cards, ptsTo);
		}
		return cards;
	}

	@Override
	public final boolean isAccordionLayout()
	{
		// Returns true only when auto-finish is possible with a single stack. With several stacks
		// it returns false, first adding the stock entry given by itemFromEnd(1, stock) as a hint
		// if no hints exist.
		boolean result = false;
		if (canAutoFinish())
		{
			if (hasMultipleStacks())
			{
				if (hintCards.size() == 0)
				{
					final TCard topStock = (TCard) SolitaireHelpersKt.itemFromEnd(1, stock);
					addHintCards(topStock, null);
				}
			}
			else
			{
				result = true;
			}
		}
		return result;
	}
};
