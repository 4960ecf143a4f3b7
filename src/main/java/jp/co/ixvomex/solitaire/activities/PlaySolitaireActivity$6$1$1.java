/*
 * Retries the current game by calling the activity's retry click handler with a null view, reached
 * two wrapper levels up.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$6$1$1
  implements Runnable
{
  public final PlaySolitaireActivity$6$1 parent;

  public PlaySolitaireActivity$6$1$1(PlaySolitaireActivity$6$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    parent.this$1.this$0.onClickRetry(null);
  }
}
