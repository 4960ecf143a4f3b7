/*
 * Checks that asking for a winning deal the server's list does not contain shows the
 * deal-not-found toast and opens no screen. A deal list for game "0" is written to a temporary
 * folder, and SharedStandInServer serves files from that folder. The lookup answers
 * asynchronously, so the test waits for a toast before checking its text.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SharedStandInServer.await;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SharedStandInServer;

/** Deal numbers fetched from the server after the ranking was used. */
@RunWith(RobolectricTestRunner.class)
public class WinningDealFetchTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unknownDealNumberSaysSo() throws Exception {
        // The list written here does not contain deal 5, which is the deal requested below.
        File deals = new File(temp.getRoot(), "winning/0.txt");
        deals.getParentFile().mkdirs();
        Files.write(deals.toPath(), "N1N2N3\n".getBytes(StandardCharsets.UTF_8));
        SharedStandInServer.get().setFolder(temp.getRoot());
        // The ranking requests (deal info, scores) leave the client's base URL unset.
        new AWapiRequestDownloader(new HashMap());
        SelectGameActivity activity = Robolectric.setupActivity(SelectGameActivity.class);

        SelectGameActivity.loadWinningDeal(activity, "0", 5, false);
        // The toast arrives later than the call returns, so the test polls for it instead of
        // checking at once.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.deal_not_found), ShadowToast.getTextOfLatestToast());
        // null shows that the not-found path starts no play screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
