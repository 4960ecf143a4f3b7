/*
 * Refreshes the score display under the game lock, ending early if the board view or score model
 * is missing. When active hints are on in an accordion-type game with idleTicks at 7 or more, it
 * resets idleTicks to 0 and shows a hint.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.common.GameOptions;

class CardGame$4
  implements Runnable
{
  public final CardGame game;
  
  public CardGame$4(CardGame paramCardGame)
  {
    this.game = paramCardGame;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.game)
    {
      if (this.game.boardView == null) {
        return;
      }
      Score localScore = this.game.scoreModel;
      if (localScore == null) {
        return;
      }
      localScore.refresh();
      if (GameOptions.INSTANCE.activeHint) {
        if (this.game.isAccordionType()) {
          if (this.game.idleTicks >= 7)
          {
            this.game.idleTicks = 0;
            this.game.showHint();
          }
        }
      }
    }
  }
}
