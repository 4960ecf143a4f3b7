/*
 * Runs a Klondike-based solitaire variant in which four cards are dealt to each column and the
 * rest go to the stock, one card is drawn at a time, and a card stacks only on the same suit one
 * rank higher or on an empty column. updateBoard deals the cards; isAccordionLayout either
 * schedules one automatic foundation move or collects hint cards, depending on checkingMoves.
 * tryRedeal decides when the board counts as finished. onSizeChanged derives the card width and
 * then calls layoutGame, while setupSize and getFoundationPoint place the margins, the score and
 * the foundations. Each column list keeps a base entry at index 0, so a size of one is treated as
 * an empty column.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//***********************************************************************
//	Class:		FortyThieves class
//
//***********************************************************************
class FortyThieves extends KlondikeBase
{
	//**********************************************************************
	//
	//**********************************************************************
	public FortyThieves( CardGameView parentView, String optionName )
	{
		super( parentView, optionName );
	}

	//**********************************************************************
	//	移動可能カードのチェック／ヒント追加OVERRIDE
	//	戻り値：ストックが１枚以下の場合 true
	//**********************************************************************
	@Override
	public boolean isAccordionLayout()
	{
		// In move mode the first foundation move that is successfully scheduled ends the scan with
		// false, so each pass triggers at most one automatic move; if scheduling fails, the scan
		// moves on to the next column.
		for ( int i=0; i<columnCount; i++ )
		{
			ArrayList<TCard> column = columns.get( i );
			int cardCount = column.size();
			TCard card = column.get( cardCount - 1 );
			// カラム最上位のカードが基礎パイルに移動可能かチェック
			if ( cardCount > 1 && canMoveToFoundation( card ) )
			{
				if ( !checkingMoves )
				{
					// 自動移動する
					if ( scheduleAutoMove( card, -1 ) ) return false;
				}
				else
				{
					addHintCards( card, null );
				}
			}
		}
		// ウェイストから基礎カードへの移動チェック
		{
			int cardCount = waste.size();
			if ( cardCount > 0 )
			{
				TCard card = waste.get( cardCount - 1 );
				if ( canMoveToFoundation( card ) )
				{
					if ( !checkingMoves )
					{
						// 自動移動する
						scheduleAutoMove( card, -1 );
						// Unlike the column case, this returns false whether or not
						// scheduleAutoMove succeeded.
						return false;
					}
					addHintCards( card, null );
				}
			}
		}

		// 空きカラムへのヒント
		if ( checkingMoves && columns.get( 0 ).get( 0 ).tableNo == 0 &&
			columns.get( 0 ).get( 0 ).type != -1 )
		{
			// Every column of size one or less gets its base entry added as a hint target, but
			// only when column 0's base entry has tableNo 0 and a type other than -1.
			for ( int j=0; j<columnCount; j++ )
			{
				ArrayList<TCard> toColumn = columns.get( j );
				if ( toColumn.size() <= 1 )
				{
					addHintCards( toColumn.get( 0 ), null );
				}
			}
		}

		// カラム間の移動可否をチェックする
		for ( int i=0; i<columnCount; i++ )
		{
			ArrayList<TCard> fromColumn = columns.get( i );
			int countF = fromColumn.size();
			TCard cardf = fromColumn.get( countF - 1 );

			// 別のカラムに置けるかチェック
			for ( int j=0; j<columnCount; j++ )
			{
				ArrayList<TCard> toColumn = columns.get( j );
				int countT = toColumn.size();
				// Only the top cards are compared, so only single-card moves are found; in move
				// mode the first legal move ends the scan with false.
				if ( j != i && canStackCards( cardf, toColumn.get( countT - 1 ) ) )
				{
					if ( !checkingMoves )
					{
						return false;
					}
					// A target of size one is an empty column, and those were already hinted
					// above, so they are skipped here.
					if ( countT != 1 )
					{
						addHintCards( cardf, null );	// カラムからカラムへ
					}
				}
			}
		}

		// ウェイストからカラムへの移動チェック
		int wasteCount = waste.size();
		if ( wasteCount > 0 )
		{
			TCard card = waste.get( wasteCount - 1 );
			for ( int i=0; i<columnCount; i++ )
			{
				ArrayList<TCard> toColumn = columns.get( i );
				int countT = toColumn.size();
				if ( canStackCards( card, toColumn.get( countT - 1 ) ) )
				{
					if ( !checkingMoves )
					{
						return false;
					}
					addHintCards( card, null );
				}
			}
		}

		// ヒントが無い場合はストックの最後のカードをヒントにする
		if ( checkingMoves && hasMultipleStacks() && hintCards.size() == 0 )
		{
			// Runs only when the scans found no hint at all, so the player is still pointed at the
			// stock.
			addHintCards( (TCard)SolitaireHelpersKt.itemFromEnd( 1, stock ), null );
		}

		// This is reached only when no move ended the scan early. It reports true when the stock
		// holds at most one entry.
		return stock.size() <= 1;
	}

	//**********************************************************************
	//	レイアウト完了時OVERRIDE
	//
	//**********************************************************************
	@Override
	public void onLayoutFinished()
	{
	}

	//**********************************************************************
	//	隠し札絵柄配置カード取得OVERRIDE
	//
	//**********************************************************************
	@Override
	public int getHiddenCardType()
	{
		return -2;
	}

	//**********************************************************************
	//	カード配置OVERRIDE
	//
	//**********************************************************************
	@Override
	public void onCardDealt( TCard card )
	{
		// フォーティーシーブスでは不要
	}

	//**********************************************************************
	//	ゲームリセットOVERRIDE
	//
	//**********************************************************************
	@Override
	public void resetGame()
	{
		super.resetGame();

		// Reset after the base reset so that a new game starts with no redeals counted.
		redealCount = 0;
	}

	//**********************************************************************
	//	シリアライズ用変数復帰後OVERRIDE
	//
	//**********************************************************************
	@Override
	public void onStateRestored()
	{
	}

	//**********************************************************************
	//	フリーセル使用有無OVERRIDE
	//
	//**********************************************************************
	protected boolean isFreeCellGame()
	{
		return false;
	}

	//**********************************************************************
	//	アコーディオン系表示切り替えOVERRIDE
	//
	//**********************************************************************
	@Override
	public boolean isAccordionType() {
		return true;
	}

	//**********************************************************************
	//	ストック回し実行OVERRIDE
	//
	//**********************************************************************
	@Override
	public synchronized boolean tryRedeal()
	{
		if ( hintCount == 3 ) return false;

		// Finishing is only checked once the stock is down to one entry and the waste is empty;
		// otherwise checkStuck runs instead.
		if ( stock.size() > 1 ) {
			checkStuck();
			return false;
		}

		if ( waste.size() != 0 )
		{
			checkStuck();
			return false;
		}

		// 各カラムの並びが正しく積まれているか確認し、移動すべきカード枚数を数える
		int towerCount = 0;
		for ( int i=0; i<columnCount; i++ )
		{
			ArrayList<TCard> column = columns.get( i );
			int cardCount = column.size();
			if ( cardCount <= 1 )
			{
				// 空きカラム
				continue;
			}
			else if ( cardCount == 2 )
			{
				++towerCount;
				continue;
			}
			TCard higherCard = column.get( 1 );
			// From index 1 upward, each card must stack on the one before it. For example, a
			// column of base, 9, 8 and 7 of one suit passes and adds 3 to towerCount. A single
			// out-of-order pair makes the board stuck.
			for ( int j=2; j<cardCount; j++ )
			{
				TCard card = column.get( j );
				if ( !canStackCards( card, higherCard ) )
				{
					// これでは積み換えは不可
					checkStuck();
					return false;
				}
				higherCard = card;
			}
			towerCount += cardCount - 1;
		}
		// Ordered cards still in the columns mean the game is not cleared yet. startClear runs,
		// and true is returned, only when every column is empty.
		if ( towerCount > 0 )
		{
			if ( tryFinishOrPrompt() )
			{
				return false;
			}
			else if ( !stopped )
			{
				updateAutoMoveState();
			}
			return false;
		}

		startClear();
		return true;
	}

	//**********************************************************************
	//	画面サイズ変更OVERRIDE ( フォーティーシーブス固有処理あり )
	//		カラム数と表示エリアからカードサイズを算出する
	//
	//**********************************************************************
	@Override
	public synchronized void onSizeChanged( int w, int h )
	{
		int viewW = boardView.getDrawWidth();
		int viewH = boardView.getDrawHeight();

		doubleRow = false;
		if ( viewW < viewH )
		{
			// 縦長画面
			if ( !MyHelpers.isWideScreen() || columnCount > 10 )
			{
				doubleRow = true;
			}
		} else {
			if ( columnCount >= 18 ) doubleRow = true;
		}

		// Worked case: a portrait 1080x1920 view with 10 columns that is not wide uses two rows
		// with extraColumns 4, so the width is 1080 / (5 + 4) = 120.
		int newCardWidth = viewW / (columnCount + 1);
		if ( doubleRow )
		{
			// 二段表示
			int extraColumns = columnCount == 10 ? 4 : 2;
			if ( columnCount == 18 )
			{
				// With 18 columns, portrait gives 1080 / (9 + 1) = 108 and landscape gives 1920 /
				// (9 + 4) = 147.
				extraColumns = w <= h ? 1 : 4;
			}
			newCardWidth = viewW / (columnCount / 2 + extraColumns);
		}

		// For fewer than 18 columns, this landscape formula replaces any width set above. For
		// example, 10 columns at width 1920 give heightCardsAdd 4, so the width is 1920 / 14 =
		// 137.
		if ( columnCount < 18 && viewW > viewH )
		{
			// 横長画面
			int heightCardsAdd = (columnCount <= 10 ? 2 : 1) + 2;
			newCardWidth = viewW / (columnCount + heightCardsAdd);
		}

		setCardWidth( scaleForScreen( newCardWidth, 1.0F, viewW, viewH ) );

		layoutGame( viewW, viewH );
	}

	//**********************************************************************
	//	カード配置処理OVERRIDE
	//
	//**********************************************************************
	@Override
	public void updateBoard()
	{
		boardView.getContext();

		ArrayList<TCard> cards = dealInitialCards();

		// 各カラムに４枚ずつ配る
		final int dealCount = 4;

		for ( int col=0; col<columnCount; col++ )
		{
			// The size check stops dealing early if dealInitialCards returned fewer than four
			// cards per column, so later columns can be short or empty.
			for ( int count=0; count<dealCount && cards.size() > 0; count++ )
			{
				TCard card = cards.remove( 0 );

				addCardToColumn( card, col, count );

				card.toOpen( false );
				card.touchable = true;
			}
		}

		// 残りはストックへ
		moveCardsToStock( cards, 3, false );

		for ( int i=0; i<columns.size(); i++ )
		{
			relayoutColumn( i, false );
		}

		// Copies of the stock and columns are stored after the relayout and before the gather
		// animation starts.
		deckBacks = CardGame.copyCards( stock );
		reserveList = CardGame.copyCardLists( columns );

		gatherCardsAnime();
	}

	//**********************************************************************
	//	カードオフセット取得OVERRIDE
	//	ワイド表示の横長画面では少し上にずらす
	//
	//**********************************************************************
	@Override
	public PointF getCardOffset( TCard card, int tableNo, int index )
	{
		// 基底処理
		PointF p = super.getCardOffset( card, tableNo, index );

		// In wide landscape, every card is lifted by 15% of the card height.
		if ( wideLayout && boardView.getDrawWidth() > boardView.getDrawHeight() )
		{
			// 横長画面
			p.y -= TCard.getStandardHeight() * 0.15F;
		}
		return p;
	}

	//**********************************************************************
	//	基礎パイル数取得OVERRIDE
	//
	//**********************************************************************
	@Override
	public int getPileCount()
	{
		return 2;
	}

	//**********************************************************************
	//	ドロー数取得OVERRIDE
	//
	//**********************************************************************
	@Override
	public int getDrawCount()
	{
		return 1;
	}

	//**********************************************************************
	//	カードスタック可否チェックOVERRIDE
	//	同じスートで１つ大きいカードの上にのみ置ける
	//
	//**********************************************************************
	@Override
	public boolean canStackCards( TCard card, TCard onCard )
	{
		// While hintCount is 3, every stack is accepted.
		if ( hintCount == 3 ) return true;

		// 空カラム
		if ( onCard.type < 0 ) return true;

		// type is compared as the suit and no as the rank. For example, a 7 with type 2 is
		// accepted on an 8 with type 2, but not on a 9 or on an 8 of another type.
		return card.type == onCard.type && card.no + 1 == onCard.no;
	}

	//**********************************************************************
	//	画面サイズ変更固有処理OVERRIDE
	//	横長画面にスコア・その他が重なる場合、カードサイズを合わせる
	//
	//**********************************************************************
	@Override
	public void setupSize( int w, int h )
	{
		stackLimitY = computeTopMargin( w, h );

		columnSpacing = SolitaireHelpersKt.gridX( 5, 4, w, 10 );
		rowSpacing = (int)(TCard.getStandardHeight() * 0.5);
		layoutCardsHorizontally( w );

		// 最上段の配置
		int tempSpaceY = (int)(TCard.getStandardHeight() * 1.1);
		// The second-row margin starts at the top margin plus 1.1 card heights plus the score
		// height. The portrait branch below replaces it.
		topMargin2 = stackLimitY + tempSpaceY;	// 二段目のマージン

		// スコアの高さ分を加える
		Score score = scoreModel;
		topMargin2 += score.height;

		// 左端の配置
		if ( 1 == gameMode ) {
			columnSpacing = 10;
			startX = (int)(SolitaireHelpersKt.cardRightX( w, 10 ) - TCard.getStandardWidth() * 0.2F);
		} else {
			startX = 10;
			startX = (int)(10 + TCard.getStandardWidth() * 0.2F);
		}
		startY = (int)(computeTopMargin( w, h ) + score.height);

		if ( w < h )
		{
			// In portrait this discards the value above, and the next step adds one card height
			// plus 4. With a card height of 200, the margin becomes 250 and then 454.
			topMargin2 = (int)(TCard.getStandardHeight() * 1.25);
		}
		if ( w < h )
		{
			// 縦長画面
			topMargin2 = TCard.getStandardHeight() + 4 + topMargin2;
		}
		else
		{
			// 横長画面
			stackLimitY = (int)(stackLimitY + score.height);
			if ( 0 == gameMode ) {
				columnSpacing = SolitaireHelpersKt.gridX( 5, 8, w, 10 );
			}
		}

		// スコア表示位置
		if ( w < h && startY > stackLimitY ) {
			if ( 1 == gameMode ) {
				score.setPoint( w - score.width, 0 );
			} else {
				score.setPoint( 0, 0 );
			}
		} else {
			if ( 1 != gameMode ) {
				score.setPoint( w - score.width, 0 );
			} else {
				score.setPoint( 0, 0 );
			}
		}

		// ワイド画面の場合
		if ( wideLayout && w > h )
		{
			// In wide landscape, the columns move down by 0.2 card heights and the second row
			// moves down by 0.5 card heights.
			startY += TCard.getStandardHeight() * 0.2f;
			topMargin2 += TCard.getStandardHeight() * 0.5f;
		}
	}

	//**********************************************************************
	//	基礎パイル位置取得OVERRIDE
	//
	//**********************************************************************
	@Override
	public PointF getFoundationPoint( int index )
	{
		PointF p = new PointF();

		// Portrait places the foundations in rows of four, with index / 4 choosing the row.
		// Landscape puts them all in one row at stackLimitY.
		if ( boardView.getDrawWidth() < boardView.getDrawHeight() )
		{
			// 縦長画面：４列ずつ
			p.x = SolitaireHelpersKt.gridColumnX( index, 4, TCard.getStandardWidth() + 3, columnSpacing );
			p.y = SolitaireHelpersKt.cardY( 1, index / 4, stackLimitY );
		}
		else
		{
			p.x = SolitaireHelpersKt.cardX( 3, index, columnSpacing );
			p.y = stackLimitY;
		}

		return p;
	}

	//**********************************************************************
	//	基礎パイルへの移動とスコア加算
	//
	//**********************************************************************
	@Override
	public boolean moveCardToFoundation( TCard card, int tableNo, boolean notify )
	{
		// The list type is read before the move because the base call moves the card.
		boolean sameColumn = ( card.getListType() == 1 );

		// 移動実行
		boolean ret = super.moveCardToFoundation( card, tableNo, notify );

		// The 10 points are added only when the move succeeded, the card's list type was not 1,
		// and the score display mode is 1.
		if ( ret && !sameColumn && scoreModel.displayMode == 1 )
		{
			addScore( 10 );
		}

		return ret;
	}

}
