/*
 * Runs the clear sequence after a win, under the game lock and only while the board view exists.
 * It plays the clear sound and hides the score display. If the score has text and the current
 * activity is the play screen, it shows the result screen with the trimmed score text and
 * resultValue. It also passes a CardGame$11$2 that later posts the ranking step. When the play
 * screen is not in the foreground, the same call is queued as a pending task.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$11
  implements Runnable
{
  public final CardGame game;
  public final int elapsedTime;
  public final int pointScore;
  public final int resultValue;
  
  public CardGame$11(CardGame paramCardGame, int size, int elapsedTime, int pointScore, int paramInt3)
  {
    this.game = paramCardGame;
    this.elapsedTime = elapsedTime;
    this.pointScore = pointScore;
    this.resultValue = paramInt3;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.game)
    {
      if (this.game.boardView == null) {
        return;
      }
      AppBean.playSound("se_clear");
      Score localScore = this.game.scoreModel;
      localScore.hidden = true;
      String localObject = localScore.text;
      if (localObject != null)
      {
        // Keep only the part after the "Score:" label, if present
        String[] arrayOfString = localObject.split("Score:");
        // For "Score: 120" the split gives "" and " 120", so str keeps the leading space; text
        // without the label is used whole.
        final String str = arrayOfString.length > 1 ? arrayOfString[1] : arrayOfString[0];
        MyBaseActivity localMyBaseActivity = MyHelpers.currentActivity;
        if ((localMyBaseActivity instanceof PlaySolitaireActivity))
        {
          final PlaySolitaireActivity localPlaySolitaireActivity = (PlaySolitaireActivity)localMyBaseActivity;
          final int i = this.resultValue;
          final CardGame$11$2 localNext = new CardGame$11$2(this);
          if (!localPlaySolitaireActivity.isForeground) {
            // Defer the result screen until the activity is in the foreground
            localPlaySolitaireActivity.addPendingTask(() -> localPlaySolitaireActivity.showResultScreen(localNext, str, i), "clearAnime");
          } else {
            localPlaySolitaireActivity.showResultScreen(localNext, str, i);
          }
        }
      }
    }
  }
}
