/*
 * Runs a Gaps-style solitaire on four lists of thirteen slots, each list drawn as one row; a
 * card's list index is its row and value1 holds its slot. Dealing fills all 4 x 13 slots from
 * allCards and then removes the aces, leaving gaps. A tapped or dropped card moves to the first
 * legal gap in scan order: an empty first slot for a 2, or a slot right after its same-suit
 * predecessor. Gaps and the stock are drawn by marker cards in tableauCards, kept apart from the
 * playing cards in columns and allCards. A stock redeal keeps each row's correct leading run and
 * reshuffles the rest.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Gaps extends TableauBase
{
  //横に並べるカードの枚数
  public int columnCount4;

  //ストックカード位置
  public int stockX, stockY;
  //ストックのカード
  public TCard stockCard;

  /**
   * Creates one empty list per row; four rows, one per suit when the game is won.
   */
  public Gaps(CardGameView cardGame, String gameId)
  {
    super(cardGame, gameId);

    columnCount = 4;
    compactLayout = false;
    //列の数だけ列リストを生成
    for (int i = 0; i < columnCount; i++)
    {
      columns.add(new ArrayList<TCard>());
    }
  }

  /**
   * Linear search for the card whose slot (value1) equals val; returns the first match, or null
   * when that slot is a gap.
   */
  public static TCard findCardByValue(int val, ArrayList<TCard> list)
  {
    for (TCard p : list)
      if (p.getValue1() == val)
        return p;
    return null;
  }

  @Override
  public final void setCardValue(TCard card, int val1)
  {
    card.setValue1(val1);
  }

  @Override
  public final boolean isAccordionType()
  {
    return true;
  }

  @Override
  public final void applyUndoMove(TCard card, int listType, int listIndex, boolean open)
  {
    if(card.getListType() == 0){
      ArrayList<TCard> list = columns.get(card.getListIndex());
      list.remove(card);
    }
    card.setListTypeIndex(listType, listIndex);
    card.touchable = open;
    if(card.getListType() == 0){
      ArrayList<TCard> list = columns.get(card.getListIndex());
      list.add(card);
    }
    bringToFront(card);
  }

  @Override
  public final synchronized boolean tryRedeal()
  {
    if (hintCount == 3)
      return false;
    //全ての列が上がりならOK
    for (ArrayList<TCard> list : columns)
    {
      int no = 2;
      int type = -1;
      for (int i = 0; i < 12; i++)
      {
        TCard p = findCardByValue(i, list);
        //空きがあればNG
        if (p == null)
        {
          checkStuck();
          return false;
        }
        if (type < 0)
          type = p.type;

        //全部同じスートか
        if (p.type != type)
        {
          checkStuck();
          return false;
        }
        //2から順に並んでいるか
        if (p.no != no)
        {
          checkStuck();
          return false;
        }
        //値を進める
        no++;
      }
    }
    startClear();
    return true;
  }

  /**
   * Scans rows in order and slots 0 to 12, and reports the first gap this card may fill. last is
   * the card in the previous slot and becomes null after a gap, so a gap that follows another gap
   * accepts nothing. The one exception is slot 0, which takes any 2. The result is written to ret
   * as {row, slot} when ret is non-null; findLegalTarget(card, null) is used just to test.
   */
  public final boolean findLegalTarget(TCard card, int[] ret)
  {
    int col = -1;
    for (ArrayList<TCard> list : columns)
    {
      col++;

      TCard last = null;
      for (int j = 0; j < 13; j++)
      {
        TCard src = findCardByValue(j, list);
        if (src == null)
        {
          //列の先頭の空きには2を置ける
          if (j == 0 && card.no == 2){
            if(ret != null){
              ret[0] = col;
              ret[1] = j;
            }
            return true;
          }
          //前のカード有り
          if (last != null)
          {
            //前のカードと同じスートで、値が1つ下
            if(last.type == card.type && last.no + 1 == card.no)
            {
              //この場所に収める
              if(ret != null){
                ret[0] = col;
                ret[1] = j;
              }
              return true;
            }
          }
        }
        last = src;
      }
    }
    return false;
  }

  /**
   * Moves the card to the slot found by findLegalTarget, even when it was dropped elsewhere. It
   * updates the row lists and value1 before animating, so board state is already final when the
   * end action calls onFinishTap.
   */
  public final boolean tryPutCard(TCard card)
  {
    int []put = new int[2];
    if(!findLegalTarget(card, put))
      return false;

    // When recording, the move is logged using the card's old row and slot, read before they are
    // overwritten below.
    if (autoPlayManager.recording)
      autoPlayManager.addMove(0, card.getListIndex(), card.getValue1(), 1, 0, put[0], put[1]);

    ArrayList<TCard> list = columns.get(card.getListIndex());
    list.remove(card);

    //移動先の列に登録
    card.setListTypeIndex(0, put[0]);
    card.setValue1(put[1]);
    columns.get(put[0]).add(card);

    final PointF pt = getCardPoint(put[0], put[1]);
    boardView.addEndAction(new Gaps$1(this));
    // Raised to the front first so it is drawn above the other cards during the 0.1 animation.
    bringToFront(card);
    boardView.animateMove(card, pt.x, pt.y, 0.1f);

    return true;

  }

  /**
   * Picks at most one card: the first in source whose slot matches the recorded item's
   * from.column.
   */
  @Override
  public final ArrayList<TCard> collectMoveCards(ArrayList<TCard> source, AutoPlayManager.PlayItem item)
  {
    ArrayList<TCard> ret = new ArrayList<>();
    for (TCard card : source)
    {
      if (card.getValue1() == item.from.column)
      {
        ret.add(card);
        break;
      }
    }
    return ret;
  }

  /**
   * Rebuilds the stock marker and adds 52 gap markers (type -2), one under every slot of the 4 x
   * 13 grid, so every empty slot has a touch target.
   */
  public final void createCards()
  {
    createStockCard();

    //各列ごとに
    for (int i = 0; i < columnCount; i++)
    {
      //各位置ごとに
      for (int j = 0; j < 13; j++)
      {
        //空きマス用のカード生成
        TCard card = new TCard(0, -2);

        //列と位置に従って配置
        card.setListTypeIndex(0, i);
        card.setValue1(j);
        card.touchable = true;

        tableauCards.add(card);
        //ポイントを設定
        card.setPoint(getCardPoint(i, j));
      }
    }
  }

  @Override
  public final SparseArray buildPileMap()
  {
    // Registers all row lists under key 0, the list type used by row cards.
    SparseArray pileMap = super.buildPileMap();
    //各列の情報をセット
    if (columns.size() > 0)
    {
      pileMap.put(0, columns);
    }
    return pileMap;
  }

  @Override
  public final void playAutoMoveSound(ArrayList<TCard> moved, AutoPlayManager.PlayItem item)
  {
    // Plays no sound for items with animeTogether set.
    if (item.animeTogether != 0)
      return;
    super.playAutoMoveSound(moved, item);
  }

  /**
   * Replaces any earlier stock marker so tableauCards holds only one. It sits in list type 8 and
   * is greyed out when no redeals remain.
   */
  public final void createStockCard()
  {
    if (stockCard != null)
      tableauCards.remove(stockCard);

    TCard card = new TCard(0, -4);
    card.setListTypeIndex(8, 0);
    tableauCards.add(card);
    card.setPoint(stockX, stockY);
    stockCard = card;

    if (redealCount == 0)
    {
      card.toRedealNG(true);
    }
  }

  @Override
  public final void layoutCardsHorizontally(int dw)
  {
    //必要な幅からギャップを求める
    int max = (int)(TCard.getStandardWidth() * 0.3f);
    int min = (dw - TCard.getStandardWidth() * columnCount4) / (columnCount4 + 1);
    cardGap = Math.min(max, min);

    //横いっぱいのカードの幅から左マージンを求める
    int width = (TCard.getStandardWidth() + cardGap) * columnCount4 - cardGap;
    leftMargin = (dw - width) / 2;
  }

  public final void dealFromStock3()
  {
    // redealCount -1 means unlimited and is never decremented; when a positive count reaches 0,
    // the stock is greyed.
    if (redealCount > 0)
      redealCount--;

    if (redealCount == 0)
    {
      //最後になったのでストックは無くなる
      stockCard.toRedealNG(true);
    }

    //揃っていない列カードを集める
    ArrayList<TCard> retry = new ArrayList<>();
    // Per row, the leading run of one suit from 2 upward stays; everything after the first gap or
    // mismatch is collected. For example, 2S, 3S, 5S in slots 0-2 keeps 2S and 3S and retries 5S.
    for (ArrayList<TCard> list : columns)
    {
      //左端からの並びが途切れたかの判定
      boolean isGoaling = false;
      int type2 = -1;
      int no = 2;
      for (int j = 0; j < 13; j++)
      {
        TCard src = findCardByValue(j, list);
        if (src == null)
        {
          //空きマス以降は揃っていない扱い
          isGoaling = true;
          continue;
        }
        if (type2 < 0)
          type2 = src.type;

        if (isGoaling || src.type != type2 || src.no != no)
        {
          isGoaling = true;
          retry.add(src);
        }
        no++;
      }
    }

    //いったん各列から除去
    for (TCard card : retry)
    {
      ArrayList<TCard> list = columns.get(card.getListIndex());
      list.remove(card);
    }

    long seed = System.currentTimeMillis();
    Random rnd = new Random(seed);

    //空きマスも4つまで混ぜる
    String syuboku = gameId;
    if (!syuboku.equals(syubokuStudent))
    {
      int max = 4;
      for (TCard card : tableauCards)
      {
        if (card.type == -2)
        {
          retry.add(rnd.nextInt(retry.size()), card);
          max--;
          if (max <= 0)
            break;
        }
      }
    }

    ArrayList<TCard> tc = CardGame.shuffleCards(rnd, retry);
    tc = CardGame.shuffleCards(rnd, tc);
    tc = CardGame.shuffleCards(rnd, tc);
    // Cursor into tc; each open slot consumes exactly one entry, whether it gets a card or stays a
    // gap.
    int j = -1;

    //列ごとに
    ArrayList<PointF> pts = new ArrayList<>();
    ArrayList<TCard> cards = new ArrayList<>();
    int col = -1;
    for (ArrayList<TCard> list : columns)
    {
      col++;
      // Kept cards fill slots 0..cnt-1, since only the leading run stays, so refilling starts at
      // slot cnt.
      int cnt = list.size();

      //この種目では各列の末尾を空けておく
      if (syuboku.equals(syubokuStudent))
        cnt++;

      // With 48 cards on the board and k kept, the 52-k open slots match the 48-k retried cards
      // plus four gap markers. In syubokuStudent the extra skipped slot per row drops the markers,
      // so the 48-k slots match the 48-k cards.
      for (int i = cnt; i < 13; i++)
      {
        //シャッフルしたカードから補充
        j++;
        TCard src = tc.get(j);

        //空きマスはそのまま空ける
        if (src.type == -2)
          continue;

        if (autoPlayManager.recording)
          autoPlayManager.addAnimatedMove(0, src.getListIndex(), src.getValue1(), 1, 0, col, i, 1);

        list.add(src);

        //移動先の位置を調整する
        src.setListTypeIndex(0, col);
        src.setValue1(i);

        pts.add(getCardPoint(col, i));
        cards.add(src);
      }
    }

    // A trailing entry closes the recorded batch of animated moves.
    if (autoPlayManager.recording)
      autoPlayManager.addAnimatedMove(0, 0, 0, 0, 0, 0, 0, 1);

    bringCardsToFront(cards);
    // Gaps$2 clears undo history once the animation ends.
    boardView.addEndAction(new Gaps$2(this));
    boardView.animateToPoints(cards, pts, 1 / 4f, 0, true, false);
  }

  @Override
  public final void updateBoard()
  {
    // Snapshot of all cards; the first 52 are dealt row by row into slots 0-12, so allCards must
    // hold at least 52.
    ArrayList<TCard> retreats = new ArrayList<>();
    retreats.addAll(allCards);
    createCards();

    //各列にカードを配置
    for (int i = 0; i < columnCount; i++)
    {
      for (int j = 0; j < 13; j++)
      {
        TCard card = retreats.remove(0);
        addCardToColumn(card, i, j);

        card.toOpen(false);
        card.touchable = true;
      }
    }
    //エースを取り除く
    for (ArrayList<TCard> list : columns)
      for (int i = list.size() - 1; i >= 0; i--)
      {
        TCard card = list.get(i);
        if (card.no == 1)
        {
          list.remove(i);
          allCards.remove(card);
        }
      }

    //リトライ用に配置を複製する
    reserveList = CardGame.copyCardLists(columns);
    gatherCardsAnime();
  }

  @Override
  public final void restoreState(Bundle state)
  {
    // Returns without change if nothing was saved; saveState writes nothing unless playing.
    if (state == null)
      return;

    {
      long time = state.getLong("time", -1);
      if (time < 0)
        return;
    }
    elapsedBase = state.getLong("time");

    super.restoreState(state);

    //列カードを復元
    columns = (ArrayList<ArrayList<TCard>>)state.getSerializable("shuffle");

    //リトライ用の並び順も復元
    reserveList = (ArrayList<ArrayList<TCard>>)state.getSerializable("retryShuffle");

    //残りの配り直し回数を復元
    redealCount = state.getInt("restLeftover", -1);

    //Undoを復元
    if(undoManager != null)
      undoManager.restore(state);

    // Recreates the gap and stock markers after the row lists are restored, then adds the restored
    // row cards back to allCards.
    createCards();

    //全カードリストに登録
    for (ArrayList<TCard> list : columns)
    {
      for (int j = 0; j < list.size(); j++)
      {
        TCard card = list.get(j);
        allCards.add(card);
      }
    }


    recordAndLog();
  }

  @Override
  public final void onDealReady()
  {
    // Replays the saved opening deal: the current row cards leave allCards and a fresh copy of
    // reserveList replaces them, so reserveList stays intact for later replays.
    stopGame();
    resetTime();

    //カード集合から撤去
    for (ArrayList<TCard> list : columns)
    {
      for (TCard card : list)
      {
        allCards.remove(card);
      }
    }

    //保存してあった列カードを復元
    ArrayList<ArrayList<TCard>> cols2 = CardGame.copyCardLists(reserveList);
    columns = cols2;

    for (ArrayList<TCard> list : cols2)
    {
      for (TCard card : list)
      {
        allCards.add(card);
      }
    }

    refreshViews();

    resetGame();
    // Comes after resetGame so the stock marker sees the reset redeal count and is not greyed.
    createStockCard();

    soundId = AppBean.playSound("se_move");
    gatherCardsAnime();
  }

  @Override
  public final void saveState(Bundle state)
  {
    // Skipped unless a game is in progress; the keys written here are the ones restoreState reads.
    if(!isPlaying())
      return;
    super.saveState(state);

    //列カードを保存
    state.putSerializable("shuffle", columns);

    //リトライ用の並び順も保存
    state.putSerializable("retryShuffle", reserveList);

    //残りの配り直し回数を保存
    state.putInt("restLeftover", redealCount);

    //Undoも保存
    if(undoManager != null)
      undoManager.save(state);
  }

  @Override
  public final synchronized ArrayList<TCard> getCardsInRect(float x, float y)
  {
    for (ArrayList<TCard> list : columns)
    {
      for (TCard card : list)
      {
        if (!card.touchable)
          continue;
        if (card.contains(x, y))
        {
          ArrayList<TCard> ret = new ArrayList<>();
          ret.add(card);
          return ret;
        }
      }
    }
    return null;
  }

  @Override
  public final synchronized TCard getDropTarget(TCard card, float x, float y)
  {
    for (TCard cand : tableauCards)
    {
      if (card == cand)
        continue;
      if (cand.type != -2)
        continue;
      if (!cand.touchable)
        continue;
      if (cand.contains(x, y))
        return cand;
    }
    return null;
  }

  @Override
  public final synchronized void onSizeChanged(int dw, int dh)
  {
    // Starts at width/14 and narrows to width/15, width/16, and so on until five rows fit: 5 x 1.2
    // x height, less 0.15 x height. For example, width 1400 and dh 800: 100 needs 877.5, 93 needs
    // 813.15, and 87 needs 760.5, which fits.
    int width = boardView.getDrawWidth();

    columnCount4 = 13;
    int cardWidth = width / 14;
    //カードの高さが画面に収まるまで幅を縮める
    for (int val = 2; ; val++)
    {
      int cardHeight = (int)(cardWidth * 1.5f);
      float min = 1.2f * cardHeight * 5 - cardHeight * 0.15f;
      if (!(min > dh))
        break;
      cardWidth = width / (columnCount4 + val);
    }
    setCardWidth(scaleForScreen(cardWidth, 1.0f, dw, dh));

    layoutGame(dw, dh);
  }

  @Override
  public final synchronized TCard getCardAt(float x, float y)
  {
    //タッチ可能な列カード
    for (ArrayList<TCard> list : columns)
    {
      for (TCard card : list)
      {
        if (!card.touchable)
          continue;
        if (card.contains(x, y))
          return card;
      }
    }
    //配り直しが残っていればストックもタッチ可能
    if (redealCount != 0)
    {
      if (stockCard.contains(x, y))
      {
        return stockCard;
      }
    }
    return null;
  }

  @Override
  public final void runOnMain(Runnable callback)
  {
    //Stockの場合のめくりアニメーション
    AppBean.playSound("se_stockopen");
    animateCardToPile(stockCard, callback);
  }

  @Override
  public final void resetGame()
  {
    super.resetGame();
    //めくり残りカウントを設定
    if (gameId.equals(Gaps.syubokuAccordion))
    {
      //無制限
      redealCount = -1;
    }
    else
    {
      redealCount = 2;
    }
  }

  @Override
  public final PointF getCardPoint(int sheet, int index)
  {
    int ot = 0;
    if (columnCount4 < 13)
    {
      //横に収まらない分は下段に折り返す
      if (index >= columnCount4)
      {
        ot = (int)(TCard.getStandardHeight() * 0.7f);
        index = index - columnCount4 + (columnCount4 - (13 - columnCount4));
      }
    }

    float x = leftMargin + (TCard.getStandardWidth() + cardGap) * index;
    float y = topMargin2 + rowSpacing * sheet + ot;

    return new PointF(x, y);
  }

  @Override
  public final ArrayList<TCard> highlightCard(TCard card, boolean tf, boolean touch)
  {
    card.toHighlight(tf);
    ArrayList<TCard> ret = new ArrayList<>();
    ret.add(card);
    return ret;
  }

  @Override
  public final PointF getTargetPoint(TCard src, int type, int listIndex, int index)
  {
    if (type == 0)
    {
      //移動先位置
      return getCardPoint(listIndex, index);
    }
    return null;
  }

  /**
   * Any card may start a drag; legality is checked in onDrop.
   */
  @Override
  public boolean onDragStart(TCard card)
  {
    return true;
  }

  @Override
  public boolean onDrop(ArrayList<TCard> list, TCard targetCard)
  {
    if (!isPlaying())
      return false;

    //空きマスへのドロップのみ
    if (targetCard.type != -2)
      return false;
    boolean done = tryPutCard(list.get(0));
    if (done)
      AppBean.playSound("se_put_s");
    return done;

  }

  @Override
  public void onLongPress(TCard card)
  {
  }

  @Override
  public synchronized boolean onSingleTap(TCard src)
  {
    // Taps handled by the superclass end here; while not playing, taps are swallowed.
    if (super.onSingleTap(src))
      return true;

    if (!isPlaying())
    {
      return true;
    }

    switch (src.getListType())
    {
      case 0:
        //置けないカードはフラッシュ
        if (tryPutCard(src))
          AppBean.playSound("se_put_s");
        else
        {
          AppBean.playSound("se_cancel");
          flashCard(src);
        }
        break;
      case 8:
        //ストックから配り直す
        AppBean.playSound("se_stockopen");
        dealFromStock3();
        break;
    }

    return true;
  }

  @Override
  public final void onPlayItem(ArrayList<TCard> moveCardList, ArrayList<TCard> all, AutoPlayManager.PlayItem item)
  {

  }

  @Override
  public final void refreshViews()
  {
    Context ctx = boardView.getContext();

    //全カードをロード
    for (TCard p : allCards)
    {
      p.load(ctx);
    }

    //空きマスとストックもロード
    for (TCard p : tableauCards)
    {
      p.load(ctx);
    }
    for (TCard card : tableauCards)
    {
      if (card.getListType() == 0)
        card.setPoint(getCardPoint(card.getListIndex(), card.getValue1()));
      else
        if (card.getListType() == 8)
          card.setPoint(stockX, stockY);
    }

    //各列のカードを移動
    {
      int col = -1;
      for (ArrayList<TCard> list : columns)
      {
        col++;
        for (TCard p : list)
        {
          p.setPoint(getCardPoint(col, p.getValue1()));
        }
      }
    }
  }

  @Override
  public final void setupSize(int dw, int dh)
  {
    //行間隔
    if (columnCount4 == 13)
      rowSpacing = (int)(TCard.getStandardHeight() * 1.2f);
    else
      rowSpacing = (int)(TCard.getStandardHeight() * 1.8f);

    //水平方向のレイアウト
    layoutCardsHorizontally(dw);

    scoreModel.setPoint(0, 0);
    stockX = dw / 2 - TCard.getStandardWidth() / 2;
    stockY = (int)(TCard.getStandardHeight() * 0.2f);

    // Centres the rows vertically but never starts them higher than 6 px below the stock.
    topMargin2 = (dh - rowSpacing * columnCount) / 2;

    int topMargin3 = TCard.getStandardHeight() + stockY + 6;

    if (topMargin2 < topMargin3)
    {
      topMargin2 = topMargin3;
    }

  }

  @Override
  public final void addCardToColumn(TCard p, int index, int bpos)
  {
    ArrayList<TCard> list;
    list = columns.get(index);
    list.add(p);
    p.setListTypeIndex(0, index);
    p.setValue1(bpos);
    PointF pt = getCardPoint(index, bpos);

    pt.x += 0.0f;
    p.setPoint(pt);
  }

  /**
   * Returns true when no row card can move and redeals are used up. The condition below equals
   * redealCount == 0, so unlimited (-1) never ends the game. Unless checkingMoves is set, it
   * returns false at the first movable card. Otherwise each movable card is added as a hint, and
   * the stock becomes the hint if none are found.
   */
  @Override
  public final boolean isAccordionLayout()
  {
    //置けるカードがあるか
    for (ArrayList<TCard> list : columns)
    {
      for (TCard card : list)
      {
        if (findLegalTarget(card, null))
        {
          if (!checkingMoves)
            return false;
          addHintCards(card, null);
        }
      }
    }

    if (redealCount <= 0 && redealCount >= 0)
    {
      //もうめくれない場合
      return true;
    }

    if (hintCards.size() == 0)
    {
      //置けるカードが無ければストックをヒントにする
      addHintCards(stockCard, null);
    }

    return false;
  }

  private static final String syubokuStudent = "82";
  private static final String syubokuAccordion = "71";
}
