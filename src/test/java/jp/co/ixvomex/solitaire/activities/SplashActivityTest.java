/*
 * Checks where the splash screen sends the user. With no saved game it starts TopActivity and
 * finishes. With a bundle saved under "playingInfoS" it starts PlaySolitaireActivity with the
 * current game id, and it hands the bundle over through static fields of PlaySolitaireActivity.
 * Each test drains the main looper before reading the next started intent from the activity's
 * shadow.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * pendingBundle and restoreFromSplash are static and outlive any activity. Without this reset,
     * the bundle restored by one test would still be visible to later tests in the same run.
     */
    @After
    public void clearStatics() {
        PlaySolitaireActivity.pendingBundle = null;
        PlaySolitaireActivity.restoreFromSplash = false;
    }

    @Test
    public void goesToTopWithoutSavedGame() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The move to the next screen is posted to the main looper, so no started intent exists
        // until the looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void restoresSavedGameInPlayScreen() {
        // The activity is only built here, not created. That way the save file can be written
        // before the splash looks for it during setup.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // MyHelpers.currentActivity is set before saveBundleToFile, so the helper has this
        // activity to write through.
        MyHelpers.currentActivity = controller.get();
        Bundle saved = new Bundle();
        saved.putString("mark", "saved game");
        assertTrue(MyHelpers.saveBundleToFile(saved, "playingInfoS"));

        SplashActivity splash = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
        // The expected gameId is whatever GameOptions.INSTANCE holds as current, not a fixed id.
        assertEquals(GameOptions.INSTANCE.currentGameId, next.getStringExtra("gameId"));
        assertEquals("saved game", PlaySolitaireActivity.pendingBundle.getString("mark"));
        assertTrue(PlaySolitaireActivity.restoreFromSplash);
        // The saved game is restored once only.
        assertFalse(splash.getFileStreamPath("playingInfoS").exists());
        // A second read returning null shows that exactly one screen was started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
