/*
 * Runs a clock-style solitaire whose piles sit on a dial: twelve around the rim (positions 0–11)
 * plus one in the centre (12), with a second, shifted ring for the foundations. onSizeChanged
 * picks a card size and hands off to the layout, and setupSize fills the area fields that
 * calcPoint turns into pile positions. updateBoard deals the cards and keeps a copy in
 * reserveList, which onDealReady uses to replay the same deal. Every column and foundation list
 * keeps a placeholder card at index 0: placeholders live in tableauCards and dealt cards in
 * allCards, and restore, retry and refreshViews all depend on that split. A foundation accepts a
 * card only when its number equals the tableNo of that foundation's placeholder, and the game
 * clears once every column is back to its placeholder alone.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import solitaire.util.SolitaireHelpersKt;


import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Clock extends TableauBase {
   /**
    * Size of the dial used for tableau columns, set in setupSize and read by getCardPoint.
    */
   public int columnAreaWidth;
   public int columnAreaHeight;
   /**
    * Size of the foundation dial, copied from the column area in setupSize and read by
    * getFoundationPoint.
    */
   public int foundationAreaWidth;
   public int foundationAreaHeight;

   // 時計の文字盤上の位置（0〜11）と中央（12）の座標を求めます
   public static PointF calcPoint(int left, int top, int width, int height, int index) {
       // Any index outside 0–12 matches no case and returns this point at (0,0).
       PointF point = new PointF();
       int cardExt = TCard.getStandardWidth() / 2;
       int wex = width / 2;
       int hei = height / 2;
       int dx = left + wex;
       // The dial is a diamond on a 6×6 grid: for example left 0, top 0, width 600, height 600
       // gives dx 300 and mx = my = 100, so index 2 lands at (500, 200), index 6 at (300, 600) and
       // index 12 at (300, 300).
       float mx = width / 6.0f;
       float my = height / 6.0f;
       int xSpace = 0;
       // Only in portrait, the inner rim positions 1, 2, 4, 5, 7, 8, 10 and 11 are pushed a
       // further quarter card width away from the vertical centre line; 0, 3, 6, 9 and 12 never
       // move.
       if (width < height) {
           xSpace = cardExt / 2;
       }
       switch (index) {
           case 0:
               point.x = dx;
               point.y = top;
               break;
           case 1:
               point.x = dx + mx + xSpace;
               point.y = top + my;
               break;
           case 2:
               point.x = dx + mx * 2 + xSpace;
               point.y = top + my * 2;
               break;
           case 3:
               point.x = dx + mx * 3;
               point.y = top + my * 3;
               break;
           case 4:
               point.x = dx + mx * 2 + xSpace;
               point.y = top + my * 4;
               break;
           case 5:
               point.x = dx + mx + xSpace;
               point.y = top + my * 5;
               break;
           case 6:
               point.x = dx;
               point.y = top + my * 6;
               break;
           case 7:
               point.x = dx - mx - xSpace;
               point.y = top + my * 5;
               break;
           case 8:
               point.x = dx - mx * 2 - xSpace;
               point.y = top + my * 4;
               break;
           case 9:
               point.x = dx - mx * 3;
               point.y = top + my * 3;
               break;
           case 10:
               point.x = dx - mx * 2 - xSpace;
               point.y = top + my * 2;
               break;
           case 11:
               point.x = dx - mx - xSpace;
               point.y = top + my;
               break;
           case 12:
               point.x = dx;
               point.y = top + hei;
               break;
       }
       return point;
   }

   @Override
   public final PointF getFoundationPoint(int index) {
       // The foundation ring starts at the outer margin rather than leftMargin, so it sits one
       // card width plus 2 pixels left of the column ring at the same height.
       return calcPoint(columnSpacing, stackLimitY, foundationAreaWidth, foundationAreaHeight, index);
   }

   @Override
   public final PointF getCardPoint(int no, int index) {
       PointF point = calcPoint(leftMargin, topMargin2, columnAreaWidth, columnAreaHeight, no);

       // Each later card in a column is shifted right by cardGap, fanning the pile sideways.
       point.x += cardGap * index;
       return point;
   }

   @Override
   public final synchronized void onSizeChanged(int width, int height) {
       // カードの幅と高さの最大値を決めます
       int offset = -4;
       int cardSize;
       // The divisor starts at columnCount − 4 and grows by one per pass until the cards fit.
       // Example with columnCount 13 at 1700×1000: divisor 9 gives 111, and 111×17 = 1887 > 1700;
       // divisor 10 gives 100, and 1700 ≤ 1700, so the loop stops. In portrait the test is 12 card
       // widths against the height.
       while (true) {
           int divisor = columnCount + offset;
           cardSize = Math.min(width / divisor, height / divisor);
           if (width > height ? cardSize * 17 <= width : !(cardSize * 1.5f * 8.0f > height)) {
               break;
           }
           offset++;
       }
       setCardWidth(cardSize);
       // 盤面のパラメータをセットアップ（再計算）します
       layoutGame(width, height);
   }

   @Override
   public final void updateBoard() {
       // The call's result is discarded and nothing here depends on it.
       boardView.getContext();
       ArrayList<TCard> temporary = new ArrayList<>();
       // Dealing removes from this copy, so allCards itself is left unchanged.
       temporary.addAll(allCards);
       // タブローを作成します
       for (int i = 0; i < columnCount; i++) {
           // One placeholder per column is created at index 0, and dealt cards stack on top of it.
           TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -1);
           columns.get(i).add(card);
           card.touchable = true;
           card.setListTypeIndex(0, i);
           card.setPoint(getCardPoint(i, 0));
       }
       //　A-Kの位置に仮置きします
       for (int i = 0; i < foundationCount; i++) {
           TCard card = SolitaireHelpersKt.addNewCard(tableauCards, 0, -2);
           foundations.get(i).add(card);
           card.setListTypeIndex(1, i);
           card.touchable = true;
           card.setPoint(getFoundationPoint(i));
           // The tableNo set here is what isNextRank matches: the first foundation takes number
           // 12, the last takes 13, and each other foundation i takes number i.
           card.setTableNo(i == 0 ? 12 : (i == foundationCount - 1 ? 13 : i));
       }
       // 残りのカードを各列に配ります
       for (int i = 0; i < 4; i++) {
           for (int j = 0; j < columnCount; j++) {
               TCard card = temporary.remove(0);
               if (i == 3 && j == columnCount - 1) {
                   card.toOpen(false);
               } else {
                   card.toClose(false);
               }
               card.touchable = true;
               addCardToColumn(card, j, i);
           }
       }
       // やり直し用に配置を保存します
       deckBacks = CardGame.copyCards(stock);
       reserveList = CardGame.copyCardLists(columns);
       gatherCardsAnime();
   }

    @Override
    public final void relayoutColumns() {
    }

    @Override
    public final void relayoutColumn(int col, boolean animate) {

    }

    @Override
    public final synchronized boolean canAcceptColumn(int col) {
       // A size above 1 means the column holds at least one real card besides its placeholder, and
       // that top card is turned up. The method then lets tryRedeal decide whether the game has
       // ended, and it always reports true.
       ArrayList<TCard> selected = columns.get(col);
       if (selected.size() > 1) {
           ArrayList<TCard> colCards = columns.get(col);
           TCard topCard = colCards.get(colCards.size() - 1);
           topCard.toOpen(false);
       }
       tryRedeal();
       return true;
    }

   @Override
   public final boolean isAccordionType() {
       return true;
   }

   @Override
   public final boolean isAccordionLayout() {
       // Returns false at the first column whose top real card is face up, after offering that
       // card as a hint. It returns true only when no such card exists.
       for (int col = 0; col < columnCount; col++) {
           int size = columns.get(col).size();
           if (size > 1) {
               ArrayList<TCard> colCards = columns.get(col);
               TCard card = colCards.get(size - 1);
               if (card.isOpen()) {
                   addHintCards(card, null);
                   return false;
               }
           }
       }
       return true;
   }

   @Override
   public final boolean allowsSequenceMove() {
        return false;
    }

   @Override
   public final void openColumnTop(int col) {

   }

   @Override
   public final boolean canFillFromStock(int col) {
       // Same placeholder rule as canAcceptColumn. It always returns true, whatever the column
       // holds.
       ArrayList<TCard> selected = columns.get(col);
       if (selected.size() > 1) {
           ArrayList<TCard> colCards = columns.get(col);
           TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, colCards);
           topCard.setOpenAndCloseForDisplay();
       }
       return true;
   }

   @Override
   public final boolean isTouchable(TCard card) {
       return !card.hidden;
   }

   @Override
   public final int[] getTargetIndex(TCard card) {
       return null;
   }

   @Override
   public final int[] getMoveTarget(TCard card) {
       return null;
   }

   @Override
   public final int getPileCount() {
       // The layout counts as having a single pile.
       return 1;
   }

   @Override
   public final void restoreState(Bundle saveState) {
       // Restoring happens only when the bundle holds a non-negative "time". The keys read here
       // are the same ones saveState writes.
       if (saveState == null) return;
       long elapsed = saveState.getLong("time", -1L);
       if (elapsed >= 0) {
           elapsedBase = elapsed;
           // The base state is restored before the lists are replaced, so the lists read from the
           // bundle take precedence.
           super.restoreState(saveState);
           columns = (ArrayList<ArrayList<TCard>>) saveState.getSerializable("shuffle");
           foundations = (ArrayList<ArrayList<TCard>>) saveState.getSerializable("alignment");
           reserveList = (ArrayList<ArrayList<TCard>>) saveState.getSerializable("retryShuffle");
           MyUndoManager undoManager = CardGame.undoManager;
           if (undoManager != null) {
               undoManager.restore(saveState);
           }
           // 再配置する必要のあるカードを加えます
           for (ArrayList<TCard> list : columns) {
               tableauCards.add(list.get(0));
               for (int i = 1; i < list.size(); i++) {
                   TCard card = list.get(i);
                   allCards.add(card);
               }
           }
           for (ArrayList<TCard> list : foundations) {
               tableauCards.add(list.get(0));
               for (int i = 1; i < list.size(); i++) {
                   TCard card = list.get(i);
                   allCards.add(card);
               }
           }
           recordAndLog();
       }
   }

   @Override
   public final void onDealReady() {
       resetTime();
       stopGame();
       // カードリストからカードを除外します
       for (ArrayList<TCard> list : columns) {
           for (TCard card : list) {
               allCards.remove(card);
               tableauCards.remove(card);
           }
       }
       // Each foundation is cut back to its placeholder, which also stays in tableauCards, so the
       // tableNo set in updateBoard survives a retry.
       for (ArrayList<TCard> list : foundations) {
           int index = -1;
           for (TCard card : list) {
               index++;
               if (index == 0) continue;
               allCards.remove(card);
               tableauCards.remove(card);
           }
           TCard card = list.get(0);
           list.clear();
           list.add(card);
       }
       // カードを再配置します
       columns = CardGame.copyCardLists(reserveList);
       for (ArrayList<TCard> list : columns) {
           int index = -1;
           for (TCard card : list) {
               index++;
               if (index == 0) {
                   tableauCards.add(card);
               } else {
                   allCards.add(card);
               }
           }
       }
       refreshViews();
       super.resetGame();
       soundId = AppBean.playSound("se_move");
       gatherCardsAnime();
   }

   @Override
   public final void saveState(Bundle outState) {
       // Nothing is written unless a game is in progress, which restoreState handles by finding no
       // "time".
       if (!isPlaying()) return;
       super.saveState(outState);
       outState.putSerializable("shuffle", columns);
       outState.putSerializable("alignment", foundations);
       outState.putSerializable("retryShuffle", reserveList);
       MyUndoManager undoManager = CardGame.undoManager;
       if (undoManager != null) {
           undoManager.save(outState);
       }
   }

   @Override
   public final synchronized boolean tryRedeal() {
       for (int i = 0; i < columnCount; i++) {
           if (columns.get(i).size() > 1) {
               checkStuck();
               return false;
           }
       }
       startClear();
       return true;
   }

   @Override
   public final synchronized ArrayList<TCard> getCardsInRect(float x, float y) {
       return super.getCardsInRect(x, y);
   }

   @Override
   public final synchronized TCard getCardAt(float x, float y) {
       TCard target = super.getCardAt(x, y);
       if (target != null) {
           return target;
       }
       return null;
   }

   @Override
   public final int findFoundationIndex(TCard card, int index) {
       // A negative index means every foundation is tried in order and the first match is
       // returned. Otherwise only that foundation is checked, and -1 means no match.
       if (foundations.size() <= 0) {
           return -1;
       }
       if (index < 0) {
           for (int i = 0; i < foundationCount; i++) {
               if (isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, foundations.get(i)), card)) {
                   return i;
               }
           }
           return -1;
       }
       if (!isNextRank((TCard) SolitaireHelpersKt.itemFromEnd(1, foundations.get(index)), card)) {
           return -1;
       }
       return index;
   }

    @Override
    public final synchronized TCard getDropTarget(TCard card, float x, float y) {
        // Foundations are scanned from last to first. A hit on column i's top card also returns
        // foundation i's top card, so dropping onto a column counts as dropping onto the matching
        // foundation. When the foundation's top card is the dragged card or is hidden, the column
        // is not checked at all.
        for (int i = foundations.size() - 1; i >= 0; i--) {
            ArrayList<TCard> foundationList = foundations.get(i);
            TCard foundation = foundationList.get(foundationList.size() - 1);
            if (foundation == card || foundation.hidden) continue;
            if (foundation.contains(x, y)) {
                return foundation;
            } else {
                ArrayList<TCard> list = columns.get(i);
                TCard colCard = list.get(list.size() - 1);
                if (colCard == card || colCard.hidden) continue;
                if (colCard.contains(x, y)) {
                    return foundation;
                }
            }
        }
        return null;
    }

   @Override
   public final void refreshViews() {
       Context context = boardView.getContext();
       for (TCard card : allCards) {
           card.load(context);
       }
       for (TCard card : tableauCards) {
           card.load(context);
       }

       // カードの表示位置を決定します
       int colNo = -1;
       for (ArrayList<TCard> list : columns) {
           colNo++;
           // The count starts at -2 so both the placeholder and the first real card sit at fan
           // offset 0. The second real card gets offset 1, and so on.
           int count = -2;
           for (TCard card : list) {
               card.setPoint(getCardPoint(colNo, ++count < 0 ? 0 : count));
           }
       }
       int foundation = -1;
       for (ArrayList<TCard> list : foundations) {
           foundation++;
           // All cards in a foundation share one point, so they stack exactly on top of each
           // other.
           for (TCard card : list) {
               card.setPoint(getFoundationPoint(foundation));
           }
       }
   }

   @Override
   public final void setupSize(int wid, int hei) {
       int heighLimit = boardView.getDrawHeight();
       rowSpacing = (int) (TCard.getStandardHeight() * 0.5);
       layoutCardsHorizontally(wid);
       // Keeps the score display at the top-right corner.
       this.scoreModel.setPoint(wid - this.scoreModel.width, 0.0f);
       cardGap = TCard.getStandardWidth() / 14;
       topMargin2 = 15;
       // In landscape the margin grows by 15% of a card height. Example: width 1700, draw height
       // 1000 and a 100×150 card give margin 37, cardGap 7, leftMargin 139, column area 1398×776.
       if (wid > heighLimit) {
           topMargin2 += (int)(TCard.getStandardHeight() * 0.15f);
       }
       leftMargin = topMargin2 + TCard.getStandardWidth() + 2;
       // This leaves room for the card column on the left that the foundation ring needs, plus a
       // card width and the fan gaps on the right.
       columnAreaWidth = wid - (topMargin2 * 2) - TCard.getStandardWidth() * 2 - cardGap * 4;
       columnAreaHeight = heighLimit -  (topMargin2 * 2) - TCard.getStandardHeight();
       stackLimitY = topMargin2;
       columnSpacing = topMargin2;
       foundationAreaWidth = columnAreaWidth;
       foundationAreaHeight = columnAreaHeight;
   }

   @Override
   public final boolean isNextRank(TCard card1, TCard card2) {
       // Only card1's list index is used: acceptance depends on that foundation's placeholder
       // tableNo, not on what is already stacked there.
       ArrayList<TCard> list = foundations.get(card1.getListIndex());
       TCard top = list.get(0);

       return (top.tableNo == card2.no);
   }

   @Override
   public boolean onDragStart(TCard card) {
       return true;
   }

   @Override
   public boolean onDrop(ArrayList<TCard> dragCards, TCard card) {
       if (!isPlaying()) {
           return false;
       }
       // Drops onto a column go through dropSequence. Only a single dragged card may go onto a
       // foundation.
       if (card.getListType() == 0 && dropSequence(dragCards, card, 0.2f)) {
           AppBean.playSound("se_put_s");
           return true;
       }
       if (dragCards.size() == 1 && card.getListType() == 1 &&
               moveCardToFoundation(dragCards.get(0), card.getListIndex(), true)) {
           return true;
       }
       return false;
   }

   @Override
   public synchronized boolean onSingleTap(TCard card) {
       if (super.onSingleTap(card)) return true;
       if (!isPlaying()) return true;

       if (card.getListType() == 0) {
           ArrayList<TCard> list = columns.get(card.getListIndex());
           // Only the face-up top card of a column reacts to a tap. The tap is reported as handled
           // either way.
           if (card != list.get(list.size() - 1) ||
                   card.isClose()) {
               return true;
           }
           moveCardToFoundation(card, -1, true);
       }
       return true;
   }

    @Override
    public final void onPlayItem(ArrayList cardsToMove, ArrayList stockCards, AutoPlayManager.PlayItem playItem) {
        // For a move that comes from a column, the top card of the column at playItem.to.row is
        // turned face up if it is closed.
        if (playItem.from.type == 0) {
            TCard topCard = (TCard) SolitaireHelpersKt.itemFromEnd(1, columns.get(playItem.to.row));
            if (topCard.isClose()) {
                topCard.toOpen(false);
            }
        }
    }

    @Override
    public final void applyUndoMove(TCard card, int dstIndex, int zorder, boolean flipUp) {
        ArrayList<TCard> dstList;
        // Only list types 0 (column) and 1 (foundation) are handled. For other types the card is
        // neither removed nor added.
        int index = card.getListType();
        switch (index) {
            case 0:
                columns.get(card.getListIndex()).remove(card);
                break;
            case 1:
                foundations.get(card.getListIndex()).remove(card);
                break;
        }
        // After the card's list type and index are reset, they are read back to choose the
        // destination list, and the card is appended to its end.
        card.setListTypeIndex(dstIndex, zorder);
        index = card.getListType();
        switch (index) {
            case 0:
                dstList = columns.get(card.getListIndex());
                dstList.add(card);
                break;
            case 1:
                dstList = foundations.get(card.getListIndex());
                dstList.add(card);
                break;
        }
        // The flipUp flag sets touchability, not which face is showing.
        card.touchable = flipUp;
        bringToFront(card);
    }

    public Clock(CardGameView view, String name) {
        super(view, name);
    }
}
