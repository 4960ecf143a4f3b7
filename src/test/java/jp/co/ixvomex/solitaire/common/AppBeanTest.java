/*
 * Checks two Application services. runAfterOpenAd skips the ad and runs its continuation at once
 * for a user registered one hour earlier. playSound plays a loaded effect at the device's music
 * volume scaled by the effect volume, and plays nothing when sound is off. setUp clears
 * GameUser.instance so a user from an earlier test does not carry over.
 */
package jp.co.ixvomex.solitaire.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;

/**
 * The Application: the app-open ad gate and the sound effects.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBeanTest {

    private AppBean app;

    @Before
    public void setUp() {
        app = (AppBean) RuntimeEnvironment.getApplication();
        // GameUser keeps a static instance; clearing it keeps the state of an earlier test out of
        // this one.
        GameUser.instance = null;
    }

    /** Within the first hours after registration no ad is shown and the screen goes on at once. */
    @Test
    public void openAdGateSkipsTheAdInTheFirstHours() {
        MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        // Registration is one hour earlier, outside the first-use flow. 3600 * 1000 is an int
        // product of 3,600,000 ms, well inside range.
        GameOptions.getPreferences().edit()
                .putBoolean("firstFlow.uncompleted", false)
                .putLong("firstRegistTime", System.currentTimeMillis() - 3600 * 1000)
                .commit();
        GameUser.getInstance().currentDate = DatabaseManager.getTodayKey();
        // openAd and adLoading are cleared first, so the final asserts show that the gate neither
        // kept an ad nor started loading one.
        AppBean.openAd = null;
        app.adLoading = false;
        final int[] runs = {0};

        app.runAfterOpenAd(activity, new Runnable() {
            public void run() { runs[0]++; }
        });

        // The count is read without idling, so the continuation must have run inside
        // runAfterOpenAd itself.
        assertEquals(1, runs[0]);
        assertNull(AppBean.openAd);
        assertFalse(app.adLoading);
    }

    /** An effect plays its loaded sound at the device volume times the effect volume; sound off plays nothing. */
    @Test
    public void playSoundPlaysTheEffectAtTheOptionVolume() {
        MyBaseActivity activity = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets half the maximum volume. With volumeSE 80, the expected left volume is (max/2)/max
        // × 0.8. For example, with max 15, integer division gives 7, and 7/15 × 0.8 ≈ 0.373.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        GameOptions options = GameOptions.INSTANCE;
        options.soundOn = true;
        options.volumeSE = 80;

        int stream = AppBean.playSound("se_put_l");

        ShadowSoundPool pool = shadowOf(AppBean.getSoundEffects().soundPool);
        List<ShadowSoundPool.Playback> plays = pool.getResourcePlaybacks(R.raw.se_put_l);
        assertEquals(1, plays.size());
        assertEquals((max / 2) / (float) max * 0.8F, plays.get(0).leftVolume, 0.001F);
        // The test requires the stream value returned by playSound to equal the pool's maxStreams.
        assertEquals(stream, AppBean.getSoundEffects().maxStreams);

        // GameOptions.INSTANCE is shared between tests, so soundOn is turned back on after the
        // sound-off check.
        options.soundOn = false;
        assertEquals(0, AppBean.playSound("se_ok_s"));
        assertFalse(pool.wasResourcePlayed(R.raw.se_ok_s));
        options.soundOn = true;
    }
}
