/*
 * Runnable bound to a game whose run method does nothing at all.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$26
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$26(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run() {}
}
