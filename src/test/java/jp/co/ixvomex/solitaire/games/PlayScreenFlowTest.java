/*
 * Drives a Freecell play screen with touch events sent as the framework would send them. It checks
 * the question at the first automatic move, the win popups and daily rank, the menu, and the clock
 * kept across a rebuilt screen. send waits for the painter and dispatches one event, pressAndDrag
 * and tapByTouch chain sends, and startAndUncoverTheAce builds on them to reach the first
 * automatic move. Every restart within a test stops the old painter before start.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;

/**
 * The play screen as a new install has it: automatic moves and the question at the first one,
 * touches as the framework delivers them, the first wins of a day, the menu, and the clock of a
 * screen rebuilt from its saved state. Every game plays one fixed deal.
 */
public class PlayScreenFlowTest extends GamePlayTestBase {
    /**
     * In Freecell, dealt row by row over 8 columns: the ace, 2 and 3 of type 0 lie under the kings at
     * the foot of columns 0, 1 and 2, and column 3 ends in the fourth king.
     */
    static final String FREECELL_DEAL =
            "N1121311222321323330414243405152535061626360717273708182838091929390A1A2A3A0B1B2B0102033B0C1C2C3C1D2D3D0D";

    @Before
    public void newUser() {
        // Dropping the singleton makes each test a first run, so the first automatic move asks
        // again; within one test the user carries over, which is why a second screen does not ask.
        GameUser.instance = null;
    }

