/*
 * Runnable that calls startGame on the given activity, passing true.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$9
  implements Runnable
{
  public final PlaySolitaireActivity activity;

  public PlaySolitaireActivity$9(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    activity.startGame(true);
  }
}
