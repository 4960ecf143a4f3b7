/*
 * Starts a new game with result type 1. The field is set before onClickNew is called, so the value
 * is already in place when it runs.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$6$1$2
  implements Runnable
{
  public final PlaySolitaireActivity$6$1 parent;

  public PlaySolitaireActivity$6$1$2(PlaySolitaireActivity$6$1 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    PlaySolitaireActivity activity = parent.this$1.this$0;
    activity.resultType = 1;
    activity.onClickNew(null);
  }
}
