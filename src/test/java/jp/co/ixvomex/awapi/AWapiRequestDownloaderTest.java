/*
 * Each test starts its own StandInServer on a fresh temporary folder and stops it afterwards, so
 * nothing carries between tests. Requests run with synchronous set, so the listener has written to
 * results before the call returns and the assertions can follow at once. The listener turns every
 * outcome into one string, which keeps expectations short.
 */
package jp.co.ixvomex.awapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The request client against the stand-in server: form posts, Basic auth, JSON replies, downloads. */
@RunWith(RobolectricTestRunner.class)
public class AWapiRequestDownloaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0).setFolder(temp.getRoot()).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registersAUserWithBasicAuth() {
        request("YOUR_AUTH_USER");
        // Status 200 with the parsed reply printed as a map.
        assertEquals("[200 {ret=0, userId=1001}]", results.toString());
    }

    @Test
    public void refusedRequestEndsInOnError() {
        request(null);
        // A null Basic auth user is refused with HTTP 401, which the listener sees as error code
        // -1.
        assertEquals("[error -1 401]", results.toString());
    }

    @Test
    public void downloadsAFileToThePath() throws Exception {
        File served = new File(temp.getRoot(), "campaign/solitairev/cardback/7_s.png");
        served.getParentFile().mkdirs();
        // The file sits at the same relative path the download URL asks for.
        Files.write(served.toPath(), new byte[]{1, 2, 3});
        String path = new File(temp.getRoot(), "download_file").getPath();
        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
        downloader.synchronous = true;
        downloader.basicAuthUser = "YOUR_BASIC_AUTH_USER";
        downloader.basicAuthPassword = "YOUR_BASIC_AUTH_PASSWORD";
        downloader.download(server.baseUrl() + "/campaign/solitairev/cardback/7_s.png", new HashMap(), path, listener());
        // On success the listener gets status 200 and the destination path, and the bytes match
        // exactly.
        assertEquals("[200 " + path + "]", results.toString());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
    }

    private void request(String user) {
        HashMap<String, String> config = new HashMap<>();
        // The endpoint given to requestHashMap is resolved against BASE_URL.
        config.put("BASE_URL", server.baseUrl() + "/rest/wapi/");
        config.put("BASIC_AUTH_USER", user);
        config.put("BASIC_AUTH_PASSWD", "YOUR_AUTH_PASSWORD");
        AWapiRequestDownloader downloader = new AWapiRequestDownloader(config);
        downloader.synchronous = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        downloader.requestHashMap("ranking/@regist_user/", params, listener());
    }

    /**
     * Generic, so one listener fits both the map replies and the download path replies.
     */
    private <T> AWapiOnRequestResultListener<T> listener() {
        return new AWapiOnRequestResultListener<T>() {
            @Override
            public void onResponse(int status, T result) {
                results.add(status + " " + result);
            }

            @Override
            public void onError(int errorCode, int status) {
                results.add("error " + errorCode + " " + status);
            }
        };
    }
}
