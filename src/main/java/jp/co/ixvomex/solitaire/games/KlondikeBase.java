/*
 * Keeps the board model shared by the Klondike-family games: column, foundation, stock and waste
 * lists. In columns, foundations and stock, the first entry is a base card registered in
 * tableauCards, and the other cards sit in allCards. dealInitialCards builds the base cards and
 * returns the remaining deck for a subclass to deal, and refreshViews reloads and places every
 * card from the lists. saveState and restoreState write and read the lists under fixed Bundle
 * keys, and restoreState rebuilds both registries with the same first-entry rule. onDealReady
 * replays the deal from reserveList and deckBacks, which a subclass records after dealing.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * クロンダイク基底抽象クラス
 */
abstract class KlondikeBase extends TableauBase
{
	// Score before the last deal from the stock, kept with the saved game.
	public int prevScore;

	/**
	 * コンストラクタ
	 *
	 * @param view      カードゲームビュー
	 * @param argGameId ゲームID
	 */
	public KlondikeBase(final CardGameView view, final String argGameId)
	{
		super(view, argGameId);
		return;
	}

	/**
	 * Hook called for each column base card in dealInitialCards, after that card is placed at row
	 * 0.
	 */
	public abstract void onCardDealt(final TCard c);

	/**
	 * True only when this instance is an Osmosis game; trimColumns uses it to keep a second
	 * foundation entry.
	 */
	public boolean isOsmosisGame()
	{
		boolean result = false;
		if (this instanceof Osmosis)
		{
			result = true;
		}
		return result;
	}

	/**
	 * タッチ座標に移動可能スタックのカードリストを作成する
	 *
	 * @param x 座標X
	 * @param y 座標Y
	 * @return リスト
	 */
	public final ArrayList<TCard> getMovableCards(final float x, final float y)
	{
		// Returns the touched cards only when a drag may begin: from a column when the first card
		// starts a movable sequence, or always from list types 3 and 4. Otherwise it returns null,
		// and while boardView.querying is set it also plays a cancel sound and flashes the first
		// card. It calls the superclass hit test, so a subclass override of getCardsInRect that
		// routes here does not recurse.
		ArrayList<TCard> result = super.getCardsInRect(x, y);
		if (result != null)
		{
			boolean isOneTap = false;
			final TCard cardFirst = result.get(0);
			switch (cardFirst.getListType())
			{
				case 0:
					if (isMovableSequence(cardFirst))
					{
						isOneTap = true;
					}
					break;
				case 3:
				case 4:
					isOneTap = true;
					break;
				default:
					break;
			}
			if (!isOneTap)
			{
				if (boardView.querying)
				{
					AppBean.playSound("se_cancel");
					flashCard(cardFirst);
				}
				result = null;
			}
		}
		return result;
	}

	/**
	 * めくられていないカードの種類（背面）
	 *
	 * @return 種類
	 */
	public int getHiddenCardType()
	{
		// Type given to every column base card built in dealInitialCards.
		return -2;
	}

	/**
	 * カード配列初期化
	 *
	 * @return すべてのカード配列
	 */
	public ArrayList<TCard> dealInitialCards()
	{
		// Creates one base card per column and per foundation and registers them in tableauCards.
		// It returns a new list holding every card of allCards for the caller to deal from; the
		// base cards are not in that list.
		int index;

		ArrayList<TCard> deck = new ArrayList<>();
		deck.addAll(allCards);

		for (index = 0; index < columnCount; index++)
		{
			TCard card = new TCard(0, getHiddenCardType());
			tableauCards.add(card);
			// If columns holds fewer lists than columnCount, dealing stops here and no foundation
			// base cards are made.
			if (columns.size() <= index)
			{
				return deck;
			}
			(columns.get(index)).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, index);
			card.setPoint(getCardPoint(index, 0));
			onCardDealt(card);
		}

		for (index = 0; index < foundationCount; index++)
		{
			TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
			(foundations.get(index)).add(card);
			card.setListTypeIndex(1, index);
			card.touchable = true;
			card.setPoint(getFoundationCardPoint(index, 0));
			// Sets table number 1 on each foundation base card; subclasses may override
			// markAsTableau.
			markAsTableau(card);
		}

