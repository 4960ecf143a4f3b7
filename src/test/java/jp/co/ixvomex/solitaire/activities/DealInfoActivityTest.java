/*
 * Opens deal info for deal 123 of game "0" and checks the game name and the deal number. It then
 * checks that the leaderboard button starts the board for that deal and that the auto-play button
 * finishes the screen with a result.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class DealInfoActivityTest {

    @Test
    public void showsTheDealItsBoardAndAsksForAutoPlay() {
        GameOptions.setCurrentGame("0", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class);
        intent.putExtra("dealId", 123);
        DealInfoActivity activity = Robolectric.buildActivity(DealInfoActivity.class, intent).setup().get();

        // Entry 0 of gamename_all is expected to be the name of game "0".
        String gameName = activity.getResources().getStringArray(R.array.gamename_all)[0];
        assertEquals(gameName, ((TextView) activity.findViewById(R.id.id_dealinfo_game)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.id_deal_no)).getText().toString().endsWith("123"));

        activity.onClickLeaderBoard(null);
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
        // The deal id goes in as an int extra but is expected to reach the leaderboard as the
        // String "123".
        assertEquals("123", board.getStringExtra("key"));

        activity.findViewById(R.id.id_dealinfo_btn_autoplay).performClick();
        // RESULT_FIRST_USER marks the auto-play answer for the screen that opened deal info.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
