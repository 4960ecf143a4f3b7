/*
 * Copies the app's database file to /sdcard/solitaire.db so its contents can be inspected off the
 * device. It first opens the database through DatabaseManager and walks every game item, looking
 * up the number of stored winning deals for each game id and formatting a metadata line for each
 * game with at least one deal. Then it copies the file without encryption.
 */
package jp.co.ixvomex.solitaire.manager;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * DBファイルのSDの書き出し (データベースの確認が主目的)
 */
class DatabaseExportTask implements Runnable {
    public final void run() {

	Context context = MyHelpers.currentActivity.getApplicationContext();
	DatabaseManager dbm = new DatabaseManager(context);
	// The database is initialised here, before the per-game counts are queried and before its file
	// path is asked for.
	dbm.initDatabase();

	// 1つ以上のディールがあるゲームのメタ情報を作成
	for (MyListItem item : (ArrayList<MyListItem>) GameOptions.allGameItems()) {
	    String gameId = item.getAttribute("game_id");
	    int count = dbm.getWinningForPoolId(gameId);
	    String gameName = item.getAttribute("game_name");
	    if (count > 0) {
		String metainf = String.format("winning deal data %s %s count=%d", gameId, gameName, count);
	    }
	}
	// /sdcard/solitaire.db
	// 暗号化しない
	try {
	    String inFileName = dbm.getDatabasePath();
	    InputStream fis = new FileInputStream(inFileName);
	    OutputStream output = new FileOutputStream("/sdcard/solitaire.db");
	    byte[] buffer = new byte[1024];
	    int length;
	    // read returns -1 at end of stream, which ends the loop, and each chunk is written with
	    // its real length, so a 2500-byte file goes out as 1024, 1024 and 452 bytes.
	    while ((length = fis.read(buffer)) > 0) {
		output.write(buffer, 0, length);
	    }
	    output.flush();
	    output.close();
	    fis.close();
	} catch (IOException e) {
	    // A failure on either file is only logged, and run returns normally.
	    e.printStackTrace();
	}
    }
}
