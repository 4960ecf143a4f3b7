/*
 * Implements the board's animation-callback interface. onProgress separates the first frame, the
 * last frame where both arguments are equal, and the frames between, while cancel leaves all state
 * untouched.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$23
  implements UIBaseView.CallbackAnimeIF
{
  // Always throws a NullPointerException
  @Override
  public final void onFinish()
  {
    throw null;
  }
  
  // Always throws a NullPointerException
  @Override
  public final void onProgress(float paramFloat1, float paramFloat2)
  {
    if (paramFloat1 == 0.0F) {
      throw null;
    }
    if (paramFloat1 == paramFloat2) {
      throw null;
    }
    throw null;
  }
  
  @Override
  public final void cancel() {}
}
