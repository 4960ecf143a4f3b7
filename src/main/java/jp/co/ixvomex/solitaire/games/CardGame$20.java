/*
 * Spins a card through one full turn during an animation. Each frame sets the angle from the frame
 * index, the last frame resets it to 0, and a stopped game cancels the spin.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$20
  implements UIBaseView.CallbackAnimeIF
{
  public final CardGame game;
  public final TCard card;
  
  public CardGame$20(CardGame paramCardGame, TCard paramTCard)
  {
    this.game = paramCardGame;
    this.card = paramTCard;
  }
  
  @Override
  public final void onFinish() {}
  
  @Override
  public final void onProgress(float paramFloat1, float paramFloat2)
  {
    if (this.game.stopped)
    {
      cancel();
      return;
    }
    if (paramFloat1 == paramFloat2) {
      this.card.angle = 0.0F;
    } else {
      // With paramFloat2 = 9, frame 0 gives (0+1) × 36 = 36 degrees and frame 8 gives 324.
      this.card.angle = ((paramFloat1 + 1.0F) * (360.0F / (1.0F + paramFloat2)));
    }
  }
  
  @Override
  public final void cancel()
  {
    this.card.angle = 0.0F;
  }
}
