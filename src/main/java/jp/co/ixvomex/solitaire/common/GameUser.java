/*
 * Tracks daily stamps and first-use analytics, keeping progress in shared preferences and in the
 * cleared_counts table. checkDailyStamp does its work at most once per date key. It adds today's
 * row with count 0 if none exists, awards a bronze stamp through updateDailyLevel and, 300 ms
 * later, shows the stamp calendar over a resumed game. updateDailyLevel turns the per-tier counts
 * into a weighted total and a level, and levelThreshold maps a level back to the total it needs.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.DailyStampActivity;
import jp.co.ixvomex.solitaire.activities.GoogleBackupActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONObject;

/** @noinspection ResultOfMethodCallIgnored*/
public class GameUser {
	public static GameUser instance;
	/**
	 * Lazy singleton; outside debuggable builds autoAlignmentMoved is restored from preferences,
	 * and in debug builds it always starts false.
	 */
	public static GameUser getInstance() {
		if (instance == null) {
			synchronized (GameUser.class) {
				if (instance == null) {
					GameUser user = new GameUser();
					user.lastStampTime = 0;
					user.autoAlignmentMoved = false;
					if (! MyHelpers.isDebuggable()) {
						user.autoAlignmentMoved = MyHelpers.getPrefs().getBoolean("first.autoAlignmentMoved", false);
					}
					instance = user;
				}
			}
		}
		return instance;
	}

	public interface OnResponseJson {
		void onResponce(boolean success, JSONObject json);
	}

	/**
	 * Date key of the last day checkDailyStamp handled; AppBean compares it with today's key to
	 * detect a rollover.
	 */
	public String currentDate;
	public long lastStampTime;
	public boolean autoAlignmentMoved;

	/**
	 * bronzeCount picks the tier move: 0 adds a bronze, 1 turns a bronze into a silver, 5 a silver
	 * into a gold and 10 a gold into a diamond; any other value moves no tier, but the level is
	 * still recomputed.
	 */
	public static void updateDailyLevel(int bronzeCount) {
		SharedPreferences prefs = MyHelpers.getPrefs();
		SharedPreferences.Editor editor;
		long oldlevel = MyHelpers.getLongPref(prefs, "daily.level", 0);

		boolean collapsed = false;
		// With no stored tiers, every cleared_counts row is tallied once (0 clears bronze, 1–4
		// silver, 5–9 gold, 10 or more diamond), and the tier move below is skipped because the
		// fresh tally takes its place.
		if (MyHelpers.getLongPref(prefs, "daily.level.d", -1) == -1) {
			// 未登録ならば過去のクリア記録から集計する
			MyHelpers.sendFirebaseEvent("Kstmp_0");
			List<DatabaseManager.ClearedItem> list = DatabaseManager.openManager().getClearedCountsBetween("00000000", "99999999");
			long bronzeStamps = 0;
			long silverStamps = 0;
			long goldStamps = 0;
			long diamondStamps = 0;
			for (DatabaseManager.ClearedItem item : list) {
				if (item.count == 0) ++bronzeStamps;    // 未クリア
				else if (item.count >= 10) ++diamondStamps;
				else if (item.count >= 5) ++goldStamps;
				else if (item.count >= 1) ++silverStamps;
			}
			editor = prefs.edit();
			editor.putLong("daily.level.d", diamondStamps);
			editor.putLong("daily.level.g", goldStamps);
			editor.putLong("daily.level.s", silverStamps);
			editor.putLong("daily.level.b", bronzeStamps);
			editor.commit();
			collapsed = true;
		}
		long diamondStamps = MyHelpers.getLongPref(prefs, "daily.level.d", 0);
		long goldStamps = MyHelpers.getLongPref(prefs, "daily.level.g", 0);
		long silverStamps = MyHelpers.getLongPref(prefs, "daily.level.s", 0);
		long bronzeStamps = MyHelpers.getLongPref(prefs, "daily.level.b", 0);

		if (bronzeCount == 0) {
			if (! collapsed) bronzeStamps++;
		}
		else if (bronzeCount == 1) {
			if (! collapsed) {
				silverStamps++;
				bronzeStamps = Math.max(0, bronzeStamps - 1);
			}
		}
		else if (bronzeCount == 5) {
			if (! collapsed) {
				goldStamps++;
				silverStamps--;
			}
		}
		else if (bronzeCount == 10) {
			if (! collapsed) {
				diamondStamps++;
				goldStamps--;
			}
		}
		editor = prefs.edit();
		editor.putLong("daily.level.d", diamondStamps);
		editor.putLong("daily.level.g", goldStamps);
		editor.putLong("daily.level.s", silverStamps);
		editor.putLong("daily.level.b", bronzeStamps);

		// Bronze counts half, silver 1, gold 5 and diamond 10, truncated: 5 bronze, 3 silver and 2
		// gold give 2.5 + 3 + 10 = 15.5, so 15 and level 1. The level rises every 10 up to 150,
		// every 50 up to 1000, every 100 up to 3000, then every 500.
		long totalStamps = (long) (bronzeStamps * 0.5F + (goldStamps * 5 + diamondStamps * 10 + silverStamps));
		long level;
		if (totalStamps <= 150) level = totalStamps / 10;
		else if (totalStamps <= 1000) level = 15 + (totalStamps - 150) / 50;
		else if (totalStamps <= 3000) level = 32 + (totalStamps - 1000) / 100;
		else level = 52 + (totalStamps - 3000) / 500;
		// After a first tally, events for every lower level's threshold are also sent, so history
		// that predates the tiers still reports each step.
		if (level != oldlevel) {
			editor.putLong("daily.level", level);
			if (collapsed) {
				for (int n = 1; n < level; n++) {
					String name = String.format("Kstmp_%d", levelThreshold(n));
					MyHelpers.sendFirebaseEvent(name);
				}
			}
			MyHelpers.sendFirebaseEvent(String.format("Kstmp_%d", levelThreshold(level)));
		}
		editor.commit();
	}

