package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;

/**
 * The play screen as a new install has it: automatic moves and the question at the first one,
 * the board taking touches as the framework delivers them.
 */
public class PlayScreenFlowTest extends GamePlayTestBase {
    /**
     * Freecell, dealt row by row over 8 columns: the ace, 2 and 3 of type 0 lie under the kings at
     * the foot of columns 0, 1 and 2, and column 3 ends in the fourth king.
     */
    static final String FREECELL_DEAL =
            "N1121311222321323330414243405152535061626360717273708182838091929390A1A2A3A0B1B2B0102033B0C1C2C3C1D2D3D0D";

    @Before
    public void newUser() {
        GameUser.instance = null;
    }

    private MotionEvent touchEvent(int action, PointF point) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, point.x + activity.gameView.offsetX, point.y + activity.gameView.offsetY, 0);
    }

    /** Hands the board a touch as the framework does, once the painter has drawn the last one. */
    private void send(int action, PointF point) {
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

    private TCard card(int type, int no) {
        for (TCard card : game.allCards) {
            if (card.type == type && card.no == no) {
                return card;
            }
        }
        throw new AssertionError(type + "/" + no);
    }

    private TCard freecell(int index) {
        return ((FreecellBase) game).freecells.get(index).get(0);
    }

    /** Starts the deal with the options of a first run and drags the king off the ace. */
    private void startAndUncoverTheAce() {
        cards = FREECELL_DEAL;
        start("4");
        GameOptions.INSTANCE.autoAlignmentCard = true;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.gameView.isBusy());
        MotionEvent up = touchEvent(MotionEvent.ACTION_UP, freecell(1).getCenter());
        activity.gameView.dispatchTouchEvent(up);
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
        assertEquals("false", GameOptions.getPreferences().getString("options_auto_alignment_card", null));
        // the ace stays, and a tap sends it home
        assertEquals(0, card(0, 1).getListType());
        tapByTouch(card(0, 1));
        assertEquals(1, card(0, 1).getListType());

        // with the option on again, the next play screen moves the ace without asking
        stopPainter();
        startAndUncoverTheAce();
        assertNull(activity.popup);
        assertEquals(1, card(0, 1).getListType());
    }
}
