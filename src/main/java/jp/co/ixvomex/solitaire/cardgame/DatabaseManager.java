/*
 * Manages a prebuilt SQLite database that ships gzipped among the app assets, holding card strings
 * in winning_data and winning_cache and daily counts in cleared_counts. openManager runs
 * initDatabase on the first call in the process. That probes the existing file and, if the probe
 * fails, deletes the old files and copies the asset in, recording the outcome in the static
 * databaseReady flag that most methods check first. winning_cache groups rows by a pool id kept in
 * its game_id column, and cleared_counts is created on demand when a query finds it missing. Most
 * query methods open and close their own connection under the helper's monitor; the insert methods
 * write through a database the caller passes in.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Null until initDatabase first runs, then true or false for the rest of the process; methods
	 * that test it must not run before it is set, since unboxing null throws.
	 */
	public static Boolean databaseReady;

	public final Context context;

	/**
	 * One row of cleared_counts: a date key and that day's count.
	 */
	public static class ClearedItem {
		public String date;
		public int count;
	}
	
	public DatabaseManager(Context context) {
		super(context, "solitaire_75.db", null, 1);
		this.context = context;
	}

	/**
	 * Each call builds a new helper, but only the first call in the process runs initDatabase;
	 * after a failed copy the flag stays false and later calls do not retry.
	 */
	public static DatabaseManager openManager() {
		Context ctx = MyHelpers.currentActivity.getApplicationContext();
		DatabaseManager manager = new DatabaseManager(ctx);
		if (databaseReady == null) {
			manager.initDatabase();
		}
		return manager;
	}
	
	public static String getTodayKey() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1; the zero-padded eight-digit key orders as
		// text in date order.
		String s = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		return s;
	}
	
	/**
	 * The caller owns the open database. A cards string already present with a null game_id is
	 * skipped; otherwise the new row leaves game_id null, which keeps it visible to that duplicate
	 * check, stores gameId in cards_id and sets moves to 0.
	 */
	public final void insertWinningData(SQLiteDatabase database, int gameId, String cardNumbers) {
		if (! databaseReady) {
			return;
		}
		System.currentTimeMillis();

		if (winningDataExists(database, cardNumbers)) {
			return;
		}
		
		String sql = "INSERT INTO winning_data(game_id,cards_id,cards,moves)VALUES(?,?,?,?)";
		SQLiteStatement stmt = database.compileStatement(sql);

		synchronized(this) {
			try {
				stmt.bindNull(1);
				stmt.bindLong(2, gameId);
				stmt.bindString(3, cardNumbers);
				stmt.bindLong(4, 0);
				stmt.executeInsert();
				stmt.close();
			} catch (Exception ignore) {
			}
		}

		System.currentTimeMillis();
	}

	/**
	 * Like insertWinningData, but cards_id and moves keep their column defaults.
	 */
	public final void insertWinningDataNoId(SQLiteDatabase database, String cardNumbers) {
		if (! databaseReady) {
			return;
		}
		System.currentTimeMillis();

		if (winningDataExists(database, cardNumbers)) {
			return;
		}
		
		String sql = "INSERT INTO winning_data(game_id,cards)VALUES(?,?)";
		SQLiteStatement stmt = database.compileStatement(sql);

		synchronized(this) {
			try {
				stmt.bindNull(1);
				stmt.bindString(2, cardNumbers);
				stmt.executeInsert();
				stmt.close();
			} catch (Exception ignore) {
			}
		}

		System.currentTimeMillis();
	}

	/**
	 * Each array element must be an object whose gameDatas object holds id and gameData. Rows go
	 * under the pool in game_id, with the record's id in cards_id. Cards already in that pool are
	 * skipped and failed single inserts are ignored. A malformed element stops the loop but keeps
	 * the rows already inserted.
	 */
	public final synchronized void insertWinningCache(SQLiteDatabase database, String poolId, JSONArray recordArray) {
		if (! databaseReady) {
			return;
		}
		long start = System.currentTimeMillis();
		
		String sql = "INSERT INTO winning_cache(game_id,cards_id,cards)VALUES(?,?,?)";
		SQLiteStatement stmt = database.compileStatement(sql);

		int len = recordArray.length();
		try {
			for (int i = 0; i < len; ++i) {
				JSONObject record = recordArray.getJSONObject(i);
				JSONObject gameData = record.getJSONObject("gameDatas");
				int gameId = gameData.getInt("id");
				String cardNumbers = gameData.getString("gameData");
				if (winningCacheExists(database, poolId, cardNumbers)) {
					continue;
				}
				try {
					stmt.bindString(1, poolId);
					stmt.bindLong(2, gameId);
					stmt.bindString(3, cardNumbers);
					stmt.executeInsert();
				} catch (Exception ignore) {
				}
			}
			stmt.close();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		long elapsed = System.currentTimeMillis() - start;
		String.format("end insert time=%dms", elapsed);
	}

	/**
	 * Reads the idx-th row of the pool, counting from 0 in key order. On success ids[0] gets the
	 * row's idx key and ids[1] its cards_id, so ids needs at least two slots; null means not ready
	 * or no row at that offset.
	 */
	public final String getWinningCache(String poolId, int idx, int[] ids) {
		String cardNumbers;
		int gameId;
		synchronized(this) {
			if (! databaseReady) {
				return null;
			}
			SQLiteDatabase database = getReadableDatabase();
			try {
				Cursor cursor = database.rawQuery("SELECT idx,cards,game_id,cards_id FROM winning_cache WHERE game_id=? order by idx limit 1 offset ?", new String[]{poolId, String.valueOf(idx)});
				if (! cursor.moveToNext()) {
					cursor.close();
					return null;
				}
				String poolId0 = cursor.getString(0);
				cardNumbers = cursor.getString(1);
				cursor.getString(2);
				gameId = cursor.getInt(3);
				ids[0] = Integer.valueOf(poolId0);
				ids[1] = gameId;
				cursor.close();
			} finally {
				database.close();
			}
		}
		return cardNumbers;
	}
	
	/**
	 * Here idx is the row key, as returned in ids[0] by getWinningCache, not an offset.
	 */
	public final void deleteWinningCache(int idx, String poolId) {
		synchronized(this) {
			if (! databaseReady) {
				return;
			}
			SQLiteDatabase database = getWritableDatabase();
			try {
				database.execSQL("delete FROM winning_cache WHERE game_id=? and idx=?",
						new String[]{poolId, String.valueOf(idx)});
			} finally {
				database.close();
			}
		}
		return;
	}
	
	/**
	 * Returns {game_id, cards} of the idx-th row in key order, counting from 0; game_id comes back
	 * null for rows written by the two insert methods above.
	 */
	public final String[] getWinningData(int idx) {
		String data[];
		synchronized(this) {
			if (! databaseReady) {
				return null;
			}
			SQLiteDatabase database = getReadableDatabase();
			try {
				Cursor cursor  = database.rawQuery("SELECT idx,cards,game_id FROM winning_data order by idx limit 1 offset ?", new String[]{String.valueOf(idx)});

				if (! cursor.moveToNext()) {
					cursor.close();
					return null;
				}

				cursor.getString(0);
				data = new String[2];
				data[0] = cursor.getString(2);
				data[1] = cursor.getString(1);
				cursor.close();
			} finally {
				database.close();
			}
		}
		return data;
	}
	
	/**
	 * Only rows with a null game_id take part, matching what the insert methods write.
	 */
	public final boolean winningDataExists(SQLiteDatabase database, String cardNumbers) {
		synchronized(this) {
			Cursor cursor = database.rawQuery("SELECT idx,cards FROM winning_data WHERE game_id IS NULL and cards=?", new String[]{cardNumbers});
			if (! cursor.moveToNext()) {
				cursor.close();
				return false;
			}
			cursor.getString(0);
		}
		return true;
	}

	public final boolean winningCacheExists(SQLiteDatabase database, String poolId, String cardNumbers) {
		synchronized(this) {
			Cursor cursor = database.rawQuery("SELECT idx,cards_id,cards FROM winning_cache WHERE game_id=? and cards=?", new String[]{poolId, cardNumbers});
			if (! cursor.moveToNext()) {
				cursor.close();
				return false;
			}
			cursor.getString(0);
			cursor.getInt(1);
			cursor.getString(2);
		}
		return true;
	}

	/**
	 * The count itself is discarded; initDatabase calls this as a probe, because a missing
	 * winning_cache table makes the query throw SQLiteException.
	 */
	public final void countWinningCache() {
		synchronized(this) {
			SQLiteDatabase database = getReadableDatabase();
			try {
				Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM winning_cache", new String[]{});
				if (cursor.moveToNext()) {
					cursor.getInt(0);
				}
				cursor.close();
			} finally {
				database.close();
			}
		}
	}
	
	/**
	 * Returns the day's count, -1 when the day has no row, and 0 when not ready or on other SQLite
	 * errors. A missing table is created, and with retry true the query runs once more with retry
	 * false, so at most two attempts happen; the fresh empty table then yields -1.
	 */
	public final int getClearedCount(String dateKey, boolean retry) {
		int count;
		boolean missingTable = false;
		synchronized(this) {
			if (! databaseReady) {
				return 0;
			}
			SQLiteDatabase database = getReadableDatabase();
			try {
				Cursor cursor = database.rawQuery("SELECT cleared_count FROM cleared_counts WHERE cleared_date = ?", new String[]{dateKey});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				} else {
					count = -1;
				}
				cursor.close();
				return count;
			} catch (SQLiteException ex) {
				if (ex.getMessage().indexOf("no such table") >= 0) {
					createClearedCountsTable();
					missingTable = true;
				}
			} finally {
				database.close();
			}
		}
		if (missingTable && retry) {
			count = getClearedCount(dateKey, false);
		} else {
			count = 0;
		}
		return count;
	}
	
	public final void createClearedCountsTable() {
		SQLiteDatabase database = getWritableDatabase();
		try {
			String sql = "CREATE TABLE cleared_counts ("
					+ "idx            INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+ "cleared_date  TEXT NOT NULL,"
					+ "cleared_count INTEGER  default 0 );";
			database.execSQL(sql, new String[]{});
		} catch (SQLiteException sqe) {
			sqe.toString();
		} finally {
			database.close();
		}
		return;
	}

	/**
	 * Date keys are fixed-width digits, so the text comparisons select an inclusive date range. A
	 * missing table is created and an empty list returned.
	 */
	public final ArrayList getClearedCountsBetween(String dateBegin, String dateEnd) {
		synchronized(this) {
		String sql;
		ArrayList rows = new ArrayList();
		if (! databaseReady) {
			return rows;
		}
		SQLiteDatabase database = getReadableDatabase();
		try {
			sql = "SELECT cleared_date,cleared_count FROM cleared_counts WHERE ? <= cleared_date and cleared_date <= ? order by cleared_date";
			Cursor cursor = database.rawQuery(sql, new String[]{dateBegin, dateEnd});
			while (cursor.moveToNext()) {
				String date = cursor.getString(0);
				int count = cursor.getInt(1);
				ClearedItem item = new ClearedItem();
				item.date = date;
				item.count = count;
				rows.add(item);
			}
			cursor.close();
		} catch (SQLiteException ex) {
			sql = ex.getMessage();
			if (sql.indexOf("no such table") >= 0) {
				createClearedCountsTable();
			}
		} finally {
			database.close();
		}
		return rows;
		}
	}

	/** Whether a game was cleared on some day of the month (1..12) of that year. */
	public final boolean hasClearedDealData(int year, int month) {
		// Ending every month at day 31 works because the keys compare as text; days that do not
		// exist simply match no row.
		String prefix = String.format("%04d%02d", year, month);
		for (Object o : getClearedCountsBetween(prefix + "01", prefix + "31")) {
			if (((ClearedItem) o).count > 0) {
				return true;
			}
		}
		return false;
	}

	public final int countTripleWinningDeals() {
		synchronized(this) {
			if (! databaseReady) {
				return 0;
			}
			SQLiteDatabase database = getReadableDatabase();
			int count;
			try {
				// Counts rows in pools 117 and 118 whose cards string is exactly 255 characters
				// long.
				String sql = "SELECT COUNT(*) FROM winning_cache where (game_id=117 or game_id=118) and length(cards)==255";
				Cursor cursor = database.rawQuery(sql, new String[]{});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				} else {
					count = 0;
				}
				cursor.close();
				return count;
			} finally {
				database.close();
			}
		}
	}
	
	public final int getWinningCountByPoolId(String poolId) {
		if (poolId.equals("117") || poolId.equals("118")) {
			SharedPreferences prefs = MyHelpers.getPrefs();
			boolean flag = prefs.getBoolean("winningDeals.triple.deleted", false);
			// The preference is set whether or not any such rows existed, so the count-and-delete
			// pass runs only until it first completes.
			if (! flag) {
				boolean triple = countTripleWinningDeals() > 0;
				if (triple) {
					synchronized(this) {
						SQLiteDatabase database = getWritableDatabase();
						try {
							String sql = "delete from winning_cache where (game_id=117 or game_id=118) and length(cards)==255";
							database.execSQL(sql);
						} finally {
							database.close();
						}
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("winningDeals.triple.deleted", true);
				editor.commit();
			}
		}
		return getWinningForPoolId(poolId);
	}

	public final int getWinningForPoolId(String poolId) {
		synchronized(this) {
			if (! databaseReady) {
				return 0;
			}
			SQLiteDatabase database = getReadableDatabase();
			int count;
			try {
				String sql = "SELECT COUNT(*) FROM winning_cache where game_id=?";
				Cursor cursor = database.rawQuery(sql, new String[]{poolId});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				} else {
					count = 0;
				}
				cursor.close();
				return count;
			} finally {
				database.close();
			}
		}
	}

	public final void copyDatabaseFromAssets() throws IOException {
		String assetPath = "initData/solitaire.db.gz.mp3";
		AssetManager assetManager = context.getAssets();
		// Reads the gzipped asset and writes the decompressed bytes over the database path in 1 KB
		// chunks; read returns -1 at end of stream, which ends the loop.
		InputStream input = assetManager.open(assetPath, 2);
		GZIPInputStream gzipInput = new GZIPInputStream(input);
		String outputPath = this.getDatabasePath();
		FileOutputStream output = new FileOutputStream(outputPath);
		byte buf[] = new byte[1024];
		int len;
		while (true) {
			len = gzipInput.read(buf);
			if (len <= 0) {
				break;
			}
			output.write(buf, 0, len);
		}
		output.flush();
		output.close();
		gzipInput.close();
		input.close();
	}

	public final String getDatabasePath() {
		// Builds the same path the context reports for solitaire_75.db, from its parent directory
		// plus the file name.
		String dirPath = context.getDatabasePath("solitaire_75.db").getParent() + "/";
		String name = "solitaire_75" + ".db";
		return dirPath + name;
	}

	public final void initDatabase() {
		SQLiteDatabase db = null;
		boolean success = false;
		
		try {
			String outputPath = this.getDatabasePath();
			// Opening the file read-only only shows that SQLite accepts it; countWinningCache then
			// checks the winning_cache table on its own connection.
			db = SQLiteDatabase.openDatabase(outputPath, null, SQLiteDatabase.OPEN_READONLY);
			if (db != null) {
				countWinningCache();
				success = true;
			}
		} catch (android.database.sqlite.SQLiteException ignore) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		databaseReady = false;
		if (success) {
			databaseReady = true;
		} else {
			// On failure, files in the database directory whose names start with solitaire are
			// deleted, including any side files next to the main database.
			String databaseDirPath = context.getDatabasePath("solitaire_75.db").getParent() + "/";
			File dir = new File(databaseDirPath);
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName();
					boolean result = name.startsWith("solitaire");
					if (result) {
						file.delete();
					}
				}
			}
			
			// getReadableDatabase makes the helper create the database file, and its directory if
			// absent, before the copy writes over that path.
			SQLiteDatabase db0 = getReadableDatabase();
			if (db0 != null) {
				db0.close();
			}
			
			try {
				copyDatabaseFromAssets();
				// The flag becomes true only after the copy finishes; an IOException leaves it
				// false for the rest of the process.
				databaseReady = true;
			} catch (IOException ex) {
				ex.toString();
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Both callbacks are empty: the schema comes from the file copied out of the assets, not from
	 * this helper.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
}
