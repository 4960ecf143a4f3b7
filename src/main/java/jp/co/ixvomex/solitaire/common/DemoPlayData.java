/*
 * Loads the demo games on the first lookup into a map keyed by game id. Afterwards it answers from
 * that map whether a game has a demo, and what the demo's deal code and moves are.
 */
package jp.co.ixvomex.solitaire.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Demo games read from the asset demo/demo_play_data.txt: one line per game, the game id, the
 * deal code (SendGame.encodeCards) and the moves (AutoPlayManager.format), separated by tabs.
 */
public class DemoPlayData {
	private static HashMap<String, String[]> demos;

	/** The deal code and the moves of the demo of a game, or null when it has none. */
	public static synchronized String[] findDemoData(String gameId) {
		// The method is synchronized on the class, so concurrent first calls read the file only
		// once. MyHelpers.currentActivity must be set by that time.
		if (demos == null) {
			HashMap<String, String[]> map = new HashMap<String, String[]>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						MyHelpers.currentActivity.getAssets().open("demo/demo_play_data.txt"), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						String[] fields = line.split("\t");
						// Lines without exactly three tab-separated fields are skipped. If a game
						// id repeats, the last line wins.
						if (fields.length == 3) {
							map.put(fields[0], new String[] {fields[1], fields[2]});
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// no demo data: every game plays without a demo
			}
			// The map is stored even after a read error, so a failed load is not retried and keeps
			// whatever lines were read before the error.
			demos = map;
		}
		return demos.get(gameId);
	}

	public static boolean hasDemoData(String gameId) {
		return findDemoData(gameId) != null;
	}
}
