/*
 * Runnable that sets the activity's adPending flag; while it is true, PlaySolitaireActivity$29$1
 * returns without doing anything.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$14
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$14(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.adPending = true;
  }
}
