package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Final step after the clear result screen: it resets the clearing flags, then registers the
 * ranking and ends the game.
 */
class CardGame$11$2$1
  implements Runnable
{
  public final CardGame$11$2 outer;
  
  public CardGame$11$2$1(CardGame$11$2 param2)
  {
    this.outer = param2;
  }
  
  @Override
  public final void run()
  {
    synchronized (this.outer.outer.game)
    {
      CardGame$11 localClearTask = this.outer.outer;
      CardGame localGame = localClearTask.game;
      if (localGame.boardView == null) {
        return;
      }
      // These flags are reset even when no ranking is registered.
      localGame.cleared = false;
      localGame.stopped = false;
      int i = localClearTask.elapsedTime;
      int j = localClearTask.pointScore;
      // A ranking is registered only for a positive elapsed time in a game kind that has a
      // leaderboard id.
      if ((i > 0) && (GameOptions.leaderboardIdFor(localGame.gameId) != null))
      {
        MyBaseActivity localMyBaseActivity = MyHelpers.currentActivity;
        if ((localMyBaseActivity instanceof PlaySolitaireActivity))
        {
          PlaySolitaireActivity localPlaySolitaireActivity = (PlaySolitaireActivity)localMyBaseActivity;
          localPlaySolitaireActivity.gameView.getWidth();
          localPlaySolitaireActivity.gameView.getHeight();
          // The elapsed time is passed as both of the first two arguments, with the point score third.
          localPlaySolitaireActivity.autoRegisterRanking(i, i, j);
          localPlaySolitaireActivity.handleGameEnd();
        }
      }
    }
  }
}
