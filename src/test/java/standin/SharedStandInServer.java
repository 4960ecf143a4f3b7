package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The stand-in server of a test run, on the port the build points the app's host settings at
 * (standin.port). Each get() clears what the last test set on it (folder, failing).
 */
public final class SharedStandInServer {
    private static StandInServer server;

    private SharedStandInServer() {}

    public static synchronized StandInServer get() throws IOException {
        if (server == null) {
            server = new StandInServer(Integer.getInteger("standin.port", 47613)).start();
        }
        return server.setFailing(false).setFolder(null);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on their own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
