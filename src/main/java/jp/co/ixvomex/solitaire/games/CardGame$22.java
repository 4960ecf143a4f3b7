/*
 * Fades the board's card-face frame overlay while a card moves. On the first frame it moves the
 * frame to the end of the overlay list at alpha 0.99. Alpha then falls linearly and reaches 0 on
 * the last frame. On finish it removes the overlay and hands the card and callback to
 * runAfterMove.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ImageObject;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$22
  implements UIBaseView.CallbackAnimeIF
{
  public final CardGame game;
  public final TCard card;
  public final Runnable callback;
  
  public CardGame$22(CardGame paramCardGame, TCard paramTCard, Runnable paramRunnable)
  {
    this.game = paramCardGame;
    this.card = paramTCard;
    this.callback = paramRunnable;
  }
  
  @Override
  public final void onFinish()
  {
    CardGameView localCardGameView = this.game.boardView;
    if (localCardGameView == null) {
      return;
    }
    this.game.overlays.remove(localCardGameView.cardFaceFrame);
    // Runs after the overlay is removed, so the follow-up never sees the frame still in the list.
    this.game.runAfterMove(this.card, this.callback);
  }
  
  @Override
  public final void onProgress(float paramFloat1, float paramFloat2)
  {
    CardGameView localCardGameView = this.game.boardView;
    if (localCardGameView == null) {
      return;
    }
    ImageObject localImageObject = localCardGameView.cardFaceFrame;
    if (localImageObject != null)
    {
      float f = paramFloat1 / paramFloat2;
      if (paramFloat1 == 0.0F)
      {
        // Removing before adding keeps one entry for the frame, now at the end of the overlay
        // list.
        this.game.overlays.remove(localImageObject);
        this.game.overlays.add(this.game.boardView.cardFaceFrame);
        this.game.boardView.cardFaceFrame.alpha = 0.99F;
      }
      else if (paramFloat1 == paramFloat2)
      {
        localImageObject.alpha = 0.0F;
      }
      else
      {
        // At frame 3 of 12, alpha is 0.99 − 0.25 × 0.99 = 0.7425.
        localImageObject.alpha = (0.99F - f * 0.99F);
      }
    }
  }
  
  @Override
  public final void cancel() {}
}
