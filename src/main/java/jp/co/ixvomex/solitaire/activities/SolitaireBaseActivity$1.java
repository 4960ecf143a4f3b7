/*
 * Runnable with an empty run method, so running it has no effect.
 */
package jp.co.ixvomex.solitaire.activities;

class SolitaireBaseActivity$1
  implements Runnable
{
  public void run() {}
}
