/*
 * Starts the deal animation under the game lock. It gathers every card in allCards that is not in
 * the stock and animates them toward the entries of cards, with timing arguments 0.6 and 0.3.
 * CardGame$16$1 finishes the deal as an end action. When the stock has more than one card,
 * CardGame$16$2 runs first so the rest of the stock also moves to target. The current draw width
 * is passed along so the finish step can detect a resize.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class CardGame$16
  implements Runnable
{
  public final CardGame game;
  public final boolean openLast;
  public final PointF target;
  public final ArrayList cards;
  
  public CardGame$16(CardGame paramCardGame, boolean paramBoolean, PointF paramPointF, ArrayList paramArrayList)
  {
    this.game = paramCardGame;
    this.openLast = paramBoolean;
    this.target = paramPointF;
    this.cards = paramArrayList;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.game)
    {
      if (this.game.boardView == null) {
        return;
      }
      ArrayList localArrayList = new ArrayList();
      new PointF(this.game.boardView.getDrawWidth() / 2 - TCard.getStandardWidth() / 2, this.game.boardView.getDrawHeight() / 2 - TCard.getStandardHeight() / 2);
      Iterator localIterator = this.game.allCards.iterator();
      while (localIterator.hasNext())
      {
        TCard localTCard = (TCard)localIterator.next();
        if ((this.game.stock == null) || (this.game.stock.indexOf(localTCard) < 0)) {
          localArrayList.add(localTCard);
        }
      }
      int i = this.game.boardView.getDrawWidth();
      CardGame$16$1 localFinish = new CardGame$16$1(this, i);
      if (this.game.stock.size() > 1) {
        this.game.boardView.addEndAction(new CardGame$16$2(this, localFinish));
      } else {
        this.game.boardView.addEndAction(localFinish);
      }
      this.game.boardView.animateToPoints(localArrayList, this.cards, 0.6F, 0.3F, true, false);
    }
  }
}