		return deck;
	}

	/**
	 * カードのテーブル番号を設定する
	 *
	 * @param card カード
	 */
	public void markAsTableau(final TCard card)
	{
		card.setTableNo(1);
		return;
	}

	/**
	 * ボードレイアウト確定後の処理
	 */
	public void onLayoutFinished()
	{
		return;
	}

	/**
	 * キングを各列の先頭に移動する
	 */
	public final void rearrangeKings()
	{
		// Moves every king (no 13) found at index 2 or later up to index 1, just after the base
		// card, so a later king ends above an earlier one. Example: [base, A, K1, 5, K2] becomes
		// [base, K1, A, 5, K2] and then [base, K2, K1, A, 5]. The list size never changes, so the
		// loop bound stays valid.
		int indexList;

		for (indexList = 0; indexList < columnCount; indexList++)
		{
			final ArrayList<TCard> list = columns.get(indexList);
			final int sizeAll = list.size();
			boolean changed = false;

			for (int index1 = 2; index1 < sizeAll; index1++)
			{
				final TCard card = list.get(index1);
				if (card.no == 13)
				{
					list.remove(index1);
					list.add(1, card);
					changed = true;
				}
			}

			if (changed)
			{
				// The card at index i takes row i - 1, so the card at index 1 sits at row 0.
				for (int index = 1; index < sizeAll; index++)
				{
					final TCard card = list.get(index);
					card.setPoint(getCardPoint(indexList, index - 1));
				}
			}
		}

		// This second pass raises cards in list order so each later card draws over the one before
		// it.
		for (indexList = 0; indexList < columnCount; indexList++)
		{
			final ArrayList<TCard> list = columns.get(indexList);
			final int sizeAll = list.size();
			for (int index = 1; index < sizeAll; index++)
			{
				final TCard card = list.get(index);
				bringToFront(card);
			}
		}
		return;
	}

	/**
	 * 組み札を先頭のカードだけにする（オスモシスでは2枚目も残す）
	 */
	public void trimColumns()
	{
		// Trims each foundation list, not the columns. Every card after index 0, and in Osmosis
		// after index 1, is dropped from allCards and tableauCards, and then the list is rebuilt
		// with just the kept entries.
		final boolean osmosis = isOsmosisGame();

		for (final ArrayList<TCard> list : foundations)
		{
			int index = -1;
			for (final TCard card : list)
			{
				index++;
				if (index != 0)
				{
					if (!osmosis || index != 1)
					{
						allCards.remove(card);
						tableauCards.remove(card);
					}
				}
			}

			// Rebuilding after the loop avoids changing the list while the for-each iterator walks
			// it.
			final TCard card0 = list.get(0);
			TCard card1 = null;
			if (osmosis && list.size() >= 2)
			{
				card1 = list.get(1);
			}
			list.clear();
			list.add(card0);
			if (card1 != null)
			{
				list.add(card1);
			}
		}
		return;
	}

	/**
	 * 保存データから状態を復元する
	 *
	 * @param bundle 保存データ
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(final Bundle bundle)
	{
		// A null bundle returns at once. A missing or negative "time" value skips restoring, but
		// recordAndLog still runs.
		if (bundle == null)
		{
			return;
		}
		final long timeBase = bundle.getLong("time", -1L);
		if (timeBase >= 0L)
		{
			elapsedBase = timeBase;
			super.restoreState(bundle);

			// prevScore is written with putLong, so it is read as a long and narrowed to int.
			prevScore = (int) bundle.getLong("prevScore", 0L);
			columns = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
			foundations = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
			stock = (ArrayList<TCard>) bundle.getSerializable("leftover");
			waste = (ArrayList<TCard>) bundle.getSerializable("leftoverOpen");
			reserveList = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("retryShuffle");
			deckBacks = (ArrayList<TCard>) bundle.getSerializable("retryLeftover");
			// Defaults to -1 when the bundle holds no redeal count.
			redealCount = bundle.getInt("restLeftover", -1);

			final MyUndoManager mgr = CardGame.undoManager;
			if (mgr != null)
			{
				mgr.restore(bundle);
			}

			// Rebuilds the registries: the first entry of each column, foundation and stock goes
			// to tableauCards, the rest to allCards, and every waste card goes to allCards.
			for (ArrayList<TCard> list : columns)
			{
				if (list.size() > 0)
				{
					tableauCards.add(list.get(0));
					for (int index = 1; index < list.size(); index++)
					{
						TCard cardA = list.get(index);
						allCards.add(cardA);
					}
				}
			}
			for (ArrayList<TCard> list : foundations)
			{
				if (list.size() > 0)
				{
					tableauCards.add(list.get(0));
					for (int index = 1; index < list.size(); index++)
					{
						TCard cardA = list.get(index);
						allCards.add(cardA);
					}
				}
			}
			if (stock != null)
			{
				if (stock.size() > 0)
				{
					tableauCards.add(stock.get(0));
					for (int index = 1; index < stock.size(); index++)
					{
						TCard cardA = stock.get(index);
						allCards.add(cardA);
					}
				}
			}
			if (waste != null)
			{
				for (int index = 0; index < waste.size(); index++)
				{
					TCard cardA = waste.get(index);
					allCards.add(cardA);
				}
			}

			// This hook runs after the registries are complete, so subclasses see the whole
			// restored board.
			onStateRestored();
		}
		recordAndLog();
	}

	/**
	 * 保存データから状態を復元した後の状態補正を行う
	 */
	public void onStateRestored()
	{
		return;
	}

	/**
	 * リトライ準備ができた時の処理
	 */
	@Override
	public void onDealReady()
	{
		// Restarts the same deal. The game is stopped, the timer is reset and every waste, stock
		// and column card, base cards included, is unregistered. Foundations are then trimmed back
		// to their base entries.
		stopGame();
		resetTime();

		for (final TCard card : waste)
		{
			allCards.remove(card);
			tableauCards.remove(card);
		}
		for (final TCard card : stock)
		{
			allCards.remove(card);
			tableauCards.remove(card);
		}
		for (final ArrayList<TCard> list : columns)
		{
			for (final TCard card : list)
			{
				allCards.remove(card);
				tableauCards.remove(card);
			}
		}

		trimColumns();

		// Hook for subclasses, run before the recorded deal is put back.
		onBeforeRedeal();

		// Columns and stock come back from reserveList and deckBacks, the layout a subclass
		// records right after dealing, and are registered with the same first-entry split
		// restoreState uses.
		columns = CardGame.copyCardLists(reserveList);
		stock = CardGame.copyCards(deckBacks);
		waste.clear();

		int index = -1;
		for (final ArrayList<TCard> list : columns)
		{
			// 各列の先頭カードはテーブルカード
			index = -1;
			for (final TCard card : list)
			{
				index++;
				if (index == 0)
				{
					tableauCards.add(card);
				}
				else
				{
					allCards.add(card);
				}
			}
		}

		index = -1;
		for (final TCard card : stock)
		{
			index++;
			if (index == 0)
			{
				tableauCards.add(card);
			}
			else
			{
				allCards.add(card);
			}
		}

		// refreshViews is not synchronized itself; locking this shares the monitor with the
		// synchronized tap and layout methods.
		synchronized (this)
		{
			refreshViews();
		}
		resetGame();
		// the columns are fitted to the board once the game runs again (layoutColumn skips a stopped game)
		relayoutColumns();
		soundId = AppBean.playSound("se_move");
		gatherCardsAnime();
	}

	public void onBeforeRedeal()
	{
		return;
	}

	/**
	 * 状態を記録する
	 *
	 * @param bundle 保存データ
	 */
	@Override
	public void saveState(final Bundle bundle)
	{
		// Saves nothing unless a game is in progress. Otherwise it writes the superclass state,
		// then each list, then lets the undo manager add its entries when one exists.
		if (!isPlaying())
		{
			return;
		}
		super.saveState(bundle);

		bundle.putLong("prevScore", prevScore);
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("alignment", foundations);
		bundle.putSerializable("leftover", stock);
		bundle.putSerializable("leftoverOpen", waste);
		bundle.putSerializable("retryShuffle", reserveList);
		bundle.putSerializable("retryLeftover", deckBacks);
		bundle.putInt("restLeftover", redealCount);

		final MyUndoManager mgr = CardGame.undoManager;
		if (mgr != null)
		{
			mgr.save(bundle);
		}
		return;
	}

	/**
	 * 組み札にカードを追加する
	 *
	 * @param card  カード
	 * @param index 組み札インデックス
	 */
	public final void addCardToFoundation(final TCard card, final int index)
	{
		// Opens the card with toOpen(false), makes it touchable, appends it to the foundation and
		// tags it list type 1. Its position comes from getFoundationPoint, which takes no row, so
		// the cards of one foundation share a spot.
		card.toOpen(false);
		card.touchable = true;
		foundations.get(index).add(card);
		card.setListTypeIndex(1, index);
		final int siz = foundations.get(index).size();
		card.setPoint(getFoundationPoint(index));
		return;
	}

	/**
	 * D&Dを開始した時の処理
	 *
	 * @param card D&D対象カード
	 * @return true: 処理した
	 */
	@Override
	public boolean onDragStart(final TCard card)
	{
		// A pending move is completed first and consumes the drag start. Otherwise only open cards
		// with a non-negative type may be dragged.
		if (finishPendingMove(null))
		{
			return true;
		}

		boolean flagAllow = card.type >= 0 && card.isOpen();
		return flagAllow;
	}

	/**
	 * カードをスタックに追加する
	 *
	 * @param cards D&Dされたカードリスト
	 * @param card  配置先カード
	 */
	@Override
	public boolean onDrop(final ArrayList<TCard> cards, final TCard card)
	{
		// Works only while playing. A drop on a column goes through tryDropSequence, and a single
		// card dropped on a foundation goes to that foundation's index. Anything else, including
		// several cards onto a foundation, is refused.
		if (!isPlaying())
		{
			return false;
		}
		if (card.getListType() == 0)
		{
			if (tryDropSequence(cards, card))
			{
				AppBean.playSound("se_put_s");
				return true;
			}
		}
		if (cards.size() == 1)
		{
			if (card.getListType() == 1)
			{
				return moveCardToFoundation(cards.get(0), card.getListIndex(), true);
			}
		}
		return false;
	}

	/**
	 * シングルタップされた時の処理
	 *
	 * @param card タップ位置のカード
	 * @return true: 処理した
	 */
	@Override
	public synchronized boolean onSingleTap(final TCard card)
	{
		// When the superclass does not handle the tap, the method still returns true, even when
		// not playing or when nothing moves, so the tap is always consumed.
		boolean flagDone;
		flagDone = super.onSingleTap(card);
		if (flagDone)
		{
			return true;
		}

		final int tapType = card.no;
		flagDone = true;

		if (!isPlaying())
		{
			return flagDone;
		}
		final int listType = card.getListType();
		switch (listType)
		{
			// Only the last card of a column reacts. A face-down card is flipped; an open one
			// tries any foundation (index -1) and then tryPlaceCard.
			case 0:
			{
				ArrayList<TCard> listCardsAll =
						columns.get(card.getListIndex());
				if (card == listCardsAll.get(listCardsAll.size() - 1))
				{
					if (card.isClose())
					{
						card.toOpen(true);
					}
					else if (!moveCardToFoundation(card, -1, true))
					{
						tryPlaceCard(card);
					}
				}
			}
			break;
			case 2:
				dealFromStock();
				break;
			// A real card from list type 3 is played like a column's last card. A card with
			// negative type recycles the waste into the stock, but only once the stock is down to
			// one entry or none.
			case 3:
			{
				if (card.type >= 0)
				{
					if (!moveCardToFoundation(card, -1, true))
					{
						tryPlaceCard(card);
					}
				}
				else
				{
					if (stock.size() <= 1)
					{
						moveCardsToStock(waste, 3, true);
					}
				}
			}
			break;
			default:
				break;
		}

		return flagDone;
	}

	/**
	 * カード再描画要求
	 */
	@Override
	public final void refreshViews()
	{
		// Reloads every registered card with the view's context and puts each one back at its
		// computed place.
		final Context context = boardView.getContext();

		for (final TCard card : allCards)
		{
			card.load(context);
		}
		for (final TCard card : tableauCards)
		{
			card.load(context);
		}

		int idxList;
		idxList = -1;
		for (ArrayList<TCard> list : columns)
		{
			idxList++;
			// Starting at -2 gives the base card row -1, clamped to 0, so it shares row 0 with the
			// first real card: [base, c1, c2] maps to rows 0, 0 and 1.
			int index = -2;
			for (final TCard card : list)
			{
				index++;
				int row = index;
				if (index < 0)
				{
					row = 0;
				}
				final PointF pos = getCardPoint(idxList, row);
				card.setPoint(pos);
			}
		}

		if (foundations != null)
		{
			idxList = -1;
			for (final ArrayList<TCard> list : foundations)
			{
				idxList++;
				int index = -1;
				for (final TCard card : list)
				{
					index++;
					final int row = index;
					final PointF pos = getFoundationCardPoint(idxList, row);
					card.setPoint(pos);
				}
			}
		}

		for (int index = 0; index < stock.size(); index++)
		{
			final TCard card = stock.get(index);
			PointF pos = getStartPoint();
			card.setPoint(pos);
		}

		// Each waste card is offset from the stock point by getCardOffset, using its getValue1()
		// as row. Cards are raised in list order, so the last waste card draws on top.
		int drawCount = getDrawCount();
		for (int index = 0; index < waste.size(); index++)
		{
			final TCard card = waste.get(index);
			PointF pos = getStartPoint();
			int row = card.getValue1();
			PointF p = getCardOffset(card, drawCount, row);
			pos.x += p.x;
			pos.y += p.y;
			card.setPoint(pos);
			bringToFront(card);
		}

		// This hook runs after all lists are placed and before the columns are laid out again.
		onLayoutFinished();

		for (idxList = 0; idxList < columns.size(); idxList++)
		{
			relayoutColumn(idxList, false);
		}

		return;
	}
};
