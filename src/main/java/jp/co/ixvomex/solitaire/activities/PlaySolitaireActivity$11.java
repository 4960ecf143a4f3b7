/*
 * Runnable that calls startGame(false) on the held PlaySolitaireActivity when run, and keeps no
 * state of its own.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$11
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$11(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.startGame(false);
  }
}
