/*
 * Talks to the ranking server, building a new AWapiRequestDownloader from wapi() for each call.
 * startDownload fetches a game's winning deals and stores them in the winning_cache table.
 * uploadGameData posts a game report and queues it with SendGame when the post fails.
 * fetchGameData passes a deal request to the caller's listener. A class-level flag allows only one
 * cache download at a time, and winningDeal holds the daily-challenge deal for other code to fill
 * and read.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.manager.SendGame;

/**
 * Winning deals: the daily-challenge deal, the refill of the winning_cache table and the deal
 * fetch and report upload through the awapi client, on the ranking server's wapi.
 */
public class WinningDealsManager {
	// The daily-challenge deal; key "gameData" holds its deal code.
	public static HashMap winningDeal = new HashMap();
	/**
	 * True while a cache request is outstanding. It is checked and set under the class lock, so a
	 * second startDownload returns at once instead of sending a duplicate request.
	 */
	private static boolean downloading;

	/**
	 * A client on the ranking server's wapi, whose host is the setting ranking.url (a system
	 * property). It sets the base URL itself, since every client made with a config overwrites it.
	 */
	private static AWapiRequestDownloader wapi() {
		HashMap<String, String> config = new HashMap<String, String>();
		// The base URL is the ranking.url property followed by /rest/wapi/, and paths such as
		// winning/cache are resolved under it.
		config.put("BASE_URL", System.getProperty("ranking.url", "https://ranking.example") + "/rest/wapi/");
		return new AWapiRequestDownloader(config);
	}

	/** Refills the cache of winning deals of a game from the server. */
	public static void startDownload(final String gameId) {
		synchronized (WinningDealsManager.class) {
			if (downloading) {
				return;
			}
			// The flag is cleared in both callbacks; until one of them runs, further calls return
			// at once.
			downloading = true;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameId", gameId);
		wapi().requestHashMap("winning/cache", params,
				new AWapiOnRequestResultListener<HashMap<String, String>>() {
					@Override
					public void onError(int status, int errorCode) {
						downloading = false;
					}

					@Override
					public void onResponse(int statusCode, HashMap<String, String> data) {
						synchronized (WinningDealsManager.class) {
							downloading = false;
							// A missing reply map or a missing records key clears the flag and
							// stores nothing.
							String records = data == null ? null : data.get("records");
							if (records == null) {
								return;
							}
							// The insert runs under the class lock, so two replies never write the
							// cache at the same time. The database is closed in the finally block
							// even when the records fail to parse.
							DatabaseManager manager = DatabaseManager.openManager();
							SQLiteDatabase db = manager.getWritableDatabase();
							try {
								manager.insertWinningCache(db, gameId, new JSONArray(records));
							} catch (JSONException e) {
								// a reply that is no record list leaves the cache as it is
							} finally {
								db.close();
							}
						}
					}
				});
	}

	/**
	 * Sends the report of a played game (the deal in subject2, the player's text in body) and waits
	 * for the reply (SendGame sends from its own thread). A report the server didn't take goes to
	 * SendGame's queue, its deal under "body", which the next send passes back as subject2.
	 */
	public static void uploadGameData(final String subject, final String subject2, String body, int cards) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("subject", subject);
		// A null deal or null text is sent as an empty value, so every parameter is always
		// present.
		params.put("subject2", subject2 == null ? "" : subject2);
		params.put("body", body == null ? "" : body);
		params.put("cards", String.valueOf(cards));
		AWapiRequestDownloader wapi = wapi();
		// The synchronous flag makes this call wait for the reply. On failure, the report is
		// therefore already in SendGame.pendingMails when the method returns.
		wapi.synchronous = true;
		wapi.requestHashMap("winning/report", params,
				new AWapiOnRequestResultListener<HashMap<String, String>>() {
					@Override
					public void onError(int status, int errorCode) {
						// The queued entry keeps only the subject, with the deal under body; the
						// player's text and the card count are not kept.
						HashMap<String, String> mail = new HashMap<String, String>();
						mail.put("subject", subject);
						mail.put("body", subject2);
						SendGame.pendingMails.add(mail);
					}

					@Override
					public void onResponse(int statusCode, HashMap<String, String> data) {
					}
				});
	}

	/** Asks the server for deal number dealNo of a game; the listener gets its data or the error. */
	public static void fetchGameData(String gameId, int dealNo, AWapiOnRequestResultListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameId", gameId);
		params.put("dealNo", String.valueOf(dealNo));
		// The caller's listener receives the result, and synchronous is not set, so the client's
		// default applies.
		wapi().requestHashMap("winning/deal", params, listener);
	}
}
