/*
 * Keeps one lazily started StandInServer per JVM. Each get() points the app's host system
 * properties and LeaderBoardActivity.URL_PRE at it, then resets its failing flag and folder. await
 * polls the main looper so that results from background threads are seen.
 */
package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import jp.co.ixvomex.ranking.LeaderBoardActivity;

import org.robolectric.util.ReflectionHelpers;

/**
 * One stand-in server for the tests of a run, on an ephemeral port, with the app's host settings
 * pointed at it. Each get() clears what the last test set on it (folder, failing).
 */
public final class SharedStandInServer {
    private static StandInServer server;

    private SharedStandInServer() {}

    public static synchronized StandInServer get() throws IOException {
        // Created once and reused; later calls only re-point the settings and reset the server.
        if (server == null) {
            server = new StandInServer(0).start();
        }
        // Set on every call, so each test finds them pointing at this server whatever ran before.
        for (String setting : new String[]{"ranking.url", "ranking-api.url", "content-server.url", "content-server.download.url", "appinfo.url", "adprofit.url"}) {
            System.setProperty(setting, server.baseUrl());
        }
        // The leader board reads its host once, when its class is set up.
        ReflectionHelpers.setStaticField(LeaderBoardActivity.class, "URL_PRE", server.baseUrl() + "/ranking/");
        return server.setFailing(false).setFolder(null);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on their own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with 10 ms real sleeps, about 5 s; idle() runs only the tasks already
        // due, without moving the looper clock.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
