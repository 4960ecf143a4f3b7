/*
 * Runnable that calls onFinishTap on the given game when it runs.
 */
package jp.co.ixvomex.solitaire.games;

class Gaps$1 implements Runnable{

  public final Gaps gaps;
  @Override
  public final void run()
  {
    gaps.onFinishTap();
  }

  public Gaps$1(Gaps gaps)
  {
    this.gaps = gaps;
  }
}
