/*
 * Drives a real play screen for a fixed Klondike deal and records a finished game. The report
 * reaches the winning-deals path while the server is failing, so it remains queued and is written
 * to the clearedList file. Clearing the static queue then makes the next play screen read the
 * queue back from that file. Winning again sends both reports, after which the queue and its file
 * are gone. Requests are counted against a baseline because the shared server keeps requests from
 * earlier tests.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.manager.SendGame;
import standin.SharedStandInServer;
import standin.StandInServer;

/**
 * The report of a won game goes to the winning-deals server; one that fails is kept and sent with
 * the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameReportTest {
    /**
     * Passed as the cards extra; the queued report's body is expected to equal this string
     * exactly.
     */
    static final String DEAL = "N182C1532142937030D2117053C06361A1D22121C0428240C3B26341927112A0916082B25381B3A31393523020B132D3D010A0733";

    private static PlaySolitaireActivity play() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
        intent.putExtra("gameId", "0");
        intent.putExtra("cards", DEAL);
        PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
        // The surface size is given by hand because no real surface is created; the two seconds of
        // looper time then let the view's posted work run.
        activity.gameView.surfaceChanged(activity.gameView.getHolder(), 0, 720, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static long reports(StandInServer server) {
        // Counts every request to the report path, successful or not.
        return server.requests().stream().filter(r -> r.equals("/rest/wapi/winning/report")).count();
    }

    @Test
    public void aWonGameIsReportedAndOneMadeWhileTheServerIsDownGoesWithTheNext() throws Exception {
        StandInServer server = SharedStandInServer.get();
        DatabaseManager.databaseReady = null;
        // a new process: the queue is read from its file
        SendGame.pendingMails = null;
        // The baseline for this test, since the shared server's request log also holds earlier
        // tests' requests.
        long sent = reports(server);

        // The report is still attempted, and so counted, but its failure leaves it in the queue
        // and in the clearedList file.
        server.setFailing(true);
        PlaySolitaireActivity first = play();
        first.game.recordFinishedGame(0);
        SharedStandInServer.await(() -> reports(server) == sent + 1 && first.getFileStreamPath("clearedList").exists());
        assertEquals(DEAL, ((HashMap) SendGame.pendingMails.get(0)).get("body"));

        // the next start reads the queue back and sends it with the next won game
        server.setFailing(false);
        SendGame.pendingMails = null;
        PlaySolitaireActivity next = play();
        // Reading the file back restores the one report queued by the first game.
        SharedStandInServer.await(() -> SendGame.pendingMails.size() == 1);
        // Two more reports are expected after this, the queued one and the new one, which makes
        // sent + 3 in all.
        next.game.recordFinishedGame(0);
        // the emptied queue's file is deleted just after the queue is emptied
        SharedStandInServer.await(() -> reports(server) == sent + 3 && SendGame.pendingMails.isEmpty()
                && !next.getFileStreamPath("clearedList").exists());
    }
}