    private MotionEvent touchEvent(int action, PointF point) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, point.x + activity.gameView.offsetX, point.y + activity.gameView.offsetY, 0);
    }

    /** Hands the board a touch as the framework does, once the painter has drawn the last one. */
    private void send(int action, PointF point) {
        // Waits at most 400 rounds of 5 ms, about two seconds, then dispatches even if the painter
        // is still busy.
        for (int i = 0; i < 400 && activity.gameView.isBusy(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        activity.gameView.dispatchTouchEvent(touchEvent(action, point));
    }

    private void tapByTouch(TCard card) {
        send(MotionEvent.ACTION_DOWN, card.getCenter());
        send(MotionEvent.ACTION_UP, card.getCenter());
        settle();
    }

    /** Presses the card and drags it onto target, leaving the finger down. */
    private void pressAndDrag(TCard card, TCard target) {
        PointF from = card.getCenter();
        PointF to = target.getCenter();
        send(MotionEvent.ACTION_DOWN, from);
        send(MotionEvent.ACTION_MOVE, new PointF((from.x + to.x) / 2, (from.y + to.y) / 2));
        send(MotionEvent.ACTION_MOVE, to);
    }

    private TCard freecell(int index) {
        // Entry 0 of a free cell pile is the drop target and stays there when a card leaves the
        // cell.
        return ((FreecellBase) game).freecells.get(index).get(0);
    }

    /** Starts the deal with the options of a first run and drags the king off the ace. */
    private void startAndUncoverTheAce() {
        cards = FREECELL_DEAL;
        start("4");
        // Set after start, so each call turns the option back on even after a No; whether the
        // question shows then depends on the user, which newUser resets per test.
        GameOptions.INSTANCE.autoAlignmentCard = true;
        // In this deal card(1, 13) is the king lying on the ace of type 0, so moving it to free
        // cell 0 uncovers the ace.
        pressAndDrag(card(1, 13), freecell(0));
        send(MotionEvent.ACTION_UP, freecell(0).getCenter());
        settle();
        assertEquals(4, card(1, 13).getListType());
    }

    @Test
    public void afterTheFirstAutomaticMoveIsKeptCardsGoHomeAndTheBoardTakesTouches() {
        startAndUncoverTheAce();
        // the ace waits for the answer, and the board is free meanwhile
        assertNotNull(activity.popup);
        assertEquals(0, card(0, 1).getListType());
        assertFalse(activity.gameView.isBusy());

        // a finger that drags a king lifts while the held move is about to start; the framework
        // reuses the event after dispatch
        TCard king = card(2, 13);
        pressAndDrag(king, freecell(1));
        activity.popup.window.getContentView().findViewById(R.id.auto_align_yes).performClick();
        // Advancing the main looper by 200 ms starts the held automatic move, so the UP below
        // arrives while the board is busy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.gameView.isBusy());
        MotionEvent up = touchEvent(MotionEvent.ACTION_UP, freecell(1).getCenter());
        activity.gameView.dispatchTouchEvent(up);
        // Changing the action after dispatch checks that the board took the UP during
        // dispatchTouchEvent and keeps nothing that a later change could turn into a MOVE.
        up.setAction(MotionEvent.ACTION_MOVE);
        settle();
        assertNull(activity.popup);
        assertTrue(GameOptions.INSTANCE.autoAlignmentCard);
        // the ace went home, the king was dropped, and the 2 it covered went home by itself
        // without asking again
        assertEquals(1, card(0, 1).getListType());
        assertEquals(4, king.getListType());
        assertEquals(1, card(0, 2).getListType());
        assertNull(activity.popup);

        // the board still takes moves after the automatic moves
        pressAndDrag(card(3, 13), freecell(2));
        send(MotionEvent.ACTION_UP, freecell(2).getCenter());
        settle();
        assertEquals(4, card(3, 13).getListType());
        assertEquals(1, card(0, 3).getListType());
        pressAndDrag(card(0, 13), freecell(3));
        send(MotionEvent.ACTION_UP, freecell(3).getCenter());
        settle();
        assertEquals(4, card(0, 13).getListType());
    }

    @Test
    public void noTurnsAutomaticMovesOffAndTheQuestionIsAskedOnce() {
        startAndUncoverTheAce();
        assertNotNull(activity.popup);
        activity.popup.window.getContentView().findViewById(R.id.auto_align_no).performClick();
        settle();
        assertNull(activity.popup);
        assertFalse(GameOptions.INSTANCE.autoAlignmentCard);
        // The answer is also written to the shared preferences, as the string false.
        assertEquals("false", GameOptions.getPreferences().getString("options_auto_alignment_card", null));
        // the ace stays, and a tap sends it home
        assertEquals(0, card(0, 1).getListType());
        tapByTouch(card(0, 1));
        assertEquals(1, card(0, 1).getListType());

        // with the option on again, the next play screen moves the ace without asking
        stopPainter();
        startAndUncoverTheAce();
        // The user from earlier in this test has answered already, so no popup appears and the ace
        // goes home at once.
        assertNull(activity.popup);
        assertEquals(1, card(0, 1).getListType());
    }

    @Test
    public void aCardThatADropBetweenColumnsUncoversGoesHome() {
        autoMoves = true;
        // column 0 ends with the ace of spades under the ten of hearts, column 1 with the jack of clubs
        cards = "N02111221223132030405060708090A0B0C0D131415161718191B1C1D232425262728292A2C2D33340135363738393A3B1A2B3C3D";
        start("4");
        // Set after start and before the drag, so the ace the drop uncovers is expected home right
        // after it, with no question answered.
        GameUser.getInstance().autoAlignmentMoved = true;
        drag(card(1, 10), card(2, 11));
        // The ten stays in the columns, list type 0, the type the ace had there before it moved.
        assertEquals(0, card(1, 10).getListType());
        assertEquals(1, card(0, 1).getListType());
    }

    /** Plays the deal on a new play screen and, once its clock shows a second, sends every card home. */
    private void winAGame() {
        stopPainter();
        cards = FREECELL_DEAL;
        start("4");
        // At most 100 settles wait for the clock to pass one second, so the win has a time to
        // rank; the bound keeps a stopped clock from hanging the test.
        for (int i = 0; i < 100 && game.scoreModel.elapsedSeconds < 1; i++) {
            settle();
        }
        assertWinsWhenAllCardsAre(1, -1);
        settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theFirstWinsOfANewDayAreCountedAndRanked() {
        winAGame();
        // the first best time is No. 1, the banner names the first clear of today
        assertEquals("Best score No. 1", text(activity.popupView.findViewById(2131362619)));
        assertEquals("Your 1st clear today!", text(activity.findViewById(R.id.rank_banner_text)));
        // and the stamp popup shows today's stamp
        assertNotNull(activity.popup);
        ViewGroup calendar = (ViewGroup) activity.popup.window.getContentView().findViewById(R.id.id_cal_base);
        // Today comes from the default calendar, so the app must stamp the same local day for the
        // count below to be 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int todays = 0;
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int day = 0; day < week.getChildCount(); day++) {
                ViewGroup cell = (ViewGroup) week.getChildAt(day);
                TextView date = (TextView) cell.getChildAt(0);
                // Hidden date cells are skipped, so only a shown date can match, and child 2 of a
                // matching cell holds the stamp image.
                if (date.getVisibility() == View.VISIBLE && text(date).equals(String.valueOf(today))) {
                    Drawable stamp = ((ImageView) cell.getChildAt(2)).getDrawable();
                    assertEquals(R.drawable.glx_daily_stamp_1, shadowOf(stamp).getCreatedFromResId());
                    todays++;
                }
            }
        }
        assertEquals(1, todays);

        // Four more wins, each on a new screen with the same deal, bring the day's count to five,
        // and the banner's ordinal follows it.
        for (int win = 2; win <= 5; win++) {
            winAGame();
        }
        assertEquals(5, activity.dailyRank);
        assertEquals("Your 5th clear today!", text(activity.findViewById(R.id.rank_banner_text)));
    }

    @Test
    public void newGameAndRetryCloseTheMenu() {
        cards = FREECELL_DEAL;
        start("4");
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.play_menu);
        for (int button = 0; button < 2; button++) {
            activity.onClickMenu(null);
            assertEquals(View.VISIBLE, menu.getVisibility());
            // Retry, then New game
            menu.getChildAt(button).performClick();
            settle();
            assertEquals(View.GONE, menu.getVisibility());
            assertNull(activity.menuView);
        }
    }

    @Test
    public void theClockComesBackAsItWasWhenTheScreenIsRebuilt() {
        cards = FREECELL_DEAL;
        start("0");
        for (int i = 0; i < 100 && game.scoreModel.elapsedSeconds < 1; i++) {
            settle();
        }
        // the system pauses the screen and then saves its state
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // elapsedBase is read after the pause and before the save, the order the system uses, and
        // must already hold the played second.
        system.callActivityOnPause(activity);
        long played = game.elapsedBase;
        assertTrue(played > 0);
        Bundle saved = new Bundle();
        system.callActivityOnSaveInstanceState(activity, saved);
        stopPainter();
        // The screen is rebuilt from the bundle; an equal elapsedBase means the restore neither
        // resets the time played nor adds to it.
        start("0", saved);
        assertEquals(played, game.elapsedBase);
    }
}
