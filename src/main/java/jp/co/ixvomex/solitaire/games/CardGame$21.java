/*
 * Fades the board's portrait card-back image as an overlay. On the first frame it moves the image
 * to the end of the overlay list at alpha 0.99. Alpha then falls linearly, reaches 0 on the last
 * frame, and the image is removed from the overlays on finish.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ImageObject;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$21
  implements UIBaseView.CallbackAnimeIF
{
  public final CardGame game;
  
  public CardGame$21(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void onFinish()
  {
    CardGameView localCardGameView = this.game.boardView;
    if (localCardGameView == null) {
      return;
    }
    this.game.overlays.remove(localCardGameView.cardBackPortrait);
  }
  
  @Override
  public final void onProgress(float paramFloat1, float paramFloat2)
  {
    CardGameView localCardGameView = this.game.boardView;
    if (localCardGameView == null) {
      return;
    }
    ImageObject localImageObject = localCardGameView.cardBackPortrait;
    if (localImageObject != null)
    {
      float f = paramFloat1 / paramFloat2;
      if (paramFloat1 == 0.0F)
      {
        // Removing before adding keeps a single entry for the image, placed at the end of the
        // list.
        this.game.overlays.remove(localImageObject);
        this.game.overlays.add(this.game.boardView.cardBackPortrait);
        this.game.boardView.cardBackPortrait.alpha = 0.99F;
      }
      else if (paramFloat1 == paramFloat2)
      {
        localImageObject.alpha = 0.0F;
      }
      else
      {
        // At frame 5 of 10, alpha is 0.99 − 0.5 × 0.99 = 0.495.
        localImageObject.alpha = (0.99F - f * 0.99F);
      }
    }
  }
  
  @Override
  public final void cancel() {}
}