	/**
	 * Records a named flow as done and sends its event once, only for a first user with the first
	 * flow enabled.
	 */
	public static void completeFirstFlow(String flowName) {
		SharedPreferences prefs = GameOptions.getPreferences();
		if (! prefs.getBoolean("firstUser", false)) return;
		if (! prefs.getBoolean("firstFlow.enabled", false)) return;

		final String key = "firstFlow.".concat(flowName);
		if (prefs.getBoolean(key, false)) return;
    	MyHelpers.sendFirebaseEvent(flowName);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}
	/**
	 * Sends the flow name plus a two-digit step, e.g. name03 on the third call, with gameId
	 * attached when given; the tenth call marks the flow done, so at most ten events are sent.
	 */
	public static void countFirstFlowStep(String flowName, String gameId) {
		SharedPreferences prefs = GameOptions.getPreferences();
		if (! prefs.getBoolean("firstUser", false)) return;

		final String key = "firstFlow.".concat(flowName);
		if (prefs.getBoolean(key, false)) return;
		final String countKey = key.concat(".count");
		long count = prefs.getLong(countKey, 0);
		count++;
		if (count > 10) return;
		if (gameId != null) {
			String name = String.format("%s%02d", flowName, count);
			MyHelpers.sendFirebaseEventWithParam(name, "gameid", gameId);
		}
		else
			MyHelpers.sendFirebaseEvent(String.format("%s%02d", flowName, count));
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(countKey, count);
		if (count == 10) editor.putBoolean(key, true);
		editor.commit();
	}
	/**
	 * Inverse of the level formula in updateDailyLevel, giving the smallest total that reaches a
	 * level: level 20 needs 150 + 5 × 50 = 400.
	 */
	public static long levelThreshold(long level) {
		if (level <= 15) return level * 10;
		else if (level <= 32) return 150 + (level - 15) * 50;
		else if (level <= 52) return 1000 + (level - 32) * 100;
		else return  3000 + (level - 52) * 500;
	}

