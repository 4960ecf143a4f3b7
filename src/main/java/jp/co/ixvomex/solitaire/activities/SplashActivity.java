/*
 * Splash screen that picks a background by orientation, opens and initialises the database, shows
 * a progress view, and hands a task to the application to run after the opening ad. That task
 * decides where to go next. If a saved play bundle loads from the file playingInfoS, it deletes
 * the file, keeps the bundle in a static field of PlaySolitaireActivity and opens the play screen;
 * otherwise it opens the top screen. In both cases the splash finishes and the progress view is
 * hidden.
 */
package jp.co.ixvomex.solitaire.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class SplashActivity
  extends GoogleBackupActivity
{
  public static final int initialState = 0;
  
  @SuppressLint({"NewApi"})
  public void onCreate(Bundle paramBundle)
  {
    // Set first, because the after-ad task later reads MyHelpers.currentActivity to reach the UI
    // thread.
    MyHelpers.currentActivity = this;
    super.onCreate(paramBundle);
    setContentView(2131558681);
    Resources resources = getResources();
    int j = resources.getConfiguration().orientation;
    int background;
    if (j == 2) {
      background = 2131230941;
    } else {
      background = 2131230959;
    }
    View localView = findViewById(2131362723);
    localView.setBackgroundResource(background);
    // A window flag is cleared only when the status bar is allowed and the orientation value is
    // not 2.
    if (!GameOptions.INSTANCE.noStatusbar)
    {
      Resources localResources = getResources();
      int i = localResources.getConfiguration().orientation;
      if (i != 2) {
        getWindow().clearFlags(1024);
      }
    }
    DatabaseManager localDatabaseManager = DatabaseManager.openManager();
    localDatabaseManager.initDatabase();
    localView = findViewById(2131362568);
    if (localView != null) {
      localView.setVisibility(0);
    }
    AppBean appBean = (AppBean)getApplication();
    Runnable afterOpenAd = new Runnable()
    {
      public void run()
      {
        SplashActivity.MyRunnable localMyRunnable = new SplashActivity.MyRunnable();
        WeakReference<SplashActivity> localWeakReference = new WeakReference<>(SplashActivity.this);
        localMyRunnable.activityRef = localWeakReference;
        // Runs synchronously inside the after-ad task, so the next screen is started before the
        // progress view is hidden.
        localMyRunnable.run();
        Activity localActivity = MyHelpers.currentActivity;
        Runnable hideProgress = new Runnable()
        {
          public void run()
          {
            View localView = SplashActivity.this.findViewById(2131362568);
            if (localView != null) {
              localView.setVisibility(4);
            }
          }
        };
        // Routed through runOnUiThread so the view is changed on the UI thread, whichever thread
        // calls this task.
        localActivity.runOnUiThread(hideProgress);
      }
    };
    appBean.runAfterOpenAd(this, afterOpenAd);
  }
  
  public static class MyRunnable
    implements Runnable
  {
    /**
     * Held weakly so the task does not keep the splash alive. run clears the reference, so a
     * second call finds null and does nothing.
     */
    public WeakReference<SplashActivity> activityRef;
    
    public void run()
    {
      SplashActivity localSplashActivity = activityRef.get();
      if (localSplashActivity != null)
      {
        activityRef.clear();
        PlaySolitaireActivity.pendingBundle = MyHelpers.loadBundleFromFile("playingInfoS");
        // A non-null bundle means a game was saved. restoreFromSplash is set before the play
        // screen is started.
        if (PlaySolitaireActivity.pendingBundle != null)
        {
          localSplashActivity.deleteFile("playingInfoS");
          String[] gameIds = GameOptions.allGameIds;
          PlaySolitaireActivity.restoreFromSplash = true;
          Intent localIntent = new Intent(localSplashActivity, PlaySolitaireActivity.class);
          String str = GameOptions.INSTANCE.currentGameId;
          localIntent.putExtra("gameId", str);
          localSplashActivity.startActivity(localIntent);
        }
        // Reached only when no saved bundle was loaded; the top screen is opened instead of the
        // play screen.
        if (PlaySolitaireActivity.pendingBundle == null)
        {
          int i = SplashActivity.initialState;
          MyHelpers.isWideScreen();
          Intent localIntent = new Intent(localSplashActivity, TopActivity.class);
          localSplashActivity.startActivity(localIntent);
        }
        localSplashActivity.finish();
      }
    }
  }
}
