/*
 * Encodes cards as text and sends game reports on background threads, with a persistent queue of
 * earlier reports. loadPendingMails must run first, because sendMail copies pendingMails and the
 * ArrayList copy constructor throws on null. Each sendMail uploads the new report, then resends
 * every queued entry. It removes those entries and either deletes or rewrites the "clearedList"
 * file.
 */
package jp.co.ixvomex.solitaire.manager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class SendGame {

    // 再送キュー
    public static ArrayList pendingMails;

    /**
     * 手札のエンコード
     */
    public static String encodeCards(ArrayList handcards) {

	// The result starts with "N", then adds two parts per card: its type, then one character for
	// its number. Numbers 0 to 9 become '0' to '9', and 10 and above continue from 'A', so number
	// 12 gives 12 + 'A' - 10 = 'C'.
	StringBuffer sb = new StringBuffer();
	sb.append("N");
	Iterator ic = handcards.iterator();
	while (ic.hasNext()) {
	    TCard c = (TCard) ic.next();
	    // type
	    sb.append(c.type);

	    int m = c.no;
	    if (c.no < 10) {
		m += '0';
	    } else {
		m += 'A' - 10;
	    }
	    sb.append((char) m);
	}
	return sb.toString();
    }

    /**
     * 一回のみバックグランドで再送キューをロード
     */
    public static void loadPendingMails() {

	// Only the first call does anything; later calls return at once.
	if (pendingMails != null)
	    return;

	// An empty list is set at once, so callers never see null while the file is still loading on
	// the other thread.
	pendingMails = new ArrayList();

	// バックグランドでするだけ
	new Thread(new Runnable() {
	    public final void run() {

		try {
		    Bundle list = MyHelpers.loadBundleFromFile("clearedList");
		    if (list != null) {
			ArrayList readPendingMails = (ArrayList) list.getSerializable("list");
			// The loaded list replaces the empty one only when it has entries.
			if (readPendingMails != null && readPendingMails.size() > 0)
			{
			    pendingMails = readPendingMails;
			}
		    }

		} catch(RuntimeException e)
		{
		    // initさせないためにcatchすべき
		}
	    }
	}).start();
    }

    /**
     * マルチスレッドで送信するようにしてみる
     */
    public static void sendMail(final String gameId, final String subject,
	    final String body, final int cards) {

	new Thread(new Runnable() {
	    public final void run() {

		// The queue as it was: a report that fails now is kept for the next send.
		ArrayList queued = new ArrayList(pendingMails);
		// The subject is "[solitaire] <id> <name> from Android <version>"; the caller's subject is
		// passed on as the second argument.
		String gameName = GameOptions.findGameItem(gameId).getAttribute("game_name");
	        String appVersion = MyHelpers.getAppVersionName();
		String finalSubject = "[solitaire]" + " " + gameId + " " + gameName + " from Android " + appVersion;

		WinningDealsManager.uploadGameData(finalSubject, subject, body, cards);

		try
		{
		    Thread.sleep(100);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}

		// 送出したものはキューから削除する
		// 既存キューの再送
		ArrayList pendingRemoved = new ArrayList();
		// A resend that fails is queued again while this runs, so the loop walks the copy.
		Iterator its = queued.iterator();
		while(its.hasNext())
		{
		    HashMap email = (HashMap)its.next();
		    // Queued entries are resent with their stored subject and body, no third text and 0
		    // cards.
		    WinningDealsManager.uploadGameData((String)email.get("subject"), (String)email.get("body"), null, 0);
		    try
		    {
			Thread.sleep(100);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		    // Every entry walked is marked as sent, whatever the upload did.
		    pendingRemoved.add(email);
		}

		// キューからの移動
		Iterator it = pendingRemoved.iterator();
		while(it.hasNext())
		{
		    pendingMails.remove(it.next());
		}

		// Disk is touched only if something was resent or the queue is still non-empty. If two
		// entries were resent and removed, the size is 0 and the file is deleted.
		if (pendingRemoved.size() > 0 || pendingMails.size() > 0)
		{
		    if(pendingMails.size() <= 0)
		    {
			// キュー自体の削除
			MyHelpers.currentActivity.deleteFile("clearedList");
		    }
		    else
		    {
			// キューを送った結果を保存
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", pendingMails);
			MyHelpers.saveBundleToFile(bundle, "clearedList");
			bundle.clear();
		    }
		}
	    }
	}).start();
    }
}
