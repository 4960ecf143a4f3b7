package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static standin.SharedStandInServer.await;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SharedStandInServer;
import standin.StandInServer;

/** Deal info's ranking part: the top five of the deal's board and the player's best. */
@RunWith(RobolectricTestRunner.class)
public class DealInfoRankingTest {

    private StandInServer server;
    /**
     * The ranking board id for game "0", chosen in setUp from a game option.
     */
    private String board;

    @Before
    public void setUp() throws Exception {
        server = SharedStandInServer.get();
        // The app starts with its splash screen, which the game options are read through.
        Robolectric.buildActivity(SplashActivity.class).create();
        GameOptions.setCurrentGame("0", true);
        // The option on game "0" selects board 379, otherwise 377; scores must be posted to the
        // same board the screen reads.
        board = GameOptions.INSTANCE.isOptionEnabled("0") ? "379" : "377";
    }

    private DealInfoActivity open(int dealId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class);
        intent.putExtra("dealId", dealId);
        DealInfoActivity activity = Robolectric.buildActivity(DealInfoActivity.class, intent).setup().get();
        return activity;
    }

    private static String text(DealInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopFiveAndTheOwnBest() throws Exception {
        String me = null;
        for (int score = 100; score <= 600; score += 100) {
            // Each score gets a newly registered player, so six distinct user ids exist and each
            // holds exactly one score.
            String player = post(server.baseUrl() + "/rest/wapi/ranking/@regist_user/", "app_id", "YOUR_APP_ID").get("userId");
            // The "key" field 8101 ties the score to the deal opened below.
            post(server.baseUrl() + "/ranking/en/" + player + "/" + board + "/5/leader_board_f_key/", "reg", "1", "score", String.valueOf(score), "key", "8101");
            if (score == 300) me = player;
        }
        // commit() writes synchronously, so the id is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("rankingUserId", me).commit();

        DealInfoActivity activity = open(8101);
        // The board loads asynchronously, and the loading view turning INVISIBLE marks that the
        // load has ended.
        await(() -> activity.findViewById(R.id.leaderboard_loading).getVisibility() == View.INVISIBLE);
        for (int i = 0; i < 5; i++) {
            // Best first: 600, 500, 400, 300, 200, so 100 falls outside the top five and 300 ranks
            // 4th.
            assertEquals(String.valueOf(600 - 100 * i), text(activity, activity.scoreViewIds[i]));
        }
        assertEquals("4", text(activity, R.id.my_best_rank));
        assertEquals("300", text(activity, R.id.my_best_score));
        assertEquals("Player " + me, text(activity, R.id.my_best_name));
    }

    @Test
    public void serverErrorLeavesTheBoardEmpty() throws Exception {
        server.setFailing(true);
        // A different deal id from the other test; with the server failing, every view stays
        // blank.
        DealInfoActivity activity = open(8102);
        await(() -> activity.findViewById(R.id.leaderboard_loading).getVisibility() == View.INVISIBLE);
        assertEquals("", text(activity, activity.scoreViewIds[0]));
        assertEquals("", text(activity, R.id.my_best_rank));
    }

    /** A form post through the app's request client, as its screens send them. */
    private static HashMap<String, String> post(String url, String... fields) {
        HashMap<String, String> config = new HashMap<>();
        config.put("BASIC_AUTH_USER", "YOUR_AUTH_USER");
        config.put("BASIC_AUTH_PASSWD", "YOUR_AUTH_PASSWORD");
        AWapiRequestDownloader downloader = new AWapiRequestDownloader(config);
        // A synchronous request, so the reply map is already filled when this method returns.
        downloader.synchronous = true;
        HashMap<String, String> params = new HashMap<>();
        // Fields come as name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
        final HashMap<String, String> reply = new HashMap<>();
        downloader.requestHashMap(url, params, new AWapiOnRequestResultListener<HashMap<String, String>>() {
            @Override
            public void onResponse(int status, HashMap<String, String> result) {
                reply.putAll(result);
            }

            // Errors are ignored and the reply stays empty, so get("userId") then returns null.
            @Override
            public void onError(int errorCode, int status) {
            }
        });
        return reply;
    }
}
