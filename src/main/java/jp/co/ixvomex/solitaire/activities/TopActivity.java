/*
 * Runs the top menu of the game. On creation it stores the first-run flags in the shared
 * preferences, once per install. Each click handler plays the confirm sound and opens its screen;
 * the Play handler instead continues a saved game when a playingInfo file exists, and the Options
 * handler reopens the settings tab that was shown last.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Top menu reached after the splash and after the play screen's closing interstitial. Each button
 * opens a screen that no other screen opens.
 */
public class TopActivity extends SolitaireBaseActivity {
	/**
	 * Set by MyBaseActivity once the ad SDKs have been started for this process.
	 */
	public static boolean adSdkStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);

		// The first-user flow starts at the first visit here: a new install is a first user, and
		// the registration time starts the first-use grace period of the app-open ad.
		SharedPreferences prefs = GameOptions.getPreferences();
		// The firstRegistTime key makes this block run once per install, so later visits leave the
		// stored flags as they were first written. GameOptions.INSTANCE.firstRun is copied into
		// both firstUser and firstFlow.enabled.
		if (!prefs.contains("firstRegistTime")) {
			boolean firstRun = GameOptions.INSTANCE.firstRun;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstUser", firstRun);
			editor.putBoolean("firstFlow.enabled", firstRun);
			editor.putLong("firstRegistTime", System.currentTimeMillis());
			// commit writes the values synchronously, so the keys exist before any screen opened
			// from here reads them.
			editor.commit();
		}
	}

	public void onClickPlay(View v) {
		// A game left by the play screen is continued rather than dealt again.
		continuePlay = getFileStreamPath("playingInfo").exists();
		// The choice is kept in the inherited continuePlay field as well as passed to startGame.
		startGame(continuePlay);
	}

	public void onClickSelectGame(View v) {
		AppBean.playSound("se_ok_l");
		Intent intent = new Intent(this, SelectGameActivity.class);
		// The select screen gets the same firstRun value, under the extra firstFlag.
		intent.putExtra("firstFlag", GameOptions.INSTANCE.firstRun);
		startActivity(intent);
	}

	public void onClickOptions(View v) {
		AppBean.playSound("se_ok_l");
		// Opens the settings tab that was shown last: 0 is design, TAB_SETTING is options.
		int tab = GameOptions.getPreferences().getInt("selectedSettingTab", TAB_SETTING);
		// A saved 0 opens OptionsDesignActivity and any other saved value opens OptionsActivity.
		// With no saved tab, the default TAB_SETTING decides.
		startActivity(new Intent(this, tab == 0 ? OptionsDesignActivity.class : OptionsActivity.class));
	}

	public void onClickDailyStamp(View v) {
		AppBean.playSound("se_ok_l");
		startActivity(new Intent(this, DailyStampActivity.class));
	}

	public void onClickInfo(View v) {
		AppBean.playSound("se_ok_l");
		startActivity(new Intent(this, InfoActivity.class));
	}
}
