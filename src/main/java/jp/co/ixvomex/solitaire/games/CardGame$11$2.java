/*
 * Posts the clear's final ranking step to the main handler, skipping the post once the board view
 * is gone.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$11$2
  implements Runnable
{
  public final CardGame$11 outer;
  
  public CardGame$11$2(CardGame$11 param11)
  {
    this.outer = param11;
  }
  
  @Override
  public final void run()
  {
    if (this.outer.game.boardView == null) {
      return;
    }
    MyHelpers.mainHandler.post(new CardGame$11$2$1(this));
  }
}
