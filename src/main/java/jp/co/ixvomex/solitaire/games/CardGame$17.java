package jp.co.ixvomex.solitaire.games;

/**
 * Placeholder task; running it always throws a NullPointerException.
 */
class CardGame$17
  implements Runnable
{
  @Override
  public final void run()
  {
    // Always throws a NullPointerException
    throw null;
  }
}
