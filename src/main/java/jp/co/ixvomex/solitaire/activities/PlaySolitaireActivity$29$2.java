/*
 * Runnable that marks Ad.ready, sets adPending so PlaySolitaireActivity$29$1 skips its fallback,
 * and logs a Firebase AdsTapVIDcv event whose timing parameter is the outer tag.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$29$2
  implements Runnable
{
  public final PlaySolitaireActivity$29 outer;
  
  public PlaySolitaireActivity$29$2(PlaySolitaireActivity$29 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    Ad.ready = true;
    PlaySolitaireActivity$29 outer = this.outer;
    outer.activity.adPending = true;
    MyHelpers.sendFirebaseEventWithParam("AdsTapVIDcv", "timing", outer.tag);
  }
}
