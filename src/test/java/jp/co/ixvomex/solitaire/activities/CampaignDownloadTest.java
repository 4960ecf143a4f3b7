package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SharedStandInServer;
import standin.StandInServer;

/** A campaign card set downloads from the content server and becomes the game's cards. */
@RunWith(RobolectricTestRunner.class)
public class CampaignDownloadTest {
    /**
     * A fresh root for each test, removed afterwards, so one test's files never reach the other.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private CampaignActivity activity;

    @Before
    public void setUp() throws Exception {
        // The shared server is reused across tests and only pointed at this test's folder;
        // setFolder returns the server itself.
        server = SharedStandInServer.get().setFolder(temp.getRoot());
        File campaign = temp.newFolder("campaign", "solitairev");
        new File(campaign, "cardfront").mkdir();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(campaign, "cardfront/7_s.zip")))) {
            // The entry holds three arbitrary bytes rather than a real image; only the resulting
            // files and options are checked.
            zip.putNextEntry(new ZipEntry("crd_space_3_1.png"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        new File(campaign, "cardback").mkdir();
        Files.write(new File(campaign, "cardback/7_s.png").toPath(), new byte[]{4, 5, 6});
        activity = Robolectric.setupActivity(CampaignActivity.class);
    }

    private void tap(String set) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl()
                + "/common_contents/campaign/solitairev/campaign_download?campaign_key=" + set + "&trim=center&cardfront=" + set + ".zip&cardback=" + set + ".png");
    }

    @Test
    public void downloadedSetBecomesTheCards() throws Exception {
        tap("7");
        // await keeps polling until the finish toast is the latest one, because the download does
        // not complete within the tap.
        await(() -> activity.getString(R.string.campaign_download_finish).equals(ShadowToast.getTextOfLatestToast()));
        // Both front and back are expected to switch to the value 99 once a set is downloaded.
        assertEquals(99, GameOptions.INSTANCE.card);
        assertEquals(99, GameOptions.INSTANCE.cardBack);
        assertTrue(GameOptions.INSTANCE.hasCardImages());
        assertTrue(new File(activity.getFilesDir(), "card_back_99.png").isFile());
    }

    @Test
    public void setTheServerLacksFails() throws Exception {
        // No files exist for set 8 in the folder, so the server cannot supply them and the failure
        // toast is expected.
        tap("8");
        await(() -> activity.getString(R.string.campaign_download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
