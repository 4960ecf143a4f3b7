/*
 * Result listener for a request tied to one game id; both callbacks switch to the UI thread and
 * hide the progress bar. A matching response replaces the current game with a new one that
 * auto-plays the received cards and play data. A mismatch or an error shows a message instead.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Timer;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlaySolitaireActivity$18
  implements AWapiOnRequestResultListener<HashMap<String, String>>
{
  public final PlaySolitaireActivity activity;
  public final ProgressBar progressBar;
  public final String gameId;
  public final int mode;
  
  public PlaySolitaireActivity$18(PlaySolitaireActivity activity, ProgressBar progressBar, String gameId, int mode)
  {
    this.activity = activity;
    this.progressBar = progressBar;
    this.gameId = gameId;
    this.mode = mode;
  }
  
  @Override
  public void onError(int requestCode, int errorCode)
  {
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        progressBar.setVisibility(4);
        MyHelpers.showMessage(activity.getString(2131886279));
      }
    });
  }
  
  @Override
  public void onResponse(int requestCode, final HashMap<String, String> response)
  {
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        progressBar.setVisibility(4);
        String responseGameId = response.get("gameId");
        String cards = response.get("cards");
        String playData = response.get("playData");
        // A response counts only if its gameId equals the one asked for and playData is non-empty;
        // a missing gameId fails the check, and cards is not checked.
        if ((gameId.equals(responseGameId)) && (playData != null) && (playData.length() > 0))
        {
          activity.clearResultView();
          int soundId = AppBean.playSound("se_move");
          UIObject.parentView = activity.gameView;
          if (activity.game != null)
          {
            activity.game.showDealUnavailable();
            CardGame localCardGame = activity.game;
            Timer timer = localCardGame.timer;
            if (timer != null) {
              timer.cancel();
            }
            localCardGame.boardView = null;
            UIBaseView localView = activity.gameView;
            localView.clearHover(false);
            localView.highlightSelection(false, false);
          }
          // The new game is built for GameOptions.INSTANCE.currentGameId, not for the response's
          // gameId.
          CardGame newGame = Games.createGame(activity.gameView, GameOptions.INSTANCE.currentGameId);
          activity.game = newGame;
          // If no game can be created, the activity is closed.
          if (newGame == null)
          {
            activity.finish();
          }
          else
          {
            newGame.autoPlay = true;
            newGame.demoMode = false;
            // mode is stored as the winning deal id, and the sound id returned for se_move is
            // handed to the new game.
            newGame.winningDealId = mode;
            newGame.autoPlayDeal = cards;
            newGame.autoPlayPlayData = playData;
            newGame.soundId = soundId;
            CardGameView gameView = activity.gameView;
            gameView.cardGame = newGame;
            // relayout() runs after cardGame is set, so the view lays out the new game.
            gameView.relayout();
          }
          return;
        }
        MyHelpers.showMessage(activity.getString(2131886498));
      }
    });
  }
}
