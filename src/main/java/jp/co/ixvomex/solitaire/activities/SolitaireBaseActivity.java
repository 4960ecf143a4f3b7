/*
 * Shared base for solitaire screens that opens the info, options, help, high-score and campaign
 * screens and launches the play screen. A fresh launch can first delete the saved in-progress
 * files and re-roll whether the deal is a winning one. The current game id is then passed to the
 * play screen as an extra. Bitmaps added to the bitmaps list are recycled when the activity is
 * destroyed.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class SolitaireBaseActivity
  extends GoogleBackupActivity
{
  public final int TAB_SETTING = 1;
  /**
   * Bitmaps owned by this activity; each is recycled in onDestroy, so none may be drawn after the
   * activity is destroyed.
   */
  public final ArrayList<Bitmap> bitmaps = new ArrayList();
  /**
   * When true, startGame adds a "continue" extra to the play intent.
   */
  public boolean continuePlay;
  
  public void showMessages()
  {
    startActivity(new Intent(this, InfoActivity.class));
  }
  
  public void showSettings()
  {
    startActivity(new Intent(this, OptionsActivity.class));
  }
  
  public void showFAQ()
  {
    startActivity(new Intent(this, HelpActivity.class));
  }
  
  public void showAchievement()
  {
    startActivity(new Intent(this, HiScoreActivity.class));
  }
  
  public void onClickCampaign(View paramView)
  {
    AppBean.playSound("se_ok_l");
    startActivity(new Intent(this, CampaignActivity.class));
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    Iterator<Bitmap> localIterator = bitmaps.iterator();
    while (localIterator.hasNext())
    {
      Bitmap localBitmap = (Bitmap)localIterator.next();
      // Skips bitmaps already recycled, so none is recycled twice.
      if (!localBitmap.isRecycled()) {
        localBitmap.recycle();
      }
    }
    bitmaps.clear();
  }
  
  public final void startDemoGame(String paramString)
  {
    // Both saved-play files are deleted only when savePlaying is set; a demo always starts with
    // autoPlay and demoPlay extras.
    if (GameOptions.INSTANCE.savePlaying)
    {
      deleteFile("playingInfo");
      deleteFile("playingInfoS");
    }
    AppBean.playSound("se_ok_l");
    Intent localIntent = new Intent(this, PlaySolitaireActivity.class);
    localIntent.putExtra("gameId", paramString);
    localIntent.putExtra("autoPlay", true);
    localIntent.putExtra("demoPlay", true);
    startActivity(localIntent);
  }
  
  public final void startGame(boolean paramBoolean)
  {
    // False means a fresh start: saved files are removed and the winning-deal flag is re-rolled.
    // True skips both of these and also the first-flow count at the end.
    if (!paramBoolean)
    {
      GameOptions options = GameOptions.INSTANCE;
      if (options.savePlaying)
      {
        deleteFile("playingInfo");
        deleteFile("playingInfoS");
      }
      Context context = MyHelpers.currentActivity.getApplicationContext();
      // Category falls back to 1 when the preference has never been stored.
      int category = PreferenceManager.getDefaultSharedPreferences(context).getInt("selectedCategory", 1);
      boolean winningDeal = PlaySolitaireActivity.rollWinningDeal(category);
      // The current game is only reset when the rolled flag differs from the stored one, and it
      // keeps the same game id.
      if (winningDeal != options.currentGameWinningDeals) {
        GameOptions.setCurrentGame(options.currentGameId, winningDeal);
      }
    }
    AppBean.playSound("se_ok_l");
    Intent intent = new Intent(this, PlaySolitaireActivity.class);
    GameOptions localGameOptions = GameOptions.INSTANCE;
    String str = localGameOptions.currentGameId;
    intent.putExtra("gameId", str);
    if (continuePlay) {
      intent.putExtra("continue", true);
    }
    startActivity(intent);
    if (!paramBoolean)
    {
      String dealsText = String.valueOf(localGameOptions.currentGameWinningDeals);
      GameUser gameUser = GameUser.getInstance();
      // Counted only for fresh starts, after the play screen has been launched.
      gameUser.countFirstFlowStep("K1st2_play", str);
    }
  }
}
