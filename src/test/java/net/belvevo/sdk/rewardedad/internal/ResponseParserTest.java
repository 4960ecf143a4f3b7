/*
 * Parses a JSON reply whose "vast" field holds an inline VAST 3.0 ad with a 3-second linear
 * creative and no expiry. It checks that ResponseParser delivers an in-stock ad whose expiry is
 * null.
 */
package net.belvevo.sdk.rewardedad.internal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.belvevo.sdk.rewardedad.internal.entity.RewardedAd;
import net.belvevo.sdk.rewardedad.internal.logger.ConsoleLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    @Test
    public void replyWithoutExpiryIsAnAdWithNoExpiry() throws Exception {
        String vast = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><Impression>http://127.0.0.1/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:03</Duration>"
                + "<VideoClicks><ClickThrough>http://127.0.0.1/landing</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"320\" height=\"480\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        final List<RewardedAd> ads = new ArrayList<>();
        // The callback receives an ad and an error; only the ad is collected.
        new ResponseParser(new JSONObject().put("vast", vast), new ConsoleLogger("frame", UUID.randomUUID()),
                (ad, error) -> ads.add(ad)).parse();
        // The list is read only after the main looper has run its queued tasks, so a result
        // delivered there has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.get(0) instanceof RewardedAd.InStock);
        assertNull(ads.get(0).getExpiredAt());
    }
}
