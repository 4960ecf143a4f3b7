/*
 * Runnable that ends the held PlaySolitaireActivity by calling its finish() each time it is run.
 */
package jp.co.ixvomex.solitaire.activities;

class PlaySolitaireActivity$12
  implements Runnable
{
  public final PlaySolitaireActivity activity;
  
  public PlaySolitaireActivity$12(PlaySolitaireActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.finish();
  }
}