	public void checkDailyStamp() {
		final String dateKey = DatabaseManager.getTodayKey();

		// currentDate is kept only in memory, so the rest runs once per day per process.
		if (dateKey.equals(currentDate)) return;
		currentDate = dateKey;

		DatabaseManager db = DatabaseManager.openManager();
		boolean exists;
		// The lookup and the insert run under the manager's lock, and a negative count means there
		// is no row yet. When the database is not ready, no row is written, but the day is still
		// treated as new.
		synchronized(db) {
			if (! DatabaseManager.databaseReady) {
				exists = false;
			} else {
				int dailyCleared = db.getClearedCount(dateKey, true);
				if (dailyCleared >= 0) exists = true;
				else exists = false;
				if (! exists) {
					final SQLiteDatabase writableDB = db.getWritableDatabase();
					try {
						writableDB.execSQL("insert into cleared_counts(cleared_date,cleared_count)values(?,0)", new String[]{dateKey});
					} finally {
						writableDB.close();
					}
				}
			}
		}

		if (!exists) {
			// スタンプ獲得通知
			MyHelpers.sendFirebaseEvent(Constant.AnalyticsEvent.STAMP_GET_BRONZE);
			updateDailyLevel(0);
			long now = System.currentTimeMillis();
			// A stamp earned within an hour of lastStampTime still updates the level but shows no
			// popup.
			if (lastStampTime > 0 && now - lastStampTime < 1 * 60 * 60 * 1000) {
				// １時間未経過の場合はポップアップしない
				return;
			}
			final Fade fade = new Fade(Fade.IN);
			fade.setDuration(200);

			// After 300 ms, the popup appears only if a PlaySolitaireActivity is current, not
			// finishing and flagged resumed2; the game timer stays paused while the popup is open.
			MyHelpers.mainHandler.postDelayed(new Runnable() {
	            public void run() {
					Activity currentActivity = MyHelpers.currentActivity;
	            	if (! (currentActivity instanceof PlaySolitaireActivity)) return;
					if (currentActivity.isFinishing()) return;
					final PlaySolitaireActivity activity = (PlaySolitaireActivity) MyHelpers.currentActivity;
					if (! activity.resumed2) return;
	            	activity.game.pauseTimer();
					try {
						AppBean.playSound("se_ok_s");

						FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);

						// スタンプ表示を閉じたときに元のポップアップへ戻す
						final GoogleBackupActivity.MyPopup previousPopup = activity.popup;
						final View previousOverlay = activity.popupOverlay;

						activity.popup = activity.showPopup(root, R.layout.page_daily_stamp, fade);

						final Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH) + 1;
						DailyStampActivity.updateCalendarView(activity, (ViewGroup) activity.popup.window.getContentView(), year, month, true);


						activity.popup.closeListener = MyHelpers.setClickListener(activity.popup.window.getContentView(), R.id.btn_history, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.dismissPopup();
								activity.popup = previousPopup;
								activity.popupOverlay = previousOverlay;
								activity.game.resume(false);
							}
						});
						MyHelpers.setClickListener(activity.popup.window.getContentView(), R.id.btn_share, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
								final GoogleBackupActivity.MyPopup previousPopup2 = activity.popup;
								final View previousOverlay2 = activity.popupOverlay;

								// The share button stacks an achievement popup on top of the stamp
								// popup; closing it restores the stamp popup without resuming the
								// game.
								activity.popup = activity.showPopup(root, R.layout.page_daily_stamp_achivement, null);

								activity.popup.closeListener = MyHelpers.setClickListener(activity.popup.window.getContentView(), R.id.btn_history, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										activity.dismissPopup();
										activity.popup = previousPopup2;
										activity.popupOverlay = previousOverlay2;
									}
								});
							}
						});
					}
					catch (RuntimeException e) {
						e.printStackTrace();
					}
	            }
	        }, 300);
		}
		return;
	}
}
