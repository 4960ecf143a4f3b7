/*
 * Drives the play screen end to end on a fixed Klondike deal. The helpers divide the work:
 * playIntent builds the start intent, and layOut gives the board a surface size and can start its
 * painter thread. idle runs the main looper until animations settle, and positions and playHint
 * make moves and compare them through snapshots of every card's list and face. Activity statics
 * and the database flag are reset before each test, and painters started by layOut are torn down
 * afterwards, since both outlive a single activity.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;

/**
 * The play screen driving a Klondike game (id "0") through the jobs of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySolitaireActivityTest {

    @Before
    public void clearStatics() {
        // PlaySolitaireActivity keeps these as statics, so without clearing them one test's ad,
        // pending bundle or splash flag would carry into the next test.
        PlaySolitaireActivity.interstitialAd = null;
        PlaySolitaireActivity.pendingBundle = null;
        PlaySolitaireActivity.restoreFromSplash = false;
        // each test is a new install: the database is checked again
        DatabaseManager.databaseReady = null;
    }

    /**
     * Holds the activities whose painter thread layOut started; idle polls their animation state,
     * and stopPainters empties the list.
     */
    static final ArrayList<PlaySolitaireActivity> started = new ArrayList<>();

    @After
    public void stopPainters() {
        for (PlaySolitaireActivity activity : started) {
            // surfaceDestroyed is called only for boards that still hold a painter.
            if (activity.gameView.painter != null) {
                activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
            }
        }
        started.clear();
    }

    private static Intent playIntent(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        // The game id goes in as a string, and "0" is used by every test. The cards extra fixes
        // the deal, so every run gets the same positions and hints.
        intent.putExtra("gameId", gameId);
        // a fixed deal, as a saved one is given
        intent.putExtra("cards", "N3B0A2C1A032D170C2A06243D35131B38391932310D3C27181D21290B280416121536012234023707111C332523260814053A2B09");
        return intent;
    }

    /** Runs the main looper while the painter thread plays the queued animations. */
    private static void idle(int seconds) {
        // quiet counts consecutive rounds with nothing animating. Three such rounds end the wait,
        // and a cap of 200 rounds stops a stuck animation from hanging the test.
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 3; i++) {
            // Each round advances the main looper by the given seconds, then sleeps 50 ms of real
            // time so the painter thread, which the looper does not drive, can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean busy = false;
            for (PlaySolitaireActivity activity : started) {
                busy |= activity.gameView.animQueue.size() > 0 || activity.gameView.animating;
            }
            // A paint state of 4 or more counts as busy too. With seconds=1 and nothing moving,
            // the wait ends after three rounds, which is 3 seconds of looper time and about 150 ms
            // of real time.
            quiet = busy || UIBaseView.paintState >= 4 ? 0 : quiet + 1;
        }
    }

    /**
     * Lays the board out as the surface would and lets the deal end; with painter, the board's
     * painter thread runs the animations of the moves.
     */
    private static void layOut(PlaySolitaireActivity activity, boolean painter) {
        // The painter is started only once per activity; a second layOut, as after a new deal,
        // only resizes the board.
        if (painter && !started.contains(activity)) {
            started.add(activity);
            activity.gameView.surfaceCreated(activity.gameView.getHolder());
        }
        // Auto alignment is switched off in the shared options before every layout, so it stays
        // off for every test that lays out a board.
        GameOptions.INSTANCE.autoAlignmentCard = false;
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        idle(1);
    }

    private static HashMap<Integer, String> positions(CardGame game) {
        HashMap<Integer, String> map = new HashMap<>();
        for (Object o : game.allCards) {
            TCard card = (TCard) o;
            // Each card key maps to "listType:listIndex:open". Two snapshots are therefore equal
            // only when every card has the same list type, list index and face state.
            map.put(card.key, card.getListType() + ":" + card.getListIndex() + ":" + card.isOpen());
        }
        return map;
    }

    /** Plays the hinted move: a drop on the hinted target, else a tap; false when nothing moved. */
    private static boolean playHint(CardGame game) {
        HashMap<Integer, String> before = positions(game);
        // hintCards is cleared before and after checkAvailableMoves, so the copy holds only this
        // round's hint and none is left in the game.
        game.hintCards.clear();
        game.checkAvailableMoves();
        ArrayList<TCard> hint = new ArrayList<TCard>(game.hintCards);
        game.hintCards.clear();
        if (hint.isEmpty()) {
            return false;
        }
        TCard card = hint.get(0);
        // With two hinted cards, the second is the drop target. The dragged run is the first card
        // plus every card after it in its pile, found through buildPileMap by list type and list
        // index.
        if (hint.size() > 1) {
            ArrayList pile = (ArrayList) ((ArrayList) game.buildPileMap().get(card.getListType())).get(card.getListIndex());
            game.onDrop(new ArrayList<TCard>(pile.subList(pile.indexOf(card), pile.size())), hint.get(1));
        }
        // When there was no drop, or the drop changed nothing, the card is tapped instead.
        if (before.equals(positions(game))) {
            game.onSingleTap(card);
        }
        idle(1);
        // Snapshots are compared after the animations settle, so a hint that moves nothing returns
        // false.
        return !before.equals(positions(game));
    }

    @Test
    public void startsFromTheExtrasAndDeals() {
        Intent intent = playIntent("0");
        intent.putExtra("winningDealId", 0);
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        layOut(activity, false);

        assertEquals("0", activity.game.gameId);
        // The board view holds the very game object the activity created.
        assertSame(activity.game, activity.gameView.cardGame);
        assertEquals(52, activity.game.allCards.size());
        assertNotNull(activity.game.playCardsCode);
    }

    /** The tool bar is at the top or the bottom, full or small, as the options say, and the board takes the rest. */
    @Test
    public void theToolbarFollowsTheOptions() {
        // A MyBaseActivity is set up before the options are read. The two toolbar flags are saved
        // first and put back at the end, because GameOptions is shared across tests.
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        GameOptions options = GameOptions.INSTANCE;
        boolean top = options.topToolbar;
        boolean mini = options.miniToolbar;
        int[] bar = new int[2];
        int[] board = new int[2];

        options.topToolbar = false;
        options.miniToolbar = true;
        PlaySolitaireActivity bottom = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        bottom.findViewById(R.id.play_toolbar).getLocationInWindow(bar);
        bottom.gameView.getLocationInWindow(board);
        // With the toolbar at the bottom, its top is at or below the bottom edge of the board.
        assertTrue(bar[1] >= board[1] + bottom.gameView.getHeight());
        int smallBar = bottom.findViewById(R.id.play_toolbar).getHeight();
        int bigBoard = bottom.gameView.getHeight();

        options.topToolbar = true;
        options.miniToolbar = false;
        PlaySolitaireActivity full = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        full.findViewById(R.id.play_toolbar).getLocationInWindow(bar);
        full.gameView.getLocationInWindow(board);
        assertTrue(bar[1] + full.findViewById(R.id.play_toolbar).getHeight() <= board[1]);
        assertTrue(smallBar < full.findViewById(R.id.play_toolbar).getHeight());
        // The board loses exactly the height the toolbar gains; for example, a bar 40 px taller
        // leaves the board 40 px shorter.
        assertEquals(bigBoard - full.gameView.getHeight(), full.findViewById(R.id.play_toolbar).getHeight() - smallBar);
        options.topToolbar = top;
        options.miniToolbar = mini;
    }

    /** The score type chosen in the options is what the play screen counts and shows, and the hi-score goes under it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScoreTypeOfTheOptionsIsCountedAndKeepsItsHiScores() {
        OptionsActivity options = Robolectric.setupActivity(OptionsActivity.class);
        options.onScoreButton(null);
        // Item 2 of the score-type dialog gives a score of -52 right after the deal, shown as "-$
        // 52 ".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        PlaySolitaireActivity vegas = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(vegas, false);
        assertEquals(-52, vegas.game.scoreModel.score);
        assertEquals("-$ 52 ", vegas.game.scoreModel.text);

        options.onScoreButton(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PlaySolitaireActivity standard = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(standard, false);
        // recordFinishedGame(0) ends the game, and its positive score must become the first entry
        // of loadScores for game "0".
        standard.game.recordFinishedGame(0);
        idle(3);
        int score = standard.game.scoreModel.score;
        assertTrue(score > 0);
        assertEquals(score, HiScoreActivity.loadScores("0").get(0));

        options.onScoreButton(null);
        // After item 0 is chosen, loadScores for game "0" returns an empty list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(HiScoreActivity.loadScores("0").isEmpty());
    }

    @Test
    public void undoRedoHintRetryAndNewDeal() {
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(activity, true);
        CardGame game = activity.game;
        HashMap<Integer, String> dealt = positions(game);
        String deal = game.playCardsCode;

        // The fixed deal must offer at least one move that changes the layout.
        assertTrue(playHint(game));
        HashMap<Integer, String> moved = positions(game);
        // Undo is pressed until the layout equals the deal, at most five times; the test does not
        // fix how many undo steps one hint takes.
        for (int i = 0; i < 5 && !dealt.equals(positions(game)); i++) {
            activity.onClickUndo(null);
            idle(1);
        }
        assertEquals(dealt, positions(game));
        // A single redo must bring back the snapshot taken right after the hinted move.
        activity.onClickRedo(null);
        idle(1);
        assertEquals(moved, positions(game));
        activity.onClickHint(null);
        idle(2);

        // Retry keeps the same game object and returns it to the dealt layout; idle(5) gives the
        // re-deal time to finish.
        activity.onClickRetry(null);
        idle(5);
        assertSame(game, activity.game);
        assertEquals(dealt, positions(game));

        // A new deal needs layOut again. The painter is already running, so only the surface size
        // is sent.
        activity.onClickNew(null);
        layOut(activity, true);
        assertNotSame(game, activity.game);
        assertEquals(52, activity.game.allCards.size());
        // The new game's card code must differ from the fixed deal.
        assertNotEquals(deal, activity.game.playCardsCode);
    }

    @Test
    public void theBackKeyUndoesWhenTheOptionSaysSoAndElseLeaves() {
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(activity, true);
        HashMap<Integer, String> dealt = positions(activity.game);
        assertTrue(playHint(activity.game));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        GameOptions.INSTANCE.backKeyUndo = true;
        for (int i = 0; i < 5 && !dealt.equals(positions(activity.game)); i++) {
            // With backKeyUndo on, onKeyDown consumes the back key and undoes a move without
            // finishing the activity.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            idle(1);
        }
        assertEquals(dealt, positions(activity.game));
        assertFalse(activity.isFinishing());

        GameOptions.INSTANCE.backKeyUndo = false;
        // With the option off, the same key finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDemoChosenInHelpReplacesTheGame() {
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(activity, true);
        CardGame played = activity.game;

        activity.onClickHelp(null);
        Intent help = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("fromPlay", false));
        // Help returns RESULT_FIRST_USER + 1, which replaces the played game with a new one in
        // auto-play and demo mode.
        shadowOf(activity).receiveResult(help, Activity.RESULT_FIRST_USER + 1, null);

        assertNotSame(played, activity.game);
        assertTrue(activity.game.autoPlay);
        assertTrue(activity.game.demoMode);
        assertEquals(52, activity.game.allCards.size());
    }

    @Test
    public void pauseSavesTheGameAndTheSplashRestoresIt() {
        ActivityController<PlaySolitaireActivity> controller =
                Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup();
        PlaySolitaireActivity activity = controller.get();
        // savePlaying is switched on before the pause and off again at the end of the test.
        GameOptions.INSTANCE.savePlaying = true;
        layOut(activity, true);
        playHint(activity.game);
        HashMap<Integer, String> played = positions(activity.game);
        int moves = activity.game.moveCount;
        String deal = activity.game.playCardsCode;
        // Game "0" is recorded as the current game before the activity is paused.
        GameOptions.setCurrentGame("0", false);

        controller.pause();
        // The pause writes the game to the app file "playingInfoS".
        assertTrue(activity.getFileStreamPath("playingInfoS").exists());
        controller.stop().destroy();

        // a new start: the splash finds the saved game and opens the play screen with it
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // The splash's start is polled for up to 30 rounds of idle(1) on the application's shadow,
        // not on an activity.
        for (int i = 0; i < 30 && next == null; i++) {
            idle(1);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
        // restoreFromSplash marks this start as a restore. Building the play screen from that
        // intent consumes the pending bundle, leaving it null.
        assertTrue(PlaySolitaireActivity.restoreFromSplash);

        PlaySolitaireActivity restored = Robolectric.buildActivity(PlaySolitaireActivity.class, next).setup().get();
        assertNull(PlaySolitaireActivity.pendingBundle);
        assertEquals(moves, restored.game.moveCount);
        assertEquals(deal, restored.game.playCardsCode);
        layOut(restored, false);
        // After layout, every restored card is in the same list and face state it had before the
        // pause.
        assertEquals(played, positions(restored.game));
        GameOptions.INSTANCE.savePlaying = false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWonGameShowsTheResultPopup() {
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(activity, false);
        activity.game.recordFinishedGame(0);
        idle(3);

        // A finished game shows a popup over an overlay and sets finishHandled; the text view
        // looked up by id inside the popup must not be empty.
        assertNotNull(activity.popupView);
        assertNotNull(activity.overlayView);
        assertTrue(activity.game.finishHandled);
        String shown = ((TextView) activity.popupView.findViewById(2131362618)).getText().toString();
        assertFalse(shown.isEmpty());

        // Retry closes the popup and clears popupView.
        activity.onClickRetry(null);
        idle(1);
        assertNull(activity.popupView);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInterstitialAfterAGameReturnsToTheTopScreen() {
        // commit writes the preference synchronously, so it is in place before the activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("interstitialAdTiming3WR", true).commit();
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, playIntent("0")).setup().get();
        layOut(activity, false);
        // With that preference set, setup and layout load an interstitial into the static field.
        assertNotNull(PlaySolitaireActivity.interstitialAd);
        assertTrue(PlaySolitaireActivity.interstitialAd.hasLoadedInterstitial());
        activity.game.recordFinishedGame(0);
        idle(3);

        // Leaving a finished game shows the ad as a dialog and sets adPending. Dismissing it
        // starts TopActivity, finishes the play screen and clears the static ad.
        activity.onClickBack(null);
        idle(1);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(activity.adPending);
        ad.dismiss();
        idle(2);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(PlaySolitaireActivity.interstitialAd);
    }
}
