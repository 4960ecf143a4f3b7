/*
 * Wobbles a card during an animation, using f = (frame+1)/total. The first quarter tilts it from 0
 * to 15 degrees, the middle half swings it to −15, and the last quarter returns it toward 0.
 * Negative angles are stored plus 360, and the first frame cancels any drag.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$24
  implements UIBaseView.CallbackAnimeIF
{
  public final CardGame game;
  public final TCard card;
  
  public CardGame$24(CardGame paramCardGame, TCard paramTCard)
  {
    this.game = paramCardGame;
    this.card = paramTCard;
  }
  
  @Override
  public final void onFinish() {}
  
  @Override
  public final void onProgress(float paramFloat1, float paramFloat2)
  {
    if (paramFloat1 == 0.0F) {
      this.game.boardView.cancelDrag();
    }
    float f = (1.0F + paramFloat1) / paramFloat2;
    if (paramFloat1 == paramFloat2) {
      this.card.angle = 0.0F;
    } else if (f < 0.25F) {
      this.card.angle = (f / 0.25F * 15.0F);
    } else if (f < 0.75F) {
      // At f = 0.625: 15 − 30 × (0.375 × 2) = −7.5, stored as 352.5.
      float f2 = 15.0F - 30.0F * ((f - 0.25F) * 2.0F);
      this.card.angle = f2;
      if (f2 < 0.0F) {
        this.card.angle = (f2 + 360.0F);
      }
    } else {
      float f2 = -15.0F + (f - 0.75F) * 4.0F * 15.0F;
      this.card.angle = f2;
      if (f2 < 0.0F) {
        this.card.angle = (f2 + 360.0F);
      } else if (f2 > 360.0F) {
        this.card.angle = (f2 - 360.0F);
      }
    }
  }
  
  @Override
  public final void cancel()
  {
    this.card.angle = 0.0F;
  }
}
