/*
 * Starts a new game with result type 2. The field is set before onClickNew is called, so the value
 * is already in place when it runs.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$6$1$3
  implements Runnable
{
  public final PlaySolitaireActivity$6$1 parent;

  public PlaySolitaireActivity$6$1$3(PlaySolitaireActivity$6$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    PlaySolitaireActivity activity = parent.this$1.this$0;
    activity.resultType = 2;
    activity.onClickNew(null);
  }
}
