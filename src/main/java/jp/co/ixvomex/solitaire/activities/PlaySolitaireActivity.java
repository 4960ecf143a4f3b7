/*
 * The play screen ties one CardGame to the CardGameView and manages its life: onCreate picks a
 * saved state from the system, the splash screen or a file, loadGame builds the game, onPause
 * writes it to files, and onResume runs deferred tasks and resumes it. Toolbar clicks go to the
 * game or open other screens. showResultScreen slides in the result popup with a large ad, and
 * autoRegisterRanking sends the score. Static fields carry a splash-loaded state and a shared
 * interstitial across instances.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Timer;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;
import jp.co.ixvomex.solitaire.util.ReviewAlert;

/**
 * The play screen: one card game on a CardGameView, its tool bar, the result popup and the ads
 * around a game.
 */
public class PlaySolitaireActivity
  extends GameBaseActivity
{
  /**
   * Request codes of the screens opened from here.
   */
  public static final int REQUEST_DEAL_INFO = 1;
  public static final int REQUEST_HELP = 2;

  /**
   * A saved game that SplashActivity loaded from "playingInfoS"; taken once by onCreate when
   * restoreFromSplash is set.
   */
  public static Bundle pendingBundle;
  /**
   * Set together with pendingBundle; onCreate always clears both, so a splash restore is used at
   * most once.
   */
  public static boolean restoreFromSplash;
  /**
   * Static so a loaded interstitial carries over from one play screen to the next;
   * maybeShowInterstitial replaces it when it has nothing loaded.
   */
  public static Adprofit interstitialAd;

  public CardGame game;
  public CardGameView gameView;
  public View popupView;
  public View overlayView;
  public View menuView;
  /**
   * The large banner taken from Ad.largeBannerAd when the result popup is built.
   */
  public Adprofit dealAd;
  /**
   * Cleared before the interstitial is posted on back.
   */
  public boolean adPending;
  public boolean configChanging;
  public boolean resumed2;
  /**
   * true between onResume and onPause.
   */
  public boolean isForeground;
  /**
   * true when the game starts without a saved state.
   */
  public boolean titleVisible;
  /**
   * Number shown on the deal button by updateButtonCount; clearResultView resets it to 0.
   */
  public int pendingCount;
  /**
   * Stamp count for the stamp image; exactly 1, 5 or 10 also triggers the extra post after the
   * slide-in.
   */
  public int dailyRank;
  /**
   * 0, or 1 or 2 to make onClickNew switch to a random or a winning deal; onClickNew resets it to
   * 0.
   */
  public int resultType;
  /**
   * From the intent's gameId extra, else the options' current game; also checked against a saved
   * state's gameId.
   */
  public String gameId;
  /**
   * Work that must wait until the screen is in front again, one entry per tag.
   */
  public final LinkedHashMap<String, Runnable> pendingTasks = new LinkedHashMap<>();

  /**
   * true plays a winning deal: always in the winning-deals category (13), otherwise with the
   * percentage set in the options.
   */
  public static boolean rollWinningDeal(int category)
  {
    // Category 13 returns before any random draw.
    if (category == 13) {
      return true;
    }
    // nextInt(100) gives 0 to 99, so a setting of 30 picks a winning deal in 30 of 100 draws, 0
    // never does and 100 always does.
    return new Random().nextInt(100) < GameOptions.INSTANCE.percentageWinningDeals;
  }

  /**
   * Shows the stamp earned for stampCount clears (1, 5 and 10 give the three ranks, as in the
   * calendar) in the stamp view of parent.
   */
  public static void updateStampImage(ViewGroup parent, int stampCount, boolean animate)
  {
    ImageView stamp = (ImageView)parent.findViewById(R.id.id_stamp_image);
    if (stamp == null) {
      return;
    }
    // Thresholds are checked from the top, so any count from 5 to 9 shows the 5 stamp, and 0 or
    // less shows the not-played image.
    if (stampCount >= 10) {
      stamp.setImageResource(R.drawable.glx_daily_stamp_10);
    } else if (stampCount >= 5) {
      stamp.setImageResource(R.drawable.glx_daily_stamp_5);
    } else if (stampCount >= 1) {
      stamp.setImageResource(R.drawable.glx_daily_stamp_1);
    } else {
      stamp.setImageResource(R.drawable.glx_daily_stamp_notplay);
    }
    stamp.setVisibility(View.VISIBLE);
    if (animate) {
      // Shrinks from double size to normal around the view's own centre (pivot type 1 is relative
      // to self, 0.5 each way).
      ScaleAnimation pop = new ScaleAnimation(2.0F, 1.0F, 2.0F, 1.0F, 1, 0.5F, 1, 0.5F);
      pop.setDuration(300L);
      stamp.startAnimation(pop);
    }
  }

  /**
   * Fits a rank text such as "12/345" on one line of the button.
   */
  public static void arrangeButtons(Button button, String text)
  {
    button.setSingleLine(true);
    // Texts longer than six characters get the smaller size: "12/345" (6) stays at 16sp, while
    // "123/4567" drops to 12sp.
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 6 ? 12.0F : 16.0F);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    gameView = (CardGameView)findViewById(R.id.game_view);
    // Registers onSingleTapBack by reflection, so that method must keep its name and its single
    // View parameter.
    MyNotificationCenter.instance.addReceiver(this, MyHelpers.findMethod(this, "onSingleTapBack", new Class[] { View.class }));

    Intent intent = getIntent();
    gameId = intent.getStringExtra("gameId");
    if (gameId == null) {
      gameId = GameOptions.INSTANCE.currentGameId;
    }
    // A saved game comes from the system (rotation, process death), from the splash screen, or
    // from the file when the top screen continues the game.
    Bundle state = savedInstanceState;
    // The splash state is used only when the system gave none, so the system's own state comes
    // first.
    if (state == null && restoreFromSplash) {
      state = pendingBundle;
    }
    // Both statics are cleared even when unused, so a stale splash state can never reach a later
    // screen.
    restoreFromSplash = false;
    pendingBundle = null;
    // The file is read only when neither earlier source gave a state.
    if (state == null && intent.getBooleanExtra("continue", false)) {
      state = MyHelpers.loadBundleFromFile("playingInfo");
    }
    if (state != null)
    {
      // The cards in the bundle are the app's own classes, which a bundle read from a file
      // cannot load without the app's class loader.
      state.setClassLoader(getClassLoader());
      // A state saved for a different game id is dropped, and the game starts fresh.
      if (!gameId.equals(state.getString("gameId"))) {
        state = null;
      }
    }

    // mode 0 plays, 1 replays and 2 runs the demo; demoPlay counts only when autoPlay is set.
    int mode = 0;
    if (intent.getBooleanExtra("autoPlay", false)) {
      mode = intent.getBooleanExtra("demoPlay", false) ? 2 : 1;
    }
    loadGame(mode, intent.getIntExtra("winningDealId", 0), intent.getStringExtra("cards"));
    // loadGame has already called finish when no game exists for the id.
    if (game == null) {
      return;
    }
    // The title shows only for a game without a saved state.
    titleVisible = state == null;
    if (state != null) {
      // Restoring needs the game that loadGame just built, so it comes after it.
      game.restoreState(state);
    }
    game.showDealUnavailable();
  }

  /**
   * Replaces the game by a new one of the current id on the same view. mode 0 plays, 1 replays,
   * 2 runs the demo; dealId and cards give a numbered deal or a known card order.
   */
  public final void loadGame(int mode, int dealId, String cards)
  {
    // Set before createGame so that objects the new game builds see this view.
    UIObject.parentView = gameView;
    CardGame oldGame = game;
    if (oldGame != null)
    {
      // The old game's timer is cancelled and its board link cut, so it stops updating the shared
      // view.
      Timer timer = oldGame.timer;
      if (timer != null) {
        timer.cancel();
      }
      oldGame.boardView = null;
      gameView.clearHover(false);
      // Hover and selection marks belong to the old game's cards and are cleared from the view.
      gameView.highlightSelection(false, false);
    }
    CardGame newGame = Games.createGame(gameView, gameId);
    game = newGame;
    if (newGame == null)
    {
      // With no game for this id the screen closes; callers check game for null after the call.
      finish();
      return;
    }
    newGame.autoPlay = mode != 0;
    newGame.demoMode = mode == 2;
    newGame.winningDealId = dealId;
    newGame.pendingDeal = cards;
    gameView.cardGame = newGame;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    isForeground = true;
    resumed2 = true;
    onStartAd();
    // The tasks are copied and the map cleared before running them, so a task that adds a pending
    // task is kept for the next resume and the map is not changed during iteration.
    ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks.values());
    pendingTasks.clear();
    for (Runnable task : tasks) {
      task.run();
    }
    if (game != null) {
      game.resume(true);
    }
  }

  @Override
  public void onPause()
  {
    isForeground = false;
    resumed2 = false;
    if (game != null)
    {
      // Saved on every pause, so a process that is killed can still continue from the files.
      saveGame();
      game.pauseTimer();
    }
    super.onPause();
  }

  /**
   * With "save playing" on, a game in play is written to "playingInfo" for the top screen's
   * continue and, unless the screen is closing, to "playingInfoS" for the next start.
   */
  public final void saveGame()
  {
    // Replays, demos and finished games are never written.
    if (!GameOptions.INSTANCE.savePlaying || game.autoPlay || game.finishHandled) {
      return;
    }
    Bundle state = new Bundle();
    saveGameState(state);
    // Nothing is written when the game put no "time" entry in the state.
    if (!state.containsKey("time")) {
      return;
    }
    MyHelpers.saveBundleToFile(state, "playingInfo");
    // When the screen is closing, only the start-up copy is deleted, so the next launch does not
    // reopen the game while the top screen can still continue it.
    if (isFinishing()) {
      deleteFile("playingInfoS");
    } else {
      MyHelpers.saveBundleToFile(state, "playingInfoS");
    }
  }

  public final void saveGameState(Bundle state)
  {
    // gameId goes in first so that onCreate can reject a state belonging to another game.
    state.putString("gameId", gameId);
    game.saveState(state);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    if (game != null) {
      saveGameState(bundle);
    }
  }

  @Override
  public void onDestroy()
  {
    // Deferred tasks are dropped so none of them runs after destroy.
    pendingTasks.clear();
    // Runs the same $15 step as clearResultView, before the game view is released.
    new PlaySolitaireActivity$15(this).run();
    if (gameView != null) {
      gameView.release();
    }
    super.onDestroy();
  }

  /**
   * Runs task when the screen is next in front; a later task with the same tag replaces it.
   */
  public final void addPendingTask(Runnable task, String tag)
  {
    // LinkedHashMap keeps a tag's first position when its task is replaced, so tasks run in the
    // order their tags were first added.
    pendingTasks.put(tag, task);
  }

  /**
   * Loads the interstitial in advance when the ad parameters ask for one after a game.
   */
  public final void maybeShowInterstitial()
  {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Does nothing unless the stored preference interstitialAdTiming3WR is true.
    if (!pref.getBoolean("interstitialAdTiming3WR", false)) {
      return;
    }
    // An instance with a loaded ad is kept; otherwise any old one is reset, and a new one is
    // created and started with onAdTapped(this, null).
    if (interstitialAd == null || !interstitialAd.hasLoadedInterstitial())
    {
      if (interstitialAd != null) {
        interstitialAd.resetAds();
      }
      interstitialAd = Ad.createInterstitialAd();
      interstitialAd.onAdTapped(this, null);
    }
  }

  // ============================ tool bar

  @Override
  public void onClickBack(View view)
  {
    AppBean.playSound("se_back");
    // After a finished game a loaded interstitial is shown on the way back to the top screen.
    if (game != null && game.finishHandled && interstitialAd != null && interstitialAd.hasLoadedInterstitial())
    {
      // Returns without calling finish; leaving is left to the runnables posted here.
      adPending = false;
      runOnUiThread(new PlaySolitaireActivity$29(this, new PlaySolitaireActivity$12(this), "wrPlay"));
      return;
    }
    finish();
  }

  /**
   * The back key undoes when the option says so, and otherwise leaves as the back button does.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only when no popup and no overlay is open; otherwise the key goes to the base class.
    if (keyCode == KeyEvent.KEYCODE_BACK && popup == null && popupOverlay == null)
    {
      // While the result popup is shown, back always leaves, even with the undo option on.
      if (GameOptions.INSTANCE.backKeyUndo && popupView == null) {
        onClickUndo(null);
      } else {
        onClickBack(null);
      }
      // true consumes the key, so the default back handling never runs for it here.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void onClickUndo(View view)
  {
    if (game == null) {
      return;
    }
    // During a replay the two buttons choose the slow and the fast speed.
    if (game.autoPlay)
    {
      // 800 ms per step is the slow speed; the redo button sets 300 ms for the fast one.
      game.animDelayMs = 800L;
      game.updateUndoButtons();
      return;
    }
    game.undo();
  }

  public void onClickRedo(View view)
  {
    if (game == null) {
      return;
    }
    if (game.autoPlay)
    {
      game.animDelayMs = 300L;
      game.updateUndoButtons();
      return;
    }
    game.redo();
  }

  public void onClickHint(View view)
  {
    if (game != null && !game.autoPlay) {
      game.showHint();
    }
  }

  /**
   * Deals the same cards again.
   */
  public void onClickRetry(View view)
  {
    if (game == null) {
      return;
    }
    AppBean.playSound("se_ok_s");
    // Closing the menu also resumes the game.
    if (menuView != null) {
      onClickMenu(null);
    }
    clearResultView();
    // Synchronised on the game object, so the redeal does not interleave with other code that
    // locks the game.
    synchronized (game)
    {
      game.onDealReady();
    }
  }

  /**
   * Deals a new game. From the result popup resultType 1 asks for a random deal and 2 for a
   * winning deal.
   */
  public void onClickNew(View view)
  {
    AppBean.playSound("se_ok_s");
    if (menuView != null) {
      onClickMenu(null);
    }
    clearResultView();
    GameOptions options = GameOptions.INSTANCE;
    // resultType is used once: 1 sets a random and 2 a winning deal for the current game, and then
    // it goes back to 0.
    if (resultType != 0) {
      GameOptions.setCurrentGame(options.currentGameId, resultType == 2);
    }
    resultType = 0;
    // Both save files are deleted, so neither continue nor the next start brings back the
    // abandoned game.
    if (options.savePlaying)
    {
      deleteFile("playingInfo");
      deleteFile("playingInfoS");
    }
    titleVisible = true;
    loadGame(0, 0, null);
    if (game != null)
    {
      // relayout is needed because the new game has replaced the view's cardGame.
      gameView.relayout();
      game.showDealUnavailable();
    }
  }

  public void onClickHelp(View view)
  {
    AppBean.playSound("se_ok_s");
    Intent intent = new Intent(this, HelpActivity.class);
    intent.putExtra("linkStr", GameOptions.findGameItem(gameId).getAttribute("game_link"));
    intent.putExtra("fromPlay", true);
    startActivityForResult(intent, REQUEST_HELP);
  }

  /**
   * Opens the ranking of the numbered deal being played.
   */
  public void onClickDealInfo(View view)
  {
    // Only numbered deals (id above 0) have a ranking; otherwise no sound plays and nothing opens.
    if (game == null || game.winningDealId <= 0) {
      return;
    }
    AppBean.playSound("se_ok_s");
    Intent intent = new Intent(this, DealInfoActivity.class);
    intent.putExtra("dealId", game.winningDealId);
    startActivityForResult(intent, REQUEST_DEAL_INFO);
  }

  public void onClickRanking(View view)
  {
    String leaderBoardId = GameOptions.leaderboardIdFor(gameId);
    // A game without a leaderboard ignores the tap silently.
    if (leaderBoardId == null) {
      return;
    }
    AppBean.playSound("se_ok_s");
    Intent intent = new Intent(this, LeaderBoardActivity.class);
    intent.putExtra("leaderBoardId", leaderBoardId);
    startActivity(intent);
  }

  /**
   * The menu panel; the game waits while it is open.
   */
  public void onClickMenu(View view)
  {
    AppBean.playSound("se_ok_s");
    View menu = findViewById(R.id.play_menu);
    // The same call toggles: with the menu open it hides it and calls resume(false), otherwise it
    // shows it and pauses the timer.
    if (menuView != null)
    {
      menu.setVisibility(View.GONE);
      menuView = null;
      if (game != null) {
        game.resume(false);
      }
      return;
    }
    menu.setVisibility(View.VISIBLE);
    menuView = menu;
    if (game != null) {
      game.pauseTimer();
    }
  }

  /**
   * Receiver of "singleTapBack" (a tap on the empty board): closes the menu.
   */
  public void onSingleTapBack(View view)
  {
    if (menuView != null) {
      onClickMenu(null);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (game == null) {
      return;
    }
    // RESULT_FIRST_USER from the deal-info screen asks for the replay; the progress bar, gameId
    // and dealId are handed to $18 with the fetch.
    if (requestCode == REQUEST_DEAL_INFO && resultCode == RESULT_FIRST_USER)
    {
      // replay of the deal from the server's play data
      ProgressBar progressBar = (ProgressBar)findViewById(R.id.play_progress);
      progressBar.setVisibility(View.VISIBLE);
      // The deal id is read now and passed along with the fetch rather than read again when the
      // answer comes.
      int dealId = game.winningDealId;
      WinningDealsManager.fetchGameData(gameId, dealId, new PlaySolitaireActivity$18(this, progressBar, gameId, dealId));
    }
    else if (requestCode == REQUEST_HELP && resultCode == RESULT_FIRST_USER + 1)
    {
      // RESULT_FIRST_USER + 1 from help clears any result and starts the demo (mode 2) on a fresh
      // deal.
      clearResultView();
      loadGame(2, 0, null);
      if (game != null) {
        gameView.relayout();
      }
    }
  }

  /**
   * Asks at the first automatic move whether cards keep going home by themselves: "no" ($20) turns
   * the option off, "yes" ($21) keeps it; then answered lets the held move go on.
   */
  public final void showAutoAlignPopup(final Runnable answered)
  {
    // runOnUiThread lets a caller on any thread ask for the popup.
    runOnUiThread(new Runnable() {
      public void run()
      {
        // Captured before showPopup replaces popup, then handed to both answer listeners.
        GoogleBackupActivity.MyPopup previousPopup = popup;
        View previousOverlay = popupOverlay;
        popup = showPopup((FrameLayout)findViewById(android.R.id.content), R.layout.popup_auto_alignment, null);
        View content = popup.window.getContentView();
        final View.OnClickListener no = new PlaySolitaireActivity$20(PlaySolitaireActivity.this, previousPopup, previousOverlay);
        final View.OnClickListener yes = new PlaySolitaireActivity$21(PlaySolitaireActivity.this, previousPopup, previousOverlay);
        // Each button runs its answer listener first and only then lets the held move go on.
        MyHelpers.setClickListener(content, R.id.auto_align_no, view -> { no.onClick(view); answered.run(); });
        MyHelpers.setClickListener(content, R.id.auto_align_yes, view -> { yes.onClick(view); answered.run(); });
      }
    });
  }

  // ============================ result

  /**
   * Shows the result popup with scoreText, slides it in and then runs next (the ranking step).
   */
  public final void showResultScreen(Runnable next, String scoreText, int resultValue)
  {
    // Any previous popup and its ad are removed first, so two results never stack.
    clearResultView();
    if (game == null) {
      return;
    }
    // A finished game cannot be continued, so both save files are deleted.
    if (GameOptions.INSTANCE.savePlaying)
    {
      deleteFile("playingInfo");
      deleteFile("playingInfoS");
    }
    FrameLayout root = (FrameLayout)findViewById(R.id.play_root);
    View overlay = new View(this);
    // Clickable so taps stop here and never reach the board beneath.
    overlay.setBackgroundColor(0x55000000);
    overlay.setClickable(true);
    root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    overlayView = overlay;

    View popup = getLayoutInflater().inflate(R.layout.page_result, root, false);
    // Stored before the popup is filled so clearResultView can remove it; a negative resultValue
    // leaves the rank line empty.
    popupView = popup;
    ((TextView)popup.findViewById(2131362618)).setText(scoreText);
    ((TextView)popup.findViewById(2131362619)).setText(resultValue >= 0 ? getString(R.string.result_hiscore_rank, resultValue) : "");
    updateStampImage((ViewGroup)popup, dailyRank, true);
    // One listener serves all three buttons and tells them apart by view id.
    PlaySolitaireActivity$6 buttons = new PlaySolitaireActivity$6(this);
    popup.findViewById(R.id.result_retry).setOnClickListener(buttons);
    popup.findViewById(2131362629).setOnClickListener(buttons);
    popup.findViewById(R.id.result_winning_deal).setOnClickListener(buttons);
    // Without a leaderboard two views are hidden, and handleGameEnd runs right after the slide-in.
    boolean ranked = GameOptions.leaderboardIdFor(gameId) != null;
    if (!ranked)
    {
      popup.findViewById(2131362610).setVisibility(View.GONE);
      popup.findViewById(2131362627).setVisibility(View.GONE);
    }
    // The large banner is kept as dealAd; when ad is null the ad slot stays empty.
    ViewGroup ad = Ad.prepareLargeBanner(this, new PlaySolitaireActivity$23(this));
    dealAd = Ad.largeBannerAd;
    if (ad != null) {
      ((ViewGroup)popup.findViewById(R.id.result_ad)).addView(ad);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    // The resting top is 40 scaled pixels; e.g. a scaled density of 2 gives 80.
    int baseTop = (int)(40.0F * MyHelpers.getScaledDensity());
    // Before the first layout the root can report height 0, so 800 px is used as the slide
    // distance.
    int distance = root.getHeight() > 0 ? root.getHeight() : 800;
    // The popup starts one full distance above its resting place; e.g. 80 - 1200 = -1120.
    params.topMargin = baseTop - distance;
    root.addView(popup, params);
    popup.post(new PlaySolitaireActivity$25(this));

    Scroller scroller = new Scroller(this);
    // The scroller runs from -distance up to 0 over 400 ms, matching the margin's starting offset.
    scroller.startScroll(0, -distance, 0, distance, 400);
    final Runnable afterSlide = next;
    final boolean handled = ranked;
    popup.post(new PlaySolitaireActivity$24(this, scroller, new Runnable() {
      public void run()
      {
        // $17 is posted only when dailyRank is exactly 1, 5 or 10.
        if (dailyRank == 1 || dailyRank == 5 || dailyRank == 10) {
          MyHelpers.mainHandler.post(new PlaySolitaireActivity$17(PlaySolitaireActivity.this));
        }
        afterSlide.run();
        // handled holds ranked, so handleGameEnd runs here only for games without a leaderboard.
        if (!handled) {
          handleGameEnd();
        }
      }
    }, params, baseTop));
  }

  /**
   * Registers the finished game's score, or rankValue when the score is negative, on the game's
   * board and, for a numbered deal, on the deal's board. The replies fill in the result popup
   * ($13, $16).
   */
  public final void autoRegisterRanking(int rankValue, int time, int score)
  {
    // Nothing is sent without a leaderboard or a game.
    String leaderBoardId = GameOptions.leaderboardIdFor(gameId);
    if (leaderBoardId == null || game == null) {
      return;
    }
    // e.g. score 1200 sends 1200, while score -1 with rankValue 95 sends 95.
    int value = score >= 0 ? score : rankValue;
    LeaderBoardActivity.registerRanking(leaderBoardId, String.valueOf(value), new PlaySolitaireActivity$13(this));
    if (game.winningDealId > 0)
    {
      // The deal board id depends on whether the game's option is enabled.
      int boardId = GameOptions.INSTANCE.isOptionEnabled(gameId) ? 379 : 377;
      LeaderBoardActivity.registerScore(String.valueOf(boardId), String.valueOf(game.winningDealId),
          String.valueOf(value), new PlaySolitaireActivity$16(this));
    }
  }

  /**
   * The step after a finished game: the review prompt (the game checks the daily stamp when it
   * counts the win).
   */
  public final void handleGameEnd()
  {
    ReviewAlert.showReviewAlert(this);
  }

  /**
   * Shows the rank on the numbered deal's board on the deal button.
   */
  public final void updateButtonCount()
  {
    if (popupView == null) {
      return;
    }
    TextView count = (TextView)popupView.findViewById(R.id.result_deal_count);
    // Only a positive count is shown; 0 hides the number but keeps its space (INVISIBLE, not
    // GONE).
    if (pendingCount > 0)
    {
      count.setText(String.valueOf(pendingCount));
      count.setVisibility(View.VISIBLE);
    }
    else
    {
      count.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Removes the result popup, its overlay and the large ad.
   */
  public final void clearResultView()
  {
    // Each view is removed from whatever parent it has and its field nulled, so a second call
    // removes nothing more.
    if (popupView != null)
    {
      ViewGroup parent = (ViewGroup)popupView.getParent();
      if (parent != null) {
        parent.removeView(popupView);
      }
      popupView = null;
    }
    if (overlayView != null)
    {
      ViewGroup parent = (ViewGroup)overlayView.getParent();
      if (parent != null) {
        parent.removeView(overlayView);
      }
      overlayView = null;
    }
    // Reset so that a new popup does not show a stale count.
    pendingCount = 0;
    // At once, so that a new popup's ad (showResultScreen) is not dropped with the old one
    new PlaySolitaireActivity$15(this).run();
  }
}
